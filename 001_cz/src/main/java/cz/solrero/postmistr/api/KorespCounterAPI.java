/*
 * Keeps a per-day correspondence counter and a single credit value in the database, plus an
 * encrypted history that lets the credit be checked later. increment deducts credit for credit
 * licences and bumps the counter for a date, while canCreateRecord throws before a record is saved
 * when a demo or credit licence has no credit left or the activation code is invalid.
 * navysitKredit, zapisPouzityKod and zapisHistoryCheck add credit and write history rows.
 * checkCreditIntegrity re-reads that history and compares row counts across tables. On first start
 * initNeeded reports an empty P091KREDIT, and createInitialRows seeds it and writes a START check
 * row; many methods print and swallow exceptions, returning 0, -1, false or true instead.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.Connection;
import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZadostElement;
import cz.solrero.tools.CryptoTools;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds no fields; every call gets its connection from DefaultApp.getConn(), so instances are
 * interchangeable with the one returned by PostmistrAPI.getKorespCounterAPI().
 */
public class KorespCounterAPI {

    /**
     * U kreditni licence odecte kredit o count a navysi pocitadlo
     * korespondence pro dane datum o count. Pokud pro datum jeste neexistuje
     * zaznam, vlozi ho.
     * 
     * @param date
     * @param count
     */
    public void increment(Date date, int count) {
        // Thrown before the try block, so unlike the database errors below it reaches the caller,
        // and no credit is deducted.
        if (date == null)
            throw new NullPointerException("Date cannot be null in KorespCounterAPI");
        Connection c = DefaultApp.getConn();
        try {
            if (LicenceElement.getInstance().isCreditLicence()) {
                // The UPDATE has no WHERE clause and so changes every row of P091KREDIT;
                // createInitialRows inserts a single row.
                String sql = "UPDATE P091KREDIT SET P091_HODNOTA = P091_HODNOTA-" + count;
                c.executeSqlUpdate(sql);
                System.out.println("počet kreditů je: " + getCurrentCredit());
            }

            // Update-then-insert: the existing row for the date is incremented first, and zero
            // affected rows means none exists yet. For example, count 3 on a new date inserts a
            // row with 3, and a later call with 2 makes it 5.
            String sql = "UPDATE P090KORESPCOUNTER SET P090_COUNT = P090_COUNT+" + count + " WHERE " + SQLBuilder.getWherePair("P090_DATE", date);
            int updateCount = c.executeSqlUpdate(sql);
            if (updateCount == 0) {
                Object id = c.genId("SEQ_P090KORESPCOUNTER_P090_ID");

                sql = SQLBuilder.createBuilder().buildInsert("P090KORESPCOUNTER", new String[] { "P090_ID", "P090_DATE", "P090_COUNT", }, new Object[] { id, date, count });

                updateCount = c.executeSqlUpdate(sql);
                if (updateCount == 0) {
                    // This exception is raised inside the try block, so the catch below only
                    // prints it and the caller sees a normal return.
                    throw new RuntimeException("Cannot update korespcounter. Counter corrupted.");
                }
            }

        } catch (Exception ex) {
            // Failures are only printed, and a credit already deducted above stays deducted even
            // if the counter update failed.
            ex.printStackTrace();
        }
    }

