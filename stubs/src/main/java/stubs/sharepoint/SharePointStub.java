/*
 * Stand-in for the customer's SharePoint site that holds the mail registry (hosts.md 14, used by
 * cz.solrero.postmistr.shp.SHPService and RoleAssignment). It keeps lists of items in memory and
 * serves the REST calls the program makes: GET /_api/web/lists(guid'<g>')/items?$select=...&$filter=
 * <Field> eq '<value>' (OData XML: m:properties with d:Id and the selected fields), POST
 * /_api/contextinfo (a new form digest), POST .../items (a JSON item; creates it with the next Id),
 * POST .../items(<id>)/AttachmentFiles/add(FileName='<name>'), .../breakroleinheritance(...) and
 * .../roleassignments/addroleassignment(principalid=<p>,roledefid=<r>). Every POST except contextinfo
 * needs an X-RequestDigest the stand-in issued (else 403). Sign-in (NTLM) is not rebuilt: any
 * client is let in. Centres and categories the lookups find are items of their lists, created the
 * same way (POST a JSON item with St_x0159_edisko or Zkratka0) or from a file given at start, one item
 * a line: <list guid>|Field=value|Field=value...
 * Start: java stubs.sharepoint.SharePointStub <port> [items.txt], or SharePointStub.start(port) in a
 * test, and set eltodo.shp.scheme=http and eltodo.shp.url, eltodo.shp.url.odchozi and
 * eltodo.shp.url.contextinfo to localhost:<port>.
 */
package stubs.sharepoint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.StubHttp;

public class SharePointStub {

