/*
 * Fetches one letter result by transaction identifier through the generated LetterApi client and
 * prints it to standard output. An ApiException is reported on standard error with its stack
 * trace.
 */
package cz.solrero.postmistr.napi;

import io.swagger.client.ApiException;
import io.swagger.client.api.LetterApi;
import io.swagger.client.model.ResultLetter;

public class LetterApiExample {

    public static void main(String[] args) {
        LetterApi apiInstance = new LetterApi();
        String idTransaction = "idTransaction_example"; // String | Transaction identification number
        try {
            ResultLetter result = apiInstance.getLetter(idTransaction);
            System.out.println(result);
        } catch (ApiException e) {
            System.err.println("Exception when calling LetterApi#getLetter");
            e.printStackTrace();
        }
    }
}
