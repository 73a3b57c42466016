/*
 * Holds the prepayment settings of one centre in two lazily loaded parts. The parcel part covers
 * defaults such as weight, size, declared value, cash on delivery and symbols, fetched through the
 * settings API for the centre and the domestic or foreign choice. The services part lists the
 * prepaid add-on services for the centre and the current parcel type. Each getter and setter loads
 * its part on first use, and setTypZasilkyId clears the services flag so that list is rebuilt. put
 * saves whichever parts are loaded.
 */
package cz.solrero.postmistr.odchozizasilka.predplneni;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PredplneniZasilekElement;
import cz.solrero.postmistr.TypDobirkovePoukazkyElement;
import cz.solrero.postmistr.TypZasilkyElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.doplnkovesluzby.PredplneniDoplnkovychSluzebElement;

import java.util.Collections;
import java.util.List;

public class PredplneniElement extends DefaultPropertyElement {

	/**
	 * May be null; put then skips saving the parcel settings.
	 */
	private Integer strediskoId = null;
	/**
	 * Null until given by the constructor or setTuzemsko; loading the parcel settings while it is
	 * null throws IllegalArgumentException.
	 */
	private Boolean tuzemNeboZahran = null;
	private PredplneniDoplnkovychSluzebElement predplneniDoplnkovychSluzeb;
	private PredplneniZasilekElement predplneniZasilky;
	/**
	 * Both flags start false and decide whether the next access loads its part; only the services
	 * flag is ever reset.
	 */
	private boolean predplneniZasilkyInitialized = false;
	private boolean predplneniDoplnkovychSluzebInitialized = false;

	public PredplneniElement(Integer strediskoId, Boolean tuzemNeboZahran) {
		this.strediskoId = strediskoId;
		this.tuzemNeboZahran = tuzemNeboZahran;
	}

	/**
	 * Leaves the domestic or foreign choice null, so setTuzemsko must be called before any parcel
	 * getter or setter.
	 */
	public PredplneniElement(Integer strediskoId) {
		this.strediskoId = strediskoId;
	}

	/**
	 * When the API finds no stored settings, a new element carrying the centre id and domestic
	 * flag is used, so later calls never see a null parcel part.
	 */
	private void initPredplneniZasilky() {
		if (tuzemNeboZahran == null) {
			throw new IllegalArgumentException("tuzemNeboZahran");
		}
		predplneniZasilky = PostmistrAPI.getNastaveniAPI().getPredplneniProStredisko(strediskoId, tuzemNeboZahran);
		if (predplneniZasilky == null) {
			predplneniZasilky = new PredplneniZasilekElement();
			predplneniZasilky.setStrediskoId(strediskoId);
			predplneniZasilky.setTuzemsko(tuzemNeboZahran);
		}
		predplneniZasilkyInitialized = true;
	}

	/**
	 * Reads the parcel type through getTypZasilkyId, which loads the parcel part first, so this
	 * path also needs the domestic flag. Each call replaces the previous services element and
	 * drops its unsaved changes.
	 */
	private void initPredplneniDoplnkovychSluzeb() {
		predplneniDoplnkovychSluzeb
				= PredplneniDoplnkovychSluzebElement.createPredplneniDoplnkovychSluzebElement(strediskoId, getTypZasilkyId());
		predplneniDoplnkovychSluzeb.init();
		predplneniDoplnkovychSluzebInitialized = true;
	}

	public List<DoplnkovaSluzbaElement> getPredplneneDoplnkoveSluzby() {
		if (!predplneniDoplnkovychSluzebInitialized) {
			initPredplneniDoplnkovychSluzeb();
		}
		return Collections.unmodifiableList(predplneniDoplnkovychSluzeb.getDoplnkoveSluzby());
	}

