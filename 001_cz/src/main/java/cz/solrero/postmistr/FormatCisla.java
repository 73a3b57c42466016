package cz.solrero.postmistr;

import cz.solrero.db.DataSource;
import cz.solrero.postoffice.PodaciCisloSource;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lengths of the parts of a posting number, parsed from a format string such as "P2,C8,K1"; parts
 * that are not given stay 0.
 */
public class FormatCisla {

/**
 * Total length of a full posting number, from which the length of the number part is derived.
 */
private static final int DEFAULT_LENGTH = 13;
    private int
    pocetZnakuPodaci = 0;
    private int pocetZnakuPrefix = 0;
    private int pocetZnakuSuffix = 0;
    private int pocetZnakuKontrolni = 0;
    private int pocetZnakuPSC = 0;
    private static final String
    podaciPartId = "C";
    private static final String
    prefixPartId = "P";
    private static final String
    suffixPartId = "S";
    private static final String
    kontrolniPartId = "K";
    private static final String
    pscPartId = "Z";
    /* jedna se o obecnou zasilku */
    private boolean obecna;

    public FormatCisla(Object p924id, boolean obecna) {
        this(getFormatStringById(p924id), obecna);
    }

    public FormatCisla(String formatString, boolean obecna) {
        setFormatString(formatString);
        this.obecna = obecna;
    }
    private static DataSource formatCislaDataSource = null;

    /**
     * The data source is created once and shared; every call moves its current row.
     */
    public static String getFormatStringById(Object p924id) {
        if (p924id == null) {
            throw new NullPointerException("p924id");
        }

        if (formatCislaDataSource == null) {
            formatCislaDataSource = DataSource.createTableDataSource("P924C" + "FRMATCISLA");
        }
        formatCislaDataSource.setActualRow("P924_ID", p924id);
        return (String) formatCislaDataSource.getActualValue("P924_TVAR");
    }

    /**
     * Pokud se jedna o obecnou zasilku ({@code true}) s PSC, bere se delka
     * podaciho cisla pouze z pevne casti (C), jinak se pocita ze vsech casti
     * formatu ({@code false}).
     *
     * @return true v pripade obecne zasilky
     */
    private boolean isObecna() {
        return obecna;
    }

    /**
     * Pokud se jedna o obecnou zasilku ({@code true}) s PSC, bere se delka
     * podaciho cisla pouze z pevne casti (C), jinak se pocita ze vsech casti
     * formatu ({@code false}).
     *
     * @param obecna true v pripade obecne zasilky
     */
    public void setObecna(boolean obecna) {
        this.obecna = obecna;
    }

    public int getPocetZnakuPodaci() {
        return pocetZnakuPodaci;
    }

    /**
     * @param suffix suffix podaciho cisla, null se bere jako prazdny
     * @return pocet znaku podaciho cisla
     */
    public int getPocetZnakuPodaci(String suffix) {
        if (suffix == null) {
            suffix = "";
        }
        // A general shipment with PSC uses only the fixed C length and ignores the suffix.
        if (isObecna() && hasPSC()) {
            return getPocetZnakuPodaci();
        } else {
            // Example: prefix 2, PSC 0, check 1, suffix "AB" gives 13-2-0-1-2 = 8, capped at the C
            // length.
            int delkaDleSuffixu = DEFAULT_LENGTH - getPocetZnakuPrefix() - getPocetZnakuPSC() - getPocetZnakuKontrolni() - suffix.length();
            int maxDelka = getPocetZnakuPodaci();
            //pokud je delkaDleSuffixu delsi než max delka, vrati max delku
            if (delkaDleSuffixu <= maxDelka) {
                return delkaDleSuffixu;
            } else {
                return maxDelka;
            }
        }
    }

    public void setPocetZnakuPodaci(int pocetZnakuPodaci) {
        this.pocetZnakuPodaci = pocetZnakuPodaci;
    }

    public int getPocetZnakuPrefix() {
        return pocetZnakuPrefix;
    }

    public void setPocetZnakuPrefix(int pocetZnakuPrefix) {
        this.pocetZnakuPrefix = pocetZnakuPrefix;
    }

    public int getPocetZnakuSuffix() {
        return pocetZnakuSuffix;
    }

    public void setPocetZnakuSuffix(int pocetZnakuSuffix) {
        this.pocetZnakuSuffix = pocetZnakuSuffix;
    }

    public int getPocetZnakuKontrolni() {
        return pocetZnakuKontrolni;
    }

    public void setPocetZnakuKontrolni(int pocetZnakuKontrolni) {
        this.pocetZnakuKontrolni = pocetZnakuKontrolni;
    }

    public int getPocetZnakuPSC() {
        return pocetZnakuPSC;
    }

    public void setPocetZnakuPSC(int pocetZnakuPSC) {
        this.pocetZnakuPSC = pocetZnakuPSC;
    }

