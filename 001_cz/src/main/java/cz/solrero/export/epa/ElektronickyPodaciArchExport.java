package cz.solrero.export.epa;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cz.solrero.export.ExportZasilekAPI;

/**
 * Lines of the electronic posting sheet (ePA) CSV: fields separated by ";", a sender line starting
 * with "O" and one line per mail starting with "Z". Each method returns {line, warning or null}
 * and throws when a required value is missing.
 */
public class ElektronickyPodaciArchExport {
    private static final String SEP = ";";

    private static String clean(String s) {
        return s == null ? "" : s.replace(";", ",").replace("\r", " ").replace("\n", " ").trim();
    }

    private static String required(String value, String name) throws ElektronickyPodaciArchBadFormatException {
        if (value == null || value.trim().isEmpty()) throw new ElektronickyPodaciArchBadFormatException("není zadáno: " + name);
        return clean(value);
    }

    private static String line(List<String> fields) {
        return String.join(SEP, fields);
    }

    /** O;name;psc;obec;cast obce;ulice;c.p.;c.o.;zeme;telefon;email;zakaznicka karta */
    public static String[] writeOdesilatelLine(String name, String psc, String obec, String castObce, String ulice,
            String cisloPopisne, String cisloOrientacni, String kodZeme, String telefon, String email, String discountCardNumber)
            throws ElektronickyPodaciArchBadFormatException {
        List<String> f = new ArrayList<String>();
        f.add("O");
        f.add(required(name, "název odesílatele"));
        f.add(required(psc, "PSČ odesílatele").replace(" ", ""));
        f.add(required(obec, "obec odesílatele"));
        f.add(clean(castObce));
        f.add(clean(ulice));
        f.add(clean(cisloPopisne));
        f.add(clean(cisloOrientacni));
        f.add(kodZeme == null || kodZeme.trim().isEmpty() ? "CZ" : clean(kodZeme));
        f.add(clean(telefon));
        f.add(clean(email));
        f.add(clean(discountCardNumber));
        String warning = (ulice == null || ulice.trim().isEmpty()) && (cisloPopisne == null || cisloPopisne.trim().isEmpty())
                ? "u odesílatele není zadána ulice ani číslo popisné" : null;
        return new String[] { line(f), warning };
    }

    /**
     * Z;podaci cislo;typ (Czech Post code);nazev;psc;obec;cast obce;ulice;c.p.;c.o.;zeme;telefon;
     * email;hmotnost kg;sluzby (joined by +);udana cena;dobirka;VS;poznamka;vyplatne;datum podani;
     * dobirkova poukazka
     */
    public static String[] writeZasilkaLine(String podaciCislo, String nazev, String psc, String obec, String castObce,
            String ulice, String cisloPopisne, String cisloOrientacni, String kodZeme, String telefon, String email,
            Double hmotnost, List<String> sluzby, double udanaCena, double dobirka, String variabilniSymbol, String poznamka,
            Double cenaVyplatneho, Date datum, String dobirkovaPoukazka, String kodTypu) throws ElektronickyPodaciArchBadFormatException {
        List<String> warnings = new ArrayList<String>();
        List<String> f = new ArrayList<String>();
        f.add("Z");
        f.add(required(podaciCislo, "podací číslo"));
        String typ = ElektronickyPodaciArchSluzbyAPI.convertTypToStringCode(kodTypu, kodZeme, sluzby);
        f.add(required(typ, "typ zásilky"));
        f.add(required(nazev, "název adresáta"));
        f.add(clean(psc).replace(" ", ""));
        f.add(required(obec, "obec adresáta"));
        f.add(clean(castObce));
        f.add(clean(ulice));
        f.add(clean(cisloPopisne));
        f.add(clean(cisloOrientacni));
        f.add(kodZeme == null || kodZeme.trim().isEmpty() ? "CZ" : clean(kodZeme));
        f.add(clean(telefon));
        f.add(clean(email));
        if (hmotnost == null || hmotnost <= 0) warnings.add("není zadána hmotnost");
        f.add(hmotnost == null ? "" : ExportZasilekAPI.convertNumber(hmotnost, 3, false, false));
        List<String> codes = new ArrayList<String>();
        if (sluzby != null) for (String s : sluzby) if (s != null && !s.trim().isEmpty()) codes.add(s.trim());
        f.add(String.join("+", codes));
        f.add(udanaCena > 0 ? ExportZasilekAPI.convertNumber(udanaCena, 2, true, false) : "");
        f.add(dobirka > 0 ? ExportZasilekAPI.convertNumber(dobirka, 2, true, false) : "");
        if (dobirka > 0 && (variabilniSymbol == null || variabilniSymbol.trim().isEmpty())) warnings.add("dobírka nemá variabilní symbol");
        f.add(clean(variabilniSymbol));
        f.add(clean(poznamka));
        f.add(cenaVyplatneho == null ? "" : ExportZasilekAPI.convertNumber(cenaVyplatneho, 2, true, false));
        f.add(datum == null ? "" : new SimpleDateFormat("dd.MM.yyyy").format(datum));
        f.add(clean(dobirkovaPoukazka));
        return new String[] { line(f), warnings.isEmpty() ? null : String.join(", ", warnings) };
    }
}
