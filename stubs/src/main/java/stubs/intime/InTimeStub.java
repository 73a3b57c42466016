/*
 * Stand-in for the InTime courier's order system "AZ" (hosts.md 11): the XML server that takes the
 * POSTed <request name="import_article|edit_article|complete_article"> documents (config
 * "zasilky.inTime.url") and the tracking page GET ...?output=xml&orderNumber=<n> (config
 * "zasilky.inTime.trace.url"). Each imported article gets an order number, one barcode per package
 * (order*CCCNNN: package count and package number), a sorting code from the receiver's state and
 * postal code, a product from weight and state and a price from weight and cash on delivery; the
 * articles and their states are kept in memory. Edits change known articles, completion hands them
 * over as a batch whose protocol is served at /protocol.php?batch=<n>. Requests need a non-empty
 * <auth username password>; the login itself is not checked against accounts.
 * Start: java stubs.intime.InTimeStub <port>, or InTimeStub.start(port) in a test, and set
 * zasilky.inTime.url to http://localhost:<port>/xml_server.php and zasilky.inTime.trace.url to
 * http://localhost:<port>/index.php?output=xml&orderNumber=
 */
package stubs.intime;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.StubHttp;

public class InTimeStub {

    static final String IMPORTED = "Přijato ke zpracování";
    static final String COMPLETED = "Předáno k přepravě";

    /** One article known to the system. */
    private static class Article {
        String orderNumber, referenceNumber, state, product, country, postalCode;
        double weight, cod;
        int packages;
    }

    private final Map<String, Article> articles = new ConcurrentHashMap<>();
    private final Map<Integer, List<String>> batches = new ConcurrentHashMap<>();
    private final AtomicLong orderNumbers = new AtomicLong(40000000);
    private final AtomicInteger batchNumbers = new AtomicInteger();

    public static HttpServer start(int port) throws IOException {
        return StubHttp.start(port, new InTimeStub()::handle);
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(StubHttp.port(args));
        System.out.println("InTime stand-in on http://localhost:" + server.getAddress().getPort() + "/xml_server.php");
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = StubHttp.query(exchange);
        if ("POST".equals(exchange.getRequestMethod())) {
            StubHttp.send(exchange, 200, "text/xml", request(StubHttp.xml(StubHttp.body(exchange)).getDocumentElement(),
                    "http://" + exchange.getRequestHeaders().getFirst("Host")));
        } else if (query.containsKey("orderNumber")) {
            StubHttp.send(exchange, 200, "text/xml", trace(query.get("orderNumber")));
        } else if (path.endsWith("/protocol.php") && query.get("batch") != null
                && batches.containsKey(Integer.valueOf(query.get("batch")))) {
            StringBuilder text = new StringBuilder("Svozový protokol " + query.get("batch") + "\n");
            for (String number : batches.get(Integer.valueOf(query.get("batch")))) {
                Article a = articles.get(number);
                text.append(number).append(' ').append(a.referenceNumber).append(' ').append(a.packages).append(" ks\n");
            }
            StubHttp.send(exchange, 200, "text/plain", text.toString());
        } else {
            StubHttp.send(exchange, 404, "text/plain", "Not found: " + path);
        }
    }

