package cz.solrero.postmistr.api;

import cz.solrero.db.DBDataServer;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.OdchoziZasilkyEnumerationDBImpl;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.doslazasilka.DosleZasilkyElement;
import cz.solrero.postmistr.tisk.ZasilkyTiskViewMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shared database access for shipments in table P000KORESP, where P000_TYP tells outgoing "Z" from
 * received "DZ".
 */
public abstract class ZasilkaAPI {
	
	public ZasilkaAPI() {}
	
	public Object generateZasilkaId() {
		return SQLBuilder.createBuilder().genId(
				"SEQ_P000KORESP_P000_ID");
	}
	
	public boolean delete(ZasilkaElement element) throws Exception {
		DBUtil.delete("P000KORESP", "P000_ID", element.getId());
		return true;
	}


	/**
	 * Vrati pocet odchozich a doslych zasilek za dany den.
	 * @param dnesniDatum Den, ze ktereho chce zjistit pocet zasilek.
	 * @return pocet zasilek nebo -1 pri chybe.
	 */
	public int getPocetZasilek(Date dnesniDatum) {
		try {
			// Counts both "Z" and "DZ" rows; the OR is bracketed so the date range applies to
			// both.
			DataSource ds = DataSource.createTableDataSource(
					"count(*)", "P000KORESP",
					SQLBuilder.getRozsahDatumWhereCast(dnesniDatum) + 
					"AND (" + 
					SQLBuilder.getWherePair("P000_TYP", "Z") +
					" OR " + SQLBuilder.getWherePair("P000_TYP", "DZ") + ")",
					"", "");
			Object value = ds.getValueAt(0,0);
			if (!(value instanceof Number)) return -1;
			return ((Number)value).intValue();
		} catch (Exception e) {e.printStackTrace();}
		return -1;
	}
	
	/**
	 * Stahne vsechny zasilky ktere odpovidaji zadane hodnote daneho udaje.
	 * 
	 * @param specificAttributeName Nazev udaje podle kterej bude probihat vyhledavani zasilek.
	 * @param specificAttributeValue Hodnota udaje podle kterej bude probihat vyhledavani zasilek.
	 * @param odchoziZasilky Atribut udavajici, jestli chci v seznamu odchozi ci dosle zasilky.
	 * @return Seznam stazenych zasilek nebo null pri neocekavane chybe.
	 */
	protected List<ZasilkaElement> getZasilkyBySpecificAttribute(String specificAttributeName, Object specificAttributeValue, boolean odchoziZasilky) {
		// A blank attribute name returns null instead of running an unrestricted query.
		if(specificAttributeName == null || specificAttributeName.trim().isEmpty()) {
			return null;
		}
		String[] specificAttributeNames = new String[]{specificAttributeName};
		Object[] specificAttributeValues = new Object[]{ specificAttributeValue};
		return getZasilkyBySpecificAttribute(specificAttributeNames, specificAttributeValues, odchoziZasilky);
	}
	
