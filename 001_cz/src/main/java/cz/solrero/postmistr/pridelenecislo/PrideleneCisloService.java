/*
 * Proposes the next number for a DoslaZasilkaElement and stores the last used order number in
 * table P017CISLODOSLA. The counter row is chosen by a numbering mode read from P125NCISDOSLA.
 * Each public instance method first calls fetchTypCislovani, which caches the mode, the P125
 * values, the P126FORMATCISLA format rows and a WHERE clause in instance fields. It reloads them
 * while lastCislovani is negative or when stanice, strediskoId, osobaId or the number type differ
 * from the cached ones. getUpdate and getInsert read that cached state, so they depend on a prior
 * fetch. The static helpers render a label from format rows and build the regex that pulls the
 * order number back out of a label.
 */
package cz.solrero.postmistr.pridelenecislo;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.CisloStaniceElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postoffice.CislovaniDosla;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrideleneCisloService {
    /**
     * Each instance gets its own SQLBuilder, which getUpdate uses to format the SET pair.
     */
    public PrideleneCisloService() {
        sqlBuilder = SQLBuilder.createBuilder();
    }

    private static PrideleneCisloService instance = null;

    /**
     * Lazily creates a shared instance on the first call and returns it afterwards, so every
     * caller of getInstance shares one cached numbering state.
     */
    public static PrideleneCisloService getInstance() {
        if (instance == null) {
            instance = new PrideleneCisloService();
        }
        return instance;
    }

    /**
     * Key values used by the most recent fetch; the next call's arguments are compared against
     * them to decide whether to reload.
     */
    private Object lastStrediskoId = null;
    private Object lastOsobaId = null;
    private Object lastStanice = null;
    private Object lastP125_ID = null;
    /**
     * Holds P125_AUTOMATICKY from the first P125NCISDOSLA row.
     */
    private Object lastAutomatic = null;
    private Object lastP125_Typ = null;
    /**
     * Format rows for lastP125_ID ordered by P126_PORADI; passed to CislovaniDosla to build and
     * parse labels.
     */
    private DataSource lastP126 = null;
    public static int CISLOVANI_SPOLECNE = 0;
    public static int CISLOVANI_STREDISKO = 1;
    public static int CISLOVANI_OSOBA = 2;
    public static int CISLOVANI_ZADNE = 3;
    public static int CISLOVANI_STANICE = 4;
    /**
     * -1 means no lookup has run yet; fetchTypCislovani always reloads while it is negative, and
     * getNextCislo and setLastUsedCislo then return without doing anything.
     */
    private int lastCislovani = -1;
    /**
     * Selects the P017CISLODOSLA counter row for the current mode; rebuilt on every reload and
     * reused by getNextCislo and getUpdate.
     */
    private String where = null;
    /**
     * Matches a string made only of digits; used as the fallback regex and the fallback parse.
     */
    private static Pattern REG_JENCISLO = Pattern.compile("(\\d+)");
    protected SQLBuilder sqlBuilder = null;

    /**
     * Podle parametru strediskoId, osobaId,stanice,typCisla zjisti zda daný případ je zadaný ručně nebo numerátorem
     */
    public boolean isAutomatic(Object strediskoId, Object osobaId, Object stanice, Object typCisla) {
        fetchTypCislovani(strediskoId, osobaId, stanice, typCisla);
        // Only the exact value "A" counts as automatic; null or any other value gives false.
        return lastAutomatic != null && lastAutomatic.equals("A");
    }

    /**
     * Zjisti další číslo ke konkrétní stanici, střediska atd.
     */
    public String getNextCislo(DoslaZasilkaElement zasilka, String newTypCisla) {
        // The key is this item's P002_ID_DOSLAKOMU, the current user's id, the station from
        // CisloStaniceElement and the requested type.
        Object strediskoId = zasilka.get("P002_ID_DOSLAKOMU");
        Object osobaId = PostmistrFrame.getInstance().getActualUserInfo().getId();
        Object stanice = CisloStaniceElement.getInstance().getCisloStanice();
        Object typCisla = newTypCisla;
        fetchTypCislovani(strediskoId, osobaId, stanice, typCisla);
        // For ZADNE mode, or when no lookup has happened, there is no numbering, so the caller
        // gets null instead of a number.
        if (lastCislovani == CislovaniDosla.CISLOVANI_ZADNE || lastCislovani < 0) {
            return null;
        }
        DataSource ds = DataSource.createTableDataSource("P017_CISLO", "P017CISLODOSLA", where, "",
                "");
        // If no row exists, val "0" makes the next order number 1. If the stored value is null or
        // not all digits, navrat stays "1" and is returned without formatting.
        String navrat = "1";
        Object val = "0";
        if (ds != null && ds.getRowCount() > 0) {
            val = ds.getValueAt(0, 0);
        }
        if (val != null) {
            Matcher m = REG_JENCISLO.matcher(val.toString());
            if (m.matches()) {
                if (val == null || val.toString().length() == 0) {
                    val = "0";
                }
                // Example: stored "41" gives nasledujici 42, which CislovaniDosla.getCislo formats
                // with lastP126 and the station from the map. A digit string beyond int range
                // makes new Integer throw NumberFormatException.
                Integer lastCislo = new Integer(val.toString());
                int nasledujici = lastCislo.intValue() + 1;
                HashMap mapa = new HashMap();
                mapa.put("stanice", stanice);
                navrat = CislovaniDosla.getCislo(lastP126, nasledujici, mapa);
            }
        }
        System.out.println("CislovaniDosla.getNextCislo(strediskoId, osobaId, stanice) " + navrat);
        return navrat;
    }

    /**
     * Metoda pro nastaveni nového čísla
     */
    public void setLastUsedCislo(Object cislo, DoslaZasilkaElement zasilka, Object typCisla) {
        // Builds the same key as getNextCislo, so the fetched where clause targets the same
        // counter row.
        Object strediskoId = zasilka.get("P002_ID_DOSLAKOMU");
        Object osobaId = PostmistrFrame.getInstance().getActualUserInfo().getId();
        Object stanice = CisloStaniceElement.getInstance().getCisloStanice();
        System.out.println("CislovaniDosla.setLastUsedCislo(cislo, strediskoId, osobaId, stanice) " + cislo);
        // The fetch runs before the null check, so even a null cislo refreshes the cached state.
        fetchTypCislovani(strediskoId, osobaId, stanice, typCisla);
        if (cislo == null) {
            return;
        }
        if (lastCislovani == CislovaniDosla.CISLOVANI_ZADNE || lastCislovani < 0) {
            return;
        }
        // Extracts the order-number part of the full label using the format rows; a null result
        // means nothing is stored.
        String parsedCislo = CislovaniDosla.parseForPoradi(cislo, lastP126);
        if (parsedCislo == null) {
            return;
        }
        // Tries an UPDATE first and inserts a new row only when no row was affected. Exceptions
        // from either statement are printed and not rethrown, so the caller is not told whether
        // the number was saved.
        String update = getUpdate(parsedCislo);
        try {
            if (DefaultApp.getConn().executeSqlUpdate(update) < 1) {
                String insert = getInsert(parsedCislo);
                DefaultApp.getConn().executeSqlUpdate(insert);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sestaví SQL příkaz UPDATE pro uložení posledního čísla
     */
    protected String getUpdate(Object cislo) {
        // Reuses the cached where, so it changes the row selected by the last fetch.
        return "UPDATE P017CISLODOSLA SET " + sqlBuilder.getWherePair("P017_CISLO", cislo) + " WHERE " + where;
    }

    protected String getInsert(Object cislo) {
        // The column list and the value list are built with the same isUse checks in the same
        // order, so they stay aligned. Example: OSOBA mode gives P017_ID, P002_ID, G100_ID,
        // P017_CISLO, P125_TYP.
        Integer newId = DefaultApp.getConn().genId("SEQ_P017CISLODOSLA_P017_ID");
        String insert = "INSERT INTO P017CISLODOSLA (P017_ID,";
        if (isUseStredisko()) {
            insert += "P002_ID,";
        }
        if (isUseOsoba()) {
            insert += "G100_ID,";
        }
        if (isUseStanice()) {
            insert += "P017_STANICE,";
        }
        insert += "P017_CISLO,P125_TYP) VALUES (" + newId + ",";
        if (isUseStredisko()) {
            // Key values are appended as their toString text; only P125_TYP goes through
            // SQLBuilder.getSQLValueFormat.
            insert += lastStrediskoId + ",";
        }
        if (isUseOsoba()) {
            insert += lastOsobaId + ",";
        }
        if (isUseStanice()) {
            insert += lastStanice + ",";
        }
        insert += cislo.toString() + "," + SQLBuilder.getSQLValueFormat(lastP125_Typ) + ")";
        return insert;
    }

    // Znovu načte typ číslování a formát čísla, pokud se změnil některý z parametrů
    private void fetchTypCislovani(Object strediskoId, Object osobaId, Object stanice, Object typCisla) {
        boolean needFetch = false;
        if (lastCislovani < 0) {
            needFetch = true;
        }
        // A null strediskoId becomes 0 before comparison and query, so null and 0 share one cache
        // key and one P125NCISDOSLA filter.
        if (strediskoId == null) {
            strediskoId = new Integer(0);
        }
        // Null-aware comparisons: any changed key value forces a reload.
        if (stanice == null && lastStanice != null || stanice != null && !stanice.equals(lastStanice)) {
            needFetch = true;
        }
        if (strediskoId == null && lastStrediskoId != null || strediskoId != null && !strediskoId.equals(
                lastStrediskoId)) {
            needFetch = true;
        }
        if (osobaId == null && lastOsobaId != null || osobaId != null && !osobaId.equals(lastOsobaId)) {
            needFetch = true;
        }
        if (typCisla == null && lastP125_Typ != null || typCisla != null && !typCisla.equals(lastP125_Typ)) {
            needFetch = true;
        }
        if (needFetch) {
            // The definition is filtered only by P002_ID and type, so a change in osobaId or
            // stanice reloads but finds the same P125 row.
            DataSource typCislovani = DataSource.createTableDataSource("P915_ID, P125_ID,P125_AUTOMATICKY",
                    "P125NCISDOSLA",
                    SQLBuilder.getWherePart(new String[] {"P002_ID", "P125_TYP"}, new Object[] {strediskoId,
                    typCisla}), "",
                    "");
            lastP125_ID = typCislovani.getValueAt(0, "P125_ID");
            // The type is cached even when no row is found, so repeating identical arguments does
            // not retry the lookup.
            lastP125_Typ = typCisla;
            lastAutomatic = typCislovani.getValueAt(0, "P125_AUTOMATICKY");
            lastP126 = DataSource.createTableDataSource("*", "P126FORMATCISLA", SQLBuilder.getWherePair("P125_ID",
                    lastP125_ID), "", "P126_PORADI");
            // P915_ID gives the mode; a missing row or a null P915_ID means ZADNE.
            if (typCislovani != null && typCislovani.getRowCount() > 0) {
                Object val = typCislovani.getValueAt(0, "P915_ID");
                lastCislovani = val != null ? ((Number) val).intValue() : CislovaniDosla.CISLOVANI_ZADNE;
            } else {
                lastCislovani = CislovaniDosla.CISLOVANI_ZADNE;
            }

            where = "";
            // Each mode fixes which of P002_ID, G100_ID and P017_STANICE identify the counter row;
            // the unused columns are passed as null. Example: STREDISKO with strediskoId 7 passes
            // 7 and the type. ZADNE or any unrecognized mode leaves where empty.
            if (lastCislovani == CislovaniDosla.CISLOVANI_SPOLECNE) {
                where = SQLBuilder.getWherePart(new String[] {"P002_ID", "G100_ID", "P125_TYP", "P017_STANICE"},
						new Object[] {null, null, typCisla, null});
            } else if (lastCislovani == CislovaniDosla.CISLOVANI_STREDISKO) {
                where = SQLBuilder.getWherePart(new String[] {"P002_ID", "G100_ID", "P125_TYP", "P017_STANICE"},
						new Object[] {strediskoId, null, typCisla, null});
            } else if (lastCislovani == CislovaniDosla.CISLOVANI_OSOBA) {
                where = SQLBuilder.getWherePart(new String[] {"P002_ID", "G100_ID", "P125_TYP", "P017_STANICE"},
						new Object[] {strediskoId, osobaId, typCisla, null});
            } else if (lastCislovani == CislovaniDosla.CISLOVANI_STANICE) {
                where = SQLBuilder.getWherePart(new String[] {"P017_STANICE", "P125_TYP"}, new Object[] {stanice,
                        typCisla});
            }
            // Stored after the lookup, so the cache records the arguments the state was built
            // from.
            lastStrediskoId = strediskoId;
            lastOsobaId = osobaId;
            lastStanice = stanice;
        }
    }

    protected boolean isUseStredisko() {
        // P002_ID is written in STREDISKO and OSOBA modes, the two modes whose where clause
        // filters on strediskoId.
        return lastCislovani == CislovaniDosla.CISLOVANI_STREDISKO || lastCislovani == CislovaniDosla.CISLOVANI_OSOBA;
    }

    protected boolean isUseOsoba() {
        return lastCislovani == CislovaniDosla.CISLOVANI_OSOBA;
    }

    protected boolean isUseStanice() {
        return lastCislovani == CislovaniDosla.CISLOVANI_STANICE;
    }

    // P925_ID  *1 Pořadí
    //          *2 Číslo stanice
    public static String getCislo(DataSource ds, int poradi, Map props) {
        // Appends one part per format row in row order; no rows gives an empty string. Example: an
        // order row with 4 places and pad "0", a type-0 row with symbol "/" and 1 place, and a
        // 2-place year row, with poradi 42, give "0042/" followed by two year digits.
        String newLabel = "";
        for (int i = 0; i < ds.getRowCount(); i++) {
            Object pCiferO = ds.getValueAt(i, "P126_POCETMIST");
            int pocetCifer = 1;
            if (pCiferO != null && pCiferO instanceof Number) {
                pocetCifer = ((Number)pCiferO).intValue();
            }
            String zarovnani = (String) ds.getValueAt(i, "P126_ZAROVNANI");
            String znakDoplneni = (String) ds.getValueAt(i, "P126_DOPLNITZNAK");
            if (znakDoplneni == null || znakDoplneni.trim().length() == 0) {
                // A blank pad character defaults to "0".
                znakDoplneni = "0";
            }
            String partLabel = "";
            Object p925_id = ds.getValueAt(i, "P925_ID");
            // A null or non-numeric P925_ID counts as type 0; type 0 and any code outside 1 to 5
            // render the literal symbol part.
            int typPrvku = 0;
            if (p925_id != null && p925_id instanceof Number) {
                typPrvku = ((Number) p925_id).intValue();
            }
            if (typPrvku == 1) {
                partLabel = getPoradi(poradi, pocetCifer, true, znakDoplneni, zarovnani);
            } else if (typPrvku == 2) {
                Object staniceO = null;
                if (props != null) {
                    staniceO = props.get("stanice");
                }
                int stanice = 0;
                // The station is printed only when the "stanice" entry is a Number; otherwise 0 is
                // used.
                if (staniceO != null && staniceO instanceof Number) {
                    stanice = ((Number) staniceO).intValue();
                }
                partLabel = getInt(stanice, pocetCifer, true, znakDoplneni, zarovnani);
            } else if (typPrvku == 3) {
                partLabel = getRok(pocetCifer, true, znakDoplneni, zarovnani);
            } else if (typPrvku == 4) {
                partLabel = getMesic(pocetCifer, true, znakDoplneni, zarovnani);
            } else if (typPrvku == 5) {
                partLabel = getDen(pocetCifer, true, znakDoplneni, zarovnani);
            } else {
                partLabel = getUnsubstitutedPart(ds, i);
            }
            newLabel += partLabel;
        }
        return newLabel;
    }

    protected static String getUnsubstitutedPart(DataSource ds, int row) {
        // Repeats the symbol until it has at least pocetCifer characters, then cuts it to exactly
        // that length. Example: symbol "ab" with 3 places gives "aba". A blank symbol is replaced
        // by the row index; 0 places gives an empty string.
        String partLabel = "";
        Object pCiferO = ds.getValueAt(row, "P126_POCETMIST");
        int pocetCifer = 1;
        if (pCiferO != null && pCiferO instanceof Number) {
            pocetCifer = ((Number) pCiferO).intValue();
        }
        String symbol = (String) ds.getValueAt(row, "P126_SYMBOL");
        if (symbol == null || symbol.trim().length() == 0) {
            symbol = "" + row;
        }
        while (partLabel.length() < pocetCifer) {
            partLabel += symbol;
        }
        partLabel = partLabel.substring(0, pocetCifer);
        return partLabel;
    }

    public static String getReg(int pocetCifer) {
        // Produces one "." wildcard per place; a count of 0 or less gives an empty string.
        String navrat = "";
        for (int i = 0; i < pocetCifer; i++) {
            navrat += ".";
        }
        return navrat;
    }

    public static String getVzor(DataSource ds) {
        // Renders every row as its symbol part, whatever its P925_ID.
        String newLabel = "";
        for (int i = 0; i < ds.getRowCount(); i++) {
            String partLabel = "";
            partLabel = getUnsubstitutedPart(ds, i);
            newLabel += partLabel;
        }
        return newLabel;
    }

    public static String getRegEx(DataSource ds) {
        // Mirrors getCislo: a type-1 row becomes the capturing group (\d+), other nonzero types
        // become fixed-width wildcards, and type-0 rows add their symbol text unescaped. Example:
        // order, "/" and a 2-place year give (\d+)/.. .
        if (ds == null || ds.getRowCount() == 0) {
            return REG_JENCISLO.pattern();
        }

        String regEx = "";
        for (int i = 0; i < ds.getRowCount(); i++) {
            Object pCiferO = ds.getValueAt(i, "P126_POCETMIST");
            int pocetCifer = 1;
            if (pCiferO != null && pCiferO instanceof Number) {
                pocetCifer = ((Number)pCiferO).intValue();
            }
            String partLabel = "";
            Object p925_id = ds.getValueAt(i, "P925_ID");
            int typPrvku = 0;
            if (p925_id != null && p925_id instanceof Number) {
                typPrvku = ((Number) p925_id).intValue();
            }
            if (typPrvku == 1) {
                partLabel = "(\\d+)";
            } else if (typPrvku != 0) {
                partLabel = getReg(pocetCifer);
            } else {
                partLabel = getUnsubstitutedPart(ds, i);
            }
            regEx += partLabel;
        }
        return regEx;
    }

    public static String parseForPoradi(Object cislo, DataSource ds) {
        System.out.println("CislovaniDosla.parseForPoradi(cislo, ds)");

        // Returns group 1 of the format regex, which is the first order-number part. If the label
        // does not match, a plain digit string is accepted as is, so "42" yields "42". Otherwise
        // the result is null.
        if (cislo == null) {
            return null;
        }
        String toParse = cislo.toString();
        String regEx = CislovaniDosla.getRegEx(ds);
        System.out.println("CislovaniDosla.parseForPoradi(cislo, ds) " + toParse + " " + regEx);
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(toParse);
        if (m.matches()) {
            String matched = m.group(1);
            return matched;
        }
        m = REG_JENCISLO.matcher(toParse);
        if (m.matches()) {
            return m.group(1);
        }
        return null;
    }

    protected static String getInt(int intVal, int pocetCifer, boolean doplnovat, String doplneni,
                                   String zarovnani) {
        // Pads by repeating doplneni and then trims. "L" appends the filler and keeps the first
        // pocetCifer characters; anything else, "R" by default, prepends it and keeps the last
        // ones. Example: 7 with 4 places and pad "ab" gives "abab7", then "bab7". Values already
        // long enough stay whole, and a null or empty pad becomes a space.
        String navrat = String.valueOf(intVal);
        if (zarovnani == null) {
            zarovnani = "R";
        }
        if (navrat.length() < pocetCifer && doplnovat) {
            int rozdil = pocetCifer - navrat.length();
            String filler = "";
            if (doplneni == null || doplneni.length() == 0) {
                doplneni = " ";
            }
            for (int i = 0; i < rozdil; i += doplneni.length()) {
                filler += doplneni;
            }
            if (zarovnani != null && zarovnani.equals("L")) {
                navrat = (navrat + filler).substring(0, pocetCifer);
            } else {
                navrat = (filler + navrat).substring((filler + navrat).length() - pocetCifer);
            }
        }
        return navrat;
    }

    protected static String getPoradi(int poradi, int pocetCifer, boolean doplnovat, String doplneni,
                                      String zarovnani) {
        // The null default repeats the one in getInt, so the result is identical to getInt's.
        if (zarovnani == null) {
            zarovnani = "R";
        }
        return getInt(poradi, pocetCifer, doplnovat, doplneni, zarovnani);
    }

    // P925_ID  *3 Rok
    protected static String getRok(int pocetCifer, boolean doplnovat,
                                   String doplneni, String zarovnani) {
        Calendar cal = Calendar.getInstance();
        // Uses the default calendar. With 1 to 3 places only the last digits remain, so 1987 with
        // 2 places gives 87; other widths keep the full year and pad it.
        int year = cal.get(Calendar.YEAR);
        if (pocetCifer == 1) {
            year = year % 10;
        } else if (pocetCifer == 2) {
            year = year % 100;
        } else if (pocetCifer == 3) {
            year = year % 1000;
        }
        return getInt(year, pocetCifer, doplnovat, doplneni, zarovnani);
    }

    // P925_ID  *4 Měsíc
    protected static String getMesic(int pocetCifer, boolean doplnovat,
                                     String doplneni, String zarovnani) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence +1; with 1 place, month 12 becomes 2.
        int month = cal.get(Calendar.MONTH) + 1;
        if (pocetCifer == 1) {
            month = month % 10;
        }
        return getInt(month, pocetCifer, doplnovat, doplneni, zarovnani);
    }

    // P925_ID  *5 Den
    protected static String getDen(int pocetCifer, boolean doplnovat, String doplneni,
                                   String zarovnani) {
        Calendar cal = Calendar.getInstance();
        // Day of month; with 1 place, day 31 becomes 1.
        int date = cal.get(Calendar.DATE);
        if (pocetCifer == 1) {
            date = date % 10;
        }
        return getInt(date, pocetCifer, doplnovat, doplneni, zarovnani);
    }
}
