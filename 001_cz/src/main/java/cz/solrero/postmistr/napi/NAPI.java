/*
 * Builds the Swagger API clients (letters, parcel sending, locations) used to talk to the remote
 * parcel service. The base path, API token and secret key are read once, when the class loads,
 * from SPConfigure, with built-in defaults when a key is absent. Each getter wraps the same kind
 * of configured ApiClient. getDefaultApiClient sets the base path, the secret key and two default
 * headers on the client taken from Configuration, and logs the base path each time it is called.
 */
package cz.solrero.postmistr.napi;

import cz.solrero.tools.SPConfigure;

import io.swagger.client.ApiClient;
import io.swagger.client.Configuration;
import io.swagger.client.api.LetterApi;
import io.swagger.client.api.LocationApi;
import io.swagger.client.api.SendParcelsApi;

import java.time.Instant;

public class NAPI {

    public static final String TOKEN_ID = "napi.api.token";
    public static final String BASE_PATH_ID = "napi.base.path";
    public static final String SECRET_KEY_ID = "napi.secret.key";

    private static final String BASE_PATH = SPConfigure.getConfig().get(BASE_PATH_ID, "https://b2b.postaonline.cz:444/restservices/ZSKService/v1");
    private static final String API_TOKEN = SPConfigure.getConfig().get(TOKEN_ID, "YOUR_API_TOKEN");
    private static final String SECRET_KEY = SPConfigure.getConfig().get(SECRET_KEY_ID, "YOUR_SECRET_KEY");

    public static LetterApi getLetterApi() {
        return new LetterApi(getDefaultApiClient());
    }

    public static SendParcelsApi getSendParcelsApi() {
        return new SendParcelsApi(getDefaultApiClient());
    }

    public static LocationApi getLocationApi() {
        return new LocationApi(getDefaultApiClient());
    }

    private static ApiClient getDefaultApiClient() {
        System.out.println("---nAPI provider---");
        System.out.println("napi.base.path :" + BASE_PATH);
        System.out.println("///---nAPI provider---");
        ApiClient apiClient = Configuration.getDefaultApiClient();

        apiClient.setBasePath(BASE_PATH);
        apiClient.setSecretKey(SECRET_KEY);
        // The timestamp is the current epoch second minus 30, computed once per call. A client
        // kept and reused later still sends the value from when it was configured.
        long timeStamp = Instant.now().getEpochSecond() - 30;
        apiClient.addDefaultHeader("Authorization-Timestamp", String.valueOf(timeStamp));
        apiClient.addDefaultHeader("Api-Token", API_TOKEN);

        return apiClient;
    }
}
