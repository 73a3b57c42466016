package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.Configuration;

/**
 * Locations (podací místa) of the nAPI; holds the client its calls would use.
 */
public class LocationApi {

    private ApiClient apiClient;

    public LocationApi() {
        // The default client is captured at construction; a later setDefaultApiClient leaves this
        // instance unchanged.
        this(Configuration.getDefaultApiClient());
    }

    public LocationApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }
}
