/*
 * Models one address-book contact as column-keyed values and adds address formatting, validation
 * and identity by A001_ID. Saving goes through the superclass first and then through
 * PostmistrAPI.getKontaktAPI; deleting calls that API first and then the superclass. The
 * address-check state is kept in A902_ID. checkAdresa writes 3 when the normalized postal code
 * resolves to a city and 2 otherwise, while isAdresaNelzeOverit writes 4 for foreign contacts.
 * Each of these writes is saved immediately, and a failed save is only logged.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.check.Adresa;
import cz.solrero.postmistr.CustomableElement;
import cz.solrero.postmistr.PolozkaAdresareElement;
import cz.solrero.postmistr.PolozkaAdresareElementType;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.KontaktActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.tools.HashCodeGenerator;

public class KontaktElement extends PolozkaAdresareElement implements CustomableElement {

	public KontaktElement() {
		setIcon(PostmistrIcon.KONTAKT);
		setActions(UIActionProvider.getInstance(getActionClass()));
		setPropertyModel(PostmistrFrame.getFactory().createNewKontaktModel());
	}

	public static KontaktElement factory() {
		KontaktElement kontakt = new KontaktElement();
		// Marks the new element as the contact type, which verify later requires to be a positive
		// A901_ID.
		kontakt.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		return kontakt;
	}

	@Override
	public String getName() {
		return super.getName();
	}

	@Override
	public String getDisplayName() {
		return super.getDisplayName();
	}

	@Override
	public void put() throws Exception {
		// The superclass save runs first; if it throws, the contact API is not called.
		super.put();
		PostmistrAPI.getKontaktAPI().put(this);
	}

	@Override
	public Object getId() {
		return get("A001_ID");
	}

	@Override
	public void setId(Object id) {
		// The ID is held both by the superclass and in A001_ID, which getId, equals and hashCode
		// read.
		super.setId(id);
		set("A001_ID", id);
	}

	@Override
	public void delete() {
		delete(true);
	}

	@Override
	public void delete(boolean deleteOnServer) {
		try {
			// A failed API delete is only printed, and the local super.delete() still runs,
			// whatever deleteOnServer is.
			PostmistrAPI.getKontaktAPI().delete(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.delete();
	}

	public void deleteAll(KontaktElement[] contacts) {
		try {
			// Removes the given contacts through the API in one call, then deletes only this
			// element locally; API errors are printed, not rethrown.
			PostmistrAPI.getKontaktAPI().deleteAll(contacts);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.delete();
	}

	/**
	 * The descriptive number comes first: street Dlouha, CISP 12 and CISO 3 give "Dlouha 12/3".
	 * Only CISO gives "Dlouha 3", no street gives "12/3", and nothing set gives an empty string.
	 */
	public String getUliceACislo() {
		if (!getS("A001_ULICE").equals("")) {
			if (!getS("A001_CISP").equals("") || !getS("A001_CISO").equals("")) {
				if (!getS("A001_CISP").equals("") && !getS("A001_CISO").equals("")) {
					return getS("A001_ULICE") + " " + getS("A001_CISP") + "/" + getS("A001_CISO");
				} else if (!getS("A001_CISP").equals("") && getS("A001_CISO").equals("")) {
					return getS("A001_ULICE") + " " + getS("A001_CISP");
				} else if (getS("A001_CISP").equals("") && !getS("A001_CISO").equals("")) {
					return getS("A001_ULICE") + " " + getS("A001_CISO");
				}
			}
			return getS("A001_ULICE");
		} else {
			if (!getS("A001_CISP").equals("") && !getS("A001_CISO").equals("")) {
				return getS("A001_CISP") + "/" + getS("A001_CISO");
			} else if (!getS("A001_CISP").equals("") && getS("A001_CISO").equals("")) {
				return getS("A001_CISP");
			} else if (getS("A001_CISP").equals("") && !getS("A001_CISO").equals("")) {
				return getS("A001_CISO");
			}
		}
		return "";
	}

	public String getPSC() {
		return gets("A001_PSC");
	}

	public Integer getLocationId() {
		return geti("A001_LOCATION_ID");
	}

	public String getMesto() {
		return gets("A001_OBEC");
	}

	public String getStat() {
		return gets("A900_ID_STAT");
	}

	public Adresa getAdresa() {
		Adresa adresa = new Adresa();
		adresa.setCisloOrientacni(gets("A001_CISO"));
		adresa.setCisloPopisne(gets("A001_CISP"));
		adresa.setUlice(gets("A001_ULICE"));
		adresa.setMesto(getMesto());
		adresa.setCastObce(gets("A001_CASTOBCE"));
		adresa.setPsc(getPSC());
		adresa.setStat(getStat());
		return adresa;
	}

	/**
	 * Overwrites each address column with the values of the given Adresa and returns this for
	 * chaining.
	 */
	public KontaktElement setAdresa(Adresa adresa) {
		set("A001_CISO", adresa.getCisloOrientacni());
		set("A001_CISP", adresa.getCisloPopisne());
		set("A001_ULICE", adresa.getUlice());
		set("A001_OBEC", adresa.getMesto());
		set("A001_CASTOBCE", adresa.getCastObce());
		set("A001_PSC", adresa.getPsc());
		set("A900_ID_STAT", adresa.getStat());
		return this;
	}

	public Adresa getNormalisedAdresa() {
		Adresa a = getAdresa();
		// Only when both house numbers are missing is the street split, with the array read as
		// street, orientation number, descriptive number; a null parse leaves the address as read.
		if (a.getCisloPopisne() == null && a.getCisloOrientacni() == null) {
			String[] parsed = Adresa.parseUlice(a.getUlice());
			if (parsed != null) {
				a.setUlice(parsed[0]);
				a.setCisloOrientacni(parsed[1]);
				a.setCisloPopisne(parsed[2]);
			}
		}

		// Normalization runs after any split, so the parsed street is normalized too.
		a.setUlice(Adresa.normujText(a.getUlice()));
		a.setMesto(Adresa.normujText(a.getMesto()));
		a.setPsc(Adresa.normujPSC(a.getPsc()));
		return a;
	}

	/**
	 * A contact outside the home country is marked state 4 and saved once; a failed save is only
	 * logged.
	 */
	public boolean isAdresaNelzeOverit() {
		boolean nelzeOverit = !isTuzemsky();
		Integer stavKontroly = (Integer) get("A902_ID");
		// Home-country contacts are left untouched and return false; a foreign contact returns
		// true even when its save fails.
		if (nelzeOverit && (stavKontroly == null || 4 != stavKontroly.intValue())) {
			set("A902_ID", Integer.valueOf(4));
			try {
				put();
			} catch (Exception e) {
				System.err.println("Nepodarilo se nastavit kontaktu " + this + " priznak 'nelze overit adresu', vyjimka: " + e.getMessage());
			}
		}
		return nelzeOverit;
	}

	private boolean isTuzemsky() {
		String kodStatu = gets("A900_ID_STAT");
		String tuzemskoKod = "CZ";
		// The home country is CZ unless the SK customization is active; the match ignores case,
		// and a missing state code counts as foreign.
		if (PostmistrCustomizations.isSK()) {
			tuzemskoKod = "SK";
		}
		return tuzemskoKod.equalsIgnoreCase(kodStatu);
	}

	public boolean isAdresaZkontrolovana() {
		if (geti("A902_ID") == null || Integer.valueOf(1) == geti("A902_ID")) {
			return false;
		}
		return true;
	}

	public boolean isAdresaSpravna() {
		// Only state 3, which a successful checkAdresa writes, counts as a correct address.
		if (isAdresaZkontrolovana() && geti("A902_ID").intValue() == 3) {
			return true;
		}
		return false;
	}

	public boolean checkAdresa() {
		// The address is normalized before the lookup, and any non-null city result counts as
		// valid.
		Object posta = ZipCodeManager.getInstance().getCity(getNormalisedAdresa().getPsc());
		boolean result = posta != null;
		// The check result is returned even when saving the new state fails.
		saveCheckedAdresa(result);
		return result;
	}

	private void saveCheckedAdresa(boolean result) {
		set("A902_ID", result ? Integer.valueOf(3) : Integer.valueOf(2));
		try {
			put();
		} catch (Exception e) {
			System.err.println("Nepodarilo se ulozit vysledek kontroly adresy kontaktu " + this + ", vyjimka: " + e.getMessage());
		}
	}

	public PreviewAddressModel getPreviewAddressModel() {
		PreviewAddressModel model = new PreviewAddressModel();
		model.setCity(getS("A001_OBEC"));
		model.setStreet(getS("A001_ULICE"));
		// Country comes from the state-name column A900_NAZEV, not from the A900_ID_STAT code that
		// is used elsewhere.
		model.setCountry(getS("A900_NAZEV"));
		model.setCP(getS("A001_CISP"));
		model.setCO(getS("A001_CISO"));
		model.setPSC(getS("A001_PSC"));
		model.setContactPerson(getS("A001_OSOBA"));
		model.setAddress(getS("A001_OSLOVENI"));
		model.setMainName(getS("A001_NAZEV"));
		model.setOrganization(getS("A001_ORGJEDNOTKA"));
		model.setPost(getS("A001_POSTA"));
		return model;
	}

	@Override
	public PolozkaAdresareElementType getType() {
		return PolozkaAdresareElementType.KONTAKT;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof KontaktElement) {
			Object objId = ((KontaktElement) obj).getId();
			// When the other contact has no ID, only the same object is equal, so two unsaved
			// contacts never match each other.
			if (objId == null) {
				return obj == this;
			}
			if (objId != null) {
				if (objId.equals(getId())) {
					System.out.println("Kontakty (" + this + ":" + getId() + "; " + obj + ":" + objId + ")" + " sa zhoduju");
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		Object id = getId();
		// Every contact without an ID hashes to 0, and equal contacts share an ID and therefore a
		// hash.
		if (id != null) {
			return HashCodeGenerator.getInstance().getHashCode(new Object[] { id });
		}
		return 0;
	}

	@Override
	public String toString() {
		return "KontaktElement[id=" + getId() + ";name=" + getName() + "]";
	}

	public void verify() throws Exception {
		// Checks run in the order name, postal code, state, contact type, and the first missing
		// value throws a Czech message; a type ID of zero or less counts as missing.
		String nazev = gets("A001_NAZEV");
		if (nazev == null || nazev.isEmpty()) {
			throw new Exception("Název musí být zadán.");
		}

		String psc = getS("A001_PSC");
		if (psc == null || psc.isEmpty()) {
			throw new Exception("PSČ musí být zadáno.");
		}

		String stat = getS("A900_ID_STAT");
		if (stat == null || stat.isEmpty()) {
			throw new Exception("Stát musí být zadán.");
		}

		Integer typKontaktuId = geti("A901_ID");
		if (typKontaktuId == null || typKontaktuId.intValue() <= 0) {
			throw new Exception("Typ kontaktu musí být zadán.");
		}
	}

	public void verifyAll() throws Exception {
		// Runs the same checks as verify, but every message after the name check includes the
		// contact's name, so a failure can be traced to one contact among many.
		String nazev = gets("A001_NAZEV");
		if (nazev == null || nazev.isEmpty()) {
			throw new Exception("Název musí být zadán.");
		}

		String psc = getS("A001_PSC");
		if (psc == null || psc.isEmpty()) {
			throw new Exception("Chyba u adresáta s názvem " + nazev + " PSČ musí být zadáno.");
		}

		String stat = getS("A900_ID_STAT");
		if (stat == null || stat.isEmpty()) {
			throw new Exception("Chyba u adresáta s názvem " + nazev + " Stát musí být zadán.");
		}

		Integer typKontaktuId = geti("A901_ID");
		if (typKontaktuId == null || typKontaktuId.intValue() <= 0) {
			throw new Exception("Chyba u adresáta s názvem " + nazev + " Typ kontaktu musí být zadán.");
		}
	}

	@Override
	public Class<? extends UIActionEnumeration> getActionClass() {
		return KontaktActions.class;
	}
}
