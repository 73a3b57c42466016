/*
 * Models an outgoing money order as a property element whose set method does more than store a
 * value: it looks up a city from a postcode, rebuilds the sender from the chosen centre, prefills
 * additional services, recounts the service price through PoukazkyService and saves through the
 * money-order API. Additional services live in two lazily loaded collections, a list of checked
 * codes and a map of codes with values. The setSluzba methods edit these collections and push them
 * back with putSluzby. While notifications are off, set skips the centre, prefill, recount and
 * save steps, which factory and setPrijemce rely on to fill many fields at once. The closed state
 * is cached and cleared when the date or closure field changes.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.calc.DoplSluzba;
import cz.solrero.check.Adresa;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.UserEditableElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.postmistr.AdresniElement;
import cz.solrero.postmistr.PolozkaAdresareElementType;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.actions.VydejovaPoukazkaActions;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.SPConfigure;
import cz.solrero.tools.configuration.PredplneniDoplnkovychSluzebPeneznichPoukazekElement;
import cz.solrero.tools.configuration.PredplneniPeneznichPoukazekAPI;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Through AdresniElement the recipient serves as the address, and property editing is decided by
 * the parent list through isPropertyEditable.
 */
public class VydejovaPoukazkaElement extends PoukazkaElement implements AdresniElement, UserEditableElement {

	// zabranuje opakovanemu prepoctu ceny sluzeb pri vnorenem volani set
	private boolean cenaSluybzIsRecounted=false;

	private boolean inDB=false;
	public boolean isInDB() {
		return inDB;
	}
	/**
	 * The id is the R402_ID property, so setId goes through the full set path, including saving
	 * when notifications are on.
	 */
	@Override
	public Object getId() {
		return get(VydejovaPoukazkaModel.R402_ID);
	}
	@Override
	public void setId(Object newID) {
		set(VydejovaPoukazkaModel.R402_ID, newID);
	}
	public void setInDB(boolean inDB) {
		this.inDB = inDB;
	}