    private static final Pattern ITEMS = Pattern.compile(
            "/_api/web/lists\\(guid'([^']+)'\\)/items(?:\\((\\d+)\\))?(/.*)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILTER = Pattern.compile("(\\w+) eq (?:'((?:[^']|'')*)'|(\\S+))");
    private static final Pattern ROLE = Pattern.compile("principalid=(\\d+),roledefid=(\\d+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILE_NAME = Pattern.compile("add\\(FileName='(.*)'\\)$", Pattern.CASE_INSENSITIVE);
    private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\""
            + " xmlns:d=\"http://schemas.microsoft.com/ado/2007/08/dataservices\""
            + " xmlns:m=\"http://schemas.microsoft.com/ado/2007/08/dataservices/metadata\"";

    /** List guid -> items; an item is its fields, with "Id", "Attachments" and "Roles" kept by the site. */
    private final Map<String, List<Map<String, String>>> lists = new ConcurrentHashMap<>();
    private final Set<String> digests = ConcurrentHashMap.newKeySet();

    public static HttpServer start(int port) throws Exception {
        return start(port, null);
    }

    /** Starts the site with the items of a file (lines "guid|Field=value|..."; null = empty site). */
    public static HttpServer start(int port, String itemsFile) throws Exception {
        SharePointStub site = new SharePointStub();
        if (itemsFile != null) {
            for (String line : Files.readAllLines(Paths.get(itemsFile), StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\|");
                if (parts.length > 1 && !line.startsWith("#")) {
                    Map<String, String> fields = new LinkedHashMap<>();
                    for (int i = 1; i < parts.length; i++) {
                        int eq = parts[i].indexOf('=');
                        fields.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                    }
                    site.add(parts[0].trim(), fields);
                }
            }
        }
        return StubHttp.start(port, site::handle);
    }

    public static void main(String[] args) throws Exception {
        HttpServer server = start(StubHttp.port(args), args.length > 1 ? args[1] : null);
        System.out.println("SharePoint stand-in on localhost:" + server.getAddress().getPort());
    }

    private synchronized Map<String, String> add(String list, Map<String, String> fields) {
        List<Map<String, String>> items = lists.computeIfAbsent(list.toLowerCase(), l -> new ArrayList<>());
        fields.remove("__metadata");
        fields.put("Id", String.valueOf(items.size() + 1));
        items.add(fields);
        return fields;
    }

    private synchronized void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        byte[] body = StubHttp.body(exchange);
        if (post && path.equalsIgnoreCase("/_api/contextinfo")) {
            String digest = "0x" + UUID.randomUUID().toString().replace("-", "").toUpperCase() + "," + System.currentTimeMillis();
            digests.add(digest);
            StubHttp.send(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<d:GetContextWebInformation" + NS + "><d:FormDigestTimeoutSeconds m:type=\"Edm.Int32\">1800"
                    + "</d:FormDigestTimeoutSeconds><d:FormDigestValue>" + digest + "</d:FormDigestValue>"
                    + "</d:GetContextWebInformation>");
            return;
        }
        Matcher m = ITEMS.matcher(path);
        if (!m.matches()) {
            error(exchange, 404, "Neznámá adresa " + path);
            return;
        }
        // Digests issued here are kept for the life of the process and never expire, unlike
        // SharePoint, which rejects a digest once the FormDigestTimeoutSeconds it reported have
        // passed.
        if (post && !digests.contains(String.valueOf(exchange.getRequestHeaders().getFirst("X-RequestDigest")))) {
            error(exchange, 403, "The security validation for this page is invalid.");
            return;
        }
        List<Map<String, String>> items = lists.computeIfAbsent(m.group(1).toLowerCase(), l -> new ArrayList<>());
        if (m.group(2) == null && m.group(3) == null) {
            if (post) {
                StubHttp.send(exchange, 201, "application/xml", feed(List.of(add(m.group(1), json(new String(body,
                        StandardCharsets.UTF_8)))), null, false));
            } else {
                Map<String, String> query = StubHttp.query(exchange);
                StubHttp.send(exchange, 200, "application/xml", feed(filter(items, query.get("$filter")),
                        query.get("$select"), true));
            }
            return;
        }
        int id = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
        if (id < 1 || id > items.size() || m.group(3) == null || !post) {
            error(exchange, 404, "Položka neexistuje nebo operace není podporována.");
            return;
        }
        Map<String, String> item = items.get(id - 1);
        String action = m.group(3);
        Matcher role = ROLE.matcher(action);
        Matcher file = FILE_NAME.matcher(action);
        if (action.toLowerCase().startsWith("/breakroleinheritance")) {
            // The copyRoleAssignments argument is ignored and the roles always start empty, unlike
            // SharePoint, which copies the parent's assignments when it is true.
            item.put("Roles", "");
        } else if (action.toLowerCase().startsWith("/roleassignments/addroleassignment") && role.find()) {
            item.merge("Roles", role.group(1) + ":" + role.group(2), (a, b) -> a.isEmpty() ? b : a + "," + b);
        } else if (action.toLowerCase().startsWith("/attachmentfiles/") && file.find()) {
            // Only the file name and body size are kept, where SharePoint stores the file itself.
            item.merge("Attachments", file.group(1) + " (" + body.length + " B)", (a, b) -> a + ";" + b);
        } else {
            error(exchange, 404, "Operace není podporována: " + action);
            return;
        }
        StubHttp.send(exchange, 200, "application/xml", feed(List.of(item), null, false));
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> items, String filter) {
        if (filter == null || filter.isBlank()) {
            return items;
        }
        // Only a single Field eq value comparison is understood, unlike SharePoint's OData
        // filters, which also take and, or, ne, gt and more; those throw here.
        Matcher m = FILTER.matcher(filter.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Nepodporovaný filtr: " + filter);
        }
        String value = m.group(2) != null ? m.group(2).replace("''", "'") : m.group(3);
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> item : items) {
            if (value.equals(item.get(m.group(1)))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Atom feed (or one entry) of the items with the selected fields (all when select is null). */
    private static String feed(List<Map<String, String>> items, String select, boolean asFeed) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
        xml.append(asFeed ? "<feed" + NS + ">\n" : "");
        for (Map<String, String> item : items) {
            xml.append(asFeed ? "<entry>" : "<entry" + NS + ">").append("<content type=\"application/xml\"><m:properties>");
            xml.append("<d:Id m:type=\"Edm.Int32\">").append(item.get("Id")).append("</d:Id>");
            for (Map.Entry<String, String> field : item.entrySet()) {
                if (!field.getKey().equals("Id") && (select == null || (',' + select + ',').contains(',' + field.getKey() + ','))) {
                    xml.append("<d:").append(field.getKey()).append('>').append(StubHttp.escape(field.getValue()))
                            .append("</d:").append(field.getKey()).append('>');
                }
            }
            xml.append("</m:properties></content></entry>\n");
        }
        return xml.append(asFeed ? "</feed>\n" : "").toString();
    }

    private static void error(HttpExchange exchange, int status, String message) throws java.io.IOException {
        StubHttp.send(exchange, status, "application/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<m:error"
                + NS + "><m:code>-1</m:code><m:message>" + StubHttp.escape(message) + "</m:message></m:error>");
    }

    /** Fields of a flat JSON object as the program writes it ('key': 'value', quotes ' or "). */
    static Map<String, String> json(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        int[] pos = {text.indexOf('{') + 1};
        while (true) {
            skip(text, pos);
            if (pos[0] >= text.length() || text.charAt(pos[0]) == '}') {
                return fields;
            }
            String key = value(text, pos);
            skip(text, pos);
            pos[0]++; // ':'
            skip(text, pos);
            if (text.charAt(pos[0]) == '{') {
                pos[0] = text.indexOf('}', pos[0]) + 1; // nested object (__metadata)
                fields.put(key, "");
            } else {
                fields.put(key, value(text, pos));
            }
            skip(text, pos);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') {
                pos[0]++;
            }
        }
    }

    private static void skip(String text, int[] pos) {
        while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    /** A quoted string (backslash escapes) or a bare word up to , } or : */
    private static String value(String text, int[] pos) {
        StringBuilder sb = new StringBuilder();
        char quote = text.charAt(pos[0]);
        if (quote == '\'' || quote == '"') {
            for (pos[0]++; text.charAt(pos[0]) != quote; pos[0]++) {
                char c = text.charAt(pos[0]);
                sb.append(c == '\\' ? text.charAt(++pos[0]) : c);
            }
            pos[0]++;
        } else {
            while (pos[0] < text.length() && ",}:".indexOf(text.charAt(pos[0])) < 0) {
                sb.append(text.charAt(pos[0]++));
            }
        }
        return sb.toString().trim();
    }
}
