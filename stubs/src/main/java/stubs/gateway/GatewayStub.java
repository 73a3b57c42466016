/*
 * Stand-in for the vendor's gateway and download servers (hosts.md 4-8): news, price list,
 * address-database version and download, delivery-zone version and download, PSČ resource update
 * and the helpdesk log upload. Everything it serves is built per request from the files of a data
 * directory (default stubs/data/gateway): news.txt (one news item a line), cenik.csv ("nazev;hodnota"
 * attribute lines and "nazev;cena;kredity" item lines; "datum" is the file's date), zv_doruc_pasmo.csv
 * (zipped on request; its version is the zip's length), checkpsc_cz.csv / checkpsc_sk.csv
 * (zipped in Cp1250; version = CRC-32) and, when present, checkOP.fdb (zipped as CheckOP.zip; version
 * = its date yyyyMMdd; without the file both answer 404). The vendor's licence server is not rebuilt:
 * activation-code, credit and licence requests and the workstation check (news/info) are always
 * refused (403).
 * Start: java stubs.gateway.GatewayStub <port> [dataDir], or GatewayStub.start(port) in a test, and
 * point the settings at http://localhost:<port>/ + news/new/, news/cenik/index.php,
 * kontrolaAdres/verze.xml, kontrolaAdres/CheckOP.zip, dorucovaci_pasma/, resources/, helpdesk/report.php.
 */
package stubs.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.StubHttp;

public class GatewayStub {

    private final File dir;
    private final AtomicInteger reports = new AtomicInteger();

    private GatewayStub(File dir) {
        this.dir = dir;
    }

    public static HttpServer start(int port) throws IOException {
        return start(port, new File("stubs/data/gateway"));
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        return StubHttp.start(port, new GatewayStub(dataDir)::handle);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = args.length > 1 ? start(StubHttp.port(args), new File(args[1])) : start(StubHttp.port(args));
        System.out.println("Gateway stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String lower = path.toLowerCase();
        if (lower.contains("aktivac") || lower.contains("kredit") || lower.contains("credit")
                || lower.contains("licen") || lower.startsWith("/news/info")) {
            StubHttp.send(exchange, 403, "text/plain", "Požadavek zamítnut: licenční server není k dispozici.");
        } else if (path.startsWith("/news/new")) {
            StubHttp.send(exchange, 200, "text/xml", news());
        } else if (path.equals("/news/cenik/index.php")) {
            StubHttp.send(exchange, 200, "text/xml", priceList());
        } else if (path.equals("/kontrolaAdres/verze.xml") && file("checkOP.fdb").exists()) {
            String version = new SimpleDateFormat("yyyyMMdd").format(new Date(file("checkOP.fdb").lastModified()));
            StubHttp.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<verze><cisloVerze>"
                    + version + "</cisloVerze></verze>\n");
        } else if (path.equals("/kontrolaAdres/CheckOP.zip") && file("checkOP.fdb").exists()) {
            sendRange(exchange, zip(new String[] {"checkOP.fdb"}, null));
        } else if (path.equals("/dorucovaci_pasma/version.php")) {
            // the program keeps the downloaded zip's length as the version it has
            StubHttp.send(exchange, 200, "text/plain", String.valueOf(zip(new String[] {"zv_doruc_pasmo.csv"}, null).length));
        } else if (path.equals("/dorucovaci_pasma/download.php")) {
            StubHttp.send(exchange, 200, "application/zip", zip(new String[] {"zv_doruc_pasmo.csv"}, null));
        } else if (path.equals("/resources/version.php")) {
            StubHttp.send(exchange, 200, "text/plain", crc("checkpsc_cz.csv", "checkpsc_sk.csv"));
        } else if (path.equals("/resources/download.php")) {
            StubHttp.send(exchange, 200, "application/zip",
                    zip(new String[] {"checkpsc_cz.csv", "checkpsc_sk.csv"}, Charset.forName("Cp1250")));
        } else if (path.equals("/helpdesk/report.php") && "POST".equals(exchange.getRequestMethod())) {
            helpdesk(exchange);
        } else {
            StubHttp.send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    private File file(String name) {
        return new File(dir, name);
    }

    private List<String> lines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file(name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    private String news() throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<aktuality>\n");
        for (String line : lines("news.txt")) {
            xml.append("<aktualita><text>").append(StubHttp.escape(line)).append("</text></aktualita>\n");
        }
        return xml.append("</aktuality>\n").toString();
    }

    private String priceList() throws IOException {
        StringBuilder attributes = new StringBuilder();
        StringBuilder items = new StringBuilder();
        boolean datum = false;
        for (String line : lines("cenik.csv")) {
            String[] f = line.split(";");
            if (f.length == 2) {
                datum |= f[0].trim().equals("datum");
                attributes.append("<atribut><nazev>").append(StubHttp.escape(f[0].trim())).append("</nazev><hodnota>")
                        .append(f[1].trim()).append("</hodnota></atribut>\n");
            } else if (f.length == 3) {
                items.append("<polozka><nazev>").append(StubHttp.escape(f[0].trim())).append("</nazev><cena>")
                        .append(f[1].trim()).append("</cena><kredity>").append(f[2].trim()).append("</kredity></polozka>\n");
            }
        }
        if (!datum) {
            attributes.append("<atribut><nazev>datum</nazev><hodnota>").append(new SimpleDateFormat("yyyyMMdd")
                    .format(new Date(file("cenik.csv").lastModified()))).append("</hodnota></atribut>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<cenik>\n" + attributes + items + "</cenik>\n";
    }

    private String crc(String... names) throws IOException {
        CRC32 crc = new CRC32();
        for (String name : names) {
            crc.update(Files.readAllBytes(file(name).toPath()));
        }
        return Long.toHexString(crc.getValue());
    }

    /** ZIP of the files; text files are re-encoded from UTF-8 when a charset is given. */
    private byte[] zip(String[] names, Charset charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                byte[] data = Files.readAllBytes(file(name).toPath());
                zip.putNextEntry(new ZipEntry(name));
                zip.write(charset == null ? data : new String(data, StandardCharsets.UTF_8).getBytes(charset));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Sends the data, or from the first byte of a "Range: bytes=N-" request on (206). */
    private void sendRange(HttpExchange exchange, byte[] data) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            StubHttp.send(exchange, 200, "application/zip", data);
            return;
        }
        int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (from >= data.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StubHttp.send(exchange, 416, "text/plain", "Range not satisfiable");
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        byte[] part = new byte[data.length - from];
        System.arraycopy(data, from, part, 0, part.length);
        StubHttp.send(exchange, 206, "application/zip", part);
    }

    /** Accepts a log report (form fields appid, clid, desc, ..., fn, ld) and answers its number. */
    private void helpdesk(HttpExchange exchange) throws IOException {
        Map<String, String> form = StubHttp.form(StubHttp.body(exchange));
        if (form.get("appid") == null || form.get("fn") == null || form.get("ld") == null) {
            StubHttp.send(exchange, 400, "text/plain", "Chybí appid, fn nebo ld.");
            return;
        }
        int number = reports.incrementAndGet();
        System.out.println("Helpdesk report " + number + ": app " + form.get("appid") + ", client " + form.get("clid")
                + ", file " + form.get("fn") + " (" + form.get("ld").length() + " chars), contact "
                + form.get("helpcontact") + " " + form.get("helpcontact2"));
        StubHttp.send(exchange, 200, "text/plain", "OK " + number);
    }
}
