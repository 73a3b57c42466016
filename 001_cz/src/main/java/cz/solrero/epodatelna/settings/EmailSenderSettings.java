/*
 * Holds the settings for sending mail through an SMTP server: host, port, protocol, an optional
 * login, and SSL/TLS switches. dump() prints them.
 */
package cz.solrero.epodatelna.settings;

/** SMTP server settings. */
public class EmailSenderSettings {

    private String server;
    private Integer port;
    /**
     * Defaults to smtp, and dump() prints it as the scheme in front of the server address.
     */
    private String protocol = "smtp";
    private boolean authReq;
    private String user;
    private String password;
    /**
     * Boxed so that setSSL and setTLS accept null; isSSL and isTLS treat null like false.
     */
    private Boolean ssl = Boolean.FALSE;
    private Boolean tls = Boolean.FALSE;

    public EmailSenderSettings() {
    }

    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    /**
     * May return null, since the port has no default; dump() then prints it as null.
     */
    public Integer getPort() { return port; }
    public void setPort(Integer port) { this.port = port; }
    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public boolean isAuthReq() { return authReq; }
    public void setAuthReq(boolean authReq) { this.authReq = authReq; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public boolean isSSL() { return Boolean.TRUE.equals(ssl); }
    public void setSSL(Boolean ssl) { this.ssl = ssl; }
    public boolean isTLS() { return Boolean.TRUE.equals(tls); }
    public void setTLS(Boolean tls) { this.tls = tls; }

    /** Prints the settings (without the password). */
    public void dump() {
        System.out.println("EmailSenderSettings: " + protocol + "://" + server + ":" + port + " auth=" + authReq + " user=" + user
                + " ssl=" + isSSL() + " tls=" + isTLS());
    }
}
