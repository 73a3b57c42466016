/*
 * Represents one line of a record sheet. It is a filter that picks outgoing shipments, and it
 * stores a count, a unit rate and a price as properties under the keys of
 * PolozkaEvidencnihoListkuModel. assignZasielkyToPolozka runs accept over a shipment list, writes
 * the count (and, for items without rates, the summed amount) and saves the item through
 * EvidencniADekadniListkyAPI. For items with rates, an inner listener recomputes the price from
 * count and rate, and setHmotnost derives the rate from the postage calculator using the stored
 * rate level. The UI actions on offer depend on the parent EvidencniListekElement's date, the item
 * type and its origin, and they are rebuilt when the sheet or the type is set.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.RateLevel;
import cz.solrero.calc.Zasilka;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElementChangeEvent;
import cz.solrero.explorer.PropertyElementListener;
import cz.solrero.postmistr.BaseFilterElementFromXML;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;
import cz.solrero.postoffice.ZadaneUdaje;
import cz.solrero.postoffice.frankmachine.service.FrankService;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class PolozkaEvidencnihoListkuElement extends BaseFilterElementFromXML implements Cloneable {

	/**
	 * Parent sheet; when it is set and is not for today, modifyActions removes every action.
	 */
	private EvidencniListekElement evidencniListek;
	private Element polozkyElement;
	private TypPolozky typPolozky;
	/**
	 * Price recomputation listener meant for SE_SAZBAMI items; see setupCenaListener.
	 */
	private CountCenaPolozkyBezSazbyListener cenaListener = new CountCenaPolozkyBezSazbyListener();
	/**
	 * Where the item came from. modifyActions reads it but setOrigin does not rebuild the actions,
	 * so set the origin before setTypPolozky or setEvidencniListek.
	 */
	private PolozkaOrigin origin;
	/**
	 * Weight last passed to setHmotnost, kept only for getHmotnost; the rate itself is computed
	 * inside setHmotnost.
	 */
	private int hmotnost = 0;
	/**
	 * Rate level passed to the calculator by setHmotnost; it stays at level 0 without discount
	 * until setRateLevel matches a known code.
	 */
	private RateLevel rateLevel = RateLevel.RATE_LEVEL_0_DISCOUNT_0;

	public PolozkaEvidencnihoListkuElement() {
		super();
		// setName also writes POLOZKA_POPIS, so the description starts with the same text as the
		// name.
		this.setName("Položka evidenčního lístku");
		super.set("name", "Položka evidenčního lístku");
		super.set("description", "Položka evidenčního lístku");
		this.setActions(UIActionProvider.getInstance(PolozkaEvidencnihoListkuActions.class));
		this.setPropertyModel(PolozkaEvidencnihoListkuModel.getInstance());
		this.setDescription("Evidenční a dekádní lístky");
		// Starts count, price and rate at zero, so the Number checks in addCena, addPocet and the
		// price listener find values on a new item.
		init();
	}

	public EvidencniListekElement getEvidencniListek() {
		return this.evidencniListek;
	}

	public void setEvidencniListek(EvidencniListekElement el) {
		this.evidencniListek = el;
		// Rebuilding the actions here applies the date rule as soon as the item is attached to a
		// sheet.
		this.modifyActions();
	}

	public Element getPolozkyElement() {
		return this.polozkyElement;
	}

	public void setPolozkyElement(Element el) {
		this.polozkyElement = el;
	}

	public TypPolozky getTypPolozky() {
		return this.typPolozky;
	}

	/**
	 * Adds the other item's price to this one as a Double, e.g. 10 + 2.5 gives 12.5; if either
	 * price is not a Number, nothing changes.
	 */
	public void addCena(PolozkaEvidencnihoListkuElement pa) {
		Object thisCena = this.get(PolozkaEvidencnihoListkuModel.POLOZKA_CENA);
		Object elCena = pa.get(PolozkaEvidencnihoListkuModel.POLOZKA_CENA);
		if (thisCena instanceof Number && elCena instanceof Number) {
			Double newCena = ((Number) thisCena).doubleValue() + ((Number) elCena).doubleValue();
			this.set(PolozkaEvidencnihoListkuModel.POLOZKA_CENA, newCena);
		}
	}

	/**
	 * Adds the other item's count to this one as an Integer, e.g. 3 + 4 gives 7; if either count
	 * is not a Number, nothing changes.
	 */
	public void addPocet(PolozkaEvidencnihoListkuElement pa) {
		Object thisPocet = this.get(PolozkaEvidencnihoListkuModel.POLOZKA_POCET);
		Object elPocet = pa.get(PolozkaEvidencnihoListkuModel.POLOZKA_POCET);
		if (thisPocet instanceof Number && elPocet instanceof Number) {
			Integer newPocet = new Integer(
					((Number) thisPocet).intValue() + ((Number) elPocet).intValue());
			this.set(PolozkaEvidencnihoListkuModel.POLOZKA_POCET, newPocet);
		}
	}

	public PolozkaOrigin getOrigin() {
		return this.origin;
	}

	public void setOrigin(PolozkaOrigin origin) {
		this.origin = origin;
	}

	public void setTypPolozky(TypPolozky typ) {
		// Both the price listener and the action list depend on the type, so both are refreshed
		// here.
		this.typPolozky = typ;
		this.setupCenaListener(typ);
		this.modifyActions();
	}

	private void setupCenaListener(TypPolozky typPolozky) {
		// Detaches the field listener, then attaches a fresh listener only for SE_SAZBAMI items,
		// whose price is count times rate.
		this.removePropertyListener(this.cenaListener);
		if (typPolozky == TypPolozky.SE_SAZBAMI) {
			this.addPropertyElementListener(new CountCenaPolozkyBezSazbyListener());
		}
	}

	private void modifyActions() {
		// Rebuilds the action list. An item of a sheet not for today gets none. Otherwise Edit is
		// the default, BEZ_SAZEB items lose Add and Remove, SE_SAZBAMI items from a template lose
		// Remove, and every other item keeps all actions.
		UIActionEnumeration nullActions = new UIActionEnumeration();
		UIActionEnumeration enabledActions = new UIActionEnumeration();
		UIActionEnumeration allActions = new PolozkaEvidencnihoListkuActions();
		allActions.ensureInitialized();
		if (allActions == null || allActions.getSize() == 0) {
			System.err
					.println("PolozkaEvidencnihoListkuElement.modifyActions:  Podezrele actions : null nebo prazdne");
		}
		allActions.ensureInitialized();
		if (enabledActions.getSize() == 0 && (allActions == null || allActions.getSize() == 0)) {
			System.err.println("Podozrive actions.size(): " + allActions.getSize() + allActions);
		}
		EvidencniListekElement evl = this.getEvidencniListek();
		// A null sheet counts as editable; only a sheet that exists and is not for today blocks
		// all actions.
		if (evl != null && !evl.isToday()) {
			this.setActions(nullActions);
			return;
		}
		for (int i = 0; i < allActions.getSize(); i++) {
			Object action = allActions.getElementAt(i);
			if (action instanceof PolozkaEvidencnihoListkuActions.EditPolozkaAction) {
				// Marking Edit as default does not add it to the list; the type branches below do
				// that.
				enabledActions.setDefault((UIAction) action);
			}
			if (TypPolozky.BEZ_SAZEB.equals(this.typPolozky)) {
				if (action instanceof PolozkaEvidencnihoListkuActions.AddPolozkaAction
						|| action instanceof PolozkaEvidencnihoListkuActions.RemovePolozkaAction) {
					continue;
				}
				enabledActions.add((Element) action);
			} else if (TypPolozky.SE_SAZBAMI.equals(this.typPolozky)
					&& (PolozkaOrigin.SABLONA.equals(this.origin) || PolozkaOrigin.SABLONA_MODIFIED_FROM_DB
							.equals(this.origin))) {
				// Template items with rates may be edited or added to, but not removed.
				if (action instanceof PolozkaEvidencnihoListkuActions.RemovePolozkaAction) {
					continue;
				}
				enabledActions.add((Element) action);
			} else {
				enabledActions.add((Element) action);
			}
		}
		this.setActions(enabledActions);
	}

	public void init() {
		// Called from the constructor; calling it later resets count, price and rate to zero.
		this.set(PolozkaEvidencnihoListkuModel.POLOZKA_POCET, Integer.valueOf(0));
		this.set(PolozkaEvidencnihoListkuModel.POLOZKA_CENA, Integer.valueOf(0));
		this.set(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA, Integer.valueOf(0));
	}

	public void put() throws Exception {
		// Exceptions from the save pass straight to the caller.
		EvidencniADekadniListkyAPI.put(this);
	}

	public void setName(String name) {
		// Keeps the element name and the description property equal, which the POPIS sort and
		// toString both rely on.
		super.setName(name);
		this.set(PolozkaEvidencnihoListkuModel.POLOZKA_POPIS, name);
	}

	public String toString() {
		return this.getName();
	}

	// ---------
	// traits
	// ---------

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Object getId() {
		// The id is read from the POLOZKA_ID property, which setId keeps equal to the base id.
		return this.get(PolozkaEvidencnihoListkuModel.POLOZKA_ID);
	}

	public void setId(Object id) {
		super.setId(id);
		this.set(PolozkaEvidencnihoListkuModel.POLOZKA_ID, id);
	}

	// ---------------
	// FILTER stuff
	// ---------------

	public boolean accept(Element element) {
		// Accepts only outgoing shipments whose amount is a Number above zero. Every configured
		// criterion below must then hold, and a null or empty criterion list imposes nothing.
		if (element instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) element;
			if (zasilka.getCastka() instanceof Number) {
				if (((Number) zasilka.getCastka()).doubleValue() <= 0) {
					return false;
				}
				if (this.getTypPolozky() == TypPolozky.SE_SAZBAMI) {
					// For items with rates, the shipment amount must match the item rate to within
					// 0.01, so rate 12.99 rejects an amount of 13.50. A rate that is zero, unset
					// or not a Number disables this check.
					double sazbaZasilka = ((Number) zasilka.getCastka()).doubleValue();
					double sazbaPolozka = (this.get(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA) instanceof Number) ? ((Number) this
							.get(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA)).doubleValue() : -1;
					if (sazbaPolozka > 0 && Math.abs(sazbaPolozka - sazbaZasilka) > 0.01) {
						return false;
					}
				}
				// typZasilky
				if (this.allowedId != null && this.allowedId.size() > 0) {
					// With a type list configured, a shipment without a type id is rejected.
					Object p911_id = zasilka.get("P911_ID_TYP_ZASILKY");
					if (p911_id == null) {
						return false;
					}
					if (!this.allowedId.contains(p911_id)) {
						return false;
					}
				}
				// dobirka
				if (this.allowedDobirkaId != null && this.allowedDobirkaId.size() > 0) {
					Object p910_id = zasilka.get("P910_ID_DOBIRKA");
					// Integer.MIN_VALUE in the list means the item wants shipments with no
					// cash-on-delivery id. Otherwise the shipment's id must be present and listed.
					if (this.allowedDobirkaId.contains(Integer.MIN_VALUE)) {
						if (p910_id != null) {
							return false;
						}
					} else {
						if (p910_id == null) {
							return false;
						}
						if (!this.allowedDobirkaId.contains(p910_id)) {
							return false;
						}
					}
				}
				// udana do
				if (this.getUdanaDo() >= 0) {
					// The declared value bounds are active when zero or more. The upper bound is
					// inclusive and the lower exclusive, so with od 1000 and do 5000 a value of
					// 1000 is rejected while 1001 and 5000 pass.
					int udana = zasilka.geti("P000_UDANA");
					if (udana > this.getUdanaDo()) {
						return false;
					}
				}
				// udana od
				if (this.getUdanaOd() >= 0) {
					int udana = zasilka.geti("P000_UDANA");
					if (udana <= this.getUdanaOd()) {
						return false;
					}
				}
				// doplnkova sluzba
				if (this.nutnaDoplnkovaSluzba != null && this.nutnaDoplnkovaSluzba.size() > 0) {
					// Every required service given as a String must be checked on the shipment;
					// entries of other types are ignored.
					for (Object o : this.nutnaDoplnkovaSluzba) {
						if (!(o instanceof String)) {
							continue;
						}
						if (!zasilka.isSluzbaChecked((String) o)) {
							return false;
						}
					}
				}
				return true;
			}
			// A non-numeric amount rejects the shipment.
			return false;
		}
		return false;
	}

	public boolean acceptsNothing() {
		return false;
	}

	public String getFilterClass() {
		return "polozkaEvidencnihoListku";
	}

	public static void sortPolozky(List<PolozkaEvidencnihoListkuElement> polozky,
			String orderPropertyName, final boolean ascending) {
		// Sorts in place by one of four properties; any other property name leaves the list
		// unchanged. Null items and null values are ordered by checkNull before any values are
		// compared, and ascending false reverses the value order.
		if (orderPropertyName.equals(PolozkaEvidencnihoListkuModel.POLOZKA_POPIS)) {
			java.util.Locale cs = new Locale("cs");
			// A Czech collator orders descriptions by Czech alphabet rules rather than by
			// character code.
			final Collator col = Collator.getInstance(cs);
			Collections.sort(polozky, new Comparator<PolozkaEvidencnihoListkuElement>() {
				public int compare(PolozkaEvidencnihoListkuElement pol1,
						PolozkaEvidencnihoListkuElement pol2) {
					int checkResult = PolozkaEvidencnihoListkuElement.checkNull(pol1, pol2, ascending);
					if (checkResult != 0) {
						return checkResult;
					}
					String popis1 = (String) pol1.get(PolozkaEvidencnihoListkuModel.POLOZKA_POPIS);
					String popis2 = (String) pol2.get(PolozkaEvidencnihoListkuModel.POLOZKA_POPIS);
					int checkResult2 = PolozkaEvidencnihoListkuElement.checkNull(popis1, popis2, ascending);
					if (checkResult2 != 0) {
						return checkResult2;
					}
					int compareResult = col.compare(popis1, popis2);
					return ascending ? compareResult : -compareResult;
				}
			});
		} else if (orderPropertyName.equals(PolozkaEvidencnihoListkuModel.POLOZKA_POCET)) {
			Collections.sort(polozky, new Comparator<PolozkaEvidencnihoListkuElement>() {
				public int compare(PolozkaEvidencnihoListkuElement pol1,
						PolozkaEvidencnihoListkuElement pol2) {
					int checkResult = PolozkaEvidencnihoListkuElement.checkNull(pol1, pol2, ascending);
					if (checkResult != 0) {
						return checkResult;
					}
					// The count must be an Integer, as init, addPocet and assignZasielkyToPolozka
					// store it.
					Integer pocet1 = (Integer) pol1.get(PolozkaEvidencnihoListkuModel.POLOZKA_POCET);
					Integer pocet2 = (Integer) pol2.get(PolozkaEvidencnihoListkuModel.POLOZKA_POCET);
					int checkResult2 = PolozkaEvidencnihoListkuElement.checkNull(pocet1, pocet2, ascending);
					if (checkResult2 != 0) {
						return checkResult2;
					}
					int compareResult = pocet1.compareTo(pocet2);
					return ascending ? compareResult : -compareResult;
				}
			});
		} else if (orderPropertyName.equals(PolozkaEvidencnihoListkuModel.POLOZKA_CENA)) {
			Collections.sort(polozky, new Comparator<PolozkaEvidencnihoListkuElement>() {
				public int compare(PolozkaEvidencnihoListkuElement pol1,
						PolozkaEvidencnihoListkuElement pol2) {
					int checkResult = PolozkaEvidencnihoListkuElement.checkNull(pol1, pol2, ascending);
					if (checkResult != 0) {
						return checkResult;
					}
					// Prices are compared as doubles, so Integer, Double and BigDecimal values
					// mix, e.g. Integer 0 sorts before BigDecimal 12.99 when ascending.
					Number cena1 = (Number) pol1.get(PolozkaEvidencnihoListkuModel.POLOZKA_CENA);
					Number cena2 = (Number) pol2.get(PolozkaEvidencnihoListkuModel.POLOZKA_CENA);
					int checkResult2 = PolozkaEvidencnihoListkuElement.checkNull(cena1, cena2, ascending);
					if (checkResult2 != 0) {
						return checkResult2;
					}
					int compareResult = Double.compare(cena1.doubleValue(), cena2.doubleValue());
					return ascending ? compareResult : -compareResult;
				}
			});
		} else if (orderPropertyName.equals(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA)) {
			Collections.sort(polozky, new Comparator<PolozkaEvidencnihoListkuElement>() {
				public int compare(PolozkaEvidencnihoListkuElement pol1,
						PolozkaEvidencnihoListkuElement pol2) {
					int checkResult = PolozkaEvidencnihoListkuElement.checkNull(pol1, pol2, ascending);
					if (checkResult != 0) {
						return checkResult;
					}
					Number sazba1 = (Number) pol1.get(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA);
					Number sazba2 = (Number) pol2.get(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA);
					int checkResult2 = PolozkaEvidencnihoListkuElement.checkNull(sazba1, sazba2, ascending);
					if (checkResult2 != 0) {
						return checkResult2;
					}
					int compareResult = Double.compare(sazba1.doubleValue(), sazba2.doubleValue());
					return ascending ? compareResult : -compareResult;
				}
			});
		}
	}

	/**
	 * @return 0, pokud neni ani jeden null; pri vzestupnem razeni -1, pokud je o1 null, 1, pokud je
	 *         o2 null; pri sestupnem razeni opacne
	 */
	private static int checkNull(Object o1, Object o2, boolean ascending) {
		// In descending mode the first null found decides at once; in ascending mode a null second
		// value overrides a null first.
		int resultCheck = 0;
		if (o1 == null) {
			if (!ascending) {
				return 1;
			} else {
				resultCheck = -1;
			}
		}
		if (o2 == null) {
			if (!ascending) {
				return -1;
			} else {
				resultCheck = 1;
			}
		}
		return resultCheck;
	}

	public static void main(String[] args) {
		PolozkaEvidencnihoListkuElement el = new PolozkaEvidencnihoListkuElement();
		// The listener is a non-static inner class, so it needs an enclosing instance; the example
		// prints 123 × 12.99 = 1597.77.
		CountCenaPolozkyBezSazbyListener countCenaListener = el.new CountCenaPolozkyBezSazbyListener();
		System.out.println("Nova cena (123 * 12.99): "
				+ countCenaListener.countNovaCena(123, 12.99));
	}

	// ----------------
	// kalkulacka
	// ----------------

	private class CountCenaPolozkyBezSazbyListener implements PropertyElementListener {

		public void elementPropertyChanged(PropertyElementChangeEvent e) {
			// Only count and rate changes recompute the price, so a change of the price itself is
			// ignored and writing it here causes no second recomputation.
			if (propertyAffectsCena(e)) {
				Integer pocetInteger = geti(PolozkaEvidencnihoListkuModel.POLOZKA_POCET);
				// The rate must be a Number; init sets it to 0, so a new item is priced at 0.
				double sazbaDouble = ((Number) get(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA)).doubleValue();
				PolozkaEvidencnihoListkuElement.this.set(PolozkaEvidencnihoListkuModel.POLOZKA_CENA, countNovaCena(pocetInteger
						.intValue(), sazbaDouble));
			}
		}

		private Number countNovaCena(int pocet, double sazba) {
			// BigDecimal keeps the decimals exact: valueOf(12.99) times 123 gives 1597.77, not a
			// binary approximation.
			return BigDecimal.valueOf(sazba).multiply(BigDecimal.valueOf(pocet));
		}

		private boolean propertyAffectsCena(PropertyElementChangeEvent e) {
			// Property names are matched without regard to case.
			if (PolozkaEvidencnihoListkuModel.POLOZKA_POCET.equalsIgnoreCase(e.getPropertyName())
					|| PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA.equalsIgnoreCase(e.getPropertyName())) {
				return true;
			}
			return false;
		}
	}

	// ---------------------
	// Kalkulace polozky
	// ---------------------

	public void assignZasielkyToPolozka(ElementEnumeration zasilky) {

		// Collects the shipments this item accepts. BEZ_SAZEB writes count and summed amount,
		// SE_SAZBAMI writes only the count and leaves the price to the listener, and other types
		// change no property. The item is saved in every case.
		List<OdchoziZasilkaElement> zasilkyProPolozku = new ArrayList<OdchoziZasilkaElement>();
		// The enumeration is initialized before getSize is read.
		zasilky.ensureInitialized();

		if (this.getTypPolozky() == TypPolozky.BEZ_SAZEB) {
			Double cenaZasilek = 0.0;
			for (int j = 0; j < zasilky.getSize(); j++) {
				OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) zasilky.getElementAt(j);
				if (this.accept(zasilka)) {
					// Only accepted shipments with a positive P000_CASTKA are counted and summed;
					// amounts 20.0 and 35.5 give count 2 and price 55.5.
					Double cenaZasilky = (Double) zasilka.get("P000_CASTKA");
					if (cenaZasilky != null && cenaZasilky > 0.0) {
						cenaZasilek += cenaZasilky;
						zasilkyProPolozku.add(zasilka);
					}

				}
			}
			Integer pocetZasilek = zasilkyProPolozku.size();
			this.set(PolozkaEvidencnihoListkuModel.POLOZKA_POCET, pocetZasilek);
			this.set(PolozkaEvidencnihoListkuModel.POLOZKA_CENA, cenaZasilek);
		} else if (this.getTypPolozky() == TypPolozky.SE_SAZBAMI) {
			for (int j = 0; j < zasilky.getSize(); j++) {
				OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) zasilky.getElementAt(j);
				if (this.accept(zasilka)) {
					zasilkyProPolozku.add(zasilka);
				}
			}
			Integer pocetZasilek = zasilkyProPolozku.size();
			this.set(PolozkaEvidencnihoListkuModel.POLOZKA_POCET, pocetZasilek);
		}

		// A failed save is only logged, and the new count and price stay on the item in memory.
		try {
			this.put();
		} catch (Exception e) {
			System.err.println("Nepodarilo se ulozit hodnoty z napoctu do polozky ev. listku "
					+ this);
			e.printStackTrace();
		}

	}

	/**
	 * BEZ_SAZEB items sum shipment amounts and SE_SAZBAMI items price count times rate. VSECHNY
	 * has no branch of its own, so it keeps every action and gets no new values from
	 * assignZasielkyToPolozka.
	 */
	public enum TypPolozky {
		BEZ_SAZEB, SE_SAZBAMI, VSECHNY;
	}

	/**
	 * SABLONA and SABLONA_MODIFIED_FROM_DB both mark items from a template, and modifyActions
	 * treats them alike.
	 */
	public enum PolozkaOrigin {
		SABLONA, DATABASE, SABLONA_MODIFIED_FROM_DB;
	}

	public void setHmotnost(int hmotnost) {
		// When type ids are configured, prices the first type's shipment in the calculator at this
		// weight and the current rate level. A positive result becomes the item rate; otherwise
		// the rate is left as it was. Call setRateLevel first, since the level is read here.
		this.hmotnost = hmotnost;
		// prvni allowedId se pouzije pro volani kalkulacky
		if (this.allowedId != null && this.allowedId.size() > 0) {
			Object id = this.allowedId.get(0);
			String kod = PostmistrBasePostAPI.getCodeZasilkyById(id);
			Zasilka z = KalkApi.getZasilka(kod);
			if (z != null) {
				ZadaneUdaje zu = new ZadaneUdaje();
				zu.hmotnost = hmotnost;
				zu.setRateLevel(this.rateLevel);
				// with an active franking machine the mail is priced at the machine's rate
				if (PostmistrCustomizations.isFrankMachineModuleEnabled() && FrankService.activeFrankMachine()) {
					zu.setTypSazby("vyplStroj");
				}
				double cena = z.getCena(zu);
				if (cena > 0) {
					this.set(PolozkaEvidencnihoListkuModel.POLOZKA_SAZBA, Double.valueOf(cena));
				}
			}
		}
	}

	public void setRateLevel(String rateLevelXmlCode) {
		// Maps a rate level XML code to its level. An unknown or null code leaves the current
		// level, and no code selects level 0.
		if (RateLevel.XML_CODE_RATE_LEVEL_1_DISCOUNT_0.equals(rateLevelXmlCode)) {
			this.rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_0;
		} else if (RateLevel.XML_CODE_RATE_LEVEL_1_DISCOUNT_1.equals(rateLevelXmlCode)) {
			this.rateLevel = RateLevel.RATE_LEVEL_1_DISCOUNT_1;
		} else if (RateLevel.XML_CODE_RATE_LEVEL_2_DISCOUNT_0.equals(rateLevelXmlCode)) {
			this.rateLevel = RateLevel.RATE_LEVEL_2_DISCOUNT_0;
		}
	}

	public RateLevel getRateLevel() {
		return this.rateLevel;
	}

	public int getHmotnost() {
		return this.hmotnost;
	}

	public void copyFilterValues(PolozkaEvidencnihoListkuElement polozkaZeSablony) {
		// Copies the template item's filter criteria so that accept picks the same shipments;
		// description, rate and origin are not copied.
		this.setAllowedId(polozkaZeSablony.getAllowedId());
		this.setAllowedDobirkaId(polozkaZeSablony.getAllowedDobirkaId());
		this.setCount(polozkaZeSablony.getCount());
		this.setDruhId(polozkaZeSablony.getDruhId());
		this.setNutnaDoplnkovaSluzba(polozkaZeSablony.getNutnaDoplnkovaSluzba());
		this.setZakazanaDoplnkovaSluzba(polozkaZeSablony.getZakazanaDoplnkovaSluzba());
		this.setUdanaDo(polozkaZeSablony.getUdanaDo());
		this.setUdanaOd(polozkaZeSablony.getUdanaOd());
	}
}
