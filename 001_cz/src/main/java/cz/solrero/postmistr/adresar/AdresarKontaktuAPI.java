/*
 * Reads address-book contacts from the A001ADRESA table through DBUtil. A lookup by company number
 * turns each matching value into a contact that holds only its A001_ID. A lookup by that ID loads
 * a single contact's name, address, phone, e-mail and company number columns.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;

import java.util.ArrayList;
import java.util.List;

public class AdresarKontaktuAPI {

	public static List<KontaktElement> getContactsWithIC(String ic) {
		List<KontaktElement> contacts = new ArrayList<KontaktElement>();
		String[] columnNames = new String[] { "A001_ID" };
		String where = SQLBuilder.getWherePair("A001_ICO", ic);
		Object objects[] = DBUtil.select(columnNames, "A001ADRESA", where);
		// A null result from the query gives an empty list, so callers never receive null.
		if (objects != null) {
			for (Object object : objects) {
				KontaktElement contact = new KontaktElement();
				contact.set("A001_ID", object);
				contacts.add(contact);
			}

		}
		return contacts;
	}

	public static KontaktElement getContactWithID(Integer id) {
		if (id == null) {
			return null;
		}
		String[] columnNames = new String[] { "A001_NAZEV", "A001_OSOBA", "A001_ULICE", "A001_CISO", "A001_CISP", "A001_CASTOBCE",
			"A001_OBEC", "A001_PSC", "A900_ID_STAT", "A001_TELEFON", "A001_MOBIL", "A001_EMAIL", "A001_ICO" };
		Object[] columnValues = DBUtil.select(columnNames, "A001ADRESA", "A001_ID=" + id);
		if (columnValues == null || columnValues.length == 0) {
			return null;
		}
		KontaktElement contact = new KontaktElement();
		// Values are matched to columnNames by position; string values are trimmed, and null
		// columns are skipped so the contact keeps no entry for them.
		for (int columnIndex = 0; columnIndex < columnNames.length; columnIndex++) {
			if (columnValues[columnIndex] != null) {
				if (columnValues[columnIndex] instanceof String) {
					columnValues[columnIndex] = ((String) columnValues[columnIndex]).trim();
				}
				contact.set(columnNames[columnIndex], columnValues[columnIndex]);
			}
		}
		return contact;
	}

}
