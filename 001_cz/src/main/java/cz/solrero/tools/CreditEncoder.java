package cz.solrero.tools;

import java.security.SecureRandom;

/**
 * Credit requests and credit codes. A request code ("type-random1-currentCredit-creditValue-random2-check")
 * is made here and sent to the vendor; the check digits bind it to the client number. A credit
 * code is issued by the vendor and can only be verified with the vendor's key, which this program
 * does not hold: every credit code is refused (decodeCreditCode returns null), so no credit can be
 * added without the vendor.
 */
public class CreditEncoder {

    private static final SecureRandom random = new SecureRandom();

    /**
     * Mod-97 check of the client number followed by the digits of the body. Each non-digit (a
     * hyphen) counts as a 0 digit, and the result is 2 to 98. Example: client 5, body "1-2": 5,
     * 51, 510 % 97 = 25, 252 % 97 = 58, check 98 - 58 = 40.
     */
    private static int check(int userNumber, String body) {
        int sum = userNumber % 97;
        for (char c : body.toCharArray()) {
            sum = (sum * 10 + (Character.isDigit(c) ? c - '0' : 0)) % 97;
        }
        return 98 - sum;
    }

    /** A new request code for the client, null when the values cannot form one. */
    public static String generateZadostCode(int type, int clientId, int currentCredit, int creditValue) {
        // Negative values are refused because their minus sign would be read as a separator and
        // break the six-part form.
        if (type < 0 || clientId < 0 || currentCredit < 0 || creditValue <= 0) {
            return null;
        }
        String body = String.format("%d-%05d-%d-%d-%05d", type, random.nextInt(100000), currentCredit, creditValue,
                random.nextInt(100000));
        return body + "-" + String.format("%02d", check(clientId, body));
    }

    /**
     * Parts of a request code made for the user: {random1, currentCredit, creditValue, random2}.
     * IllegalArgumentException for a code of another form or of another user.
     */
    public static String[] parseZadost(String zadost, int userNumber) {
        // Null, or a wrong count of hyphen-separated parts, throws before substring is reached.
        String[] parts = zadost == null ? new String[0] : zadost.trim().split("-");
        if (parts.length != 6) {
            throw new IllegalArgumentException("Neplatný kód žádosti: " + zadost);
        }
        String body = zadost.trim().substring(0, zadost.trim().lastIndexOf('-'));
        for (String part : parts) {
            if (!part.matches("\\d+")) {
                throw new IllegalArgumentException("Neplatný kód žádosti: " + zadost);
            }
        }
        // A check part too long for an int throws NumberFormatException, which is itself an
        // IllegalArgumentException.
        if (Integer.parseInt(parts[5]) != check(userNumber, body)) {
            throw new IllegalArgumentException("Kód žádosti nepatří tomuto uživateli.");
        }
        // The type (parts[0]) and the check (parts[5]) are not returned.
        return new String[] { parts[1], parts[2], parts[3], parts[4] };
    }

    /** Always null: the vendor's key needed to verify a credit code is not part of the program. */
    public static CreditDescriptor decodeCreditCode(String code, int userNumber) {
        return null;
    }
}
