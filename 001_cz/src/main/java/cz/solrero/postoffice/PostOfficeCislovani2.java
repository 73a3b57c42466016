/*
 * Holds the parts of one posting number and joins them into the printed text; the setters turn
 * null text into an empty string, so getText never contains "null".
 */
package cz.solrero.postoffice;

/** A posting number put together from its parts (prefix, post code, number, check digit, suffix). */
public class PostOfficeCislovani2 {

    private String prefix = "";
    private String psc = "";
    private long podaci;
    /**
     * -1 marks a number without a check digit; getKontrolni then yields an empty string instead of
     * a digit.
     */
    private int kontrolni = -1;
    private String suffix = "";
    private boolean obecna;

    public PostOfficeCislovani2() {
    }

    public String getPrefix() { return prefix; }
    public void setPrefix(String prefix) { this.prefix = prefix == null ? "" : prefix; }
    public String getPsc() { return psc; }
    public void setPsc(String psc) { this.psc = psc == null ? "" : psc; }
    public String getSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix == null ? "" : suffix; }
    public void setPodaci(long podaci) { this.podaci = podaci; }
    public void setKontrolni(int kontrolni) { this.kontrolni = kontrolni; }
    public void setObecna(boolean obecna) { this.obecna = obecna; }
    public boolean isObecna() { return obecna; }

    public String getPodaci() {
        return String.valueOf(podaci);
    }

    /** Check digit as text; empty when the number has none. */
    public String getKontrolni() {
        return kontrolni < 0 ? "" : String.valueOf(kontrolni);
    }

    public String getText() {
        // The parts are joined without padding or separators: prefix "RR", post code "11000",
        // number 123, check digit 5 and suffix "CZ" give "RR110001235CZ".
        return prefix + psc + getPodaci() + getKontrolni() + suffix;
    }

    @Override
    public String toString() {
        return getText();
    }
}
