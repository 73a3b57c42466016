/*
 * Shared model of attachment properties: the file description is the key and name column, and the
 * meta type is the description column; both are table columns.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class OutgoingAttachmentModel extends ElementPropertyModel {

    private static ElementPropertyModel instance = null;

    /**
     * Lazily created single instance.
     */
    public static ElementPropertyModel getInstance() {
        if (instance == null) {
            instance = new OutgoingAttachmentModel();
        }
        return instance;
    }

    public void init() {
        setModelName("outgoingAttachmentModel");
        // L016_FILE_DESCR serves as both the primary key and the displayed name.
        p = add(new ElementProperty("L016_FILE_DESCR", "Název", String.class));
        		p.setPrimaryKey(true);
        		p.setNameColumn(true);
        		
        p = add(new ElementProperty("L016_FILE_META_TYPE", "Typ", String.class));
        		p.setDescriptionColumn(true);
        
        setTableColumns(new String [] {
        		"L016_FILE_DESCR",
        		"L016_FILE_META_TYPE"
        });

    }
}
