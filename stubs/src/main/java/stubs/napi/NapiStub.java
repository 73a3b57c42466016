/*
 * Stand-in for the Czech Post nAPI (the operator's B2B REST service for electronic submission of
 * parcels, reached through config "napi.base.path"). It serves what io.swagger.client calls:
 * POST {base}/sendParcels, GET {base}/sendParcels/idTransaction/{id} and
 * GET {base}/letter/idTransaction/{id}. Each request needs the headers Api-Token and
 * Authorization-Timestamp; when the stand-in is given a secret it also checks the
 * "CP-HMAC-SHA256" Authorization signature. The parcels sent are checked (header, prefix, weight,
 * addressee and address) and each valid one gets a new parcel code (prefix, running number, check
 * digit, "U"); the result of a batch is kept in memory until the stand-in stops.
 * Start: java stubs.napi.NapiStub <port> [secret], or NapiStub.start(port) in a test, and set
 * napi.base.path to http://localhost:<port>/ (napi.secret.key to the secret, if one is given).
 */
package stubs.napi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class NapiStub {

    private static final Pattern SIGNATURE = Pattern.compile("CP-HMAC-SHA256 nonce=\"([^\"]*)\" signature=\"([^\"]*)\"");
    private static final Pattern RESULT = Pattern.compile(".*/(sendParcels|letter)/idTransaction/([^/]+)$");

    private final String secret;
    private final Map<String, JsonObject> results = new ConcurrentHashMap<>();
    private final AtomicLong parcelNumber = new AtomicLong(10000000);

    private NapiStub(String secret) {
        this.secret = secret;
    }

    /** Starts the stand-in on localhost without checking signatures. */
    public static HttpServer start(int port) throws IOException {
        return start(port, null);
    }

    /** Starts the stand-in on localhost; with a secret, requests must be signed with it. */
    public static HttpServer start(int port, String secret) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        NapiStub stub = new NapiStub(secret);
        server.createContext("/", stub::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
        System.out.println("nAPI stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            String refused = checkAuthorization(exchange, body);
            if (refused != null) {
                send(exchange, 401, status(3, refused));
                return;
            }
            Matcher m = RESULT.matcher(path);
            if ("POST".equals(exchange.getRequestMethod()) && path.endsWith("/sendParcels")) {
                String id = UUID.randomUUID().toString();
                results.put(id, process(JsonParser.parseString(body).getAsJsonObject()));
                JsonObject answer = new JsonObject();
                answer.addProperty("idTransaction", id);
                send(exchange, 200, answer);
            } else if ("GET".equals(exchange.getRequestMethod()) && m.matches()) {
                JsonObject result = results.get(m.group(2));
                if (result == null) {
                    send(exchange, 404, status(20, "TRANSMISSION_NOT_EXISTS"));
                } else if (m.group(1).equals("letter")) {
                    JsonObject letter = new JsonObject();
                    letter.add("StatusResponse", result.get("StatusResponseList"));
                    letter.add("parcelParamsResult", result.get("ResultSendParcelsList"));
                    send(exchange, 200, letter);
                } else {
                    send(exchange, 200, result);
                }
            } else {
                send(exchange, 404, status(2, "INTERNAL_APPLICATION_ERROR"));
            }
        } catch (Exception e) {
            send(exchange, 400, status(2, "INTERNAL_APPLICATION_ERROR"));
        } finally {
            exchange.close();
        }
    }

    /** Null when the request may pass, else the reason it is refused. */
    private String checkAuthorization(HttpExchange exchange, String body) throws Exception {
        String token = exchange.getRequestHeaders().getFirst("Api-Token");
        String timestamp = exchange.getRequestHeaders().getFirst("Authorization-Timestamp");
        if (token == null || token.isBlank() || timestamp == null || !timestamp.matches("\\d+")) {
            return "UNAUTHORIZED_ACCESS";
        }
        if (secret == null) {
            return null;
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher m = authorization == null ? null : SIGNATURE.matcher(authorization);
        if (m == null || !m.matches()) {
            return "UNAUTHORIZED_ACCESS";
        }
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal((hash + ";" + timestamp + ";" + m.group(1)).getBytes(StandardCharsets.UTF_8)));
        return expected.equals(m.group(2)) ? null : "UNAUTHORIZED_ACCESS";
    }

    /** The ResultSendParcels answer for a SendParcelsRequest. */
    private JsonObject process(JsonObject request) {
        JsonArray batchStates = new JsonArray();
        JsonArray parcels = new JsonArray();
        JsonObject header = object(request, "parcelHeader");
        if (text(header, "customerID") == null) {
            batchStates.add(item(10, "INVALID_CUSTOMER_ID"));
        }
        if (text(header, "postCode") == null || !text(header, "postCode").matches("\\d{5}")) {
            batchStates.add(item(12, "INVALID_POST_CODE"));
        }
        String date = text(header, "transmissionDate");
        if (date == null || LocalDate.parse(date.substring(0, Math.min(10, date.length()))).isBefore(LocalDate.now())) {
            batchStates.add(item(13, "INVALID_TRANSMISSION_DATE"));
        }
        if (batchStates.size() == 0) {
            int accepted = 0;
            JsonArray list = request.has("parcelDataList") && request.get("parcelDataList").isJsonArray() ? request.getAsJsonArray("parcelDataList") : new JsonArray();
            for (JsonElement parcel : list) {
                JsonObject result = parcel(parcel.getAsJsonObject());
                accepted += result.has("parcelCode") ? 1 : 0;
                parcels.add(result);
            }
            if (accepted == list.size()) {
                batchStates.add(item(1, "OK"));
            } else {
                batchStates.add(accepted == 0 ? item(19, "BATCH_INVALID") : item(21, "PARTIALLY_ACCEPTED"));
            }
        }
        JsonObject result = new JsonObject();
        result.add("StatusResponseList", batchStates);
        result.add("ResultSendParcelsList", parcels);
        return result;
    }

    /** The ParcelParamsResult of one ParcelData: a parcel code and OK, or its errors. */
    private JsonObject parcel(JsonObject data) {
        JsonObject params = object(data, "parcelParams");
        JsonObject addressee = object(data, "parcelAddress");
        JsonObject address = object(addressee, "address");
        JsonArray states = new JsonArray();
        String prefix = text(params, "prefixParcelCode");
        String code = text(params, "parcelCode");
        if (code != null) {
            if (!code.matches("[A-Z]{2}\\d{9}[A-Z]{1,2}") || checkDigit(code.substring(2, 10)) != code.charAt(10) - '0') {
                states.add(item(145, "INVALID_PARCEL_CODE_CONTROL"));
            }
        } else if (prefix == null) {
            states.add(item(128, "MISSING_PREFIX"));
        } else if (!prefix.matches("[A-Z]{2}")) {
            states.add(item(103, "INVALID_PREFIX"));
        }
        String weight = text(params, "weight");
        if (weight == null) {
            states.add(item(104, "INVALID_WEIGHT"));
        } else {
            try {
                double kg = Double.parseDouble(weight);
                if (kg <= 0 || kg > 50) {
                    states.add(item(104, "INVALID_WEIGHT"));
                }
            } catch (NumberFormatException e) {
                states.add(item(121, "BAD_WEIGHT"));
            }
        }
        if (addressee.size() == 0 || (text(addressee, "firstName") == null && text(addressee, "company") == null)) {
            states.add(item(300, "MISSING_ADDRESSEE"));
        }
        if (address.size() == 0) {
            states.add(item(302, "MISSING_ADDRESS"));
        } else {
            String zip = text(address, "zipCode");
            if (zip == null) {
                states.add(item(219, "MISSING_ADDRESSEE_ZIP_CODE"));
            } else if (!zip.replace(" ", "").matches("\\d{5}")) {
                states.add(item(409, "INVALID_ADDRESSE_ZIP_CODE"));
            }
            if (text(address, "city") == null) {
                states.add(item(220, "MISSING_ADDRESSEE_CITY"));
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("recordNumber", text(params, "recordID"));
        if (states.size() == 0) {
            if (code == null) {
                String number = String.valueOf(parcelNumber.incrementAndGet());
                code = prefix + number + checkDigit(number) + "U";
            }
            result.addProperty("parcelCode", code);
            states.add(item(1, "OK"));
        }
        result.add("parcelStateResponse", states);
        return result;
    }

    /** UPU S10 check digit of an 8-digit serial number. */
    private static int checkDigit(String serial) {
        int[] weights = {8, 6, 4, 2, 3, 5, 9, 7};
        int sum = 0;
        for (int i = 0; i < 8; i++) {
            sum += (serial.charAt(i) - '0') * weights[i];
        }
        int check = 11 - sum % 11;
        return check == 10 ? 0 : check == 11 ? 5 : check;
    }

    private static JsonObject item(int code, String text) {
        JsonObject item = new JsonObject();
        item.addProperty("responseCode", code);
        item.addProperty("responseText", text);
        return item;
    }

    private static JsonObject status(int code, String text) {
        JsonArray list = new JsonArray();
        list.add(item(code, text));
        JsonObject answer = new JsonObject();
        answer.add("StatusResponseList", list);
        return answer;
    }

    private static JsonObject object(JsonObject parent, String name) {
        return parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : new JsonObject();
    }

    /** Trimmed text of a property; null when missing, null or empty. */
    private static String text(JsonObject parent, String name) {
        JsonElement e = parent.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        String text = e.getAsString().trim();
        return text.isEmpty() ? null : text;
    }

    private static void send(HttpExchange exchange, int code, JsonObject answer) throws IOException {
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
