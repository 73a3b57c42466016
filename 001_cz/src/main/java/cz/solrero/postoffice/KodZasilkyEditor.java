package cz.solrero.postoffice;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits the posting code of a mail item into its parts. A code of type TYP_CESKA_POSTA is
 * two letters, eight digits (district, customer number, order), a check digit and the letter of the
 * sender type, e.g. "RR12345678 9 M" without spaces; the district and customer number lengths follow
 * from the sender type.
 */
public class KodZasilkyEditor {

    public static final int TYP_CESKA_POSTA = 0;

    /** Indexes of the parts returned by parse. */
    public static final int PREFIX = 0, OBVOD = 1, ZAKAZNICKE_CISLO = 2, PORADI = 3, TYP_PODAVATELE = 4, KONTROLNI = 5;

    private static final Pattern KOD = Pattern.compile("([A-Z]{2})(\\d{8})(\\d)([A-Z])");

    private KodZasilkyEditor() {
    }

    /** Whether the code is well formed and its check digit is right. */
    public static boolean isValid(String kod, Object typEditoru) {
        return parse(kod, typEditoru) != null;
    }

    /** Parts of the code (see the index constants); null when the code is not valid. */
    public static String[] parse(String kod, Object typEditoru) {
        if (kod == null) {
            return null;
        }
        // Whitespace and letter case are normalised here too, so callers may pass raw input.
        Matcher m = KOD.matcher(kod.replaceAll("\\s", "").toUpperCase());
        if (!m.matches()) {
            return null;
        }
        String cislo = m.group(2);
        // Example: RR123456785M has the check digit 5, which matches kontrCislo(12345678).
        if (AuxPost.kontrCislo(Long.valueOf(cislo)) != m.group(3).charAt(0) - '0') {
            return null;
        }
        char typ = m.group(4).charAt(0);
        // The sender type letter splits the 8 digits. M gives 2 + 3 + rest ("12", "345", "678"); E
        // gives 0 + 2 + rest ("", "12", "345678").
        int obvod = delkaObvodu(typ);
        int zakCis = delkaZakaznickehoCisla(typ);
        // An unknown sender type letter makes the whole code invalid, even when its check digit is
        // right.
        if (obvod < 0 || zakCis < 0) {
            return null;
        }
        return new String[] {m.group(1), cislo.substring(0, obvod), cislo.substring(obvod, obvod + zakCis),
            cislo.substring(obvod + zakCis), m.group(4), m.group(3)};
    }

    static int delkaObvodu(char typ) {
        switch (typ) {
            case 'B': case 'C': case 'L': case 'M': case 'T': case 'U':
                return 2;
            case 'E': case 'F': case 'P':
                return 0;
            default:
                return -1;
        }
    }

    static int delkaZakaznickehoCisla(char typ) {
        switch (typ) {
            case 'B': case 'C': case 'E': case 'F': case 'P':
                return 2;
            case 'T': case 'U':
                return 1;
            case 'L': case 'M':
                return 3;
            default:
                return -1;
        }
    }
}
