/*
 * Keeps one counter row of P264INKREMENT per numbering series (P261_ID) and optional key
 * (P264_KLIC). getInkrementator loads the first matching row. When no row matches, it inserts one
 * with value 0 and returns it, or returns null if that insert fails. put writes the four columns
 * by insert-or-update and keeps the returned id.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractPropertyElement;

public class InkrementatorElement extends AbstractPropertyElement {

	private InkrementatorElement() {
	}

	public Integer getValue() {
		return super.geti("P264_HODNOTA");
	}

	void setValue(Object value) {
		super.set("P264_HODNOTA", value);
	}

	@Override
	public Object getId() {
		Object id = super.get("P264_ID");
		// Falls back to the base class id until P264_ID has been set.
		return id != null ? id : super.getId();
	}

	@Override
	public void setId(Object id) {
		super.setId(id);
		super.set("P264_ID", id);
	}

	@Override
	public void put() throws Exception {
		String[] propertyNames = { "P264_ID", "P261_ID", "P264_KLIC", "P264_HODNOTA" };
		Object[] values = getPropertyValues(propertyNames);

		Object id = DBUtil.insertOrUpdate("P264INKREMENT", propertyNames, values, "P264_ID", getId());
		setId(id);
	}

	private void setKlic(Object klic) {
		super.set("P264_KLIC", klic);
	}

	private void setRadaId(Object radaId) {
		super.set("P261_ID", radaId);
	}

	static InkrementatorElement getInkrementator(Object radaId, Object klic) {
		InkrementatorElement element = new InkrementatorElement();
		String wherePart = SQLBuilder.getWherePair("P261_ID", radaId);

		// A null key filters only by series, so any row of that series matches.
		if (klic != null) {
			wherePart += " AND " + SQLBuilder.getWherePair("P264_KLIC", klic);
		}

		DataSource ds = DataSource.createTableDataSource("*", "P264INKREMENT",
				wherePart,
				null,
				null);

		if (ds.getRowCount() > 0) {
			DBUtil.fill(ds, 0, element);
		} else {
			element.setKlic(klic);
			element.setRadaId(radaId);
			element.setValue(0);

			try {
				// Saved at once so the returned element already carries a database id.
				element.put();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		}

		return element;
	}
}
