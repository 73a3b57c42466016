/*
 * Describes the columns of outgoing data box messages for a property-based table model. init
 * registers seven read-only properties and picks which of them the table shows. getInstance hands
 * out one shared model and creates it on the first call.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.util.Date;

public class OutgoingMessagesModel extends ElementPropertyModel {

	private static ElementPropertyModel instance;

	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new OutgoingMessagesModel();
		}
		return instance;
	}

	public void init() {
		setModelName("outgoingMessagesModel");

		// Datova zprava
		p = add(new ElementProperty("L015_ID", "ID", String.class));
		p.setPrimaryKey(true);
		p.setEditable(false);

		p = add(new ElementProperty("L015_RECIPIENT", "Adresát", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("L015_RECIPIENT_ADDRESS", "Adresa adresát", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("L015_SENDER", "Odesílatel", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("L015_SENDER_ADDRESS", "Adresa odesílatel", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("L015_ANNOTATION", "Předmět zprávy", String.class));
		p.setEditable(false);
		p = add(new ElementProperty("L015_MESSAGE_SENT", "Odesláno", Date.class));
		p.setEditable(false);

		// Jednotlive sloupce, ktere budou v tabulce
		setTableColumns(new String[] { "L015_MESSAGE_SENT", "L015_ANNOTATION", "L015_RECIPIENT",
				"L015_RECIPIENT_ADDRESS", "L015_SENDER", "L015_SENDER_ADDRESS" });
	}

}
