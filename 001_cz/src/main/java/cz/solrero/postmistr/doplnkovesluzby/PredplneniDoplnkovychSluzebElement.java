package cz.solrero.postmistr.doplnkovesluzby;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.calc.KalkApi;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.calc.Zasilka;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Objekt zobrazující předplnění doplňkových služeb pro dané středisko a typ zásilky.
 */
public class PredplneniDoplnkovychSluzebElement extends DefaultPropertyElement {

	// <= ===================== constructors =========================== $$

	private PredplneniDoplnkovychSluzebElement() {
		// The constructor is private, so instances come only from the factory methods, which
		// always set the středisko and typ zásilky keys after construction.
		setName(getMessage("name"));
		super.set("name", getMessage("name"));
		super.set("description", getMessage("name"));
		setIcon(PostmistrIcon.DOPLNKOVE_SLUZBY_PREDPNENI_48);
		setActions(UIActionProvider.getInstance(PredplneniDoplnkovychSluzebActions.class));
		setPropertyModel(PredplneniDoplnkovychSluzebModel.getInstance());
		setDescription(getMessage("name"));
	}

	// <= ===================== public static method =================== $$

	/**
	 * Proxy metoda, která z OdchoziZasilkaElement získá číselné kódy střediska a typu zásilky
	 * 
	 * @param zasilka
	 */
	public static PredplneniDoplnkovychSluzebElement createPredplneniDoplnkovychSluzebElement(final OdchoziZasilkaElement zasilka) {
		if (zasilka != null) {
			// The casts assume the zásilka holds Integer values; any other type throws
			// ClassCastException here.
			return createPredplneniDoplnkovychSluzebElement((Integer) zasilka.getStredisko(), (Integer) zasilka.getTypZasilky());
		}
		// A null zásilka still yields an element, with both keys set to null.
		return createPredplneniDoplnkovychSluzebElement(null, null);
	}

	/**
	 * Vytvoří objekt nastavení předplnění doplňkových služeb pro dané středisko a typ zásilky
	 * 
	 * @param strediskoId
	 * @param typZasilkyId
	 */
	public static PredplneniDoplnkovychSluzebElement createPredplneniDoplnkovychSluzebElement(final Integer strediskoId,
			final Integer typZasilkyId) {
		final PredplneniDoplnkovychSluzebElement predplneniElement = new PredplneniDoplnkovychSluzebElement();

		predplneniElement.set(PredplneniDoplnkovychSluzebModel.STREDISKO_ID, strediskoId);
		predplneniElement.set(PredplneniDoplnkovychSluzebModel.TYP_ZASILKY_ID, typZasilkyId);
		return predplneniElement;
	}

	// <= ===================== public method =========================== $$

	@Override
	public Object getId() {
		// The id is the P121_ID column value and stays null until the record has that key.
		return get(PredplneniDoplnkovychSluzebModel.PREDPLNENI_ID);
	}

	/**
	 * Identifikátor typu zásilky
	 */
	public Integer getTypZasilkyId() {
		return geti(PredplneniDoplnkovychSluzebModel.TYP_ZASILKY_ID);
	}

	/**
	 * Identifikátor podacího střediska
	 */
	public Integer getStrediskoId() {
		return geti(PredplneniDoplnkovychSluzebModel.STREDISKO_ID);
	}

	@Override
	public String toString() {
		return "Id: " + getId() + "; Stredisko: " + getStrediskoId() + "; TypZasilky: " + getTypZasilkyId();
	}

	@Override
	public void put() throws Exception {
		// Saving is delegated to the API, which receives this whole element including its
		// children.
		DoplnkoveSluzbyPredplneniAPI.ulozDoplnkoveSluzbyDoPredplneni(this);
	}

	public void init() {
		// The services are fetched first, then the old children are cleared and the new ones
		// added, so a repeated init replaces the children rather than appending to them.
		final List<DoplnkovaSluzbaElement> doplnkoveSluzby = DoplnkoveSluzbyPredplneniAPI.getDoplnkoveSluzby(getStrediskoId(), getTypZasilkyId());
		clearChildren();
		addPredplneneDoplnkoveSluzby(doplnkoveSluzby);
	}

	public List<DoplnkovaSluzbaElement> getDoplnkoveSluzby() {
		return getElements();
	}

	/**
	 * Přidá seznam Doplnkových služeb jako potomky tohoto elementu Používá se aby ElementExplorer zobrazil strukturu
	 * 
	 * @param doplnkoveSluzby
	 */
	public void addPredplneneDoplnkoveSluzby(final List<DoplnkovaSluzbaElement> doplnkoveSluzby) {
		// The list must not be null; null entries are passed to addChild unchecked, unlike in the
		// enumeration.
		for (final DoplnkovaSluzbaElement doplSluzba : doplnkoveSluzby) {
			addChild(doplSluzba);
		}
	}