	/**
	 * The given ids are used only if the services are not loaded yet; otherwise the loaded list is
	 * returned and the arguments are ignored.
	 */
	public List<DoplnkovaSluzbaElement> getPredplneneDoplnkoveSluzby(Integer strediskoId, Integer typZasilky) {
		if (!predplneniDoplnkovychSluzebInitialized) {
			predplneniDoplnkovychSluzeb
					= PredplneniDoplnkovychSluzebElement.createPredplneniDoplnkovychSluzebElement(strediskoId, typZasilky);
			predplneniDoplnkovychSluzeb.init();
			predplneniDoplnkovychSluzebInitialized = true;
		}
		return Collections.unmodifiableList(predplneniDoplnkovychSluzeb.getDoplnkoveSluzby());
	}

	/**
	 * Saves only the parts that were loaded; parcel settings also need a centre id. Exceptions are
	 * rethrown wrapped in a RuntimeException, so callers see the failure.
	 */
	@Override
	public void put() {
		try {
			if (predplneniDoplnkovychSluzeb != null) {
				predplneniDoplnkovychSluzeb.put();
			}

			if (strediskoId != null && predplneniZasilky != null) {
				predplneniZasilky.put();
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Delegates without loading, so the services part must already have been loaded by another
	 * call, or this throws NullPointerException.
	 */
	public Object getCheckedDoplnkoveSluzby(String kodSluzby, boolean checked, List<String> selectedSluzbyCodes) {
		return predplneniDoplnkovychSluzeb.getCheckedDoplnkoveSluzby(kodSluzby, checked, selectedSluzbyCodes);
	}

	private void initializePredplneniZasilky() {
		if (!predplneniZasilkyInitialized) {
			initPredplneniZasilky();
		}
	}

	public Double getHmotnost() {
		initializePredplneniZasilky();
		// The stored value must be a Double or null, or the cast throws ClassCastException; the
		// same holds for the other casting getters.
		return (Double) predplneniZasilky.getHmotnost();
	}

	public Number getRozmer() {
		initializePredplneniZasilky();
		Object rozmerO = predplneniZasilky.getRozmer();
		// Unlike the casting getters, a value that is not a Number yields null instead of an
		// exception.
		if (rozmerO instanceof Number) {
			return (Number) rozmerO;
		}
		return null;
	}

	public String getVypZap() {
		initializePredplneniZasilky();
		return predplneniZasilky.getVypOrZap();
	}

	public Double getUdanaCena() {
		initializePredplneniZasilky();
		return (Double) predplneniZasilky.getUdana();
	}

	public Double getDobirka() {
		initializePredplneniZasilky();
		return (Double) predplneniZasilky.getDobirka();
	}

	public Object getKonstantniSymbol() {
		initializePredplneniZasilky();
		return predplneniZasilky.getKonstantniSymbol();
	}

	public Object getSpecifickySymbol() {
		initializePredplneniZasilky();
		return predplneniZasilky.getSpecifickySymbol();
	}

	public Integer getTypZasilkyId() {
		initializePredplneniZasilky();
		return (Integer) predplneniZasilky.getTypZasilky();
	}

	public String getTypDobirkovePoukazkyName() {
		TypDobirkovePoukazkyElement typDobPouk = PostmistrBasePostAPI.getTypPoukazkyById(getTypDoirkovePoukazkyId());
		if (typDobPouk != null) {
			return typDobPouk.getName();
		}
		return null;
	}

	public Integer getTypDoirkovePoukazkyId() {
		initializePredplneniZasilky();
		return (Integer) predplneniZasilky.getTypDobirkovePoukazkyId();
	}

	public Integer getStrediskoId() {
		return strediskoId;
	}

	public String getTypZasilkyName() {
		Integer id = getTypZasilkyId();
		// A null type id skips the lookup and yields null.
		if (id != null) {
			TypZasilkyElement typ = PostmistrBasePostAPI.getTypZasilkyById(id);
			if (typ != null) {
				return typ.getName();
			}
		}
		return null;
	}

	public String getPredplneniZasilkyEnabled() {
		initializePredplneniZasilky();
		return predplneniZasilky.getPredplneniZasilkyEnabled();
	}

	public Boolean isTuzemsko() {
		return tuzemNeboZahran;
	}

	public void setTypZasilkyId(Integer typZasilky) {
		// Clearing the flag first makes the next services access rebuild the list for the new
		// type; the parcel part is loaded so the type is set on the stored settings.
		predplneniDoplnkovychSluzebInitialized = false;
		initializePredplneniZasilky();
		predplneniZasilky.setTypZasilkyId(typZasilky);
	}

	public Object getDoplneniVS() {
		// Reads without loading the services part; call a services getter or setter first.
		return predplneniDoplnkovychSluzeb.get(PredplneniDoplnkovychSluzebModel.DOPLNENI_VS_Z_PODACIHO_CISLA);
	}

	public void setDoplneniVSZPodacihoCisla(boolean enabled) {
		if (!predplneniDoplnkovychSluzebInitialized) {
			initPredplneniDoplnkovychSluzeb();
		}

		// The flag is stored as the string "A" for on and "N" for off.
		if (enabled) {
			predplneniDoplnkovychSluzeb.set(PredplneniDoplnkovychSluzebModel.DOPLNENI_VS_Z_PODACIHO_CISLA, "A");
		} else {
			predplneniDoplnkovychSluzeb.set(PredplneniDoplnkovychSluzebModel.DOPLNENI_VS_Z_PODACIHO_CISLA, "N");
		}
	}

	public void setTypDobirkovePoukazky(Object typDobirkovePoukazky) {
		initializePredplneniZasilky();
		predplneniZasilky.setTypDobirkovePoukazky(typDobirkovePoukazky);
	}

	public void setSpecifickySymbol(Object zasTuzemsko) {
		initializePredplneniZasilky();
		predplneniZasilky.setSpecifickySymbol(zasTuzemsko);
	}

	public void setDobirka(Object dobirka) {
		initializePredplneniZasilky();
		predplneniZasilky.setDobirka(dobirka);
	}

	public void setHmotnost(Object hmotnost) {
		initializePredplneniZasilky();
		predplneniZasilky.setHmotnost(hmotnost);
	}

	public void setRozmer(Object rozmer) {
		initializePredplneniZasilky();
		predplneniZasilky.setRozmer(rozmer);
	}

	public void setKs(Object ks) {
		initializePredplneniZasilky();
		predplneniZasilky.setKs(ks);
	}

	public void setSs(Object ss) {
		initializePredplneniZasilky();
		predplneniZasilky.setSs(ss);
	}

	public void setUdana(Object udana) {
		initializePredplneniZasilky();
		predplneniZasilky.setUdana(udana);
	}

	public boolean isPredplneniZasilkyDisabled() {
		initializePredplneniZasilky();
		// True only when the stored enabled flag equals "A"; null or any other value, including
		// "N", gives false.
		if (predplneniZasilky.getPredplneniZasilkyEnabled() != null
				&& predplneniZasilky.getPredplneniZasilkyEnabled().equals("A")) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isPredplneniZasilkyProImportEnabled() {
		initializePredplneniZasilky();
		if (predplneniZasilky.getPredplneniZasilkyProImportEnabled() != null
				&& predplneniZasilky.getPredplneniZasilkyProImportEnabled().equals("A")) {
			return true;
		} else {
			return false;
		}
	}

	public void setPredplneniZasilkyEnabled(boolean enabled) {
		initializePredplneniZasilky();
		predplneniZasilky.setPredplneniZasilkyEnabled(enabled);
	}

	public void setPredplneniZasilkyProImportEnabled(boolean enabled) {
		initializePredplneniZasilky();
		predplneniZasilky.setPredplneniZasilkyProImportEnabled(enabled);
	}

	public void setTuzemsko(boolean enabled) {
		// Only the field changes; parcel settings that are already loaded keep the earlier choice
		// because they are not reloaded.
		tuzemNeboZahran = enabled;
	}

	public boolean isDoplneniVSZPodacihoCisla() {
		// Loads the services part on first use, then asks it whether copying the posting number
		// into the variable symbol is switched on.
		if (!predplneniDoplnkovychSluzebInitialized) {
			initPredplneniDoplnkovychSluzeb();
		}
		return predplneniDoplnkovychSluzeb.isPredplneniCheckedFulFillingVs();
	}
}
