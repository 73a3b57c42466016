/*
 * Describes the columns of a slip record as a lazily created singleton property model, and its
 * column names serve as constants shared by the element and the actions. init declares the ID as
 * primary key, gives the stredisko ID a pick list, and chooses the table columns from the
 * isShlukovaniEvidencnichListku setting.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Date;

public class EvidencniListekModel extends ElementPropertyModel {

        public final static String EVL_ID = "P301_ID";

        public final static String STREDISKO_ID = "P002_ID";

        public final static String SMLOUVA_ID = "P031_ID";

        public final static String EVL_DATUM = "P301_DATUM";

        public final static String EVL_KOD = "P301_KOD_EVL";
        
        /**
         * Comma-separated list of all five columns, "P301_ID, P002_ID, P031_ID, P301_DATUM,
         * P301_KOD_EVL".
         */
        public final static String SELECT_ALL = EVL_ID + ", "+ STREDISKO_ID + ", "+ SMLOUVA_ID + ", "+ EVL_DATUM + ", "+ EVL_KOD;

    private static EvidencniListekModel instance;

    public static EvidencniListekModel getInstance() {
        if (instance == null) {
            instance = new EvidencniListekModel();
        }
        return instance;
    }

    private EvidencniListekModel() {
    }

    public void init() {
        setModelName("EvidecniListekModel");
        p = add(new ElementProperty(EVL_ID, "ID", Integer.class));
        p.setPrimaryKey(true);
        p = add(new ElementProperty(STREDISKO_ID, "Stredisko ID", Integer.class));
        p.setPickList(PickListFactory.strediskoPickList(false));
        add(new ElementProperty(SMLOUVA_ID, "Smlouva ID", Integer.class));
        add(new ElementProperty(EVL_DATUM, "Datum", Date.class));
        add(new ElementProperty(EVL_KOD, "Kód", String.class));
        // With the setting on, the table shows date, code and stredisko; otherwise it shows only
        // date and code.
        if (PostmistrAPI.getNastaveniAPI().isShlukovaniEvidencnichListku()) {
            setTableColumns(new String[] { EVL_DATUM, EVL_KOD, STREDISKO_ID });
        } else {
            setTableColumns(new String[] { EVL_DATUM, EVL_KOD });
        }
    }
}
