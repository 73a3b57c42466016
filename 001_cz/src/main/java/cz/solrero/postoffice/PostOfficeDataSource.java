package cz.solrero.postoffice;

import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;

/** Opened data sources of the postal code lists and cost centres. */
public class PostOfficeDataSource {

    private PostOfficeDataSource() {
    }

    /**
     * NULL counts as not deleted; only 'A' marks a deleted row.
     */
    private static final String NESMAZANE = "(P002_DELETED IS NULL OR P002_DELETED <> 'A')";

    /** Cost centres (P002STRED) ordered by id; jenNesmazane leaves out the deleted ones. */
    public static DataSource strediskaDataSource(boolean jenNesmazane) {
        return strediskaDataSource(jenNesmazane, false);
    }

    /**
     * Cost centres; jenNesmazane leaves out the deleted ones, jenPristupne keeps only the user's own
     * centre when the user may not read everything (PostOfficePrava).
     */
    public static DataSource strediskaDataSource(boolean jenNesmazane, boolean jenPristupne) {
        String where = jenNesmazane ? NESMAZANE : "";
        // muzeCistVsechno is false only for a user bound to a cost centre, so the centre id is
        // non-null here.
        if (jenPristupne && !PostOfficePrava.muzeCistVsechno()) {
            String moje = SQLBuilder.getWherePair("P002_ID", PostOfficePredplneni.getStrediskoProUzivatele());
            where = where.isEmpty() ? moje : where + " AND " + moje;
        }
        return DataSource.createTableDataSource("*", "P002STRED", where, "", "P002_ID");
    }

    /** Active COD voucher types (P910CPOUK). */
    public static DataSource ciselnikPoukazekDataSource() {
        return DataSource.createTableDataSource("*", "P910CPOUK", "P910_AKTIVNI = 'A'", "", "P910_ID");
    }

    /** Active mail types (P911CZAS). */
    public static DataSource ciselnikZasilekDataSource() {
        return DataSource.createTableDataSource("*", "P911CZAS", "P911_AKTIVNI = 'A'", "", "P911_ID");
    }

    /** User-defined mail types for outgoing mail (P830USERTYPE). */
    public static DataSource getCiselnikUzivatelskychTypuZasilekDataSource() {
        return DataSource.createTableDataSource("*", "P830USERTYPE", "P830_ODCHOZI = 'A'", "", "P830_NAZEV");
    }

    /** Posting-number formats (P924CFRMATCISLA). */
    public static DataSource p924() {
        return DataSource.createTableDataSource("*", "P924CFRMATCISLA", "", "", "P924_ID");
    }
}
