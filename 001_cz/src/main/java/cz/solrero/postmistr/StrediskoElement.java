/*
 * Represents one organisational unit as a property element whose values live under
 * "P002_"-prefixed keys of the shared StrediskoModel, and persists it through
 * PostmistrAPI.getNastaveniAPI(). Saving with put() detects a first insert when the id goes from
 * null to non-null, then runs initAfterInsert to create and link a shipping contract and clear
 * cached pick lists. The contract-id getters repair missing or stale links lazily, so reading them
 * can create records and save this element. The sender text, the sender contact and the address
 * preview are all built from the same P002_A001_* address properties. Flags are stored as "A"/"N",
 * except the assigned-numbers flag, which is written as "Y"/"N".
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.check.Adresa;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.StrediskoElementActions;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.explorervisual.StrediskoViewMode;
import cz.solrero.postmistr.jednacicislo.StrediskaDataProvider;
import cz.solrero.postmistr.jednacicislo.ValueConverter;
import cz.solrero.postmistr.ui.KontaktFormDialog;
import cz.solrero.tools.HashCodeGenerator;

public class StrediskoElement extends DefaultPropertyElement {

	public StrediskoElement(Object id,String name) {
		super();
		setName(name);
		setId(id);
		setActions(new StrediskoElementActions());
		setPropertyModel(StrediskoModel.getInstance());
	}

	
	
	public String toString() {
		return getName();
	}
	
	public void setId(Object id) {
		super.set("P002_ID",id);
	}
	
	public Object getId() {
		return super.get("P002_ID");
	}

	/**
	 * One array per element; getSupportedViewModes hands out this same array rather than a copy.
	 */
	ViewMode supportetViewModes[] = new ViewMode[] {new StrediskoViewMode() };
	
	public ViewMode[] getSupportedViewModes() {
		return supportetViewModes;
	}
	
	/**
	 * Vytvori novy prazdny objekt pro zalozeni noveho strediska v exploreru
	 * @return
	 */
	public static StrediskoElement createElement() {
		// A null id marks the element as not yet saved: put() then treats the next save as an
		// insert, and equals matches it only to itself.
		return new StrediskoElement(null,"");
	}

	/**
	 * smaze element
	 */
	public void delete() {
		delete(true);
	}

	/**
	 * smaze element
	 * @param deleteOnServer - true pokud ma byt element smazan na serveru
	 */
	public void delete(boolean deleteOnServer) {
		//FIXME smazat i na serveru ?
		try {
			// A failure in the API delete is only printed, and super.delete() still runs
			// afterwards, so the element is removed locally even when the store delete failed.
			PostmistrAPI.getNastaveniAPI().delete(this);
		} catch (Exception e) {
			e.printStackTrace(); //FIXME odchytit
		}
		super.delete();
	}

	@Override
	public void put() throws Exception {
		// The id is captured before saving so an insert (null before, set after) can be told from
		// an update; the put() inside initAfterInsert sees a non-null id beforehand, so it does
		// not start the initialisation again.
		Object idPrev = this.getId();
		PostmistrAPI.getNastaveniAPI().put(this);
		if (idPrev == null && this.getId() != null) {//byl ulozen novy zaznam
			initAfterInsert();
		}
	}
	
	/* definice konstant modelu, jen hlavni promenne */
	
	/**Jméno střediska (Vlastník, Strana1, ...) */
	public final static String STREDISKO_NAZEV= "P002_SECONDNAME";
	/**Jméno střediska, využívané pro tisky **/
	public final static String STREDISKO_NAZEV_PRO_TISK= "P002_A001_NAZEV";
	/** Hodnota P002_ID u strediska vlastnika */
	public final static Integer VLASTNIK_LICENCE_ID = 0;
	
	/**
	 * The steps run in order: save a new contract so it has an id, link it as this unit's own
	 * contract, take the owner's contract (or the new one if no owner record exists), set the
	 * default flags, save, then enable all shipment types. Exceptions are only printed, and the
	 * cache clearing below sits outside the try block, so it runs even after a failure.
	 */
	protected void initAfterInsert() {
		try {
			SmlouvaZasilkyElement szEl = new SmlouvaZasilkyElement();
			szEl.put();
			//default je prirazen ke stredisku
			set("P011_ID_STRED",szEl.getId());
			// Looking up the owner's contract through getSmlouvaId may itself save the owner's
			// record if its links need repair.
			StrediskoElement vlastnik = PostmistrAPI.getNastaveniAPI().getStredisko(VLASTNIK_LICENCE_ID);
			if (vlastnik != null) {
				set("P011_ID",vlastnik.getSmlouvaId());
			} else {
				set("P011_ID",szEl.getId());
			}
			setPouzitSmlouvuVlastnika(true);
			setPouzivaUver(false);
			put();
			PostmistrAPI.getNastaveniAPI().setPouzivatVsechnyTypyZasilekInserts(getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		SimpleSelect.clearCache(SIMPLE_SELECT);	
		SimpleSelect.clearCache(SIMPLE_SELECT_ALL);
		PickListFactory.clearStrediskoPickList();		
	}
	
	/**
	 * Identifikuje, jestli se jedna o stredisko vlastnika.
	 * @return
	 */
	public boolean isVlastnik(){
		// Only numeric ids are compared: Integer 0 or Long 0 gives true, while a String "0" or a
		// null id gives false.
		Object id = getId();
		if (id instanceof Number) {
			return ((Number)id).intValue()==StrediskoElement.VLASTNIK_LICENCE_ID.intValue();
		} else
			return false;
	}
	
	public static String SIMPLE_SELECT = "simpleSelect.strediska";
	public static String SIMPLE_SELECT_ALL = "simpleSelect.strediska.all";

	/**
	 * vraci jmeno odesilatele pro potreby parametru prazdne radky budou vynechany
	 * @return
	 */
	public String getJmenoOdesilateleParam() {

		// The result joins the non-blank rows 0 to 5 with ", ". For example, the rows "Firma", "",
		// "Ulice 1", null, "110 00 Praha" give "Firma, Ulice 1, 110 00 Praha". A row is skipped
		// when its trimmed text is empty, but a kept row is appended untrimmed.
		String navrat = "";
		PreviewAddressModel model = getPreviewAddressModel();
		
		for (int i=0;i<6;i++) {
			String row = model.getRow(i);
			if (row != null && row.trim().length() > 0) {
				if (navrat.length() > 0) {
					navrat += ", ";
				}
				navrat += model.getRow(i);
			}
		}
		
		return navrat;
	}

	public KontaktElement getOdesilatel(){
		// Copies this unit's name, person, phone, e-mail, account and address into a fresh
		// contact. Notification is switched off during the copy and switched back on before the
		// contact is returned.
		KontaktElement ke = new KontaktElement();
		ke.set("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		ke.setNotifyEnabled(false);
		ke.set("A001_NAZEV", this.get("P002_A001_NAZEV")); //nazev pro adresu
		ke.set("NAZEV_PRO_TISK", this.get("P002_SECONDNAME")); //jmeno strediska
		ke.set("A001_OSOBA", this.get("P002_A001_OSOBA"));
		ke.set("A001_TELEFON", this.get("P002_A001_TELEFON"));
		ke.set("A001_EMAIL", this.get("P002_A001_EMAIL"));
		ke.set("A001_ORGJEDNOTKA", this.get("P002_A001_ORGJEDNOTKA"));
		ke.set("A001_UCET", this.get("P002_A001_UCET"));
		Integer a903_id = this.getInteger("P002_A903_ID");
		// The stored bank id is converted by getBankCode before it is placed on the contact.
		ke.set("A903_ID", PostmistrBasePostAPI.getBankCode(a903_id));
		ke.set("A001_LOCATION_ID", this.get("P002_A001_LOCATION_ID"));
		Adresa odesilatelAdresa = new Adresa();
		odesilatelAdresa.setUlice(gets("P002_A001_ULICE"));
		odesilatelAdresa.setCisloOrientacni(gets("P002_A001_CISO"));
		odesilatelAdresa.setCisloPopisne(gets("P002_A001_CISP"));
		odesilatelAdresa.setPsc(gets("P002_A001_PSC"));
		odesilatelAdresa.setMesto(gets("P002_A001_OBEC"));
		odesilatelAdresa.setCastObce(gets("P002_A001_CASTOBCE"));
		odesilatelAdresa.setStat(gets("P002_A900_ID_STAT"));
		ke.setAdresa(odesilatelAdresa);
		// The address must be set first, because the normalised address is derived from it and
		// then replaces it.
		ke.setAdresa(ke.getNormalisedAdresa());
		ke.setNotifyEnabled(true);
		return ke;
	}

	/**
	 * vraci jmeno podavatele pro potreby parametru prazdne radky budou vynechany
	 * @return
	 */
	public String getJmenoPodavateleParam() {

		String navrat = "";
		PreviewAddressModel model = null;
		// When the owner's contract is used, the address comes from the record with id 0; this
		// relies on getStredisko(0) returning an element.
		if (isPouzitSmlouvuVlastnika()) {
			StrediskoElement strediskoVlastnika = PostmistrAPI.getNastaveniAPI().getStredisko(0);
			model = strediskoVlastnika.getPreviewAddressModel();
		} else {
			model = getPreviewAddressModel();
		}
		for (int i=0;i<6;i++) {
			String row = model.getRow(i);
			if (row != null && row.trim().length() > 0) {
				if (navrat.length() > 0) {
					navrat += ", ";
				}
				navrat += model.getRow(i);
			}
		}
		
		return navrat;
	}
	

	/**
	 * A new model is built on each call, so the row getters below each rebuild it; which row holds
	 * which part is decided by PreviewAddressModel.
	 */
	public PreviewAddressModel getPreviewAddressModel() {
		PreviewAddressModel model = new PreviewAddressModel();

		model.setCity(getS("P002_A001_OBEC"));
		model.setStreet(getS("P002_A001_ULICE"));
		model.setCountry(getS("P002_A900_NAZEV"));
		model.setCO(getS("P002_A001_CISO"));
		model.setCP(getS("P002_A001_CISP"));
		model.setPSC(getS("P002_A001_PSC"));
		model.setContactPerson(getS("P002_A001_OSOBA"));
		model.setAddress(getS("P002_A001_OSLOVENI"));
		model.setMainName(getS("P002_A001_NAZEV"));
		model.setOrganization(getS("P002_A001_ORGJEDNOTKA"));
		model.setPost(getS("P002_A001_POSTA"));
		
		return model;
	}

	/**
	 * vraci nazev odesilatele pro potreby parametru
	 * @return
	 */
	
	public String getNazevOdesilateleParam() {
		return getPreviewAddressModel().getRow(1);
	}
	public String getUliceOdesilateleParam() {
		return getPreviewAddressModel().getRow(3);
	}
	public String getPscMestoOdesilateleParam() {
		return getPreviewAddressModel().getRow(4);
	}
	
	public Object getSmlouvaId() {
		// For the owner only, P011_ID is kept equal to P011_ID_STRED. When they differ, P011_ID is
		// overwritten and saved; if the save throws, the error is printed and the new value is
		// still returned. getSmlouvaIdStred may itself create a contract before this comparison.
		Object smlouvaId = get("P011_ID");
		if (isVlastnik()) {
			Object smlouvaIdStred = getSmlouvaIdStred();
			if (smlouvaIdStred != null && !smlouvaIdStred.equals(smlouvaId)) {
				//lazy zmena nastaveni na vlastnikovo
				smlouvaId = smlouvaIdStred;
				set("P011_ID",smlouvaId);
				try {
					put();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return smlouvaId;
	}
	
	
	/**
	 * Returns the stored id only if the API can find a contract for it. Otherwise a new contract
	 * is saved and linked (and, for the owner, also written to P011_ID), and this element is
	 * saved. If saving the new contract throws, the old value, possibly null, is returned
	 * unchanged.
	 */
	public Object getSmlouvaIdStred() {
		Object smlouvaId = get("P011_ID_STRED");
		SmlouvaZasilkyElement smlouva = null;

		if (smlouvaId != null) {
			smlouva =  PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smlouvaId);
		}
		
		if (smlouvaId != null && smlouva != null)
			return smlouvaId;
		smlouva = new SmlouvaZasilkyElement(); //smlouva strediska nenastavena, tak zalozim novou
		try {
			smlouva.put();
			smlouvaId = smlouva.getId();
			set("P011_ID_STRED",smlouvaId);
			//jestli je i vlastnik, nastavuju idcko do 011_ID
			if (isVlastnik()) {
				set("P011_ID",smlouvaId);
			}
			put();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return smlouvaId;
	}
	
	public void exec(ExecEnv env) {
		super.exec(env);
		// The "P002_" prefix makes the contact dialog edit this element's P002_ properties; the
		// PSČ field is not required here.
		KontaktFormDialog window = new KontaktFormDialog("P002_");
		window.setPSCRequired(false);
		window.setCallerEnv(env);
		window.setElement(this);
		window.setVisible(true);
		// The data-provider refresh and the change event follow setVisible(true), so listeners see
		// the element as it is after the dialog call.
		ValueConverter.refresh(StrediskaDataProvider.class);
		this.fireElementChanged(new ElementEvent(this));
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof StrediskoElement) {
			// Two saved units are equal when their ids are equal by equals, and each match is
			// printed to standard output. When this element has no id and obj has one,
			// objId.equals(null) yields false.
			Object objId = ((StrediskoElement)obj).getId();
			// An element with no id yet equals only itself.
			if (objId == null) { //novy objekt z explorer
				return obj == this;
			}
			if (objId != null && objId.equals(getId())) {
				System.out.println("Strediska ("+this+":"+getId()+"; "+obj+":"+objId+") se zhoduji");
				return true;
			}
		}
		return false;		
	}

	public int hashCode() {
		// Equal elements share an id and so share a hash. Every element with a null id hashes to
		// 0.
		Object id = getId();
		if (id != null) {
			return HashCodeGenerator.getInstance().getHashCode(new Object[] {id});
		}
		return 0;
	}

	/**
	 * Nastavi ze se bude pouzivat smlouva vlastnika
	 * @param pouzij boolean - true pokud se ma pouzit smlouva vlastnika, false jinak
	 */
	public void setPouzitSmlouvuVlastnika(boolean pouzij) {
		set("P002_POUZSMLOUVLAST",(pouzij)?"A":"N");
	}

	/**
	 * Vraci true pokud je nastaveni pouzivat smlouvu vlastnika
	 * @return boolean
	 */
	public boolean isPouzitSmlouvuVlastnika() {
		// Only the exact string "A" counts as true; null, "N" and "a" all give false.
		Object prop = get("P002_POUZSMLOUVLAST");
		if (prop != null && prop.equals("A")) {
			return true;
		}
		return false;
	}

	/**
	 * nastavuje priznak pouziti uveru
	 * @param pouziva -true pokud stredisko pouziva uver
	 */
	public void setPouzivaUver(boolean pouziva) {
		set("P002_POUZIVAUVER",(pouziva)?"A":"N");
	}

	/**
	 * vraci priznak zda se pouziva uver
	 * @return boolean
	 */
	public boolean isPouzivaUver() {
		Object prop = get("P002_POUZIVAUVER");
		if (prop != null && prop.equals("A")) {
			return true;
		}
		return false;

	}

	public Object getCisloSmlouvyUver() {
		return get("P002_UVERSMLOUVY");
	}

	public void setCisloSmlouvyUver(Object cislo) {
		set("P002_UVERSMLOUVY",cislo);
	}

	public void setOdesilatJmenemVlastnika(boolean odesilatJmenemVlastnika) {
		set("P002_ODESILATVLASTNIK" ,(odesilatJmenemVlastnika)?"A":"N");
	}

	public void setExportovatEpaJmenemVlastnika(boolean exportovatEpaJmenemVlastnika) {
		set("P002_EXPORTOVATEPAVLASTNIK" ,(exportovatEpaJmenemVlastnika)?"A":"N");
	}
	
	public String getNazevProTisk(){
		return gets(STREDISKO_NAZEV_PRO_TISK);
	}
	
	public String getSecondNazev(){
		// The print name is used as a fallback only when the property is null; an empty string is
		// still returned as the name.
		if (get(STREDISKO_NAZEV) != null)
			return gets(STREDISKO_NAZEV);
		return getNazevProTisk();		
	}

	public boolean isOdesilatJmenemVlastnika() {
		String isOdesilatJmenemVlastnika = gets("P002_ODESILATVLASTNIK");
		if (isOdesilatJmenemVlastnika != null && isOdesilatJmenemVlastnika.equals("A"))
			return true;
		return false;
	}

	public boolean isExportovatEpaJmenemVlastnika() {
		String isExportovatEpaJmenemVlastnika = gets("P002_EXPORTOVATEPAVLASTNIK");
		if (isExportovatEpaJmenemVlastnika != null && isExportovatEpaJmenemVlastnika.equals("A"))
			return true;
		return false;
	}

	/**
	 * Vraci true, pokud se jako jednaci cisla mají použít přidělená cisla vlastníka.
	 */	
	public boolean isUseJednaciCislaVlastnika() {
		// Null or blank gives false; any other value except "N" (ignoring case and surrounding
		// spaces) gives true. For example, "Y", "A" and "1" give true, and " n " gives false.
		final String use = gets(StrediskoModel.KEY_USE_PRIDELENA_CISLA_VLASTNIKA);
		if ((use == null) || (use.trim().isEmpty())) { 
			return false; 
		}
		return !"N".equalsIgnoreCase(use.trim());
	}
	
	public void setUseJednaciCislaVlastnika(boolean use) {
		set(StrediskoModel.KEY_USE_PRIDELENA_CISLA_VLASTNIKA, ( use ? "Y" : "N"));
	}
	
	public String getBarcodePrefix() {
		return gets(StrediskoModel.KEY_BARCODE_PREFIX);
	}
	
	public void setBarcodePrefix(String prefixVS) {
		set(StrediskoModel.KEY_BARCODE_PREFIX, prefixVS);
	}


	public String getImportTemplateName() {
		return gets(StrediskoModel.KEY_AUTOMATIC_IMPORT_TEMPLATE);
	}
	
	public void setImportTemplateName(String template) {
		set(StrediskoModel.KEY_AUTOMATIC_IMPORT_TEMPLATE, template);
	}

	public Integer getDiscountCardId(){
		return geti(StrediskoModel.KEY_SLEVOVA_KARTA_ID);
	}
	
	public void setDiscountCardId(Integer id){
		set(StrediskoModel.KEY_SLEVOVA_KARTA_ID, id);
	}

	public DiscountCard getDiscountCard(){
		// The id passed to the lookup is null when no card is set.
		return DiscountCardAPI.getDiscountCardById(getDiscountCardId());
	}
	
	public void setDiscountCard(DiscountCard discountCard){
		// Passing null clears the stored card id.
		Integer discountCardId = null;
		if (discountCard != null){
			discountCardId = discountCard.getId();
		}
		
		setDiscountCardId(discountCardId);
	}
	
	public void setJmenoOdesilatele(String jmenoOdesilatele){
		set(StrediskoModel.KEY_JMENO_ODESILATELE, jmenoOdesilatele);
	}
	
	public String getJmenoOdesilatele(){
		return gets(StrediskoModel.KEY_JMENO_ODESILATELE);
	}
	
	public void setPrijmeniOdesilatele(String prijmeniOdesilatele){
		set(StrediskoModel.KEY_PRIJMENI_ODESILATELE, prijmeniOdesilatele);
	}
	
	public String getPrijmeniOdesilatele(){
		return gets(StrediskoModel.KEY_PRIJMENI_ODESILATELE);
	}
}
