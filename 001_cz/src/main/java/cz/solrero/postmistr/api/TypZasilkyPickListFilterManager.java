/*
 * A single shared instance narrows the shipment-type pick list to the types offered for the
 * current outgoing shipment. getFilter(OdchoziZasilkaElement) loads the destination country,
 * declared value, weight, postal codes, EU membership, dimensions and centre id into fields that
 * accept reads. User-defined types pass as soon as the calculator has a shipment list for the
 * country. Built-in types must also be allowed for the centre, pass the carrier switches and get a
 * price. getFilter() takes the selected row of the explorer given to initInstance. The allowed
 * type ids are loaded lazily and cached until the next shipment.
 */
package cz.solrero.postmistr.api;

import cz.solrero.calc.KalkApi;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.calc.Zasilka;
import cz.solrero.db.ElementPickListListener;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.postmistr.nastaveniDopravcu.NastaveniDopravcuElement;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.tools.SPConfigure;

import java.util.List;

public class TypZasilkyPickListFilterManager 
	implements ElementFilter, ElementPickListListener {
	
	/**
	 * jen singleton
	 */
	private TypZasilkyPickListFilterManager() {}
	
	private OdchoziZasilkyExplorerVisual zasilkyVisual = null;
	
	private static TypZasilkyPickListFilterManager instance = new TypZasilkyPickListFilterManager();
	
	public static TypZasilkyPickListFilterManager getInstance() { return instance; }
	
	private String kodZeme = SPConfigure.getConfig().get("default.country", "CZ");
	private Object udanaCena = null;
	private Object hmotnost = null;
	private String odesilatelPsc;
	private String adresatPsc;
	private Boolean clenEu;
	private Double delka;
	private Double sirka;
	private Double vyska;
	private boolean ppl;
	private Integer strediskoId;
	/**
	 * Cached result of the settings lookup for strediskoId. isMailTypeAllowed fills it, and
	 * getFilter clears it for each new shipment.
	 */
	private List<Object> allowedMailsId;
	
	public static void initInstance(OdchoziZasilkyExplorerVisual zasilky) {
		getInstance().zasilkyVisual = zasilky;
	}

	@Override
	public boolean accept(Element el) {
		// The calculator list is fetched on each call. If it is null, everything is rejected,
		// user-defined types included.
		Zasilka[] zasilky = KalkApi.getZasilkyProStat(kodZeme); 
		if (zasilky == null) {
			return false;
		}
		if (el instanceof UzivatelskyTypZasilky) {
			return true;
		}
		if (el instanceof TypZasilkyElement) {
			TypZasilkyElement tzElem = (TypZasilkyElement)el;
			// The centre restriction is checked before the carrier switches and pricing.
			if(!isMailTypeAllowed(tzElem.getKod())) {
				return false;
			}
			// PPL and InTime types require both their carrier setting and the shared customization
			// switch. Types with any other carrier, or none, skip these checks.
			if (tzElem.getDopravce() != null) {
				if (tzElem.getDopravce().equals("PPL") && 
						(!NastaveniDopravcuElement.isPPLEnabled() || !PostmistrCustomizations.isPplAndInTimeEnabled())) {
					return false;
				}
				if(tzElem.getDopravce().equals("InTime") && 
						(!NastaveniDopravcuElement.isInTimeEnabled() || !PostmistrCustomizations.isPplAndInTimeEnabled())) {
					return false;
				}
			}
			// The first calculator entry with a matching code decides the result. If no code
			// matches, accept falls through to false.
			for (int i = 0; i < zasilky.length; i++) {
				if (zasilky[i].getKod().equals(tzElem.getKod())) {
					int udana = 0;
					if (udanaCena instanceof Number) {
						udana = ((Number)udanaCena).intValue();
					}
					ZadaneUdaje zu = new ZadaneUdaje();
					zu.udanaCena = udana;
					zu.hmotnost = 49;
					if (hmotnost instanceof Number && ((Number)hmotnost).intValue() > 0) {
						zu.hmotnost = ((Number)hmotnost).intValue();
					}
					// Blank or null postal codes are not copied, so the calculator input keeps its
					// own default.
					if (odesilatelPsc != null && !odesilatelPsc.trim().isEmpty()) {
						zu.odesilatelPsc = odesilatelPsc;
					}
					if (adresatPsc != null && !adresatPsc.trim().isEmpty()) {
						zu.adresatPsc = adresatPsc;
					}
					if (clenEu != null) {
						zu.clenEu = clenEu;
					}
					if (delka != null) {
						zu.delka = delka;
					}
					if (sirka != null) {
						zu.sirka = sirka;
					}
					if (vyska != null) {
						zu.vyska = vyska;
					}
					// A type is accepted for a positive price or for a price of exactly -999. For
					// example, 0 or -1 rejects it.
					if (zasilky[i].getCena(zu) > 0.0 || zasilky[i].getCena(zu) == -999) {
						return true;
					} else {
						return false;
					}
				}
			} // for (...)
		}
		return false;
	}

	private boolean isMailTypeAllowed(String mailCode) {
		  // Without a centre id, every type is allowed.
		  if (strediskoId == null) {
			  return true;
		  }
		  
		  if(allowedMailsId == null) {
			  allowedMailsId = PostmistrAPI.getNastaveniAPI().getPouziteTypyZasilek(strediskoId);
		  }
		  
		  // An empty list stays cached, so every built-in type is rejected until getFilter
		  // supplies a new shipment.
		  if(allowedMailsId == null || allowedMailsId.isEmpty()) {
			  return false;
		  }
		  
		  // The id is cast to Integer, and contains compares with equals, so the cached ids must
		  // also be Integers to match.
		  Integer mailId = (Integer) PostmistrBasePostAPI.getIdZasilkyByCode(mailCode);
		  return allowedMailsId.contains(mailId);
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
		if (zasilka == null) {
			kodZeme = SPConfigure.getConfig().get("default.country", "CZ");
			udanaCena = null;
			hmotnost = null;
			odesilatelPsc = null;
			adresatPsc = null;
			clenEu = null;
			this.delka = null;
			this.sirka = null;
			this.vyska = null;
			// A null reset keeps the cached allowed ids of the previous shipment.
			strediskoId = null;
		} else {
			kodZeme = zasilka.get("P000_AD_A900_ID_STAT") == null
						? SPConfigure.getConfig().get("default.country", "CZ") : 
						(String)zasilka.get("P000_AD_A900_ID_STAT");
			udanaCena = zasilka.getUdanaCena();
			hmotnost = zasilka.getHmotnost();
			odesilatelPsc = (String)zasilka.get("P000_OD_A001_PSC");
			adresatPsc = (String)zasilka.get("P000_AD_A001_PSC");
			// EU membership is computed for the destination country just resolved.
			clenEu = zasilka.isStatVEu(this.kodZeme);
			// The cache is cleared so the next accept loads allowed types for this shipment's
			// centre.
			allowedMailsId = null;
			strediskoId = zasilka.getStrediskoId();
			Object delka = zasilka.getDelka();
			// Dimensions are cleared and only set when present, so a shipment without them has
			// no dimensions.
			this.delka = null;
			this.sirka = null;
			this.vyska = null;
			if(delka != null) {
				// Stored dimensions are cast to Double, so a value of another type throws
				// ClassCastException.
				this.delka = (Double) delka;
			}
			Object sirka = zasilka.getSirka();
			if(sirka != null) {
				this.sirka = (Double) sirka;
			}
			Object vyska = zasilka.getVyska();
			if(vyska != null) {
				this.vyska = (Double) vyska;
			}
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
		if (zasilkyVisual != null) {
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
