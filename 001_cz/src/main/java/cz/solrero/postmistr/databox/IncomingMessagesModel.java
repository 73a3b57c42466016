/*
 * Describes the columns of a received data message: twelve L005_ properties with their captions
 * and types, and which ten of them the table shows and in what order. A single lazily created
 * instance is shared by every element that uses it.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;

import java.util.Date;

public class IncomingMessagesModel extends ElementPropertyModel {
	/**
	 * Exposed as a constant so that other code can refer to the "Předáno" column by key.
	 */
	public static final String DB_KEY_EMAIL = "L005_EMAIL";
	
    private static ElementPropertyModel instance = null;

    /**
     * The instance is created on the first call; later calls return the same object.
     */
    public static ElementPropertyModel getInstance() {
        if (instance == null) {
            instance = new IncomingMessagesModel();
        }
        return instance;
    }

    /**
     * p is the property holder inherited from ElementPropertyModel; each add is followed by the
     * settings for the property just added.
     */
    public void init() {
        setModelName("incomingMessagesModel");
        // L005_ID identifies a message, so it is the primary key and is read-only.
        p = add(new ElementProperty("L005_ID", "ID", String.class));
        p.setPrimaryKey(true);
        p.setEditable(false);
       
        p = add(new ElementProperty("L005_RECIPIENT", "Adresát", String.class));
        p.setEditable(false);
        p = add(new ElementProperty("L005_RECIPIENT_ADDRESS", "Adresa adresát", String.class));
        p.setEditable(false);
        
        p = add(new ElementProperty("L005_SENDER", "Odesílatel", String.class));
        p.setEditable(false);
        p = add(new ElementProperty("L005_SENDER_ADDRESS", "Adresa odesílatel", String.class));
        p.setEditable(false);
        
        p = add(new ElementProperty("L005_ANNOTATION", "Předmět zprávy", String.class));
        p.setEditable(false);

        p = add(new ElementProperty("L005_MESSAGE_RECEIVED", "Doručeno", Date.class));
        p.setEditable(false);

        p = add(new ElementProperty("L005_TYPE", "Typ zprávy", String.class));
        p.setEditable(false);
        // The type column shows its values through the data-message type pick list.
        p.setPickList(PickListFactory.createTypDatoveZpravyPickList());
        
        p = add(new ElementProperty(DB_KEY_EMAIL, "Předáno", String.class));
        p.setEditable(false);
        
        p = add(new ElementProperty("L005_SENDER_IDENT", "Naše zn.", String.class));
        p.setEditable(false);
        p = add(new ElementProperty("L005_RECIPIENT_IDENT", "Vaše zn.", String.class));
        p.setEditable(false);
        
        // The custom note is the only editable property.
        p = add(new ElementProperty("L005_CUSTOM_NOTE", "Poznámka", String.class));
        p.setEditable(true);
        
        // The order here is the column order of the table; L005_ID and L005_CUSTOM_NOTE are
        // defined above but are not listed as columns.
        setTableColumns(new String [] {
                "L005_MESSAGE_RECEIVED",
                "L005_ANNOTATION",
                "L005_RECIPIENT",
                "L005_RECIPIENT_ADDRESS",
                "L005_SENDER",
                "L005_SENDER_ADDRESS",
                "L005_TYPE",
                DB_KEY_EMAIL,
                "L005_SENDER_IDENT",
                "L005_RECIPIENT_IDENT",
                });

    }

}
