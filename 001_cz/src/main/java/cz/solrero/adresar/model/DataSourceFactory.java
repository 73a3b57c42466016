package cz.solrero.adresar.model;

import cz.solrero.db.DataSource;

/** Opened data sources of the address-book code lists. */
public class DataSourceFactory {

    private DataSourceFactory() {
    }

    /** Countries (A900STAT) ordered by name; jenEvropa keeps only the European ones. */
    public static DataSource country(boolean jenEvropa) {
        // An empty condition returns every country. Otherwise only rows with A900_CLEN_EVROPA =
        // 'A' are returned.
        return DataSource.createTableDataSource("*", "A900STAT", jenEvropa ? "A900_CLEN_EVROPA = 'A'" : "", "",
                "A900_NAZEV");
    }
}
