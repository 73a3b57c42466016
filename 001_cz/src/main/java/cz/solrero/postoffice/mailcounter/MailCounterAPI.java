/*
 * Appends records of franked mail as ';'-separated lines to a CSV file and reads them back for one
 * cost centre. addMail turns its arguments into eleven fields and appends the line while holding
 * the class lock. It then notifies a copy of the registered listeners with a MailCounterEvent.
 * getRecordsStredisko re-reads the whole file under the same lock, filters it by day range and
 * cost centre, and rebuilds MailCounterRecord objects, so within one process a read never
 * interleaves with a write.
 */
package cz.solrero.postoffice.mailcounter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.calc.KalkApi;

/**
 * Statistics of franked mail. Records are appended to the file mailcounter.csv in the working
 * directory (one ';'-separated line each; system property "mailcounter.file" overrides the path).
 */
public class MailCounterAPI {

    /**
     * Guarded by the class lock and copied before notification, so a listener may register another
     * listener without disturbing the loop in addMail.
     */
    private static final List<MailCounterListener> listeners = new ArrayList<MailCounterListener>();

    private MailCounterAPI() {
    }

    /**
     * Resolved on every call, so a change of the system property applies to the next write or
     * read; a relative path resolves against the working directory.
     */
    static File soubor() {
        return new File(System.getProperty("mailcounter.file", "mailcounter.csv"));
    }

    private static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /**
     * Blanks null and turns ';' into ',' so no value can split the line into extra fields; a null
     * written here comes back as an empty field.
     */
    private static String txt(Object o) {
        return o == null ? "" : o.toString().replace(';', ',');
    }

    /**
     * A listener added twice is kept twice and is notified twice per addMail.
     */
    public static synchronized void addMailCounterListener(MailCounterListener l) {
        listeners.add(l);
    }

    /** Adds pieces with their per-piece postage and the services' prices. */
    public static void addMail(Date datum, Object p911_id, Object strediskoId, double sazba, Object doplnkoveSluzby, int pocet,
            boolean evropa, boolean mimoEU, Boolean do5000, Object produktovaSkupina, Object doplnSluzbySCenama) {
        // Services with prices become "kod=price" pairs joined by ','; entries whose key is not a
        // DoplSluzba or whose value is not a Number are skipped, e.g. {A→12.5, B→3} gives
        // "A=12.5,B=3".
        StringBuilder sl = new StringBuilder();
        if (doplnSluzbySCenama instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) doplnSluzbySCenama).entrySet()) {
                if (e.getKey() instanceof DoplSluzba && e.getValue() instanceof Number) {
                    sl.append(sl.length() > 0 ? "," : "").append(((DoplSluzba) e.getKey()).getKod()).append('=').append(e.getValue());
                }
            }
        }
        // The eleven fields come in a fixed order that getRecordsStredisko reads back by position;
        // a null date stamps the current time.
        String radek = String.join(";", fmt(datum == null ? new Date() : datum), txt(p911_id), txt(strediskoId),
                String.valueOf(sazba), txt(doplnkoveSluzby), String.valueOf(pocet), String.valueOf(evropa), String.valueOf(mimoEU),
                txt(do5000), txt(produktovaSkupina), sl.toString());
        List<MailCounterListener> ls;
        // The write and the listener snapshot share the class lock with getRecordsStredisko; a
        // failed write prints the stack trace and returns without notifying any listener.
        synchronized (MailCounterAPI.class) {
            try (PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(soubor(), true), StandardCharsets.UTF_8))) {
                w.println(radek);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            ls = new ArrayList<MailCounterListener>(listeners);
        }
        // Listeners run outside the lock; an exception from one of them skips the rest and reaches
        // the caller after the line is already written.
        MailCounterEvent event = new MailCounterEvent(p911_id, pocet, strediskoId, sazba);
        for (MailCounterListener l : ls) {
            l.mailSet(event);
        }
    }

    /**
     * Short form where a null price counts as 0, a null count as 1, both flags are false and the
     * optional fields stay empty.
     */
    public static void addMail(Date datum, Integer p911_id, Integer strediskoId, Double cena, String doplnkoveSluzby, Integer pocet) {
        addMail(datum, p911_id, strediskoId, cena == null ? 0 : cena, doplnkoveSluzby, pocet == null ? 1 : pocet, false, false,
                null, null, null);
    }

    /**
     * Turns a stored id back into a value: "" gives null, "12" gives Integer 12, and "A7" stays
     * the String "A7".
     */
    private static Object id(String s) {
        if (s.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    /** Records of a cost centre between two dates (whole days, inclusive). */
    public static synchronized MailCounterRecord[] getRecordsStredisko(Date od, Date doDne, Object strediskoId) {
        List<MailCounterRecord> navrat = new ArrayList<MailCounterRecord>();
        File f = soubor();
        // No file yet means no records rather than an error.
        if (!f.exists()) {
            return new MailCounterRecord[0];
        }
        SimpleDateFormat den = new SimpleDateFormat("yyyy-MM-dd");
        // Days compare as "yyyy-MM-dd" strings, which sort like dates; a null start becomes "" and
        // a null end "9999", and both ends are inclusive because only the first ten characters of
        // each stamp are compared.
        String odS = od == null ? "" : den.format(od);
        String doS = doDne == null ? "9999" : den.format(doDne);
        SimpleDateFormat cas = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                // The -1 limit keeps trailing empty fields, so a line with no services still has
                // eleven fields and passes the length check.
                String[] p = line.split(";", -1);
                // The cost centre is compared in its written form, so Integer 5 matches the field
                // "5" and a null id matches an empty field.
                if (p.length < 11 || p[0].substring(0, 10).compareTo(odS) < 0 || p[0].substring(0, 10).compareTo(doS) > 0
                        || !p[2].equals(txt(strediskoId))) {
                    continue;
                }
                Map<DoplSluzba, Double> sluzby = new LinkedHashMap<DoplSluzba, Double>();
                // An empty services field splits to one empty string and adds nothing; pairs with
                // no code before '=' are dropped, as are codes for which KalkApi.getDoplSluzba
                // gives null.
                for (String s : p[10].split(",")) {
                    int i = s.indexOf('=');
                    DoplSluzba d = i > 0 ? KalkApi.getDoplSluzba(s.substring(0, i)) : null;
                    if (d != null) {
                        sluzby.put(d, Double.valueOf(s.substring(i + 1)));
                    }
                }
                navrat.add(new MailCounterRecord(cas.parse(p[0]), id(p[1]), id(p[2]), Double.parseDouble(p[3]),
                        p[4].isEmpty() ? null : p[4], Integer.parseInt(p[5]), Boolean.parseBoolean(p[6]), Boolean.parseBoolean(p[7]),
                        p[8].isEmpty() ? null : Boolean.valueOf(p[8]), p[9].isEmpty() ? null : p[9], sluzby));
            }
        } catch (Exception e) {
            // Any parse or I/O failure ends the read, and the records collected before the failing
            // line are still returned.
            e.printStackTrace();
        }
        return navrat.toArray(new MailCounterRecord[0]);
    }
}
