/*
 * Creates the generated letter, parcel-sending and location API clients. All three are configured
 * the same way from a base path, secret key and API token. These three values are read once from
 * SPConfigure when the class loads, with built-in fallbacks.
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

    /**
     * These are static finals, so changes to the configuration after class loading are not picked
     * up.
     */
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
        // Each getter takes the generated Configuration's default client and reconfigures it,
        // rather than building a new ApiClient.
        ApiClient apiClient = Configuration.getDefaultApiClient();
        apiClient.setBasePath(BASE_PATH);
        apiClient.setSecretKey(SECRET_KEY);
        // The timestamp is the current epoch second minus 10. For example, 1700000010 is sent as
        // 1700000000. The header is set again on every getter call.
        long timeStamp = Instant.now().getEpochSecond() - 10;
        apiClient.addDefaultHeader("Authorization-Timestamp", String.valueOf(timeStamp));
        apiClient.addDefaultHeader("Api-Token", API_TOKEN);
        return apiClient;
    }
}
