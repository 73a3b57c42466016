/*
 * Reads an HTTP proxy configuration from the workstation settings, with every key prefixed by the
 * name given to the constructor. The proxy counts as used only when its flag is on and a host is
 * filled in. applyToSystemProperties copies the host and port into the JVM-wide HTTP and HTTPS
 * proxy properties. applyToURLConnection adds a Basic Proxy-Authorization header to one
 * connection. Settings are read again on every call, so a changed configuration takes effect the
 * next time either method runs.
 */
package cz.solrero.net;

import cz.solrero.tools.SPConfigure;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * HTTP proxy settings kept in the workstation configuration under a name:
 * name.useProxy, name.proxyHost, name.proxyPort, name.useAuthentication, name.proxyUser,
 * name.proxyPassword.
 */
public class ProxySettings {

    /**
     * Key prefix. With the name "news", for example, the host is read from "news.proxyHost".
     */
    private final String name;

    public ProxySettings(String name) {
        this.name = name;
    }

    private String get(String key) {
        return SPConfigure.getConfig().get(name + "." + key);
    }

    /**
     * Requires both the useProxy flag, which defaults to false, and a non-blank host. A flag that
     * is on with an empty host therefore counts as no proxy.
     */
    private boolean isUsed() {
        String host = get("proxyHost");
        return SPConfigure.getConfig().getBoolean(name + ".useProxy", false) && host != null && !host.trim().isEmpty();
    }

    private boolean isAuthenticated() {
        return SPConfigure.getConfig().getBoolean(name + ".useAuthentication", false);
    }

    /** Sets (or, with the proxy off, clears) the JVM HTTP(S) proxy properties. */
    public void applyToSystemProperties() {
        String[] keys = { "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort" };
        // Clearing the four properties when the proxy is off removes values left by an earlier
        // call, so turning the proxy off takes effect without a restart.
        if (!isUsed()) {
            for (String key : keys) {
                System.clearProperty(key);
            }
            return;
        }
        String host = get("proxyHost").trim();
        // A missing or blank port falls back to 80. The same host and port are used for both HTTP
        // and HTTPS.
        String port = get("proxyPort") == null || get("proxyPort").trim().isEmpty() ? "80" : get("proxyPort").trim();
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", port);
    }

    /** Adds the proxy credentials to the connection when authentication is on. */
    public void applyToURLConnection(URLConnection connection) {
        if (isUsed() && isAuthenticated()) {
            // A missing user or password becomes an empty string, so the colon is always present.
            // User "a" with no password, for example, gives "a:", which Base64 turns into "YTo=".
            String credentials = (get("proxyUser") == null ? "" : get("proxyUser")) + ":"
                    + (get("proxyPassword") == null ? "" : get("proxyPassword"));
            connection.setRequestProperty("Proxy-Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
