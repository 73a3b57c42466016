/*
 * Loads shipment states from table P137STAVYZASILEK into a static in-memory tree on first use, and
 * answers name lookups and list requests from it. It also writes a settings element's properties
 * back to the same table. The cache in stavyZasilek is filled at most once per class load, guarded
 * by stavyInited. Rows saved later through put are therefore not seen by getStav or
 * getStavyZasilkyList.
 */
package cz.solrero.postmistr.nastaveni.stavuzasilek;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElement;

import java.util.ArrayList;

public class NastaveniStavuZasilekAPI {
	public static String ZASILKA_VYEXPORTOVANA = "vyexportovana";
	public static String ZASILKA_VYFRANKOVANA = "vyfrankovana";

	private static boolean stavyInited = false;

	private static DefaultElement stavyZasilek = new DefaultElement();

	private static void initZasilkyOnce() {
		if (stavyInited) {
			return;
		}
		// Set before the query runs, so a load that throws is not retried and the cache stays
		// empty or partly filled.
		stavyInited = true;

		stavyZasilek.setName("Stavy zásilek");

		DBDataServer dbs = new DBDataServer("*", "P137STAVYZASILEK", "", "", "");
		DataSource ds = dbs.getDataSource();

		try {
			ds.open();

			for (int i = 0; i < ds.getRowCount(); i++) {
				StavZasilkyElement stav = new StavZasilkyElement();
				// The state text becomes the element name, which is what getStav(String) compares
				// against.
				stav.setName((String) ds.getValueAt(i, "P137_STAVZASILKY"));

				stav.setId(ds.getValueAt(i, "P137_ID"));

				stav.set("P137_ID", ds.getValueAt(i, "P137_ID"));
				stav.set("P137_STAVZASILKY", ds.getValueAt(i, "P137_STAVZASILKY"));

				stavyZasilek.addChild(stav);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static NastaveniStavuZasilekElement put(NastaveniStavuZasilekElement element) throws Exception {
		if (element == null) {
			return null;
		}

		String[] propertyNames = new String[] { "P137_ID", "P137_STAVZASILKY" };

		// Columns are written in the order of propertyNames, keyed by P137_ID with the element's
		// current id; the returned Integer becomes the element's id.
		Integer id = (Integer) DBUtil.insertOrUpdate("P137STAVYZASILEK", propertyNames,
				element.getPropertyValues(propertyNames), "P137_ID", element.getId());

		element.setId(id);

		return element;
	}

	public static StavZasilkyElement getStav(String nazev) {
		
		initZasilkyOnce();

		if (nazev == null) {
			return null;
		}

		// Linear scan using exact, case-sensitive equals; the first match wins and null is
		// returned when nothing matches.
		ArrayList stavy = stavyZasilek.getElements();
		for (int i = 0; i < stavy.size(); i++) {
			StavZasilkyElement stav = (StavZasilkyElement) stavy.get(i);
			if (nazev.equals(stav.getName())) {
				return stav;
			}
		}

		return null;

	}
	
	public static ArrayList getStavyZasilkyList() {
		initZasilkyOnce();
		return stavyZasilek.getElements();
		
	}

	public static StavZasilkyElement getStav(int id) {
		return null;
	}

}