    public int getCountInPeriod(final Date dateSince, final Date dateUntil) {
        String sql = "SELECT sum(P090_COUNT) FROM P090KORESPCOUNTER WHERE " + SQLBuilder.getRozsahDatumWhereCast(dateSince, dateUntil, "P090_DATE");

        try {
            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            // SUM always yields one row; when no rows fall in the range its value is SQL NULL,
            // which getInt turns into 0.
            if (!rs.next())
                return 0;
            int count = rs.getInt(1);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCurrentCredit() {
        // Only the first row is read, matching the single row that createInitialRows inserts.
        String sql = "SELECT P091_HODNOTA FROM P091KREDIT";
        try {
            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            // An empty table or a failed query yields 0, which canCreateRecord treats as no credit
            // left.
            if (!rs.next())
                return 0;
            int count = rs.getInt(1);
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Either returns true or throws OutOfCreditException, so callers act on the exception rather
     * than on the return value.
     */
    public static boolean canCreateRecord() throws OutOfCreditException {
        // Demo versions are limited by credit alone, whatever the licence type.
        if (PostmistrCustomizations.isDemoVersion()) {
            int currentCredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
            if (currentCredit <= 0) {
                System.out.println("Zaznam nemuze byt ulozen - demoverze uz nema kredity.");
                throw new OutOfCreditException("Nedostatečný kredit.");
            }
        } else {
            // Outside demo mode an invalid activation code blocks saving even when credit remains.
            if (!LicenceElement.getInstance().isActivateCodeValid()) {
                System.out.println("Zaznam nemuze byt ulozen - nejedna se o demo a AK je neplatny.");
                throw new OutOfCreditException("Aktivační kód je neplatný.");
            }
            if (LicenceElement.getInstance().isCreditLicence()) {
                // u kreditni licence se kontroluje, zda nedosly kredity
                int currentCredit = PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
                if (currentCredit <= 0) {
                    System.out.println("Zaznam nemuze byt ulozen - nejedna se o demo a dosly kredity.");
                    throw new OutOfCreditException("Nedostatečný kredit.");
                }
            }
        }
        return true;
    }

    public void navysitKredit(String code, int hodnota) {
        try {
            Connection c = DefaultApp.getConn();
            // Like the deduction in increment, this adds to every row of P091KREDIT; the code
            // argument is not used here.
            String sql = "UPDATE P091KREDIT SET P091_HODNOTA = P091_HODNOTA+" + hodnota;
            c.executeSqlUpdate(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Date getCreditEstimatedSpentDate() {
        Calendar cal = Calendar.getInstance();
        // odhad je nahodny: 2 az 101 dni od dnesniho data
        int rand = (int) (Math.random() * 100.0) + 2;
        cal.add(Calendar.DATE, rand);
        return cal.getTime();
    }

    /**
     * Zapise pouzity kod spolu s aktualni hodnotou kreditu do historie
     * P908CREFHISTORY.
     * 
     * @param code
     */
    public void zapisPouzityKod(String code) {
        // The stored value is the credit at call time, so whether it includes a raise depends on
        // whether navysitKredit ran before this call.
        int hodnota = getCurrentCredit();
        Date date = SQLBuilder.getNow(true);
        String crypted = CryptoTools.getInstance().encrypt(code);
        Connection c = DefaultApp.getConn();
        Object id = c.genId("SEQ_P908CREFHISTORY_P908_ID");
        SQLBuilder builder = SQLBuilder.createBuilder();
        // The code is stored in plain form in P908_CODE, which isCodeUsed and the join in
        // checkRowCounts match on, and encrypted in P908_CHECK.
        String insert = builder.buildInsert("P908CREFHISTORY", new String[] { "P908_ID", "P908_DATE", "P908_CODE", "P908_CHECK", "P908_VALUE" }, new Object[] { id, date, code, crypted, hodnota });
        try {
            c.executeSqlUpdate(insert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zapise kontrolni zaznam do historie P909CHIST. Kontrolni retezec se
     * sklada z typu, hodnoty kreditu, cisla uzivatele a ID zaznamu (cisla
     * doplnena nulami na 7 znaku) a uklada se zasifrovany.
     * 
     * @param type
     *            typ zaznamu, pri null se pouzije "CHK"
     * @param code
     */
    public void zapisHistoryCheck(String type, String code) {
        Date date = SQLBuilder.getNow(true);
        int hodnota = getCurrentCredit();

        if (type == null)
            type = "CHK";

        // Left-pads to seven digits, e.g. credit 42 becomes "0000042", so the value sits at a
        // fixed width inside the check string.
        String hodnotaString = hodnota + "";
        while (hodnotaString.length() < 7) {
            hodnotaString = "0" + hodnotaString;
        }

        /* nastavim si aktualni cislo aktivace */
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long un = -1;
        // 99999 stands in as the user number when no activation code is loaded.
        if (ake.getCode() == null)
            un = 99999;
        else
            un = ake.getCode().getUserNumber();
        String unString = un + "";
        while (unString.length() < 7) {
            unString = "0" + unString;
        }

        Connection c = DefaultApp.getConn();
        Object id = c.genId("SEQ_P909CHIST_P909_ID");
        // The sequence id is padded the same way, e.g. 15 becomes "0000015".
        String idString = "" + id;
        while (idString.length() < 7) {
            idString = "0" + idString;
        }

        // With type CHK, credit 42, user 99999 and id 15 the result is
        // "7CCHK0000042B7X0099999VR0000015"; checkP909 relies on the value following "7C" and the
        // type.
        String checkString = "7C" + type + hodnotaString + "B7X" + unString + "VR" + idString;

        String crypted = CryptoTools.getInstance().encrypt(checkString);
        // Decrypted only for the debug print below.
        String dEcrypted = CryptoTools.getInstance().decrypt(crypted);
        System.out.println("KorespCounterAPI.zapisHistoryCheckPoint() " + checkString + " Crypted:" + crypted + " " + dEcrypted);

        SQLBuilder builder = SQLBuilder.createBuilder();
        // P909_VALUE holds the plain credit and P909_CHECK the encrypted string with the same
        // number, and checkP909 compares the two.
        String insert = builder.buildInsert("P909CHIST", new String[] { "P909_ID", "P909_DATUM", "P909_VALUE", "P909_CHECK", "P909_TYPE", "P909_CODE" }, new Object[] { id, date, hodnota, crypted, type, code });
        try {
            c.executeSqlUpdate(insert);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zkontroluje poslednich 30 zaznamu P909CHIST: nejnovejsi zaznam musi mit
     * nejvyssi ID, hodnoty kreditu nesmi bez navyseni (RAISE) klesat pod
     * aktualni kredit a kazda hodnota musi odpovidat zasifrovane kontrolni
     * hodnote.
     */
    public boolean checkP909() {
        // currentValue starts at the live credit and then walks backwards, taking the value of
        // each row read.
        int currentValue = getCurrentCredit();
        String lastType = "";

        // ziskej ID posledniho zaznamu
        Object maxId = null;
        try {
            SQLBuilder sqlBuilder = new SQLBuilder("max(P909_ID)", "P909CHIST", "", "", "");
            String sql = sqlBuilder.getQuery()[0];
            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            if (rs.next())
                maxId = rs.getObject(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays -1 when the table is empty or the max is not numeric, which makes the first-row
        // check below fail.
        int maxIdLong = -1;
        if (maxId instanceof Number)
            maxIdLong = ((Number) maxId).intValue();

        final int numberOfRow = 30;

        boolean first = true;
        SQLBuilder builder = SQLBuilder.createBuilder("*", "P909CHIST", "", "", "P909_ID DESC");
        try {

            String[] sql = builder.getQuery(numberOfRow, 0);
            if (sql == null || sql.length <= 0)
                return true;

            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            // Rows arrive newest first. Going back in time, credit must not rise again unless the
            // newer row was a RAISE; e.g. with credit 10, a newest RAISE row of 50 followed by an
            // older row of 5 passes.
            while (rs.next()) {
                if (first) {
                    Object id = rs.getObject("P909_ID");
                    if (!(id instanceof Number)) {
                        System.err.println("ERR 6198");
                        return false;
                    }
                    // The newest row returned must carry the largest id in the table.
                    if (((Number) id).intValue() != maxIdLong || maxIdLong < 0) {
                        System.err.println("ERR 7358");
                        return false;
                    }
                    first = false;
                }

                int histValue = rs.getInt("P909_VALUE");
                String type = (String) rs.getObject("P909_TYPE");
                // A row without a type fails the check, since the type length is needed to find
                // the value in the decrypted string.
                if (type == null)
                    return false;
                type = type.trim();

                if (histValue < currentValue && !lastType.equals("RAISE")) {
                    System.err.println("ERR 1892");
                    return false;
                }

                String encoded = rs.getString("P909_CHECK");
                int checkHistValue = -1;
                try {
                    String decoded = CryptoTools.getInstance().decrypt(encoded);
                    // Skips "7C" plus the type and reads seven characters; for "7CCHK0000042..."
                    // that is substring(5, 12), "0000042".
                    checkHistValue = Integer.parseInt(decoded.substring(2 + type.length(), 9 + type.length()));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                if (checkHistValue != histValue) {
                    System.err.println("ERR 5982");
                    return false;
                }
                lastType = type;
                currentValue = histValue;
            }
            // first still true means no rows were read, which only passes when the credit is not
            // positive.
            if (first && currentValue > 0) {
                System.err.println("ERR 92651");
                // tabulka je prazdna, ale je zapsana hodnota kreditu
                return false;
            }

        } catch (Exception ex) {
            // A read failure here counts as passing, unlike a decryption failure inside the loop,
            // which fails.
            ex.printStackTrace();
            // chyba pri cteni se nepovazuje za poruseni integrity
            return true;
        }

        return true;
    }

    /**
     * Returns -1 both for no row and for a query error.
     */
    private int getCount(final String sql) {
        try {
            ResultSet rs = DefaultApp.getConn().executeSQL(sql);
            if (!rs.next())
                return -1;
            final int i = rs.getInt(1);
            rs.close();
            return i;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    private boolean checkRowCounts() {
        // Each RAISE row must match one used code in P908, one request in state USED and one
        // joined pair, so all four counts must be equal.
        final int count1 = getCount("select count(*) from P909CHIST where P909_TYPE='RAISE'");
        final int count2 = getCount("select count(*) from P908CREFHISTORY");
        final int count3 = getCount("select count(*) from P820ZADOSTI WHERE P820_STAV='USED'");
        final int count4 = getCount("select count(*) from P909CHIST, P908CREFHISTORY WHERE P909_CODE=P908_CODE AND  P909_TYPE='RAISE'");

        // Only count1 is checked for -1; a -1 in any other count still fails through the
        // inequality below.
        if (count1 < 0) {
            System.err.println("count 0");
            return false;
        }

        if (count1 != count2 || count2 != count3 || count3 != count4) {
            System.err.println("count 1,2,3,4 " + count1 + " " + count2 + " " + count3 + " " + count4);
            return false;
        }
        return true;
    }

    /**
     * Zkontroluje historii kreditu P909 a shodu poctu zaznamu v P909, P908 a
     * P820.
     */
    public boolean checkCreditIntegrity() {
        // zkontroluj zaznamy v P909 jestli nebyly modifikovany
        if (!checkP909())
            return false;

        // zkontroluj pocty zaznamu
        if (!checkRowCounts())
            return false;

        return true;
    }

    public ZadostElement put(ZadostElement element) throws Exception {
        if (element == null)
            return null;

        String[] tableColumns = element.getPropertyModel().getPropertyNames(new String[] { "P820_" });
        // insertOrUpdate uses the element's id as the key, and the id it returns is written back
        // so later calls update the same row.
        Object id = DBUtil.insertOrUpdate("P820ZADOSTI", tableColumns, element.getPropertyValues(tableColumns), "P820_ID", element.getId());
        element.setId(id);
        return element;
    }

    /*
     * vrati zda byl kod jiz pouzit.
     */
    public boolean isCodeUsed(String code) {
        Connection conn = DefaultApp.getConn();
        try {
            // Only the existence of a matching row is checked; a query error is reported as
            // unused.
            ResultSet rs = conn.executeSQL("SELECT * FROM P908CREFHISTORY WHERE " + SQLBuilder.getWherePair("P908_CODE", code));
            if (rs.next())
                return true;
            else
                return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public boolean markZadostAsUsed(Object zadostId) {
        Connection conn = DefaultApp.getConn();
        try {
            int updateCount = conn.executeSqlUpdate("UPDATE P820ZADOSTI SET P820_STAV='USED' WHERE " + SQLBuilder.getWherePair("P820_ID", zadostId));
            // Succeeds only when exactly one request row changed, so an unknown id or duplicate
            // ids return false.
            if (updateCount != 1) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean initNeeded() {
        int count1 = getCount("select count(*) from P091KREDIT");
        System.out.println("KorespCounterAPI.initNeeded() " + count1);
        // A failed count returns -1, which is not treated as needing initialization.
        if (count1 == 0) {
            return true;
        }
        return false;
    }

    /**
     * Vlozi pocatecni hodnotu kreditu a zapise kontrolni zaznam typu START.
     */
    public void createInitialRows() {
        Connection conn = DefaultApp.getConn();
        try {
            // The starting credit comes from the factory; the START row written next records that
            // value as the first entry of the history.
            conn.executeSQL("insert into P091KREDIT (P091_HODNOTA) VALUES (" + PostmistrFrame.getFactory().initialQuantityCredit() + ")");
            zapisHistoryCheck("START", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isCreditTableEmpty() {
        // True when no code has been used yet, or never when the count query fails, since it then
        // returns -1.
        return getCount("select count(*) from P908CREFHISTORY") == 0;
    }
}