    /**
     * Nastavi pocty znaku jednotlivych casti podaciho cisla z formatu
     * oddeleneho carkami, kde kazda cast je pismeno casti (C, P, S, K, Z)
     * nasledovane poctem znaku.
     *
     * @param formatString
     */
    public void setFormatString(String formatString) {
        if (formatString == null) {
            throw new NullPointerException("formatString");
        }

        if (formatString.isEmpty()) {
            throw new IllegalArgumentException("formatString is empty");
        }
        // Each part must be one non-digit followed by digits, for example "C8"; unknown letters
        // are accepted and ignored.
        String[] parts = formatString.split(",");
        if (parts == null || parts.length == 0) {
            throw new IllegalArgumentException("Illegal formatString");
        }

        // A repeated letter overwrites the earlier value, so the last one wins.
        Pattern p = Pattern.compile("(\\D)(\\d+)");
        for (String part : parts) {
            Matcher m = p.matcher(part);
            if (!m.matches()) {
                throw new IllegalArgumentException("Illegal formatString - part '" + part + "' has invalid format.");
            }
            String partId = m.group(1);
            String pocetCifer = m.group(2);
            // A digit run too long for an int is printed and skipped, so that part keeps its
            // earlier value.
            try {
                if (podaciPartId.equals(partId)) {
                    setPocetZnakuPodaci(Integer.parseInt(pocetCifer));
                } else if (prefixPartId.equals(partId)) {
                    setPocetZnakuPrefix(Integer.parseInt(pocetCifer));
                } else if (suffixPartId.equals(partId)) {
                    setPocetZnakuSuffix(Integer.parseInt(pocetCifer));
                } else if (kontrolniPartId.equals(partId)) {
                    setPocetZnakuKontrolni(Integer.parseInt(pocetCifer));
                } else if (pscPartId.equals(partId)) {
                    setPocetZnakuPSC(Integer.parseInt(pocetCifer));
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }

        }
    }

    public boolean hasPSC() {
        return getPocetZnakuPSC() > 0;
    }

    public boolean hasKontrolni() {
        return getPocetZnakuKontrolni() > 0;
    }

    public boolean matches(PodaciCisloSource podaci) {
        return matches(podaci.getText());
    }

    /**
     * Always returns false whatever the input.
     */
    public boolean matches(String podaci) {
        return false;
    }

    public String zeroPadPodaci(Object podaci) {
        if (podaci == null) {
            return null;
        } else {
            return zeroPadding(podaci, getPocetZnakuPodaci());
        }
    }

    public String zeroPadPodaci(Object podaci, String suffix) {
        if (podaci == null) {
            return null;
        } else {
            return zeroPadding(podaci, getPocetZnakuPodaci(suffix));
        }

    }

    /**
     * Zajistuje vyrobu formatovaneho retezce podacich: cislo je doplneno
     * nulami zleva, retezec nulami zprava na danou delku.
     *
     * @param number Cislo reprezentovane ciselnym nebo retezcovym formatem
     * @param length delka vysledneho retezce
     */
    public static String zeroPadding(Object number, int length) {
        if (number == null) {
            throw new NullPointerException("number");
        }
        if (length < 0) {
            throw new IllegalArgumentException("length must be non-negative");
        }
        //prazdny retezec se bere jako 0
        if (number instanceof String && ((String) number).isEmpty()) {
            // An empty string is padded as the number 0, for example length 3 gives "000".
            number = 0;
        }
        if (number instanceof Number) {
            // Numbers are padded with zeros on the left: 42 with length 5 gives "00042".
            return String.format("%" + (length > 0 ? length : "") + "d", ((Number) number).longValue()).replace(' ', '0');
        } else {
            // Strings are padded with zeros on the right: "AB" with length 4 gives "AB00"; spaces
            // inside the text also become zeros.
            return String.format(length > 0 ? "%-" + length + "s" : "%s", number.toString()).replace(' ', '0');
        }
    }

    /**
     * Accepts only B, C, E, F, L, M, P, T and U; any other letter throws.
     */
    public static int getDelkaCislaObvodu(char typPodavatele) {
        switch (typPodavatele) {
            case 'B':
            case 'C':
                return 2;
            case 'E':
            case 'F':
                return 0;
            case 'L':
            case 'M':
                return 2;
            case 'P':
                return 0;
            case 'T':
            case 'U':
                return 2;
            default:
                throw new IllegalArgumentException("typPodavatele musi byt M, L, C, B, U, T, F, P nebo E");

        }
    }

    public static int getDelkaZakaznickehoCisla(char typPodavatele) {
        switch (typPodavatele) {
            case 'B':
            case 'C':
            case 'E':
            case 'F':
            case 'P':
                return 2;
            case 'T':
            case 'U':
                return 1;
            case 'L':
            case 'M':
                return 3;
            default:
                throw new IllegalArgumentException("typPodavatele musi byt M, L, C, B, U, T, F, P nebo E");

        }
    }

    /**
     * Example: 'M' gives 2 + 3 = 5 and 'E' gives 0 + 2 = 2.
     */
    public static int getDelkaZacatkuPodacihoDleSmlouvy(char typPodavatele) {
        return getDelkaCislaObvodu(typPodavatele) + getDelkaZakaznickehoCisla(typPodavatele);
    }
}
