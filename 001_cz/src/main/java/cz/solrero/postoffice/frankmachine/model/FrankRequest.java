/*
 * Collects the data of one franking order through setters and renders it with toLine as the single
 * text line that FrankService writes to the machine's port. getPocet decides how many imprints
 * that line asks for.
 */
package cz.solrero.postoffice.frankmachine.model;

/**
 * One franking order. Amounts are in the machine's units (haléře, see FrankMaschineTools), weight
 * as given by the caller.
 */
public class FrankRequest {

    private int weight;
    private int zakladniPoplatek;
    private int manipulacniPoplatek;
    private int dobirka;
    private boolean tiskNaStitky;
    /**
     * An Integer so that callers may pass null; getPocet then counts one label.
     */
    private Integer pocetStitku = 1;
    private int pocetZasilek = 1;
    /**
     * Any object is accepted; the line holds its string form.
     */
    private Object frankovaciHodnota;

    public FrankRequest() {
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setZakladniPoplatek(int v) {
        this.zakladniPoplatek = v;
    }

    public void setManipulacniPoplatek(int v) {
        this.manipulacniPoplatek = v;
    }

    public void setDobirka(int v) {
        this.dobirka = v;
    }

    public void setTiskNaStitky(boolean tiskNaStitky) {
        this.tiskNaStitky = tiskNaStitky;
    }

    public boolean isTiskNaStitky() {
        return tiskNaStitky;
    }

    public void setPocetStitku(Integer pocetStitku) {
        this.pocetStitku = pocetStitku;
    }

    public void setPocetZasilek(int pocetZasilek) {
        this.pocetZasilek = pocetZasilek;
    }

    /** Count of imprints: labels when printing on labels, else pieces. */
    public int getPocet() {
        // Example: with tiskNaStitky true, pocetStitku 3 and pocetZasilek 10 the count is 3; with
        // tiskNaStitky false it is 10.
        return tiskNaStitky ? (pocetStitku == null ? 1 : pocetStitku) : pocetZasilek;
    }

    public void setFrankovaciHodnota(Object frankovaciHodnota) {
        this.frankovaciHodnota = frankovaciHodnota;
    }

    public Object getFrankovaciHodnota() {
        return frankovaciHodnota;
    }

    /** The request line sent to the machine. */
    public String toLine() {
        // The fields follow the keyword as space-separated key=value pairs, with labels written as
        // 1 or 0 and count taken from getPocet.
        return "FRANK value=" + frankovaciHodnota + " count=" + getPocet() + " labels=" + (tiskNaStitky ? 1 : 0)
                + " weight=" + weight + " base=" + zakladniPoplatek + " handling=" + manipulacniPoplatek + " cod=" + dobirka;
    }
}
