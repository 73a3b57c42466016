/*
 * Reads proxy settings from SPConfigure and applies them in two independent ways: the setup
 * methods clear and then rewrite JVM proxy system properties, while open builds an explicit Proxy
 * for each connection from the same keys. downloadURL, downloadURLInputStreamReader and sendToURL
 * all go through open and then checkResponse, which turns an HTTP status of 400 or more into an
 * IOException. getAllProxyProperties and setProperties let a caller read the current proxy
 * properties and write a map of them back.
 */
package cz.solrero.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP downloads and uploads through the proxy of the workstation configuration (http.useProxy,
 * http.proxyHost/Port, proxySettings.useAuthentication, http.proxyUser/Password), and the JVM
 * proxy system properties (HTTP proxy for data boxes and e-shops, SOCKS proxy for e-mail).
 */
public class NetUtils {

    /**
     * Connect and read timeout in milliseconds (30 s), set by open on every connection.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Setup writes the same host, port and credentials to the http. and https. keys, so both are
     * listed for clearing and reporting.
     */
    private static final String[] HTTP_PROPERTIES = { "http.useProxy", "http.proxySet", "http.proxyHost", "http.proxyPort",
            "http.proxyUser", "http.proxyPassword", "https.proxyHost", "https.proxyPort", "https.proxyUser", "https.proxyPassword" };
    private static final String[] SOCKS_PROPERTIES = { "socksProxyHost", "socksProxyPort", "java.net.socks.username",
            "java.net.socks.password" };

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static Map<String, String> getAllProxyProperties() {
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Only keys that have a property are put in, so an empty map means no proxy property is
        // set; the LinkedHashMap keeps HTTP keys before SOCKS keys, in array order.
        for (String[] keys : new String[][] { HTTP_PROPERTIES, SOCKS_PROPERTIES }) {
            for (String key : keys) {
                String value = System.getProperty(key);
                if (value != null) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    public static void setProperties(Map<String, String> properties) {
        if (properties != null) {
            for (Map.Entry<String, String> e : properties.entrySet()) {
                // A null value removes the property, since System.setProperty does not accept
                // null.
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
        }
    }

    public static void clearAllProxyProperties() {
        for (String key : HTTP_PROPERTIES) {
            System.clearProperty(key);
        }
        clearSocketProxyProperties();
    }

    public static void clearSocketProxyProperties() {
        for (String key : SOCKS_PROPERTIES) {
            System.clearProperty(key);
        }
    }

    public static void printAllProxyProperties() {
        System.out.println("Proxy properties: " + getAllProxyProperties());
    }

    /** Sets the SOCKS proxy system properties (used for e-mail) from the configuration. */
    public static void setupSocketProxyProperties() {
        SPConfigure config = SPConfigure.getConfig();
        // Clears first so that turning the SOCKS proxy off or emptying its host leaves no settings
        // from an earlier call.
        clearSocketProxyProperties();
        if (!config.getBoolean("useSocksProxy", false) || blank(config.get("socksProxyHost"))) {
            return;
        }
        System.setProperty("socksProxyHost", config.get("socksProxyHost").trim());
        // The port is optional; without it the JVM uses its default SOCKS port.
        if (!blank(config.get("socksProxyPort"))) {
            System.setProperty("socksProxyPort", config.get("socksProxyPort").trim());
        }
        if (config.getBoolean("socksProxySettings.useAuthentication", false)) {
            System.setProperty("java.net.socks.username", config.get("socksProxyUser", ""));
            System.setProperty("java.net.socks.password", config.get("socksProxyPassword", ""));
        }
    }

    /** Sets the HTTP(S) proxy system properties from the configuration; returns a message for the user. */
    public static String setupHttpProxyProperties() {
        SPConfigure config = SPConfigure.getConfig();
        for (String key : HTTP_PROPERTIES) {
            System.clearProperty(key);
        }
        String host = config.get("http.proxyHost");
        if (!config.getBoolean("http.useProxy", false) || blank(host)) {
            return "Připojení bez proxy serveru.";
        }
        // The port defaults to "80" when the key has no value, and the same string goes to both
        // the http and https keys.
        String port = config.get("http.proxyPort", "80").trim();
        System.setProperty("http.useProxy", "true");
        System.setProperty("http.proxySet", "true");
        System.setProperty("http.proxyHost", host.trim());
        System.setProperty("https.proxyHost", host.trim());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
        if (config.getBoolean("proxySettings.useAuthentication", false)) {
            System.setProperty("http.proxyUser", config.get("http.proxyUser", ""));
            System.setProperty("http.proxyPassword", config.get("http.proxyPassword", ""));
            System.setProperty("https.proxyUser", config.get("http.proxyUser", ""));
            System.setProperty("https.proxyPassword", config.get("http.proxyPassword", ""));
        }
        // For example, host " gw " and port "3128" give "Připojení přes proxy server gw:3128.".
        return "Připojení přes proxy server " + host.trim() + ":" + port + ".";
    }

    /** Opens a connection to the URL through the configured HTTP proxy. */
    private static URLConnection open(String address) throws IOException {
        SPConfigure config = SPConfigure.getConfig();
        URL url = new URL(address);
        URLConnection conn;
        String host = config.get("http.proxyHost");
        // The Proxy is passed per connection and does not depend on the system properties, so it
        // applies even if setupHttpProxyProperties was never called.
        if (config.getBoolean("http.useProxy", false) && !blank(host)) {
            // Through getInteger, a missing or non-numeric port gives 80.
            int port = config.getInt("http.proxyPort", 80);
            conn = url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.trim(), port)));
            if (config.getBoolean("proxySettings.useAuthentication", false)) {
                // Basic proxy credentials are the user and password joined by a colon, UTF-8
                // encoded and then Base64 encoded; for example, "u:p" gives "Basic dTpw".
                String credentials = config.get("http.proxyUser", "") + ":" + config.get("http.proxyPassword", "");
                conn.setRequestProperty("Proxy-Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
        } else {
            // Without an explicit Proxy, the default ProxySelector, and through it any proxy
            // system properties, decides the route.
            conn = url.openConnection();
        }
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static void checkResponse(URLConnection conn) throws IOException {
        if (conn instanceof HttpURLConnection) {
            // Asking for the code sends the request if it is not yet sent; non-HTTP connections
            // are not checked.
            int code = ((HttpURLConnection) conn).getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " " + ((HttpURLConnection) conn).getResponseMessage() + ": " + conn.getURL());
            }
        }
    }

    public static InputStream downloadURL(String address) throws IOException {
        URLConnection conn = open(address);
        checkResponse(conn);
        // The caller owns the returned stream and must close it.
        return conn.getInputStream();
    }

    /** Reader of the downloaded content in the charset the server names (UTF-8 when it names none). */
    public static InputStreamReader downloadURLInputStreamReader(String address) throws IOException {
        URLConnection conn = open(address);
        checkResponse(conn);
        Charset charset = StandardCharsets.UTF_8;
        String type = conn.getContentType();
        // For "text/html; Charset=\"windows-1250\"; x=y", the text after "charset=" (8 characters)
        // loses its quotes and everything from the first ";", leaving "windows-1250". An unknown
        // or malformed name throws a RuntimeException, which is caught so UTF-8 stays.
        if (type != null && type.toLowerCase().contains("charset=")) {
            try {
                charset = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").split(";")[0].trim());
            } catch (RuntimeException e) {
                // zustane UTF-8
            }
        }
        return new InputStreamReader(conn.getInputStream(), charset);
    }

    /** POSTs the text (UTF-8 XML) to the URL and reads the answer. */
    public static void sendToURL(String address, String data) throws IOException {
        URLConnection conn = open(address);
        // Must be set before getOutputStream, which otherwise throws; on HTTP it also makes the
        // request a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        // The status can only be read once the body is written, so the check comes after the
        // upload.
        checkResponse(conn);
        try (InputStream in = conn.getInputStream()) {
            byte[] buffer = new byte[4096];
            // The answer is read to its end and thrown away; only the status matters.
            while (in.read(buffer) >= 0) {
                // odpoved se jen docte
            }
        }
    }

    /** Appends the parameters, URL-encoded, to the query of the URL. */
    public static String setURLProperties(String address, String[] names, String[] values) {
        StringBuilder sb = new StringBuilder(address);
        char separator = address.indexOf('?') >= 0 ? '&' : '?';
        for (int i = 0; i < names.length; i++) {
            sb.append(separator).append(URLEncoder.encode(names[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(values[i] == null ? "" : values[i], StandardCharsets.UTF_8));
            separator = '&';
        }
        return sb.toString();
    }
}
