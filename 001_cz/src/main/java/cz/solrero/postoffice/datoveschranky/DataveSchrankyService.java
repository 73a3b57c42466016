package cz.solrero.postoffice.datoveschranky;

import cz.solrero.db.DataSource;

/** Settings of the XML data boxes (table P018WSDS: login, password, folders per cost centre). */
public class DataveSchrankyService {

    /**
     * Static helpers only, so instances are not created.
     */
    private DataveSchrankyService() {
    }

    /** A new opened data source over P018WSDS, one row per data box. */
    public static DataSource createNewDataSourceWSDS() {
        // Reads all columns of P018WSDS, one row per data box.
        return DataSource.createTableDataSource("*", "P018WSDS", "", "", "P018_ID");
    }
}