	protected List<ZasilkaElement> getZasilkyBySpecificAttribute(String[] specificAttributeNames, Object[] specificAttributeValues, boolean odchoziZasilky) {
		// Null is returned for empty arrays or mismatched lengths, because names and values are
		// paired by index.
		if(specificAttributeNames == null || specificAttributeNames.length < 1
			|| specificAttributeValues == null || specificAttributeNames.length != specificAttributeValues.length) {
			return null;
		}
		// kontrola, ze zadane nazvy parametru nejsou prazdne hodnoty:
		for(String specificAttributeName : specificAttributeNames) {
			if(specificAttributeName == null || specificAttributeName.trim().isEmpty()) {
				return null;
			}
		}
		// vychozi nastaveni:
		Element parent;
		String typZasilek;
		if(odchoziZasilky) {
			parent =
				PostmistrFrame.getFactory().getModules().get(
					OdchoziZasilkyElement.class);
			typZasilek = "Z";
		} else {
			parent =
				PostmistrFrame.getFactory().getModules().get(
					DosleZasilkyElement.class);
			typZasilek = "DZ";
		}
		List<ZasilkaElement> zasilky = new ArrayList<ZasilkaElement>();
		// vysledna vyhledavaci podminka:
		String selectPart = "*";
		String fromPart   = "P000KORESP";
		// Each attribute condition is joined with AND, so all pairs must match.
		String wherePart  = "(" + SQLBuilder.getWherePair("P000_TYP", typZasilek) + ")";
		for(int i = 0; i < specificAttributeNames.length; i++) {
			String specificAttributeName = specificAttributeNames[i];
			Object specificAttributeValue = specificAttributeValues[i];
			wherePart += (" AND (" + SQLBuilder.getWherePair(specificAttributeName, specificAttributeValue) + ")");
		}
		DBDataServer server = new DBDataServer(selectPart, fromPart, wherePart, "", "");
		// nacteni zasilek:
		try {
			server.open();
			DataSource dataSource = server.getDataSource();
			int rowCount = dataSource.getRowCount();
			System.out.println("Pocet nalezenych zasilek: " + rowCount);
			for(int i = 0; i < rowCount; i++) {
				ZasilkaElement ze;
				if(odchoziZasilky) {
					ze = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
				} else {
					ze = PostmistrFrame.getFactory().createNewEmptyDoslaZasilkaElement();
				}
				// The parent is set before fill, so the element belongs to the module that lists
				// such shipments.
				ze.setParentElement(parent);
				DBUtil.fill(dataSource, i, ze);
				ze.setInDB(true);
				// Rows that fill leaves without an id are skipped.
				if(ze.getId() != null) { // pocitam, ze prazdna nenactena zasilka nemuze mit ani ID
					zasilky.add(ze);
				}
			}
			return zasilky;
		} catch (Exception e) {
			System.out.println("Chyba pri vyhledavani zasilek.");
			e.printStackTrace();
		}
		// Null signals a load error, unlike an empty list for no matches.
		return null;
	}
	
	/**
	 * Pokud se da nacist comparator z modulu zadaneho elementu, dohleda v tabulce aktualni razeni a vrati 
	 * danej comparator v takovem stavu, jako odpovida aktualne nacteny comparator reprezentujici razeni
	 * udaju v tabulce zasilek.
	 * 
	 * @param element Element, ktery reprezentuje parenta zasilek, u kterych chci nastavit razeni.
	 * @return Comparator odpovidajici aktualnimu razeni v tabulce zasilek nebo null pri chybe.
	 */
	@SuppressWarnings("unchecked")
	public static ElementComparator[] getComparatorReflectingCurrentTableOrder(Element element) {
		try {
			// The element is swapped for the registered module of the same class, whose table
			// holds the user's current sort order.
			element = PostmistrFrame.getFactory().getModules().get(
				element.getClass());
			if(element == null) {
				return null;
			}
			if(element instanceof ZasilkyElement) {
				return ((ZasilkyElement)element).getSortColumnComparators();
			}
		} catch(Exception e) {
			System.out.print("Nepodarilo se ziskat comparator z tabulky zasilek, tj. aktualni razeni zasilek v tabulce, "
					+ "coz neni problem - proste ten tisk nebudem explicitne radit.");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only outgoing shipments are supported; false throws IllegalArgumentException.
	 */
	public static ZasilkyElement getComparedZasilkyElementWithoutFilter(boolean odchozi) {
		ZasilkyElement zasilkyElement = null;
		if(odchozi) {
			// The false flag is passed to the constructor; the children come from the DB
			// enumeration and the print view mode is used.
			zasilkyElement = new OdchoziZasilkyElement(false);

			zasilkyElement.setSupportedViewModes(
			    	new ViewMode[]
			    	{
			    		new ZasilkyTiskViewMode()
			    	});
			zasilkyElement.setCustomChildren(
					OdchoziZasilkyEnumerationDBImpl.class);
		} else {
			throw new IllegalArgumentException("odchozi");
		}
		ElementComparator[] comparators = getComparatorReflectingCurrentTableOrder(zasilkyElement);
		// The comparators may be null when the table order is unavailable, and the result is then
		// not sorted explicitly.
		zasilkyElement.setSupportedComparators(comparators);
		zasilkyElement.setPreferredViewMode(new ZasilkyTiskViewMode());
		return zasilkyElement;
	}

}
