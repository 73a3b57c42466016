/*
 * Loads the semicolon-separated tariff records into in-memory maps, lists and sets keyed by each
 * record's code column, and answers lookups on them. get() builds the single shared instance on
 * its first call and loads the main resource. nacti can add more resources to that same instance.
 * radek routes each record by its first field to one collection, which the calculator classes read
 * directly. pasmo is the common band search used for weights, declared values, COD amounts and
 * sizes.
 */
package cz.solrero.calc;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The postal tariff read from the classpath resource /resource/calc/tarif.csv (and the courier's
 * /resource/calc/intime.csv). Lines are ';'-separated records, '#' starts a comment:
 * <pre>
 * Z;code;name;carrier;domestic A/N;minG;maxG;maxValue;maxCOD;COD A/N;value A/N;services;sortOrder
 * C;code;rateType;group;weightToG;price      base rate bands (rateType "" = normal, group * = any)
 * U;code;valueTo;surcharge                   surcharge by declared value
 * S;code;name;B/D/T;price;percentOfValue;excludes;needs
 * D;amountTo;price;priceElectronic           cash on delivery fee
 * P;kind D/V;code;name;country;services      vouchers (D = COD voucher, V = payment voucher)
 * PC;code;amountTo;price                     voucher price bands
 * K;category;sizeToCm;surcharge              size categories
 * R;rateLevelCode;multiplier                 discount levels
 * G;EU|EVROPA;countries                      country groups
 * A;shownName;calculatorName                 COD voucher name aliases
 * </pre>
 */
final class Tarif {

    private static Tarif instance;

    final Map<String, String[]> zasilky = new LinkedHashMap<String, String[]>();
    final Map<String, List<String[]>> sazby = new HashMap<String, List<String[]>>();
    final Map<String, List<String[]>> priplatky = new HashMap<String, List<String[]>>();
    final Map<String, DoplSluzba> sluzby = new LinkedHashMap<String, DoplSluzba>();
    final List<String[]> dobirky = new ArrayList<String[]>();
    final Map<String, String[]> poukazky = new LinkedHashMap<String, String[]>();
    final Map<String, List<String[]>> cenyPoukazek = new HashMap<String, List<String[]>>();
    final List<String[]> kategorie = new ArrayList<String[]>();
    final Map<String, Double> koeficienty = new HashMap<String, Double>();
    final Set<String> eu = new HashSet<String>();
    final Set<String> evropa = new HashSet<String>();
    final Map<String, String> aliasy = new HashMap<String, String>();
    /**
     * Resource paths already read, so a second nacti of the same path does nothing.
     */
    private final Set<String> nactene = new HashSet<String>();

    static synchronized Tarif get() {
        if (instance == null) {
            instance = new Tarif();
            instance.nacti("/resource/calc/tarif.csv");
        }
        return instance;
    }

    synchronized void nacti(String resource) {
        // The path is marked as read before the resource is opened, so a missing or failing
        // resource is not tried again.
        if (!nactene.add(resource)) {
            return;
        }
        InputStream in = Tarif.class.getResourceAsStream(resource);
        if (in == null) {
            System.err.println("Tarif: resource " + resource + " not found");
            return;
        }
        // An exception while reading or parsing is printed and ends that resource. Records already
        // added stay in place.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Limit -1 keeps trailing empty fields, so "S;x;name;B;10;;;" still has indexes 5
                // to 7, as empty strings.
                String[] f = line.split(";", -1);
                for (int i = 0; i < f.length; i++) {
                    f[i] = f[i].trim();
                }
                radek(f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void radek(String[] f) {
        // In the maps keyed by code (Z, S, P, R, A), a later record with the same key replaces the
        // earlier one. C, U, PC, D, K and G records accumulate.
        switch (f[0]) {
            case "Z": zasilky.put(f[1], f); break;
            case "C": sazby.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(f); break;
            case "U": priplatky.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(f); break;
            case "S":
                DoplSluzba.eTypDat typ = "D".equals(f[3]) ? DoplSluzba.eTypDat.slDate
                        : "T".equals(f[3]) ? DoplSluzba.eTypDat.slText : DoplSluzba.eTypDat.slBool;
                sluzby.put(f[1], new DoplSluzba(f[1], f[2], typ, num(f[4]), num(f[5]), f[6], f[7]));
                break;
            case "D": dobirky.add(f); break;
            case "P": poukazky.put(f[2], f); break;
            case "PC": cenyPoukazek.computeIfAbsent(f[1], k -> new ArrayList<String[]>()).add(f); break;
            case "K": kategorie.add(f); break;
            case "R": koeficienty.put(f[1], num(f[2])); break;
            case "G": ("EU".equals(f[1]) ? eu : evropa).addAll(DoplSluzba.split(f[2])); break;
            case "A": aliasy.put(f[1], f[2]); break;
            default: System.err.println("Tarif: unknown record " + f[0]);
        }
    }

    /**
     * An empty or null field counts as 0. Any other non-numeric text throws NumberFormatException,
     * which stops the load in nacti.
     */
    static double num(String s) {
        return s == null || s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    double getKoeficient(String rateLevel) {
        Double k = koeficienty.get(rateLevel);
        // A level with no R record gets multiplier 1, which leaves the price unchanged.
        return k == null ? 1 : k;
    }

    String[] getKategorie() {
        String[] navrat = new String[kategorie.size() + 1];
        // Index 0 is the empty "no category" entry. The K record categories follow in file order
        // from index 1.
        navrat[0] = "";
        for (int i = 0; i < kategorie.size(); i++) {
            navrat[i + 1] = kategorie.get(i)[1];
        }
        return navrat;
    }

    /** 0 = domestic (CZ), 1 = EU, 3 = Europe outside the EU, 2 = rest of the world. */
    int skupina(String stat) {
        if (stat == null || "CZ".equalsIgnoreCase(stat)) {
            return 0;
        }
        // The lookups upper-case the country code, so they match only upper-case entries in the EU
        // and Europe sets. The CZ check ignores case, and null counts as domestic.
        if (eu.contains(stat.toUpperCase())) {
            return 1;
        }
        return evropa.contains(stat.toUpperCase()) ? 3 : 2;
    }

    /** Value of the band whose upper limit (column col) is the first at or above the value. */
    static String[] pasmo(List<String[]> pasma, int col, double hodnota) {
        String[] nalez = null;
        if (pasma != null) {
            for (String[] p : pasma) {
                double limit = num(p[col]);
                // Keeps the band with the smallest limit not below the value, so the file order of
                // bands does not matter. For example, with limits 50, 100 and 500, the value 80
                // picks 100, the value 100 also picks 100, and 600 finds nothing and returns null.
                if (hodnota <= limit && (nalez == null || limit < num(nalez[col]))) {
                    nalez = p;
                }
            }
        }
        return nalez;
    }
}
