package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.ApiResponse;
import io.swagger.client.Configuration;
import io.swagger.client.model.AsyncResponse;
import io.swagger.client.model.ResultSendParcels;
import io.swagger.client.model.SendParcelsRequest;

import java.util.Map;

/**
 * Asynchronous submission of parcels:
 * POST /sendParcels (SendParcelsRequest JSON) answers AsyncResponse {"idTransaction": ...};
 * GET /sendParcels/idTransaction/{idTransaction} answers ResultSendParcels (empty body or
 * empty lists while the batch is still being processed).
 */
public class SendParcelsApi {

    private ApiClient apiClient;

    public SendParcelsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public SendParcelsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Sends the parcels; headers are extra request headers (null for none).
     */
    public AsyncResponse postSendParcels(SendParcelsRequest body, Map<String, String> headers) throws ApiException {
        // Extra headers override default headers of the same name, except Accept, Content-Type and
        // Authorization. The idTransaction answered here is the key for
        // getSendParcelsWithHttpInfo.
        ApiResponse<AsyncResponse> response = apiClient.execute("POST", "/sendParcels", body, headers, AsyncResponse.class);
        return response.getData();
    }

    public ApiResponse<ResultSendParcels> getSendParcelsWithHttpInfo(String idTransaction) throws ApiException {
        // The full response is returned so that callers can check status and headers. Data is null
        // while the batch still answers with an empty body.
        return apiClient.execute("GET", "/sendParcels/idTransaction/" + apiClient.escape(idTransaction), null, null, ResultSendParcels.class);
    }
}
