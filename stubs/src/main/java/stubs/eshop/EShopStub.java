/*
 * Stand-in for an e-shop's XML exchange (Pagio, OxyOnline; hosts.md 13), the URL stored per shop
 * in table L101SHOP and used by cz.solrero.postmistr.eshop.communication.EShopExchangeWS. The shop
 * keeps its orders (<pozasilky><zaznam>...</zaznam></pozasilky>) in memory:
 * GET <url>?od=yyyy-MM-dd&do=yyyy-MM-dd answers the orders whose datum (dd.MM.yyyy) lies in that
 * range; POST <url> with a <pozasilky> document updates the orders it names by <id> (podací číslo,
 * states, weight, ... : every element sent except the address) and takes a record with an unknown
 * or empty id as a new order of the shop (an empty id gets the next number). One server is one shop.
 * Start: java stubs.eshop.EShopStub <port> [orders.xml], or EShopStub.start(port) in a test; the
 * shop's URL is then http://localhost:<port>/ (any path).
 */
package stubs.eshop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubs.StubHttp;

public class EShopStub {

    private static final DateTimeFormatter DATUM = DateTimeFormatter.ofPattern("d.M.yyyy");

    private final Document orders;
    private int lastId;

    private EShopStub() throws Exception {
        orders = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        orders.appendChild(orders.createElement("pozasilky"));
    }

    public static HttpServer start(int port) throws Exception {
        return start(port, null);
    }

    /** Starts the shop with the orders of a <pozasilky> document (bytes; null = no orders). */
    public static HttpServer start(int port, byte[] initialOrders) throws Exception {
        EShopStub shop = new EShopStub();
        if (initialOrders != null) {
            shop.receive(StubHttp.xml(initialOrders));
        }
        return StubHttp.start(port, shop::handle);
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(StubHttp.port(args), args.length > 1 ? Files.readAllBytes(Paths.get(args[1])) : null);
        System.out.println("E-shop stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        if ("POST".equals(exchange.getRequestMethod())) {
            Document sent;
            try {
                sent = StubHttp.xml(StubHttp.body(exchange));
            } catch (Exception e) {
                StubHttp.send(exchange, 400, "text/plain", "Chybný formát XML: " + e.getMessage());
                return;
            }
            StubHttp.send(exchange, 200, "text/plain", receive(sent));
        } else {
            Map<String, String> query = StubHttp.query(exchange);
            LocalDate from = query.get("od") == null ? LocalDate.MIN : LocalDate.parse(query.get("od"));
            LocalDate to = query.get("do") == null ? LocalDate.MAX : LocalDate.parse(query.get("do"));
            StubHttp.send(exchange, 200, "text/xml", select(from, to));
        }
    }

    /** Updates known orders and adds new ones; answers how many of each. */
    private String receive(Document sent) {
        int added = 0, updated = 0;
        NodeList records = sent.getDocumentElement().getElementsByTagName("zaznam");
        for (int i = 0; i < records.getLength(); i++) {
            Element record = (Element) records.item(i);
            Element sentId = child(record, "id");
            Element known = sentId == null ? null : find(sentId.getTextContent().trim());
            if (known == null) {
                Element order = (Element) orders.importNode(record, true);
                Element id = child(order, "id");
                if (id == null) {
                    id = (Element) order.appendChild(orders.createElement("id"));
                }
                while (id.getTextContent().isBlank() || find(id.getTextContent().trim()) != null) {
                    id.setTextContent(String.valueOf(++lastId));
                }
                orders.getDocumentElement().appendChild(order);
                added++;
            } else {
                for (Node n = record.getFirstChild(); n != null; n = n.getNextSibling()) {
                    if (n instanceof Element && !((Element) n).getTagName().equals("adresat")) {
                        Element old = child(known, ((Element) n).getTagName());
                        Node copy = orders.importNode(n, true);
                        if (old == null) {
                            known.appendChild(copy);
                        } else {
                            known.replaceChild(copy, old);
                        }
                    }
                }
                updated++;
            }
        }
        return "OK: nových " + added + ", změněných " + updated;
    }

    private Element find(String id) {
        if (id.isEmpty()) {
            return null;
        }
        NodeList list = orders.getDocumentElement().getElementsByTagName("zaznam");
        for (int i = 0; i < list.getLength(); i++) {
            Element order = (Element) list.item(i);
            if (id.equals(child(order, "id").getTextContent().trim())) {
                return order;
            }
        }
        return null;
    }

    private String select(LocalDate from, LocalDate to) throws Exception {
        Document answer = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) answer.appendChild(answer.createElement("pozasilky"));
        NodeList list = orders.getDocumentElement().getElementsByTagName("zaznam");
        for (int i = 0; i < list.getLength(); i++) {
            Element datum = child((Element) list.item(i), "datum");
            try {
                LocalDate date = LocalDate.parse(datum.getTextContent().trim(), DATUM);
                if (!date.isBefore(from) && !date.isAfter(to)) {
                    root.appendChild(answer.importNode(list.item(i), true));
                }
            } catch (RuntimeException e) {
                // objednavka bez platneho data se nevybira
            }
        }
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(answer), new StreamResult(writer));
        return writer.toString();
    }

    /** First direct child element with that name. */
    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(name)) {
                return (Element) n;
            }
        }
        return null;
    }
}