    private String request(Element root, String base) {
        String name = root.getAttribute("name");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response name=\"")
                .append(StubHttp.escape(name)).append("\">\n");
        Element auth = child(root, "auth");
        if (!"request".equals(root.getTagName()) || auth == null || auth.getAttribute("username").isBlank()
                || auth.getAttribute("password").isBlank()) {
            return xml.append(status("1", "Neplatný požadavek nebo chybí přihlašovací údaje.")).append("</response>\n").toString();
        }
        if (!name.equals("import_article") && !name.equals("edit_article") && !name.equals("complete_article")) {
            return xml.append(status("1", "Neznámý požadavek " + name)).append("</response>\n").toString();
        }
        xml.append(status("0", "OK"));
        List<String> completed = new ArrayList<>();
        NodeList list = root.getElementsByTagName("article");
        for (int i = 0; i < list.getLength(); i++) {
            Element article = (Element) list.item(i);
            xml.append("<article>\n");
            try {
                if (name.equals("import_article")) {
                    importArticle(article, xml);
                } else {
                    Article a = articles.get(text(article, "order_number"));
                    if (a == null) {
                        throw new IllegalArgumentException("Neznámé číslo zakázky " + text(article, "order_number"));
                    }
                    xml.append(tag("order_number", a.orderNumber));
                    if (name.equals("edit_article")) {
                        read(a, article);
                        xml.append(tag("product_name", a.product)).append(tag("delivery_price", price(a)));
                    } else if (!COMPLETED.equals(a.state)) {
                        a.state = COMPLETED;
                        completed.add(a.orderNumber);
                    }
                    xml.append(tag("state", a.state));
                }
                xml.append(tag("code", "0"));
            } catch (RuntimeException e) {
                xml.append(tag("code", "1")).append(tag("error", e.getMessage()));
            }
            xml.append("</article>\n");
        }
        if (name.equals("complete_article")) {
            if (completed.isEmpty()) {
                xml.append("<batch>\n").append(tag("code", "1")).append(tag("error", "Žádná zásilka k předání.")).append("</batch>\n");
            } else {
                int batch = batchNumbers.incrementAndGet();
                batches.put(batch, completed);
                xml.append("<batch>\n").append(tag("code", "0"))
                        .append(tag("protocol_url", base + "/protocol.php?batch=" + batch)).append("</batch>\n");
            }
        }
        return xml.append("</response>\n").toString();
    }

    private void importArticle(Element article, StringBuilder xml) {
        Article a = new Article();
        a.referenceNumber = text(article, "reference_number");
        if (a.referenceNumber.isEmpty()) {
            throw new IllegalArgumentException("Chybí referenční číslo.");
        }
        Element receiver = child(article, "receiver");
        if (receiver == null || text(receiver, "name").isEmpty() || text(receiver, "postal_code").isEmpty()) {
            throw new IllegalArgumentException("Chybí jméno nebo PSČ příjemce zásilky " + a.referenceNumber + ".");
        }
        a.country = text(receiver, "state").isEmpty() ? "CZ" : text(receiver, "state").toUpperCase();
        a.postalCode = text(receiver, "postal_code").replace(" ", "");
        String count = text(article, "package_count");
        a.packages = count.isEmpty() ? 1 : Integer.parseInt(count);
        read(a, article);
        a.orderNumber = String.valueOf(orderNumbers.incrementAndGet());
        a.state = IMPORTED;
        articles.put(a.orderNumber, a);
        xml.append(tag("order_number", a.orderNumber)).append(tag("reference_number", a.referenceNumber));
        for (int i = 1; i <= a.packages; i++) {
            xml.append(tag("barcode", a.orderNumber + "*" + String.format("%03d%03d", a.packages, i)));
        }
        xml.append(tag("sorting_code", a.country + "-" + a.postalCode.substring(0, Math.min(3, a.postalCode.length()))))
                .append(tag("product_name", a.product)).append(tag("delivery_price", price(a)));
    }

    /** Weight (kg, decimal comma) and cash on delivery of an imported or edited article. */
    private void read(Article a, Element article) {
        String weight = text(article, "weight").replace(",", ".");
        if (weight.isEmpty() || Double.parseDouble(weight) <= 0) {
            throw new IllegalArgumentException("Chybí hmotnost zásilky.");
        }
        a.weight = Double.parseDouble(weight);
        a.cod = 0;
        String cod = text(article, "cash_on_delivery");
        NodeList services = article.getElementsByTagName("additional_service");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            if ("cash_on_delivery".equals(service.getAttribute("name"))) {
                cod = service.getAttribute("value");
            }
        }
        if (!cod.isEmpty()) {
            a.cod = Double.parseDouble(cod.replace(",", "."));
        }
        a.product = product(a);
    }

    private static String product(Article a) {
        double w = a.weight;
        if (a.country.equals("SK")) {
            return w <= 31.5 ? "L-24-SK" : "L-48-SK";
        }
        if (!a.country.equals("CZ")) {
            return w <= 31.5 ? "EU_PARCEL" : "EU_PALLET";
        }
        return w <= 3 ? "S-24-CZ" : w <= 10 ? "M-24-CZ" : w <= 31.5 ? "L-24-CZ" : w <= 50 ? "XL-24-CZ" : "2XL-24-CZ";
    }

    /** 80 Kč plus 10 Kč a started kilogram, abroad doubled, plus 30 Kč for cash on delivery. */
    private static String price(Article a) {
        double price = (80 + 10 * Math.ceil(a.weight)) * (a.country.equals("CZ") ? 1 : 2) + (a.cod > 0 ? 30 : 0);
        return String.format(java.util.Locale.ROOT, "%.2f", price);
    }

    private String trace(String orderNumber) {
        Article a = articles.get(orderNumber);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
        xml.append(a == null ? status("1", "Zásilka " + orderNumber + " nebyla nalezena.") : status("0", "OK"));
        // the article is identified by the order number asked for
        xml.append("<article>\n").append(tag("reference_number", orderNumber));
        if (a != null) {
            xml.append(tag("state", a.state));
        }
        return xml.append("</article>\n</response>\n").toString();
    }

    private static String status(String code, String message) {
        return "<status>\n" + tag("code", code) + tag("message", message) + "</status>\n";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + StubHttp.escape(value) + "</" + name + ">\n";
    }

    private static Element child(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    /** Trimmed text of the first descendant with that name, "" when missing. */
    private static String text(Element parent, String name) {
        Element e = child(parent, name);
        return e == null ? "" : e.getTextContent().trim();
    }
}
