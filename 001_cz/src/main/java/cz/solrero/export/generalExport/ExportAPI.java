package cz.solrero.export.generalExport;

/** Checks of address values in the export formats. */
public class ExportAPI {
    /** Null when the post code has 5 digits (spaces ignored), else the error text. */
    public static String checkPsc(String psc) {
        String s = psc == null ? "" : psc.replace(" ", "");
        return s.matches("\\d{5}") ? null : "PSČ \"" + psc + "\" nemá 5 číslic";
    }

    /**
     * The phone number in international form for the country (SK +421, CZ +420, PL +48): spaces,
     * dashes and a leading 00 are normalised, a national number gets the prefix. Unknown country:
     * the number without separators.
     */
    public static String checkPhoneNumber(String phone, String kodStatu) {
        if (phone == null) return null;
        String s = phone.replaceAll("[\\s\\-/().]", "");
        if (s.startsWith("00")) s = "+" + s.substring(2);
        String prefix = "SK".equalsIgnoreCase(kodStatu) ? "+421" : "CZ".equalsIgnoreCase(kodStatu) ? "+420" : "PL".equalsIgnoreCase(kodStatu) ? "+48" : null;
        if (prefix != null && !s.startsWith("+") && !s.isEmpty()) s = prefix + (s.startsWith("0") ? s.substring(1) : s);
        return s;
    }
}
