/*
 * Lazily created shared property model for attachments. L006_FILE_DESCR is the primary key and
 * name column, L006_FILE_META_TYPE is the description column, and both are table columns.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class AttachmentModel extends ElementPropertyModel {

    private static ElementPropertyModel instance;

    public static ElementPropertyModel getInstance() {
        if (instance == null) {
            instance = new AttachmentModel();
        }
        return instance;
    }

    public void init() {
		setModelName("attachmentModel");
		p = add(new ElementProperty("L006_FILE_DESCR", "N\u00E1zev", String.class));
		p.setPrimaryKey(true);
		p.setNameColumn(true);
		p = add(new ElementProperty("L006_FILE_META_TYPE", "Typ", String.class));
		p.setDescriptionColumn(true);
		setTableColumns(new String[] { "L006_FILE_DESCR", "L006_FILE_META_TYPE" });
	}
}
