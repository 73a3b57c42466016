/*
 * Wraps one shipment record as a property element whose values sit under database column keys such
 * as P000_DATUM, and builds derived views from them: recipient and sender contacts, ABO-formatted
 * account numbers, rounded amounts and a display name. Reads go through the overridden get, which
 * computes the two ABO keys on the fly and passes every other key to the base class. Writes go
 * through the overridden set, which drops the cached closed state whenever the date or closing
 * flag changes, so isUzavrena recomputes on its next call. Subclasses supply the editing, saving
 * and address rules, and number series assignment is delegated to JednaciCislaAPI.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.check.Adresa;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.attachzasilka.AttachmentsZasilkaElement;
import cz.solrero.postmistr.attachzasilka.SettingsAttachmentsZasilkyDialog;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.JednaciCislaAPI;
import cz.solrero.postmistr.jednacicislo.JednaciCisloElement;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.ui.jednacicislo.JednaciCisloFormDialog;
import cz.solrero.tools.CisloUctuUtils;
import cz.solrero.tools.DateUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ZasilkaElement extends AbstractPropertyElement implements AdresniElement {

	/**
	 * ZasilkyDataSource reads this before adding or copying a row: while the last element has it
	 * false, no new row can be added.
	 */
	private boolean inDB = false;
	private boolean transientElement = false;
	/**
	 * Held in an AtomicBoolean so reads and writes from different threads see each other's value;
	 * starts true.
	 */
	private AtomicBoolean updateDetailEnabled = new AtomicBoolean(true); //zda se ma po dokonceni akce pregenerovat detail
	private AttachmentsZasilkaElement attachments = null;
	
	public AttachmentsZasilkaElement getAttachments(){
		// Created on the first call and then reused, so later callers get the same instance.
		if(attachments == null){
			attachments = new AttachmentsZasilkaElement(this);
		}
		return attachments;
	}
	
	public boolean isUpdateDetailEnabled() {
		return updateDetailEnabled.get();
	}

	public void setUpdateDetailEnabled(boolean updateEnabled) {
		this.updateDetailEnabled.set(updateEnabled);
	}

	public void setInDB(boolean inDB) {
		this.inDB = inDB;
	}

	public boolean isInDB() {
		return inDB;
	}

	public abstract boolean canSave();
	
	/**
	 * zjisti, zda je tato zasilka pouze v pameti a ne v DB
	 * 
	 * @return
	 */
	public boolean isTransientElement() {
		return transientElement;
	}
	
	public void setTransientElement(boolean transientElement){
		this.transientElement = transientElement;
	}

	@Override
	public abstract void setAdresa(KontaktElement adresa);
	
	/**
	 * 
	 * @param prefix se nahrazuje pred nazvem pole
	 * @return
	 */
	public KontaktElement getAdresa(String prefix) {
	    // Builds a new, detached KontaktElement by reading each field as prefix plus the plain
	    // column name; for example prefix P000_AD_ reads P000_AD_A001_PSC into A001_PSC.
	    KontaktElement kontakt = new KontaktElement();
	    kontakt.set("A900_ID_STAT", get(prefix + "A900_ID_STAT"));
	    
	    String ulice[] = Adresa.parseUlice(gets(prefix + "A001_ULICE"));// parsuje adresu 
	    // When the street text parses, the first element of the result is the street name and the
	    // second element goes into both A001_CISO and A001_CISP.
	    if (ulice != null) {
	    	kontakt.set("A001_ULICE", ulice[0]);
	    	kontakt.set("A001_CISO", ulice[1]);
	    	kontakt.set("A001_CISP", ulice[1]);
	    } else {
	    	// Here the whole street goes to A001_ULICE, whereas the parsed branch writes only the
	    	// street name to A001_ULICE.
	    	kontakt.set("A001_ULICE", get(prefix + "A001_ULICE"));
	    }
		kontakt.set("A001_PSC", get(prefix + "A001_PSC"));
		kontakt.set("A001_OBEC", get(prefix + "A001_OBEC"));
		kontakt.set("A001_OSOBA", get(prefix + "A001_OSOBA"));
		kontakt.set("A001_ICO", get(prefix + "A001_ICO"));
		kontakt.set("A001_CASTOBCE", get(prefix + "A001_CASTOBCE"));
		kontakt.set("A001_TELEFON", get(prefix + "A001_TELEFON"));
		kontakt.set("A001_MOBIL", get(prefix + "A001_MOBIL"));
		kontakt.set("A001_EMAIL", get(prefix + "A001_EMAIL"));
		kontakt.set("A001_NAZEV", get(prefix + "A001_NAZEV"));
		
		return kontakt;
	}
	
	/**
	 * Zjisti, zda lze dana pole v zasilce v DB 
	 * @param dbFieldName
	 * @return true, pokud field lze editovat, jinak false.
	 */
	public abstract boolean isFieldEditable(String dbFieldName);
	
	/**
	 * Zjistuje, jestli akt. uzivatel muze vymazat tuto zasilku na zaklade toho, co je v nastaveni zakazano/povoleno.
	 * Jenom na zaklade toho, jestli ho muze mazat nebo nemuze.
	 * @return
	 */
	public boolean canDeleteZasilka(){
		// The subclass rule is checked first; a false there ends the check before the parent's
		// editability is consulted.
		if(!canDeleteMailByTrinecUser()){
			return false;
		}
		// Without a ZasilkyElement parent only the subclass rule applies.
		if(getParentElement() instanceof ZasilkyElement){
			return ((ZasilkyElement)getParentElement()).isZasilkaEditable(this);
		}
		return true;
	}
	
	public abstract boolean canDeleteMailByTrinecUser();
	
	/**
	 * Null means not yet computed; set clears it when P000_DATUM or P000_UZAVERKA changes.
	 */
	private Boolean uzavrenaCache = null; // cache vysledku isUzavrena
	
	/**
	 * zjisti, zda je zasilka jiz uzavrena (datum je v minulosti nebo je nastavena uzaverka)
	 * @return
	 */
	public boolean isUzavrena(){
		if(uzavrenaCache != null){
			return uzavrenaCache;
		}
		// Either condition alone closes the shipment: a Date before SQLBuilder.getNow(false), or a
		// closing flag above zero. Example: a future date with P000_UZAVERKA 1 gives true, with 0
		// gives false; values of other types, null included, are ignored.
		uzavrenaCache = false;
		if(getDatum() instanceof Date && ((Date)getDatum()).before(SQLBuilder.getNow(false))){
			uzavrenaCache = true;
		}
		if(getUzaverka() instanceof Number && ((Number)getUzaverka()).intValue() > 0){
			uzavrenaCache = true;
		}
		return uzavrenaCache;
	}
	
	/**
	 * Pri zmene data nebo uzaverky se zrusi cache uzavrenosti zasilky
	 */
	@Override
	public void set(String property, Object value){
		// The key is compared in lower case, so P000_DATUM and p000_datum both clear the cache;
		// changes that bypass this method are not seen by isUzavrena.
		if(property != null && (property.toLowerCase().equals("p000_datum") || property.toLowerCase().equals("p000_uzaverka"))){
			uzavrenaCache = null;
		}
		super.set(property, value);
	}

	public Object getDatum() {
		return get("P000_DATUM");
	}
	
	/**
	 * Vraci priznak uzaverky. Hodnota vetsi nez 0 znamena uzavreno.
	 * @return
	 */
	public Object getUzaverka() {
		return get("P000_UZAVERKA");
	}

	public Object getTypZasilky() {
		return get("P911_ID_TYP_ZASILKY");
	}

	public void setTypZasilky(Object typZasilky) {
		set("P911_ID_TYP_ZASILKY", typZasilky);
	}

	public Object getTypDobirkovePoukazky() {
		return get("P910_ID_DOBIRKA");
	}

	public Object getUdanaCena() {
		return get("p000_udana");
	}

	public Object getHmotnost() {
		return get("P000_HMOTNOST");
	}

	public Object getVyseDobirky() {
		return get("P000_DOBIRKA");
	}

	public Object getStredisko() {
		return get("P002_ID");
	}

	public Object getPodaciCislo() {
		return get("P000_PODACI_CISLO");
	}

	/**
	 * Vraci adresata formou kontaktu (jmeno, kontaktni udaje a adresa).
	 * 
	 * @return
	 */
	public KontaktElement getAdresat() {
		// Notification is switched off while the fields are filled and switched on again just
		// before returning.
		KontaktElement ke = new KontaktElement();
		ke.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		ke.setNotifyEnabled(false);
		ke.set("A001_NAZEV", get("P000_AD_A001_NAZEV"));
		ke.set("A001_OSOBA", get("P000_AD_A001_OSOBA"));
		ke.set("A001_CASTOBCE", gets("P000_AD_A001_CASTOBCE"));
		ke.set("A001_EMAIL", get("P000_AD_A001_EMAIL"));
		ke.set("A001_TELEFON", get("P000_AD_A001_TELEFON"));
		ke.set("A001_TELEFONDOMU", get("P000_AD_A001_TELEFONDOMU"));
		ke.set("A001_TELEFONZAM", get("P000_AD_A001_TELEFONZAM"));
		ke.set("A001_MOBIL", get("P000_AD_A001_MOBIL"));

		// The Adresa is filled from the P000_AD_ fields and set on the contact first, so
		// getNormalisedAdresa is called only after the raw address is in place; the normalised
		// result then replaces it.
		Adresa odesilatelAdresa = new Adresa();
		odesilatelAdresa.setUlice(gets("P000_AD_A001_ULICE"));
		odesilatelAdresa.setPsc(gets("P000_AD_A001_PSC"));
		odesilatelAdresa.setMesto(gets("P000_AD_A001_OBEC"));
		odesilatelAdresa.setStat(gets("P000_AD_A900_ID_STAT"));
		odesilatelAdresa.setCastObce(gets("P000_AD_A001_CASTOBCE"));
		ke.setAdresa(odesilatelAdresa);
		ke.setAdresa(ke.getNormalisedAdresa());
		ke.setNotifyEnabled(true);
		return ke;
	}

	/**
	 * Vraci odesilatele formou kontaktu
	 * 
	 * @return
	 */
	public KontaktElement getOdesilatel() {
		// Same steps as getAdresat over the P000_OD_ fields, but with fewer contact fields: no
		// mobile or extra phones, and A001_CASTOBCE only inside the address.
		KontaktElement ke = new KontaktElement();
		ke.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		ke.setNotifyEnabled(false);
		ke.set("A001_NAZEV", get("P000_OD_A001_NAZEV"));
		ke.set("A001_OSOBA", get("P000_OD_A001_OSOBA"));
		ke.set("A001_TELEFON", get("P000_OD_A001_TELEFON"));
		ke.set("A001_EMAIL", get("P000_OD_A001_EMAIL"));

		Adresa odesilatelAdresa = new Adresa();
		odesilatelAdresa.setUlice(gets("P000_OD_A001_ULICE"));
		odesilatelAdresa.setPsc(gets("P000_OD_A001_PSC"));
		odesilatelAdresa.setMesto(gets("P000_OD_A001_OBEC"));
		odesilatelAdresa.setCastObce(gets("P000_OD_A001_CASTOBCE"));
		odesilatelAdresa.setStat(gets("P000_OD_A900_ID_STAT"));
		ke.setAdresa(odesilatelAdresa);
		ke.setAdresa(ke.getNormalisedAdresa());
		ke.setNotifyEnabled(true);
		return ke;
	}

	public KontaktElement getPracovnikKRukam() {
		// Resolves the stored worker id through the map of all workers' e-mails; returns null when
		// no id is stored or the map has no entry for it.
		Object idPracovnika = get("P000_A001_ID_K_RUKAM");
		if (idPracovnika != null) {
			return PostmistrAPI.getPracovnikAPI().getEmailyVsechPracovnikuMap().get(idPracovnika);
		}
		return null;
	}

	public void attachmentsSettings(){
		SettingsAttachmentsZasilkyDialog dialog = new SettingsAttachmentsZasilkyDialog(this);
		dialog.setVisible(true);
		// The change event is fired after setVisible returns, whatever the user did in the dialog.
		fireElementChanged(new ElementEvent(this));
	}

	@Override
	public String toString() {
		// Returns the first of three name fields that holds a String, else an empty string; the
		// delete confirmation in ZasilkyDataSource shows this text.
		if(get("A001_NAZEV") instanceof String){
			return (String) get("A001_NAZEV");
		}
		if(get("P000_AD_A001_NAZEV") instanceof String){
			return (String) get("P000_AD_A001_NAZEV");
		}
		if(get("P000_OD_A001_NAZEV") instanceof String){
			return (String) get("P000_OD_A001_NAZEV");
		}
		return "";
	}
	
	@Override
	public Object get(String key){
		// The two ABO keys are not stored values: each read formats the recipient's or sender's
		// account field anew. The key is upper-cased first, so abo_ad also matches.
		if(key != null && key.toUpperCase().equals(ZasilkaModel.ABO_RECIPIENT_KEY)){
			return CisloUctuUtils.getABOFormat(gets("P000_AD_A001_UCET"));
		}
		if(key != null && key.toUpperCase().equals(ZasilkaModel.ABO_SENDER_KEY)){
			return CisloUctuUtils.getABOFormat(gets("P000_OD_A001_UCET"));
		}
		return super.get(key);
	}
	
	/**
	 * Vraci castku zaokrouhlenou na cele jednotky (polovina se zaokrouhluje nahoru).
	 * 
	 * @param castka
	 * @return
	 */
	public Double roundCastka(Double castka){
		if(castka == null){
			return null;
		}
		// new BigDecimal(double) keeps the exact binary value, and HALF_UP rounds ties away from
		// zero: 12.5 gives 13.0, 12.49 gives 12.0 and -2.5 gives -3.0.
		BigDecimal bd = new BigDecimal(castka);
		bd = bd.setScale(0, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}
	
	//STAV ZASILKY
	public void setStavZasilky(StavZasilky stavZasilky){
		set("P000_P137_ID", stavZasilky.getId());
	}
	
	public String getPrideleneCislo(){
		return gets(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO);
	}
	
	/**
	 * Prideli jednaci cislo pouze v pripade, ze je rada zalozena jako automaticka
	 */
	public void pridelPrideleneCisloAutomaticky() {
		// When the series is not automatic nothing is assigned and the field keeps its value.
		if (JednaciCislaAPI.getInstance().isAutomaticke(this)) {
			pridelPrideleneCislo();
		}
	}

	public void pridelPrideleneCislo() {
		String jednaciCislo = JednaciCislaAPI.getInstance().getAndIncrement(this);
		// duvod, proc to takhle delam je, abych nesmazal pokud uz tam nejake
		// cislo je
		if (jednaciCislo != null && !jednaciCislo.isEmpty()) {
			set(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO, jednaciCislo);
		}
	}
	
	public void pridelJednaciCisloDialog(ExecEnv env) {
		JednaciCisloElement jc = JednaciCislaAPI.getInstance().getCislo(this);
		// With no series for this shipment a message is shown and nothing changes; under one
		// customization a different message key is used.
		if (jc == null || jc.isEmpty()) {
			String message = getMessage("radaPridelenychCiselNenalezena.jednaci");
			if(PostmistrCustomizations.isTrineckeZelezarny()){
				message = getMessage("radaPridelenychCiselNenalezena.pridelena");
			}
			PostmistrDialogFactory.show(message);
			return;
		}
		// The dialog edits jc; after it closes the number is read back from the dialog, and an
		// empty result stores nothing.
		JednaciCisloFormDialog window = new JednaciCisloFormDialog();
		window.setElement(jc);
		window.setCallerEnv(env);
		window.setVisible(true);
		jc = window.getJednaciCislo();
		if (jc == null || jc.isEmpty()) {
			return;
		}
		// The field is set before storeCislo records the number; an empty string from toString
		// skips both.
		String cislo = jc.toString();
		if (cislo != null && !cislo.isEmpty()) {
			set(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO, cislo);
			JednaciCislaAPI.getInstance().storeCislo(jc);
		}
	}

	public void clearPrideleneCislo() {
		set(OdchoziZasilkaModel.KEY_PRIDELENE_CISLO, null);
	}

	
	public User getUserCreated(){
		// Looks up the creator through the user cache by the id stored in P000_S010_ID_VYTVORIL.
		Integer id = (Integer)get("P000_S010_ID_VYTVORIL");
		User user = UserAPI.getInstance().getCachedUser(id);
		return user;
	}
	
	public void setUserCreated(User user){
		set("P000_S010_ID_VYTVORIL", user.getId());
	}
	
	public boolean isOld() {
		// A missing date counts as not old; otherwise the shipment is old once DateUtil reports a
		// difference of at least one day from today.
		Date date = (Date)getDatum();
		if(date == null){
			return false;
		}
		return DateUtil.getRozdilDatumuVeDnech(date,DateUtil.getDateNow()) >= 1;
	}
	
	private String getMessage(String code) {
		// Keys are prefixed, so radaPridelenychCiselNenalezena.jednaci is looked up as
		// ZasilkaElement.radaPridelenychCiselNenalezena.jednaci.
		return PostmistrI18nMessage.getInstance().getMessage("ZasilkaElement." + code);
	}

}
