package io.swagger.client;

import java.util.List;
import java.util.Map;

/**
 * Result of an nAPI call: HTTP status, headers and the body read into T (null when empty).
 */
public class ApiResponse<T> {

    private final int statusCode;
    private final Map<String, List<String>> headers;
    /**
     * Null when the body was empty or blank, or no return type was given.
     */
    private final T data;

    public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // Headers are left out.
        return "ApiResponse{statusCode=" + statusCode + ", data=" + data + "}";
    }
}
