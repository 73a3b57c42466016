/*
 * Holds one process-wide ApiClient; synchronized accessors make a replacement visible to later
 * callers, while existing LetterApi instances keep the client they read at construction.
 */
package io.swagger.client;

/**
 * Holds the shared default ApiClient.
 */
public class Configuration {

    private static ApiClient defaultApiClient = new ApiClient();

    public static synchronized ApiClient getDefaultApiClient() {
        return defaultApiClient;
    }

    public static synchronized void setDefaultApiClient(ApiClient apiClient) {
        defaultApiClient = apiClient;
    }
}
