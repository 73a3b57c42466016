package cz.solrero.calc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Additional service of the tariff (code, name, kind of value, price and the services it excludes
 * or needs).
 */
public class DoplSluzba {

    /** Kind of value a service carries. */
    public enum eTypDat {
        slBool, slDate, slText
    }

    private final String kod;
    private final String nazev;
    private final eTypDat typ;
    private final double cena;
    private final double procento;
    private final List<String> vylucuje;
    private final List<String> vyzaduje;

    DoplSluzba(String kod, String nazev, eTypDat typ, double cena, double procento, String vylucuje, String vyzaduje) {
        this.kod = kod;
        this.nazev = nazev;
        this.typ = typ;
        this.cena = cena;
        this.procento = procento;
        this.vylucuje = split(vylucuje);
        this.vyzaduje = split(vyzaduje);
    }

    static List<String> split(String s) {
        if (s == null || s.trim().isEmpty()) {
            return new ArrayList<String>();
        }
        // Codes are separated by any run of whitespace; e.g. " V  D " gives [V, D]. Always returns
        // a new mutable list, empty for null or blank.
        return new ArrayList<String>(Arrays.asList(s.trim().split("\\s+")));
    }

    public String getKod() {
        return kod;
    }

    public String getNazev() {
        return nazev;
    }

    public eTypDat getTyp() {
        return typ;
    }

    /** Fixed price plus a percentage of the given value (declared value or amount). */
    public double getCena(double hodnota) {
        // E.g. fixed price 10, 2 percent, value 500 gives 10 + 500 * 2 / 100 = 20.
        return cena + hodnota * procento / 100.0;
    }

    public List<String> getVylucuje() {
        return vylucuje;
    }

    public List<String> getVyzaduje() {
        return vyzaduje;
    }

    @Override
    public String toString() {
        return kod + " - " + nazev;
    }
}
