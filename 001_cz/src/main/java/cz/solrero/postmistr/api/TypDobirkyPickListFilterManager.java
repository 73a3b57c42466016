/*
 * A single shared instance narrows the cash-on-delivery voucher pick list to voucher types that
 * the calculator can price for one outgoing shipment. getFilter(OdchoziZasilkaElement) copies the
 * shipment's country, declared value, COD amount, weight, postal codes and calculator into fields.
 * accept then reads those fields for every candidate element. getFilter() without arguments uses
 * the lead-selected row of the explorer given to initInstance. Because the state is shared, the
 * filter reflects the last shipment passed in until another call replaces it.
 */
package cz.solrero.postmistr.api;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.Poukazka;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.ElementPickListListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.TypDobirkovePoukazkyElement;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.tools.SPConfigure;

public class TypDobirkyPickListFilterManager
	implements ElementFilter, ElementPickListListener {

	/**
	 * Konstruktor, použito pouze jako singleton
	 */
	private TypDobirkyPickListFilterManager() {
		
	}
	
	private OdchoziZasilkyExplorerVisual zasilkyVisual = null;
	
	private static TypDobirkyPickListFilterManager instance = new TypDobirkyPickListFilterManager();
	
	public static TypDobirkyPickListFilterManager getInstance() { return instance; }
	
	/**
	 * The country comes from the "default.country" setting, with "CZ" when the setting is absent.
	 */
	private String kodZeme = SPConfigure.getConfig().get("default.country", "CZ");
	private Object udanaCena = null;
	private Object hmotnost = null;
	private Object dobirka = null;
	private Zasilka zasilka;
	private Object typZasilky = null;
	private String odesilatelPsc = null;
	private String adresatPsc = null;
	
	public static void initInstance(OdchoziZasilkyExplorerVisual zasilky) {
		getInstance().zasilkyVisual = zasilky;
	}
	
	@Override
	public boolean accept(Element el) {
		// A COD amount that is not a Number, such as null after a reset, rejects every element.
		if (!(dobirka instanceof Number))  {
			return false;
		}
		// On SK the amount is compared as a double, so 0.01 is rejected and 0.02 passes. Otherwise
		// intValue truncates, so 0.9 becomes 0 and is rejected.
		if (PostmistrCustomizations.isSK()) {
			if (((Number)dobirka).doubleValue() <= 0.01) {
				return false;
			}
		} else  {
			if (((Number)dobirka).intValue() <= 0) {
				return false;
			}
		}
		if (el instanceof TypDobirkovePoukazkyElement) {
			TypDobirkovePoukazkyElement poukElem = (TypDobirkovePoukazkyElement) el;
			// The element's name must equal the name of one of the country's COD vouchers from the
			// calculator. A null or empty list rejects everything.
			Poukazka[] slozenky = KalkApi.getDobirkovePoukazky(kodZeme);
			if (slozenky == null || slozenky.length == 0) {
				return false;
			}
			boolean found = false;
			for (int i = 0; i < slozenky.length; i++) {
				if (slozenky[i].getNazev() != null && 
						slozenky[i].getNazev().equals(poukElem.getName())) {
					found = true;
				}
			}
			if (!found) {
				return false;
			}
			Zasilka z = zasilka;
			// If no shipment has yet provided a calculator, the voucher cannot be priced and is
			// rejected.
			if (z == null) {
				return false;
			}
			int udana = 0;
			if (udanaCena instanceof Number) {
				udana = ((Number)udanaCena).intValue();
			}
			ZadaneUdaje zu = new ZadaneUdaje();
			zu.udanaCena = udana;
			// Weight falls back to 49 unless a positive number is stored, so null or 0 gives 49
			// and 120 gives 120.
			zu.hmotnost = 49;
			if (hmotnost instanceof Number && ((Number)hmotnost).intValue() > 0) {
				zu.hmotnost = ((Number)hmotnost).intValue();
			}
			if (PostmistrCustomizations.isSK()) {
				zu.dobirka = ((Number) dobirka).doubleValue();
			} else {
				zu.dobirka = ((Number) dobirka).intValue();
			}
			// The display name is translated by the postoffice ZadaneUdaje helper, a different
			// class from the calc ZadaneUdaje filled here.
			zu.nazevPoukazky = cz.solrero.postoffice.ZadaneUdaje.translateNazevDobPoukazky(poukElem.getName());
			zu.odesilatelPsc = odesilatelPsc;
			zu.adresatPsc = adresatPsc;
			// A voucher is kept only when the calculator returns a strictly positive price for
			// these inputs.
			if (z.getCena(zu) > 0.0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	public boolean acceptsNothing() {
		return false;
	}

	public String getFilterClass() {
		// neimplementovano
		return null;
	}
	
	/**
	 * Pro inicializaci filtru.
	 * @param zasilka Data z teto zasilky budou pouzita jako vychozi pro filtrovani.
	 * @return Inicializovany filtr.
	 */
	public ElementFilter getFilter(OdchoziZasilkaElement zasilka) {
		// A null shipment resets the country and clears value, type, COD amount and weight. With
		// dobirka null, accept then rejects every voucher.
		if (zasilka == null) {
			kodZeme = SPConfigure.getConfig().get("default.country", "CZ");
			udanaCena = null;
			typZasilky = null;
			dobirka = null;
			hmotnost = null;
		} else {
			kodZeme = zasilka.get("P000_AD_A900_ID_STAT") == null
						? SPConfigure.getConfig().get("default.country", "CZ") : 
						(String)zasilka.get("P000_AD_A900_ID_STAT");
			udanaCena = zasilka.getUdanaCena();
			typZasilky = zasilka.getTypZasilky();
			dobirka = zasilka.getVyseDobirky();
			this.zasilka = zasilka.getZasilkaKalkulator();
			hmotnost = zasilka.getHmotnost();
			odesilatelPsc = (String)zasilka.get("P000_OD_A001_PSC");
			adresatPsc = (String)zasilka.get("P000_AD_A001_PSC");
		}
		// The same shared instance is returned, so every caller sees these fields.
		return this; // could create a new Filter per zasilka
	}
	
	/**
	 * Pro inicializaci filtru.
	 * Filtr pouzije zasilku, nad kterou je v prohlizecce kurzor.
	 * @return Inicializovany filtr.
	 */
	public ElementFilter getFilter() {
		System.out.println("TypDobirkyPickListFilterManager.getFilter() ");
		if (zasilkyVisual != null) {
			// The lead selection index picks the shipment row whose data feeds the filter.
			int index = zasilkyVisual.getDBTable().getSelectionModel().
				getLeadSelectionIndex();
			if (zasilkyVisual.getDataSource().getDataServer() instanceof ElementDataServer) {
				Element el = 
					((ElementDataServer)zasilkyVisual.getDataSource().getDataServer()).
						getElementAt(index);
				if (el instanceof OdchoziZasilkaElement) {
					OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement)el;
					return getFilter(zasilka);
				}
			}
		}
		// With no explorer, no element data server, or a selected row that is not an outgoing
		// shipment, the previous filter state is returned unchanged.
		return this;
	}

}
