/*
 * Fetches one letter by transaction id through the shared or a given ApiClient, which signs the
 * GET and parses the JSON answer.
 */
package io.swagger.client.api;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;
import io.swagger.client.Configuration;
import io.swagger.client.model.ResultLetter;

/**
 * Letters: GET /letter/idTransaction/{idTransaction} answers ResultLetter.
 */
public class LetterApi {

    private ApiClient apiClient;

    public LetterApi() {
        this(Configuration.getDefaultApiClient());
    }

    public LetterApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public ResultLetter getLetter(String idTransaction) throws ApiException {
        // The id is escaped as one path segment. The result is null when the answer body is empty,
        // and non-2xx answers throw ApiException.
        return apiClient.<ResultLetter>execute("GET", "/letter/idTransaction/" + apiClient.escape(idTransaction), null, null, ResultLetter.class).getData();
    }
}