	public VydejovaPoukazkaElement() {
		super();
		setIcon(PostmistrIcon.POUKAZKA_128);
		// Icon, property model and actions are set on every instance, including those from
		// factoryEmpty.
		setPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());
		super.setActions(UIActionProvider.getInstance(VydejovaPoukazkaActions.class));
	}

	/**
	 * Vytvori novou poukazku s vychozimi hodnotami
	 */
	public static VydejovaPoukazkaElement factory() {
		VydejovaPoukazkaElement newElement = new VydejovaPoukazkaElement();
		// vychozi hodnoty se nastavuji bez notifikaci
		newElement.setNotifyEnabled(false);

		newElement.set(VydejovaPoukazkaModel.R402_DATUM, SQLBuilder.getNow(false));

		// Both sender and recipient countries default to the configured default.country, falling
		// back to CZ.
		newElement.set(VydejovaPoukazkaModel.R402_OD_A900_ID_STAT, SPConfigure.getConfig().get("default.country", "CZ"));
		newElement.set(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT, SPConfigure.getConfig().get("default.country", "CZ"));
		newElement.set(VydejovaPoukazkaModel.R402_UZAVERKA, Integer.valueOf(0));

		// Notifications are on again before the centre is set, so this set takes the full path:
		// the sender is rebuilt from centre 0, the prefill returns early because no type is set
		// yet, and the price is recounted and the element saved.
		newElement.setNotifyEnabled(true);
		newElement.set(VydejovaPoukazkaModel.R402_P002_ID, Integer.valueOf(0));

		// Goes through setSluzbaChecked, so service 90C is priced, stored and announced to
		// listeners.
		newElement.setSluzbaChecked("90C", true);

		return newElement;
	}

	/**
	 * Unlike factory, sets no defaults and calls no set, so nothing is saved or recounted.
	 */
	public static VydejovaPoukazkaElement factoryEmpty() {
		return new VydejovaPoukazkaElement();
	}

	@Override
	public void put() throws Exception {
		// Saving is delegated entirely to the money-order API.
		PostmistrAPI.getPenezniPoukazkaAPI().put(this);
	}

	@Override
	public void delete() {
		// Always erases on the server; any exception is printed and swallowed, so callers of this
		// overload never see a failure.
		try {
			delete(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void delete(boolean eraseOnServer) throws Exception {
		// The superclass delete runs first; if it throws, the API delete is not reached.
		super.delete(eraseOnServer);
		PostmistrAPI.getPenezniPoukazkaAPI().delete(this);
	}


	/**
	 * A900_ID_STAT a R450_ID mají vliv na cenu služeb
	 */
	private boolean isRecountVyplatne(String property) {
		// Null gives false; every non-null name gives true, whether or not it matches the three
		// checks below, so set recounts after any property change made with notifications on.
		if (property == null)
			return false;
		if (property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_CASTKA))
			return true;
		if (property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_R450_ID))
			return true;
		if (property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT))
			return true;
		
		return true;
	}

	@Override
	public void set(String property, Object value) {
		Object oldValue = get(property);
		// A value equal to the stored one (both null, or equals) is not stored again and skips
		// every side effect, but listeners are still notified.
		if(oldValue == null && value == null) {
			fireElementChanged(new ElementEvent(this));
			return;
		}
		if(oldValue != null && oldValue.equals(value)) {
			fireElementChanged(new ElementEvent(this));
			return;
		}
		/*
		    Cena sluzby se uklada jako 0, 
		    pokud je castka prazdna nebo nulova
		*/ 
		if (property.equalsIgnoreCase("R402_CENA_SLUZBY") && (getCastka() == null || (getCastka() != null && getCastka().intValue() == 0))) {
			// The check reads the amount already stored, so a price written while the amount is
			// null or 0 is stored as 0.0 whatever value was passed.
			super.set(property, Double.valueOf(0));
		}else{
			super.set(property, value);
		}
		
		
		// A postcode longer than four characters is looked up; when a String city comes back it is
		// written by a nested set on the city field, and this call returns early, skipping the
		// closure reset and notified steps for the postcode itself.
		if (property.equalsIgnoreCase("R402_PR_A001_PSC") && value != null && ((String)value).length() > 4) {
			Object posta = ZipCodeManager.getInstance().getCity((String)value);
			if (posta instanceof String ){
				set("R402_PR_A001_OBEC", posta);
				fireElementChanged(new ElementEvent(this));
				return;
			}
		}
		
		// u datumu a stavu uzaverky se musi znovu urcit, zda je poukazka uzavrena
        if (property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_DATUM) || property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_UZAVERKA))
            uzavrenaCache = null;
		
		
		// Everything below runs only while notifications are on.
		if(isNotifyEnabled()) {
			if (property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_P002_ID)) {
				// zmenilo se stredisko, je potreba 
				// pregenerovat adresu odesilatele ze strediska
				this.setNotifyEnabled(false);		
				StrediskoElement strediskoId = PostmistrAPI.getNastaveniAPI().getStredisko(get(property));
	            this.setOdesilatel(strediskoId);
				this.setNotifyEnabled(true);
			}
			if (property.equals(VydejovaPoukazkaModel.R402_CASTKA)) {
			}
		
			if (isNotifyEnabled()) {
				// vstoupit jen pokud nejde o vnorene volani pri prepoctu ceny sluzeb
				if(!cenaSluybzIsRecounted){
					// Services are prefilled only when the centre or type changes, and before the
					// recount so the new price reflects them.
					if(property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_P002_ID) || property.equalsIgnoreCase(VydejovaPoukazkaModel.R402_R450_ID)){
						predplnDoplnkoveSluzbySilent();
					}
					// zmena cenySluzby by zpusobila uz zanoreni 
					if (this.isRecountVyplatne(property)){
						this.cenaSluybzIsRecounted=true;
						PoukazkyService.recountCenaSluzby(this);
					}
					// put runs after the recount so the saved row holds the new price; the flag is
					// cleared in finally even when saving fails, and a failure is shown in a
					// dialog, not thrown.
					try {
						put();
						fireElementChanged(new ElementEvent(this));
					} catch (Exception e) {
						e.printStackTrace();
						PostmistrDialogFactory.exception(e);
					} finally {
						this.cenaSluybzIsRecounted=false;
					}
				}
			}
			// Services are stored on every notified set, including nested calls that skip the
			// block above because the recount flag is set.
			PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(this);
		}
	}

	/**
	 * Predvyplni doplnkove sluzby podle nastaveni strediska a typu poukazky,
	 * zmena se oznami az po nastaveni vsech sluzeb
	 */
	@SuppressWarnings("deprecation")
	private void predplnDoplnkoveSluzbySilent() {
	    // Both values are cast to Integer, so they must be stored as Integer or null; with either
	    // missing nothing changes.
	    Integer typPoukazkyId = (Integer )getTyp();
	    Integer strediskoId = (Integer)getStredisko();
	    if(typPoukazkyId==null || strediskoId==null)
			return;

		PredplneniDoplnkovychSluzebPeneznichPoukazekElement predplneni = PredplneniPeneznichPoukazekAPI.getPredplneniDoplSluzeb(strediskoId, typPoukazkyId);
		// Two parallel arrays: field names in row 0 and service codes in row 1, matched by index.
		String[][] namesArray = PredplneniDoplnkovychSluzebPeneznichPoukazekElement.getNazvyAKodyDoplnkovychSluzeb(typPoukazkyId);
		if (namesArray == null)
			return;
		String[] names = namesArray[0];
		String[] kody = namesArray[1];
	
		for (int i = 0; i < names.length; i++) {
			// The nevyplacetPred entry holds a date string that is converted and stored as a
			// valued service; every other entry is a boolean that checks or unchecks its code.
			if (names[i].equals("nevyplacetPred")){
				String dateString = (String)predplneni.get(names[i]);
	        	Date date = DateUtil.convertToDate(dateString);
	        	this.setSluzbaValueSilent(kody[i], date);
			}else{
	        	this.setSluzbaCheckedSilent(kody[i], predplneni.getB(names[i]));
	        }	
		}
		// The silent setters only touch the in-memory collections; this stores them, recounts and
		// notifies once for the whole batch.
		this.sluzbyChanged();
	}

	/**
	 * Map of service code to value, null until first read through getPouziteSlubySHodnotouPrivate.
	 */
	Map<String, Object> hodnotySluzby;


	public void setStredisko(Object strediskoId) {
		set(VydejovaPoukazkaModel.R402_P002_ID, strediskoId);
	}

	public Object getStredisko() {
		return get(VydejovaPoukazkaModel.R402_P002_ID);
	}

	public Date getDatum() {
		return getD(VydejovaPoukazkaModel.R402_DATUM);
	}

	public Object getTyp() {
		return get(VydejovaPoukazkaModel.R402_R450_ID);
	}

	public void setTyp(Object typId) {
		set(VydejovaPoukazkaModel.R402_R450_ID, typId);
	}

	public Object getUzaverka() {
		return (get(VydejovaPoukazkaModel.R402_UZAVERKA));
	}

	public Number getCastka() {
		return (getn(VydejovaPoukazkaModel.R402_CASTKA));
	}

	public Double getCenaSluzby() {
		return (Double) (get(VydejovaPoukazkaModel.R402_CENA_SLUZBY));
	}

	// zaokrouhluje od 0.5 nahoru a od 0.4 dolu
    public Double roundCastka(Double castka) {
        if (castka == null)
			return null;
		// new BigDecimal(double) keeps the exact binary value, so HALF_UP at scale 0 turns 12.5
		// into 13.0 and 12.4 into 12.0; negatives round away from zero, -2.5 giving -3.0.
		BigDecimal bd = new BigDecimal (castka);
		bd = bd.setScale(0, RoundingMode.HALF_UP);
		return bd.doubleValue ();
    }

	/**
	 * Odecist cenu sluzby z obnosu poukazky
	 */
	public void odectiCenuSluzby() {
		try {
			// Nothing happens when the amount or the service price is missing.
			if (get(VydejovaPoukazkaModel.R402_CASTKA)==null || getCenaSluzby()==null)
				return;
			Double cenaSluzby = getCenaSluzby();
			// Example: amount 100.0 and price 30.0 give 70.0; price 120.0 gives -20.0, stored as
			// 0.0. The new amount goes through set, so it is recounted and saved when
			// notifications are on.
			double rozdiel = (Double) (get(VydejovaPoukazkaModel.R402_CASTKA)) - cenaSluzby;
			// zaporny rozdil se nastavi na nulu
			set(VydejovaPoukazkaModel.R402_CASTKA, (Double)(rozdiel < 0 ? 0: rozdiel) );
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setPrijemce(KontaktElement e) {
		if (e ==null)
			return;
		// With notifications off the eleven set calls only store recipient fields; a city found
		// for the postcode is then overwritten by the contact's own city, even a null one. Then
		// one recount, one notification and one save follow.
		setNotifyEnabled(false);
		set(VydejovaPoukazkaModel.R402_PR_A001_NAZEV, e.get("A001_NAZEV"));
		set(VydejovaPoukazkaModel.R402_PR_A001_OSOBA, e.get("A001_OSOBA"));
		set(VydejovaPoukazkaModel.R402_PR_A001_ULICE, e.get("A001_ULICE"));
		set(VydejovaPoukazkaModel.R402_PR_A001_CISP, e.get("A001_CISP"));
		set(VydejovaPoukazkaModel.R402_PR_A001_CISO, e.get("A001_CISO"));
		set(VydejovaPoukazkaModel.R402_PR_A001_PSC, e.get("A001_PSC"));
		set(VydejovaPoukazkaModel.R402_PR_A001_OBEC, e.get("A001_OBEC"));
		set(VydejovaPoukazkaModel.R402_PR_A001_CASTOBCE, e.get("A001_CASTOBCE"));
		set(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT, e.get("A900_ID_STAT"));
		set(VydejovaPoukazkaModel.R402_PR_A001_RODNECISLO, e.get("A001_RODNECISLO"));
		set(VydejovaPoukazkaModel.R402_PR_A001_DATUMNAROZENI, e.get("A001_DATUMNAROZENI"));
		setNotifyEnabled(true);
		PoukazkyService.recountCenaSluzby(this);
		fireElementChanged(new ElementEvent(this));
		// Save failures are only printed.
		try {
			put();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setOdesilatel(StrediskoElement s) {
		// Each set below takes the full notified path unless the caller has switched notifications
		// off, as set does on a centre change.
		if (s ==null)
			return;
		set(VydejovaPoukazkaModel.R402_OD_A001_NAZEV, s.get("P002_SECONDNAME"));
		set(VydejovaPoukazkaModel.R402_OD_A001_OSOBA, s.get("P002_A001_OSOBA"));
		set(VydejovaPoukazkaModel.R402_OD_A001_ULICE, s.get("P002_A001_ULICE"));
		set(VydejovaPoukazkaModel.R402_OD_A001_CISP, s.get("P002_A001_CISP"));
		set(VydejovaPoukazkaModel.R402_OD_A001_CISO, s.get("P002_A001_CISO"));
		set(VydejovaPoukazkaModel.R402_OD_A001_PSC, s.get("P002_A001_PSC"));
		set(VydejovaPoukazkaModel.R402_OD_A001_OBEC, s.get("P002_A001_OBEC"));
		set(VydejovaPoukazkaModel.R402_OD_A001_CASTOBCE, s.get("P002_A001_CASTOBCE"));
		set(VydejovaPoukazkaModel.R402_OD_A900_ID_STAT, s.get("P002_A900_ID_STAT"));
	}

	/**
	 * Zjisti jestli je pouzita nektera ze sluzeb
	 */
	public boolean isSluzbaChecked(String kodSluzby) {
		// je v setu s hodnotou nebo je v checkboxu
		return this.getPouziteSlubyPrivate().contains(kodSluzby) || this.getPouziteSlubySHodnotouPrivate().containsKey(kodSluzby);
	}

	/**
	 * Vrati value danou sluzbu
	 */
	public Object getSluzbaValue(String kodSluzby, DoplSluzba.eTypDat type) {
		// The type argument is not used; the stored object is returned as is, or null when the
		// code has no value.
		return this.getPouziteSlubySHodnotouPrivate().get(kodSluzby);
	}

	/**
	 * Nastavi value u dane sluzby. Pokud je hodnota null, tak se zrusi kod
	 * sluzby.
	 */
	public void setSluzbaValue(String kodSluzby, Object value) {


		// pokud je hodnota, tak ji vlozime
		if (value == null) {
			// Removing the value leaves isSluzbaChecked depending only on the checked list.
			this.getPouziteSlubySHodnotouPrivate().remove(kodSluzby);
		} else {
			this.getPouziteSlubySHodnotouPrivate().put(kodSluzby, value);
		}
		// Unlike the silent variant, the change is stored, the price recounted and listeners
		// notified.
		PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(this);

		PoukazkyService.recountCenaSluzby(this);

		// dejme vedet milostpanum ze se neco boulo
		fireElementChanged(new ElementEvent(this));
	}

	/**
	 * Nastavi value u dane sluzby. Pokud je hodnota null, tak se zrusi kod
	 * sluzby. Sluzba se nastavi bez propagace
	 */
	public void setSluzbaValueSilent(String kodSluzby, Object value) {
		// pokud je hodnota, tak ji vlozime
		if (value == null)
			getPouziteSlubySHodnotouPrivate().remove(kodSluzby);
		 else 
            getPouziteSlubySHodnotouPrivate().put(kodSluzby, value);
    }
		
	

	/**
	 * Prida/odebere sluzbu. Sluzba se nastavi bez propagace
	 */
	public void setSluzbaCheckedSilent(String kodSluzby, boolean selected) {
		if (selected) {
			// The contains check keeps duplicate codes out of the list.
			if (!getPouziteSlubyPrivate().contains(kodSluzby)) {
				getPouziteSlubyPrivate().add(kodSluzby);
			}
		} else {
			getPouziteSlubyPrivate().remove(kodSluzby);
		}
	}		
	
	/**
	 * Prida/odebere sluzbu. Pokud je sluzba nastavena, tak se zaregistruje do listu
	 */
	public void setSluzbaChecked(String kodSluzby, boolean selected) {
		if (selected) {
			if (!getPouziteSlubyPrivate().contains(kodSluzby)) {
				getPouziteSlubyPrivate().add(kodSluzby);
			}
		} else {
			getPouziteSlubyPrivate().remove(kodSluzby);
		}
		// Only this service is recounted, through the two-argument recountCenaSluzby, before the
		// services are stored.
		PoukazkyService.recountCenaSluzby(this, kodSluzby);
		PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(this);
		// rozesle zmenu posluchacum
		fireElementChanged(new ElementEvent(this));
	}

	/**
	 * Used after batches of silent changes, such as the prefill, to store, recount and notify
	 * once.
	 */
	public void sluzbyChanged() {
		PostmistrAPI.getPenezniPoukazkaAPI().putSluzby(this);
		PoukazkyService.recountCenaSluzby(this);
		// rozesle zmenu posluchacum
		fireElementChanged(new ElementEvent(this));
	}

        /**
         * List of checked service codes, null until first read through getPouziteSlubyPrivate.
         */
        List<String> doplnkoveSluzby=null;
	/**
	 * Vrati kody zaskrtnutych sluzeb pouzitych na poukazce, pri prvnim
	 * pristupu je nacte
	 */
	private List<String> getPouziteSlubyPrivate() {
		// Loaded from the API on first use and kept; a null answer becomes an empty list so later
		// add and remove calls work.
		if (doplnkoveSluzby==null) {
                        List<String> ds=PostmistrAPI.getPenezniPoukazkaAPI().getSluzbyChecked(this);
                        if (ds==null)
                            ds=new ArrayList<String>();
                        doplnkoveSluzby=ds;
                }
		return doplnkoveSluzby;
	}

	/**
	 * Vrati sluzby s hodnotou pouzite na poukazce, pri prvnim pristupu
	 * je nacte
	 */
	private Map<String, Object> getPouziteSlubySHodnotouPrivate() {
		if (hodnotySluzby == null) {
                        // Same lazy load as the checked list; a null answer becomes an empty map.
                        Map<String, Object> ds=PostmistrAPI.getPenezniPoukazkaAPI().getSluzbySHodnotou(this);
                        if (ds==null)
                            ds=new HashMap<String, Object>();
                        hodnotySluzby=ds;
                }
		return hodnotySluzby;
	}

	public List<String> getPouziteSluzby() {
		// Callers get read-only views; changes must go through the setSluzba methods so they are
		// stored and priced.
		return Collections.unmodifiableList(getPouziteSlubyPrivate());
	}

	public Map<String, Object> getPouziteSluzbySHodnotou() {
		return Collections.unmodifiableMap(getPouziteSlubySHodnotouPrivate());
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.AdresniElement#getAdresa()
	 */
	@Override
	public KontaktElement getAdresa() {
		// The address is the recipient contact, built anew on each call, so edits to the returned
		// contact do not change this order.
		return getPrijemce();
	}

	/* (non-Javadoc)
	 * @see cz.solrero.postmistr.AdresniElement#setAdresa(cz.solrero.postmistr.adresar.KontaktElement)
	 */
	@Override
	public void setAdresa(KontaktElement element) {
		setPrijemce(element);
	}

	@Override
	public Object get(String propertyName) {

		// TR_KOD is never read from the model; it is always 510.
		if (propertyName != null && propertyName.equalsIgnoreCase(VydejovaPoukazkaModel.TR_KOD)) {
			return Integer.valueOf(510); // tr kod je staticky polozka
		}

		return super.get(propertyName);
	}

	@Override
	public boolean isElementEditable() {
		// The element as a whole is never editable; single properties are decided below.
		return false;
	}

	@Override
	public boolean isPropertyEditable(ElementProperty element) {
		// Outside a VydejovePoukazkyElement parent every property is read-only.
		if (getParentElement() instanceof VydejovePoukazkyElement) {
			return ((VydejovePoukazkyElement)getParentElement()).isPoukazkaOdemcena(this);
		} else {
			return false;
		}
	}

	private Boolean uzavrenaCache = null;
	public boolean isUzavrena() {
            // The result is cached until set changes the date or closure field. An order dated
            // before SQLBuilder.getNow(false), or with a closure value above zero, is closed;
            // closure 0 with a date not before now gives open.
            if (uzavrenaCache != null)
                return uzavrenaCache.booleanValue();
            uzavrenaCache = false;
            if (getDatum() instanceof Date && getDatum().before( SQLBuilder.getNow(false) )) {
                uzavrenaCache = true;
            }
            if (getUzaverka() instanceof Number && ((Number)getUzaverka()).intValue() > 0) {
                uzavrenaCache = true;
            }
            return uzavrenaCache;
	}
	
	public KontaktElement getOdesilatel() {
		// Builds a new contact from the sender fields on each call, filled with notifications off,
		// and replaces its address with the normalised form.
		KontaktElement ke = new KontaktElement();
		ke.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		ke.setNotifyEnabled(false);
		ke.set("A001_NAZEV", get(VydejovaPoukazkaModel.R402_OD_A001_NAZEV));
		ke.set("A001_OSOBA", get(VydejovaPoukazkaModel.R402_OD_A001_OSOBA));

		Adresa odesilatelAdresa = new Adresa();
		odesilatelAdresa.setUlice( gets(VydejovaPoukazkaModel.R402_OD_A001_ULICE) );
		odesilatelAdresa.setPsc( gets(VydejovaPoukazkaModel.R402_OD_A001_PSC) );
		odesilatelAdresa.setMesto( gets(VydejovaPoukazkaModel.R402_OD_A001_OBEC) );
		odesilatelAdresa.setStat( gets(VydejovaPoukazkaModel.R402_OD_A900_ID_STAT) );
		ke.setAdresa(odesilatelAdresa);

		ke.setAdresa(ke.getNormalisedAdresa()); // ulozi normalizovanou podobu adresy
		ke.setNotifyEnabled(true);

		return ke;
	}

	public KontaktElement getPrijemce() {
		// Same construction as getOdesilatel, but from the recipient fields.
		KontaktElement ke = new KontaktElement();
		ke.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		ke.setNotifyEnabled(false);
		ke.set("A001_NAZEV", get(VydejovaPoukazkaModel.R402_PR_A001_NAZEV));
		ke.set("A001_OSOBA", get(VydejovaPoukazkaModel.R402_PR_A001_OSOBA));

		Adresa odesilatelAdresa = new Adresa();
		odesilatelAdresa.setUlice( gets(VydejovaPoukazkaModel.R402_PR_A001_ULICE) );
		odesilatelAdresa.setPsc( gets(VydejovaPoukazkaModel.R402_PR_A001_PSC) );
		odesilatelAdresa.setMesto( gets(VydejovaPoukazkaModel.R402_PR_A001_OBEC) );
		odesilatelAdresa.setStat( gets(VydejovaPoukazkaModel.R402_PR_A900_ID_STAT) );
		ke.setAdresa(odesilatelAdresa);

		ke.setAdresa(ke.getNormalisedAdresa()); // ulozi normalizovanou podobu adresy
		ke.setNotifyEnabled(true);

		return ke;
	}

}
