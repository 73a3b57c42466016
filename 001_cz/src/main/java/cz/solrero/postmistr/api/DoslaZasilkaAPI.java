/*
 * Extends ZasilkaAPI to save and delete rows in four tables: P000KORESP, P913DRUHZASILKY,
 * P125NCISDOSLA and P126FORMATCISLA. Saves go through DBUtil.insertOrUpdate and copy the returned
 * key back onto the element. Deletes go through DBUtil.delete by key column. P125NCISDOSLA rows
 * and their P126FORMATCISLA items share P125_ID, so deleting an assigned number also removes its
 * format items.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.postmistr.DruhZasilkyElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.korespcounter.KorespCounter;
import cz.solrero.postmistr.pridelenecislo.FormatPridelenehoCislaPolozkaElement;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;

import java.util.Date;
import java.util.List;

public class DoslaZasilkaAPI 
extends ZasilkaAPI {
    

    /**
     * A null element returns null. When KorespCounterAPI.canCreateRecord is false, the element
     * comes back unchanged and nothing is written.
     */
    public DoslaZasilkaElement put(DoslaZasilkaElement element) throws Exception {
		if (element == null) {
			return null;
		}

		if (!KorespCounterAPI.canCreateRecord()) {
			return element;
		} else {
            // nezapise SPV_ID (jen pro odesilane)
            String[] propertyNames = element.getPropertyModel().getPropertyNamesRe("(?!^P000_ID$)P.*");
			Object id = DBUtil.insertOrUpdate("P000KORESP", 
				    propertyNames, 
				    element.getPropertyValues(propertyNames), 
				    "P000_ID", element.getId(), !element.isInDB());
			// With a credit licence, the counter for the element's date is incremented only after
			// a real insert. Updating an existing record leaves the counter alone.
			if (LicenceElement.getInstance().isCreditLicence() && DBUtil.lastIUOperation == DBUtil.INSERT) {
				KorespCounter.increment((Date)element.getDatum());
			}
			// isInDB is set only when a key came back, but the id is stored either way, even a
			// null one.
			if (id != null) {
			    element.setInDB(true);
			}
			element.setId(id);
		}
		return element;
    }

    /**
     * Writes every property matching the P913_ prefix, keyed on P913_ID. There is no null check
     * here, so a null element throws NullPointerException.
     */
    public DruhZasilkyElement put(DruhZasilkyElement element) throws Exception {
        String[] propertyNames = element.getPropertyModel()
            .getPropertyNames(new String[] { "P913_" });
        Object id =
            DBUtil.insertOrUpdate("P913DRUHZASILKY", propertyNames,
                                  element.getPropertyValues(propertyNames),
                                  "P913_ID", element.getId());
        element.setId(id);
        return element;
    }

    public void delete(DruhZasilkyElement element) throws Exception {
        DBUtil.delete("P913DRUHZASILKY", "P913_ID", element.getId());
    }


    /**
     * Delegates to getZasilkyBySpecificAttribute with false as the third argument.
     */
    public List<ZasilkaElement> getZasilkyBySpecificAttribut(String attributeName,
                                                   Object attributeValue) {
        return getZasilkyBySpecificAttribute(attributeName, attributeValue, false);
    }

    public PrideleneCisloElement put(PrideleneCisloElement element) throws Exception {
        if (element == null) {
            return null;
        }
        // Writes properties matching P125_, P002_ or P915_ID, keyed on P125_ID.
        String[] propertyNames = element.getPropertyModel().getPropertyNames(new String[] { "P125_", "P002_", "P915_ID" });
        Object id = DBUtil.insertOrUpdate("P125NCISDOSLA", propertyNames, element.getPropertyValues(propertyNames), 
                "P125_ID", element.getId());
        element.setId(id);
        return element;
    }

    public FormatPridelenehoCislaPolozkaElement put(FormatPridelenehoCislaPolozkaElement element) throws Exception {
        if (element == null) {
            return null;
        }
        // The id is cleared before saving, so the key passed to insertOrUpdate is always null. The
        // id stored afterwards is the one insertOrUpdate returns.
        element.setId(null);
        String[] propertyNames = element.getPropertyModel().getPropertyNames();
        Object id = DBUtil.insertOrUpdate("P126FORMATCISLA", propertyNames, element.getPropertyValues(propertyNames), 
                "P126_ID", element.getId(), false);
        element.setId(id);
        return element;
    }
    
    /**
     * Removes every P126FORMATCISLA row linked to the element's P125_ID. It does nothing for a
     * null element or one without P125_ID.
     */
    public void smazFormatPridelenehoCisla(PrideleneCisloElement element) throws Exception {
        if (element == null) {
            return;
        }
        if (element.get("P125_ID") == null) {
            return;
        }
        DBUtil.delete("P126FORMATCISLA", "P125_ID", element.get("P125_ID"));
    }
    
    /**
     * True when DBUtil.select finds a P125NCISDOSLA row with the same P002_ID, P125_TYP and
     * P915_ID. For an element with id 7, the clause gains P125_ID != 7, so its own stored row is
     * not reported as a duplicate.
     */
    public boolean duplicitniPrideleneCislo(PrideleneCisloElement element) {
        String[] columnNames = new String[] {"P002_ID", "P125_TYP", "P915_ID"};
        Object[] columnValues = element.getPropertyValues(columnNames);
        String wherePart = SQLBuilder.getWherePart(columnNames, columnValues);
        Object result = null;
        if (element.getId() != null) {
            // vylouci z hledani samotny ulozeny zaznam
            wherePart += " AND P125_ID != " + element.getId();
        }
        result = DBUtil.select("P125_ID", "P125NCISDOSLA", wherePart);
        return result != null;
    }
    
    /**
     * Deletes the number row first and then its format items, both by the element's id.
     */
    public void delete(PrideleneCisloElement prideleneC) throws Exception {
        DBUtil.delete("P125NCISDOSLA", "P125_ID", prideleneC.getId());
        DBUtil.delete("P126FORMATCISLA", "P125_ID", prideleneC.getId());
    }
    
    /**
     * Return zasilky with pair values in the way : 
     * 		'AND P007CISLOSMLOUVY = 123 .... '
     */
    public List<ZasilkaElement> getZasilkyBySpecificAttribute(String[] attributeNames, Object[] attributeValues) {
        // Delegates to the ZasilkaAPI array overload with false as the third argument.
        return super.getZasilkyBySpecificAttribute(attributeNames, attributeValues, false);
    }

}
