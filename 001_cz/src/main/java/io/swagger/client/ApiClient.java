/*
 * Sends one signed JSON request per execute call over a new HttpURLConnection and turns the answer
 * into an ApiResponse or an ApiException. Settings live in mutable fields and the default-header
 * map, so setters and addDefaultHeader must run before the requests that depend on them. The
 * signature reads Authorization-Timestamp only from the default headers, so a per-call value of
 * that header is not signed. One Gson instance with a LocalDate adapter serves both requests and
 * responses.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.threeten.bp.LocalDate;

/**
 * HTTP/JSON client of the Czech Post nAPI (REST). Each request goes to basePath + path with
 * the default headers (Api-Token, Authorization-Timestamp set by NAPI), Content-Type and Accept
 * application/json;charset=UTF-8, and is signed with the secret key:
 * Authorization: CP-HMAC-SHA256 nonce="&lt;uuid&gt;" signature="&lt;base64 HMAC-SHA256(secretKey,
 * sha256hex(body) + ";" + Authorization-Timestamp + ";" + nonce)&gt;" (body "" for GET).
 * Bodies are JSON written and read by Gson (the model's @SerializedName names; LocalDate as
 * "yyyy-MM-dd"). A 2xx answer is read into the return type (empty body = null data); any other
 * status throws ApiException with the status and body.
 */
public class ApiClient {

    public static final String JSON = "application/json;charset=UTF-8";

    /**
     * Default base path. A trailing slash on a replacement is dropped in execute, so paths
     * starting with "/" join without a double slash.
     */
    private String basePath = "https://b2b.postaonline.cz:444/restservices/ZSKService/v1";
    private String secretKey;
    private final Map<String, String> defaultHeaders = new LinkedHashMap<String, String>();
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private int timeout = 60000;
    /**
     * Writes a LocalDate through its toString, which gives yyyy-MM-dd, and writes null as JSON
     * null.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(LocalDate.class, new TypeAdapter<LocalDate>() {
        @Override
        public void write(JsonWriter out, LocalDate value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public LocalDate read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String text = in.nextString();
            // Only the first 10 characters are parsed, so a string of the form yyyy-MM-ddTHH:mm:ss
            // is read as its date part.
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        }
    }).create();

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /** Sets (or replaces) a header sent with every request. */
    public void addDefaultHeader(String name, String value) {
        defaultHeaders.put(name, value);
    }

    public Gson getGson() {
        return gson;
    }

    /** A path parameter, URL-encoded. */
    public String escape(String value) {
        // URLEncoder produces form encoding, which turns spaces into "+", so "+" is replaced by
        // "%20" for use in a path. For example, "a b/c" becomes "a%20b%2Fc", and null becomes an
        // empty segment.
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends the request (body null for none) and reads a 2xx answer into returnType.
     */
    public <T> ApiResponse<T> execute(String method, String path, Object body, Map<String, String> headers, Type returnType) throws ApiException {
        // The same string is signed and sent, so the signature covers exactly the bytes written; a
        // request without a body signs an empty string.
        String json = body == null ? "" : gson.toJson(body);
        HttpURLConnection connection = null;
        try {
            String base = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
            connection = (HttpURLConnection) new URL(base + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            for (Map.Entry<String, String> header : defaultHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (headers != null) {
                // Per-call headers are set after the defaults and replace them by name, while
                // Accept, Content-Type and Authorization, set afterwards, replace any caller
                // value.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            connection.setRequestProperty("Accept", JSON);
            connection.setRequestProperty("Content-Type", JSON);
            if (secretKey != null) {
                connection.setRequestProperty("Authorization", sign(json, defaultHeaders.get("Authorization-Timestamp")));
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes below 400 are read from the normal stream and the rest from the error stream,
            // which may be null and then gives a null body. A 3xx body is read but still ends in
            // ApiException.
            String response = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            if (code < 200 || code >= 300) {
                throw new ApiException("HTTP " + code + " " + connection.getResponseMessage(), code, connection.getHeaderFields(), response);
            }
            T data = null;
            if (returnType != null && response != null && !response.trim().isEmpty()) {
                data = gson.fromJson(response, returnType);
            }
            return new ApiResponse<T>(code, connection.getHeaderFields(), data);
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(e);
        } finally {
            // Each call opens and disconnects its own connection, so nothing is shared between
            // requests.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private String sign(String body, String timestamp) throws Exception {
        // A new random nonce per call gives two identical requests different signatures. Each of
        // the 32 digest bytes becomes two lowercase hex digits, 64 in all.
        String nonce = UUID.randomUUID().toString();
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(body.getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] signature = mac.doFinal((hash + ";" + timestamp + ";" + nonce).getBytes(StandardCharsets.UTF_8));
        return "CP-HMAC-SHA256 nonce=\"" + nonce + "\" signature=\"" + Base64.getEncoder().encodeToString(signature) + "\"";
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
