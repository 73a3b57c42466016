package cz.solrero.postmistr;

import java.util.Base64;

/**
 * Helpers of the communication with the vendor's web (news, price list, workstation information).
 */
public class URLCommunication {

    /**
     * Encoding of request parameters. Only the Base64 encoding the callers use is provided.
     */
    public static class Crypter {

        /** Standard Base64 of the bytes. */
        public static String base64Encode(byte[] data) {
            // Standard alphabet with padding, not the URL-safe one; for example, the bytes "ab"
            // give "YWI=".
            return Base64.getEncoder().encodeToString(data);
        }
    }
}