	/**
	 * Testuje, zda je v předplnění pro dané středisko a typ zásilky zapnuto doplnění variabilního symbolu z podacího čísla.
	 */
	public boolean isPredplneniCheckedFulFillingVs() {
		return DoplnkoveSluzbyPredplneniAPI.isPredplneniCheckedFulfillingVS(getStrediskoId(), getTypZasilkyId());
	}

	/**
	 * Vrací doplňkové služby, které je třeba navíc vybrat či odebrat. Závislosti se zatím nekontrolují, vrací se vždy prázdný výsledek.
	 * 
	 * @param kodSluzby
	 *            nově vybraná doplňková služba
	 * @param checked
	 *            stav zaškrtnutí
	 * @param selectedSluzbyCodes
	 * @return instance obsahující seznam
	 */
	public CheckedDoplnkoveSluzby getCheckedDoplnkoveSluzby(final String kodSluzby, final boolean checked, final List<String> selectedSluzbyCodes) {
		final CheckedDoplnkoveSluzby checkedDoplnkoveSluzby = new CheckedDoplnkoveSluzby();
		// A null kodSluzby returns an empty result before the calculator zásilka is built.
		if (kodSluzby == null) {
			return checkedDoplnkoveSluzby;
		}
		// The zásilka and ZadaneUdaje are prepared, but the result returned is always the empty
		// instance created above.
		final Zasilka z = getZasilkaKalkulator(selectedSluzbyCodes);
		if (z == null) {
			System.err.println("KalkulatorZasilka je null, nemuzu skontrolovat zavislosti mezi vybranymi doplnkovymi sluzbami");
			return checkedDoplnkoveSluzby;
		}

		final ZadaneUdaje zu = new ZadaneUdaje();
		zu.zdrojUdalosti = kodSluzby;

		return checkedDoplnkoveSluzby;
	}

	// <= ===================== private method ========================== $$

	/**
	 * Vytvoří zásilku kalkulátoru s vybranými doplňkovými službami, používá se ke kontrole doplňkových služeb. TODO presunout mimo tuto třídu do nějakého
	 * obecného objektu kalku
	 * 
	 * @return zásilka kalkulátoru nebo null, pokud ji nelze určit
	 */
	private Zasilka getZasilkaKalkulator(final List<String> selectedSluzby) {
		// Without a typ zásilky no calculator zásilka can be found, so null is returned.
		final Object typZasilkyId = get(PredplneniDoplnkovychSluzebModel.TYP_ZASILKY_ID);
		if (typZasilkyId == null) {
			return null;
		}
		// The destination state is read under a key this model does not declare, so it may be
		// null; the cast below requires a String.
		final Object cilovyStat = get("P000_AD_A900_ID_STAT");
		final String kodTypuZasilky = PostmistrBasePostAPI.getCodeZasilkyById(typZasilkyId);
		if (kodTypuZasilky == null) {
			return null;
		}

		final Zasilka z = KalkApi.getZasilka(kodTypuZasilky, (String) cilovyStat);

		if (z != null) {
			// Every service is unchecked first so that only the codes in selectedSluzby end up
			// checked.
			for (int i = 0; i < z.getPocetDoplSluzeb(); i++) {
				z.setSluzbaChecked(z.getDoplSluzba(i).getKod(), false);
			}
			for (final String kod : selectedSluzby) {
				// forceSluzbaChecked is used here, while setSluzbaChecked is used for unchecking
				// above.
				z.forceSluzbaChecked(kod, true);
			}
		}
		return z;
	}

	// <= ===================== public static class ===================== $$

	public static class CheckedDoplnkoveSluzby {
		/**
		 * The lists are mutable only through the private methods; the getters return read-only
		 * views.
		 */
		private List<String> selectedDoplnkoveSluzbyKod = new ArrayList<String>();
		private List<String> removedDoplnkoveSluzbyKod = new ArrayList<String>();

		private void addSelectedDoplnkovaSluzbaKod(final String kod) {
			selectedDoplnkoveSluzbyKod.add(kod);
		}

		private void removeSelectedDoplnkovaSluzbaKod(final String kod) {
			selectedDoplnkoveSluzbyKod.remove(kod);
		}

		private void addRemovedDoplnkovaSluzbaKod(final String kod) {
			removedDoplnkoveSluzbyKod.add(kod);

		}

		private void removeRemovedDoplnkovaSluzbaKod(final String kod) {
			removedDoplnkoveSluzbyKod.remove(kod);
		}

		public List<String> getSelectedDoplnkoveSluzbyKod() {
			return Collections.unmodifiableList(selectedDoplnkoveSluzbyKod);
		}

		public List<String> getRemovedDoplnkoveSluzbyKod() {
			return Collections.unmodifiableList(removedDoplnkoveSluzbyKod);
		}
	}

	// <= ===================== private method ========================= $$

	/**
	 * @param code
	 */
	private static String getMessage(final String code) {
		// Message keys are prefixed with the class name, e.g. "name" becomes
		// "PredplneniDoplnkovychSluzebElement.name".
		return PostmistrI18nMessage.getInstance().getMessage("PredplneniDoplnkovychSluzebElement." + code);
	}
}
