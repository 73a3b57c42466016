package cz.solrero.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Czech bank account numbers "[prefix-]number[/bank]": format check, the modulo 11 check of the
 * prefix and of the number, and the ABO form (16 digits of prefix and number padded with zeros,
 * then slash and bank code when the number has one).
 */
public class CisloUctuUtils {

    /**
     * Prefix of 1 to 6 digits, number of 2 to 10 digits, bank code of exactly 4 digits. Spaces are
     * allowed around the dash, around the slash and at both ends.
     */
    private static final Pattern UCET = Pattern.compile("^\\s*(?:(\\d{1,6})\\s*-\\s*)?(\\d{2,10})(?:\\s*/\\s*(\\d{4}))?\\s*$");
    private static final int[] WEIGHTS = { 6, 3, 7, 9, 10, 5, 8, 4, 2, 1 };

    public static boolean formatCislaValid(String cislo) {
        return cislo != null && UCET.matcher(cislo).matches();
    }

    private static boolean modulo11(String digits) {
        if (digits == null) {
            // A missing prefix counts as valid.
            return true;
        }
        int sum = 0;
        // Weights are aligned to the right, so a shorter part uses the last weights. For example,
        // prefix 19 gives 1*2 + 9*1 = 11, which is valid.
        int offset = WEIGHTS.length - digits.length();
        for (int i = 0; i < digits.length(); i++) {
            sum += (digits.charAt(i) - '0') * WEIGHTS[offset + i];
        }
        return sum % 11 == 0;
    }

    public static boolean modulo11Valid(String cislo) {
        if (cislo == null) {
            return false;
        }
        Matcher m = UCET.matcher(cislo);
        return m.matches() && modulo11(m.group(1)) && modulo11(m.group(2));
    }

    /** ABO form of a valid account number ("19-2000145399/0800" gives "0000192000145399/0800", "19-2000145399" gives "0000192000145399"), else null. */
    public static String getABOFormat(String cislo) {
        if (cislo == null) {
            return null;
        }
        Matcher m = UCET.matcher(cislo);
        if (!m.matches()) {
            return null;
        }
        String prefix = m.group(1) == null ? "" : m.group(1);
        // The bank code is copied as matched and is not checked.
        return StringUtil.doplnLevoStraneNuly(6, prefix) + StringUtil.doplnLevoStraneNuly(10, m.group(2)) + (m.group(3) == null ? "" : "/" + m.group(3));
    }
}
