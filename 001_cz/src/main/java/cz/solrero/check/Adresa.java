package cz.solrero.check;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A postal address, with helpers that split the house numbers off a street and normalise texts. */
public class Adresa {

    /** street, then the house number(s) "12", "12a" or "681/14" at the end. */
    private static final Pattern ULICE = Pattern.compile("^(.*?)[\\s,.]*(\\d+\\s*[a-zA-Z]?)(?:\\s*/\\s*(\\d+\\s*[a-zA-Z]?))?$");

    private String ulice;
    private String cisloPopisne;
    private String cisloOrientacni;
    private String castObce;
    private String mesto;
    private String okres;
    private String psc;
    private String stat;

    public Adresa() {
    }

    /**
     * Stores any object as its toString(); null stays null.
     */
    private static String text(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Splits "Vodičkova 681/14" into {"Vodičkova", "681", "14"} and "Lipová 12" into {"Lipová", "12",
     * null}; a street without a number gives {street, null, null}. Null for null.
     */
    public static String[] parseUlice(String text) {
        if (text == null) {
            return null;
        }
        String value = text.trim();
        Matcher m = ULICE.matcher(value);
        // A text that is only a number, such as "12", leaves an empty street, so it is kept whole
        // as the street.
        if (m.matches() && !m.group(1).trim().isEmpty()) {
            // The lazy street group and [\s,.]* drop separators, and spaces inside numbers are
            // removed. For example, "Lipová, 12 a" gives {"Lipová", "12a", null}.
            return new String[] { m.group(1).trim(), m.group(2).replace(" ", ""), m.group(3) == null ? null : m.group(3).replace(" ", "") };
        }
        return new String[] { value, null, null };
    }

    /** Trims the text and reduces inner white space to single spaces. */
    public static String normujText(String text) {
        // For example, "  Nové   Město " gives "Nové Město".
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    /** Postcode without spaces ("110 00" gives "11000"). */
    public static String normujPSC(String psc) {
        return psc == null ? null : psc.replaceAll("\\s", "");
    }

    public String getUlice() {
        return ulice;
    }

    public void setUlice(Object ulice) {
        this.ulice = text(ulice);
    }

    public String getCisloPopisne() {
        return cisloPopisne;
    }

    public void setCisloPopisne(String cisloPopisne) {
        this.cisloPopisne = cisloPopisne;
    }

    public String getCisloOrientacni() {
        return cisloOrientacni;
    }

    public void setCisloOrientacni(String cisloOrientacni) {
        this.cisloOrientacni = cisloOrientacni;
    }

    public String getCastObce() {
        return castObce;
    }

    public void setCastObce(String castObce) {
        this.castObce = castObce;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(Object mesto) {
        this.mesto = text(mesto);
    }

    public void setOkres(String okres) {
        this.okres = okres;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(Object psc) {
        this.psc = text(psc);
    }

    public String getStat() {
        return stat;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

    @Override
    public String toString() {
        return ulice + " " + (cisloPopisne == null ? "" : cisloPopisne) + (cisloOrientacni == null ? "" : "/" + cisloOrientacni)
                + ", " + psc + " " + mesto + (okres == null ? "" : " (" + okres + ")") + ", " + stat;
    }
}
