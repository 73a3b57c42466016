/*
 * Stand-in for the Czech Post parcel history service (HTTPS GET .../getDataAsXml?idParcel=<code>,
 * read by cz.solrero.postmistr.odchozizasilka.ZasilkaInfo through config "zasilka.info.url").
 * It keeps the parcel codes it was told about, each with its dated states, and answers their
 * history oldest first, one <date>yyyy-MM-dd</date><text>...</text> pair a line. An unknown code
 * gets the service's "call for more information" state, which the client treats as no valid state.
 * Codes are told by POST .../register?idParcel=<code>[&text=<state>][&date=yyyy-MM-dd] (the first
 * registration records the reception of the parcel data) or, in the same JVM, by register(...).
 * It serves HTTPS with a self-signed certificate made by the JDK's keytool at start; the client
 * accepts it after ZasilkaInfo.turnOffCertificateValidation().
 * Start: java stubs.parceltracking.ParcelHistoryStub <port>, or ParcelHistoryStub.start(port) in a
 * test, and set zasilka.info.url to https://localhost:<port>/services/ParcelHistory/getDataAsXml?idParcel=
 */
package stubs.parceltracking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import stubs.StubHttp;

public class ParcelHistoryStub {

    static final String RECEIVED = "Obdrženy údaje k zásilce.";
    static final String NOT_FOUND = "Pro další informace volejte zákaznickou linku.";

    /** Parcel code -> its states as {date, text}, oldest first. */
    private static final Map<String, List<String[]>> PARCELS = new ConcurrentHashMap<>();

    /** Records a state of the parcel dated today; the first call also records the data reception. */
    public static void register(String parcelCode, String text) {
        addState(parcelCode, text, LocalDate.now());
    }

    private static void addState(String code, String text, LocalDate date) {
        List<String[]> states = PARCELS.computeIfAbsent(code, c -> new ArrayList<>());
        synchronized (states) {
            if (states.isEmpty()) {
                states.add(new String[] {date.toString(), RECEIVED});
            }
            if (text != null && !text.isBlank()) {
                text = text.trim();
                states.add(new String[] {date.toString(), text.endsWith(".") ? text : text + "."});
            }
        }
    }

    public static HttpsServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSignedContext()));
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                StubHttp.send(exchange, 400, "text/plain", String.valueOf(e));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        HttpsServer server = start(StubHttp.port(args));
        System.out.println("Parcel history stand-in on https://localhost:" + server.getAddress().getPort()
                + "/services/ParcelHistory/getDataAsXml?idParcel=");
    }

    private static void handle(HttpExchange exchange) throws Exception {
        Map<String, String> query = StubHttp.query(exchange);
        String code = query.get("idParcel");
        String path = exchange.getRequestURI().getPath();
        if (code == null || code.isBlank()) {
            StubHttp.send(exchange, 400, "text/plain", "idParcel missing");
        } else if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/register")) {
            String date = query.get("date");
            addState(code.trim(), query.get("text"), date == null ? LocalDate.now() : LocalDate.parse(date));
            StubHttp.send(exchange, 200, "text/plain", "OK");
        } else if (path.endsWith("/getDataAsXml")) {
            StubHttp.send(exchange, 200, "text/xml", history(code.trim()));
        } else {
            StubHttp.send(exchange, 404, "text/plain", "unknown service");
        }
    }

    private static String history(String code) {
        List<String[]> states = PARCELS.get(code);
        List<String[]> copy = new ArrayList<>();
        if (states == null) {
            copy.add(new String[] {LocalDate.now().toString(), NOT_FOUND});
        } else {
            synchronized (states) {
                copy.addAll(states);
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<parcelHistory>\n<parcel>\n<id>")
                .append(StubHttp.escape(code)).append("</id>\n<states>\n");
        for (String[] state : copy) {
            xml.append("<state><date>").append(state[0]).append("</date><text>").append(StubHttp.escape(state[1]))
                    .append("</text></state>\n");
        }
        return xml.append("</states>\n</parcel>\n</parcelHistory>\n").toString();
    }

    /** Key pair and self-signed certificate for "localhost", made by keytool into a temporary store. */
    private static SSLContext selfSignedContext() throws Exception {
        char[] password = "stubstore".toCharArray();
        File store = File.createTempFile("parcelstub", ".p12");
        store.delete();
        store.deleteOnExit();
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA",
                "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "30",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password),
                "-keypass", new String(password)).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IllegalStateException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
