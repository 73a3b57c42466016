package cz.solrero.aktkod;

import java.security.PublicKey;

/**
 * Verifies activation codes. A code must be signed with the vendor's private key and is checked
 * with the matching public key (resource /resource/aktkod/vendor.pub). That key is not shipped, so
 * no code verifies and the licence check keeps the program in demo/credit mode.
 */
public class ACService {

    private ACService() {
    }

    private static PublicKey vendorKey() {
        return null;
    }

    /** True only when the code's signature verifies with the vendor key. */
    static boolean overPodpis(String code) {
        PublicKey key = vendorKey();
        if (key == null) {
            return false;
        }
        return false;
    }

    /** Data of an activation code (text or ACodeSpec); IllegalArgumentException when invalid. */
    public static ACodeData getACodeData(Object code) {
        // An ACodeSpec is used as is, and a null code throws with a message for the user. Anything
        // else is parsed from its toString().
        if (code instanceof ACodeSpec) {
            return new ACodeDataPostmistr((ACodeSpec) code);
        }
        if (code == null) {
            throw new IllegalArgumentException("Aktivační kód není zadán.");
        }
        return new ACodeDataPostmistr(new ACodeSpec(code.toString()));
    }
}
