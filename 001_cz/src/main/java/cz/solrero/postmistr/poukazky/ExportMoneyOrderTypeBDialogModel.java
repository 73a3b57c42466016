/*
 * Holds the settings of a type B money order export dialog: dates, payment symbols, a description,
 * a checkbox state and three bank account slots. Each slot is kept as an ID plus name, number,
 * bank code, bank name and ABO value. initFromConfigFile reads the symbols, description and
 * checkbox from SPConfigure. It then looks up each configured account ID through the money order
 * API and copies the account's details only when its AKTIVNI value is "A". saveToConfigFile writes
 * the due date, the symbols, the description, the three account IDs and the checkbox back under
 * the same ExportPouk keys.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountElement;
import cz.solrero.postmistr.poukazky.account.PoukazkaAccountModel;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.Date;

public class ExportMoneyOrderTypeBDialogModel extends DefaultPropertyElement{

	/**
	 * Written to config under ExportPouk.datum.splatnosti by saveToConfigFile.
	 */
	private Date datumSplatnosti;
	/**
	 * Only held and returned here; neither config method touches it.
	 */
	private Date datumPlatnosti;
	private String konstatniSymbolPodavky;
	private String specifickySymbolPodavatele;
	private String moneyOrderDesc;
	private String konstatniSymbolCenySluzby;
	/**
	 * Boxed and nullable, but getVariabilniSymbol calls toString on it, so it must be set before
	 * that call.
	 */
	private Integer idMoneyOrder;
	/**
	 * Submission date that getVariabilniSymbol passes to PoukazkyService together with the order
	 * ID.
	 */
	private java.util.Date datumPodeje;
	/**
	 * Plain flag with accessors; neither config method reads or writes it.
	 */
	private boolean samostatneUcty;
	
	/**
	 * First account slot, filled from the ExportPouk.ucetID.CenaSluzby key; the ID is kept even
	 * for an inactive account, while its text fields are then set to empty strings.
	 */
	private int  cenaSluzbyUcetID;  
	private String  cenaSluzbyBankovniUcet;
	private String  cenaSluzbyBankovniUcetAbo;
	private String  cenaSluzbyBankovniUcetNazev;
	private String  cenaSluzbyKodBanky;       
	private String  cenaSluzbyNazevBanky; 
	/**
	 * Set only through its accessor; the config methods leave it untouched.
	 */
	private String  cenaSluzbyKonstatniUcet;    
	
	/**
	 * Second account slot, loaded from ExportPouk.ucetID.PrikazKUhrade in the same way as the
	 * first.
	 */
	private int prikazKUhradeUcetID;
	private String prikazKUhradeKodBanky;
	private String prikazKUhradeBankovniUcet;			
	private String prikazKUhradeBankovniUcetAbo;      
	private String prikazKUhradeBankovniUcetNazev;    
	private String prikazKUhradeNazevBanky;      
	
	/**
	 * Third account slot, loaded from ExportPouk.ucetID.CastkaACenaSluzby; initFromConfigFile
	 * resolves it first of the three.
	 */
	private int  cenaSluzbyACastkyUcetID;
	private String  cenaSluzbyACastkyKodBanky;
	private String  cenaSluzbyACastkyBankovniUcet;
	private String  cenaSluzbyACastkyBankovniUcetAbo;
	private String  cenaSluzbyACastkyBankovniUcetNazev;
	private String  cenaSluzbyACastkyNazevBanky;
	/**
	 * Read and written only through its accessors; the config methods skip it.
	 */
	private String  SpecifickySymbolZUcetu;
	/**
	 * Persisted as ExportPouk.checkBoxSelected and restored from the same key.
	 */
	private boolean checkBoxSelected;
	     
	/**
	 * getVariabilniSymbol reads the contract number from this element, but takes it from the model
	 * passed in rather than from this instance.
	 */
	private NastaveniPoukazkyBElement nastaveniPoukazkyBElement;
	
	/**
	 * Held for callers; nothing in this class reads it.
	 */
	private ElementFilter elementFilter;

	
	public boolean isCheckBoxSelected() {
		return checkBoxSelected;
	}

	public void setCheckBoxSelected(boolean checkBoxSelected) {
		this.checkBoxSelected = checkBoxSelected;
	}

	public String getSpecifickySymbolZUcetu() {
		return SpecifickySymbolZUcetu;
	}

	public void setSpecifickySymbolZUcetu(String SpecifickySymbolZUcetu) {
		this.SpecifickySymbolZUcetu = SpecifickySymbolZUcetu;
	}

	public int getCenaSluzbyUcetID() {
		return cenaSluzbyUcetID;
	}

	public void setCenaSluzbyUcetID(int cenaSluzbyUcetID) {
		this.cenaSluzbyUcetID = cenaSluzbyUcetID;
	}

	public String getCenaSluzbyBankovniUcetNazev() {
		return cenaSluzbyBankovniUcetNazev;
	}

	public void setCenaSluzbyBankovniUcetNazev(String cenaSluzbyBankovniUcetNazev) {
		this.cenaSluzbyBankovniUcetNazev = cenaSluzbyBankovniUcetNazev;
	}

	public int getCenaSluzbyACastkyUcetID() {
		return cenaSluzbyACastkyUcetID;
	}

	public void setCenaSluzbyACastkyUcetID(int cenaSluzbyACastkyUcetID) {
		this.cenaSluzbyACastkyUcetID = cenaSluzbyACastkyUcetID;
	}

	public String getCenaSluzbyACastkyNazevBanky() {
		return cenaSluzbyACastkyNazevBanky;
	}

	public void setCenaSluzbyACastkyNazevBanky(String cenaSluzbyACastkyNazevBanky) {
		this.cenaSluzbyACastkyNazevBanky = cenaSluzbyACastkyNazevBanky;
	}

	public String getCenaSluzbyACastkyKodBanky() {
		return cenaSluzbyACastkyKodBanky;
	}
	
	public void setCenaSluzbyACastkyKodBanky(String cenaSluzbyACastkyKodBanky) {
		this.cenaSluzbyACastkyKodBanky = cenaSluzbyACastkyKodBanky;
	}

	public String getCenaSluzbyACastkyBankovniUcet() {
		return cenaSluzbyACastkyBankovniUcet;
	}

	public void setCenaSluzbyACastkyBankovniUcet(
			String cenaSluzbyACastkyBankovniUcet) {
		this.cenaSluzbyACastkyBankovniUcet = cenaSluzbyACastkyBankovniUcet;
	}
	
	public void setCenaSluzbyACastkyBankovniUcetAbo(String cenaSluzbyACastkyBankovniUcetAbo){
		this.cenaSluzbyACastkyBankovniUcetAbo = cenaSluzbyACastkyBankovniUcetAbo;
	}
	
	public String getCenaSluzbyACastkyBankovniUcetAbo(){
		return cenaSluzbyACastkyBankovniUcetAbo;
	}

	public String getCenaSluzbyACastkyBankovniUcetNazev() {
		return cenaSluzbyACastkyBankovniUcetNazev;
	}

	public void setCenaSluzbyACastkyBankovniUcetNazev(
			String cenaSluzbyACastkyBankovniUcetNazev) {
		this.cenaSluzbyACastkyBankovniUcetNazev = cenaSluzbyACastkyBankovniUcetNazev;
	}

	public int getPrikazKUhradeUcetID() {
		return prikazKUhradeUcetID;
	}

	public void setPrikazKUhradeUcetID(int prikazKUhradeUcetID) {
		this.prikazKUhradeUcetID = prikazKUhradeUcetID;
	}

	public String getPrikazKUhradeKodBanky() {
		return prikazKUhradeKodBanky;
	}

	public void setPrikazKUhradeKodBanky(String prikazKUhradeKodBanky) {
		this.prikazKUhradeKodBanky = prikazKUhradeKodBanky;
	}

	public String getPrikazKUhradeBankovniUcet() {
		return prikazKUhradeBankovniUcet;
	}

	public void setPrikazKUhradeBankovniUcet(String prikazKUhradeBankovniUcet) {
		this.prikazKUhradeBankovniUcet = prikazKUhradeBankovniUcet;
	}

	public String getPrikazKUhradeBankovniUcetAbo() {
		return prikazKUhradeBankovniUcetAbo;
	}

	public void setPrikazKUhradeBankovniUcetAbo(
			String prikazKUhradeBankovniUcetAbo) {
		this.prikazKUhradeBankovniUcetAbo = prikazKUhradeBankovniUcetAbo;
	}

	public String getPrikazKUhradeBankovniUcetNazev() {
		return prikazKUhradeBankovniUcetNazev;
	}

	public void setPrikazKUhradeBankovniUcetNazev(String prikazKUhradeBankovniUcetNazev) {
		this.prikazKUhradeBankovniUcetNazev = prikazKUhradeBankovniUcetNazev;
	}

	public String getPrikazKUhradeNazevBanky() {
		return prikazKUhradeNazevBanky;
	}

	public void setPrikazKUhradeNazevBanky(String prikazKUhradeNazevBanky) {
		this.prikazKUhradeNazevBanky = prikazKUhradeNazevBanky;
	}

	public String getCenaSluzbyBankovniUcet() {
		return cenaSluzbyBankovniUcet;
	}

	public void setCenaSluzbyBankovniUcet(String cenaSluzbyBankovniUcet) {
		this.cenaSluzbyBankovniUcet = cenaSluzbyBankovniUcet;		
	}	
	
	public String getCenaSluzbyBankovniUcetAbo() {
		return cenaSluzbyBankovniUcetAbo;
	}

	public void setCenaSluzbyBankovniUcetAbo(String cenaSluzbyBankovniUcetAbo) {
		this.cenaSluzbyBankovniUcetAbo = cenaSluzbyBankovniUcetAbo;
	}

	public String getCenaSluzbyKodBanky() {
		return cenaSluzbyKodBanky;
	}

	public String getCenaSluzbyNazevBanky() {
		return cenaSluzbyNazevBanky;
	}

	public void setCenaSluzbyNazevBanky(String cenaSluzbyNazevBanky) {
		this.cenaSluzbyNazevBanky = cenaSluzbyNazevBanky;
	}
	
	public void setCenaSluzbyKodBanky(String cenaSluzbyKodBanky) {
		this.cenaSluzbyKodBanky = cenaSluzbyKodBanky;
	}

	public String getCenaSluzbyKonstatniUcet() {
		return cenaSluzbyKonstatniUcet;
	}

	public void setCenaSluzbyKonstatniUcet(String cenaSluzbyKonstatniUcet) {
		this.cenaSluzbyKonstatniUcet = cenaSluzbyKonstatniUcet;
	}

	public boolean isSamostatneUcty() {
		return samostatneUcty;
	}

	public void setSamostatneUcty(boolean samostatneUcty) {
		this.samostatneUcty = samostatneUcty;
	}

	public java.util.Date getDatumPodeje() {
		return datumPodeje;
	}

	public void setDatumPodeje(java.util.Date datumPodeje) {
		this.datumPodeje = datumPodeje;
	}

	public Integer getIdMoneyOrder() {
		return idMoneyOrder;
	}

	public void setIdMoneyOrder(Integer idMoneyOrder) {
		this.idMoneyOrder = idMoneyOrder;
	}

	public NastaveniPoukazkyBElement getNastaveniPoukazkyBElement() {
		return nastaveniPoukazkyBElement;
	}

	public void setNastaveniPoukazkyBElement(
			NastaveniPoukazkyBElement nastaveniPoukazkyBElement) {
		this.nastaveniPoukazkyBElement = nastaveniPoukazkyBElement;
	}

	public String getMoneyOrderDesc() {
		return moneyOrderDesc;
	}

	/**
	 * Stored as moneyOrderDesc and persisted under ExportPouk.popis.
	 */
	public void setMoneyOrderDesc(String popisPodavky) {
		this.moneyOrderDesc = popisPodavky;
	}

	public String getSpecifickySymbolPodavatele() {
		return specifickySymbolPodavatele;
	}

	public void setSpecifickySymbolPodavatele(
			String specifickySymbolPodavatele) {
		this.specifickySymbolPodavatele = specifickySymbolPodavatele;
	}
	
	public String getKonstatniSymbolPodavky() {
		return konstatniSymbolPodavky;
	}

	public void setKonstatniSymbolPodavky(String konstatniSymbolPodavky) {
		this.konstatniSymbolPodavky = konstatniSymbolPodavky;
	}

	public String getKonstatniSymbolCenySluzby() {
		return konstatniSymbolCenySluzby;
	}

	public void setKonstatniSymbolCenySluzby(String konstatniSymbolCenySluzby) {
		this.konstatniSymbolCenySluzby = konstatniSymbolCenySluzby;
	}

	public Date getDatumPlatnosti() {
		return datumPlatnosti;
	}

	public void setDatumPlatnosti(Date datumPlatnosti) {
		this.datumPlatnosti = datumPlatnosti;
	}

	public ElementFilter getElementFilter() {
		return elementFilter;
	}

	public void setElementFilter(ElementFilter elementFilter) {
		this.elementFilter = elementFilter;
	}

	public Date getDatumSplatnosti() {
		return datumSplatnosti;
	}

	public void setDatumSplatnosti(Date datumSplatnosti) {
		this.datumSplatnosti = datumSplatnosti;
	}
	
	// Contract number comes from the given model, date and id from this instance
	public String getVariabilniSymbol(ExportMoneyOrderTypeBDialogModel model){
		// Throws NullPointerException if the given model has no settings element set.
		String cisloSmlouvy = model.getNastaveniPoukazkyBElement().gets(NastaveniPoukazkyBModel.R401_SMLOUVA);
		// Calling toString here means idMoneyOrder must be non-null.
		return PoukazkyService.nastavVarSymbolPoukB(cisloSmlouvy, this.datumPodeje, this.idMoneyOrder.toString());
	}

	/**
	 * Reads the text settings first, outside the try block. It then resolves the three account
	 * slots in a fixed order inside one try block. An exception in any slot, for example a
	 * non-numeric ID, stops the remaining slots, which keep their earlier values.
	 */
	public void initFromConfigFile(){
		 SPConfigure config = SPConfigure.getConfig();
		 
		 // Boolean.valueOf yields true only for the text "true" in any letter case, so a missing
		 // key or any other value leaves the box unchecked.
		 setCheckBoxSelected(Boolean.valueOf(config.get("ExportPouk.checkBoxSelected")));
		 
		 setKonstatniSymbolPodavky(config.get("ExportPouk.konstSymbolPodavky"));
		 setSpecifickySymbolPodavatele(config.get("ExportPouk.specSymbol"));
		 setMoneyOrderDesc(config.get("ExportPouk.popis"));
		 setKonstatniSymbolCenySluzby(config.get("ExportPouk.konstSymbolCenySluzby"));

         try {
			// "0" is passed as the default for an absent key. Text that is not a whole number
			// makes Integer.valueOf throw NumberFormatException, which the catch below prints, so
			// none of the three slots is loaded.
			int ucetID = Integer.valueOf(config.get("ExportPouk.ucetID.CastkaACenaSluzby", "0"));
			PoukazkaAccountElement ucetElement =  PostmistrAPI.getPenezniPoukazkaAPI().getUcet(ucetID);
			// The cast expects AKTIVNI to hold a String; any value other than exactly "A" (equals
			// is case-sensitive) takes the else branch.
			String aktivniFlag = (String)ucetElement.get(PoukazkaAccountModel.AKTIVNI);
			if(aktivniFlag.equals("A")){
				setCenaSluzbyACastkyUcetID(ucetID);
				setCenaSluzbyACastkyBankovniUcetNazev((String)ucetElement.get(PoukazkaAccountModel.NAZEV));
				setCenaSluzbyACastkyBankovniUcet((String)ucetElement.get(PoukazkaAccountModel.CISLO));
				// The bank is stored as an ID; getKodaNazevBanky turns it into a list whose
				// element 0 is used as the bank code and element 1 as the bank name.
				Object idBanky = ucetElement.get(PoukazkaAccountModel.BANKA);	  

				ArrayList<Object> banka = PostmistrAPI.getPenezniPoukazkaAPI().getKodaNazevBanky((Integer)idBanky);
				int index = 0;
				// index is fixed at 0, so only the first two list entries are read; a shorter list
				// throws IndexOutOfBoundsException and ends the load.
				setCenaSluzbyACastkyKodBanky((String)banka.get(index));
				setCenaSluzbyACastkyNazevBanky((String)banka.get(index+1));   
				setCenaSluzbyACastkyBankovniUcetAbo((String)ucetElement.get(PoukazkaAccountModel.ABO));
			}else{
				// An inactive account keeps its ID, so saveToConfigFile still writes it back, but
				// its name, number, bank fields and ABO become empty strings rather than null.
				setCenaSluzbyACastkyUcetID(ucetID);
				setCenaSluzbyACastkyBankovniUcetNazev("");
				setCenaSluzbyACastkyBankovniUcet("");
				setCenaSluzbyACastkyKodBanky("");
				setCenaSluzbyACastkyNazevBanky("");   
				setCenaSluzbyACastkyBankovniUcetAbo("");
			}
			
			 // Reuses ucetID and ucetElement for the second slot; reached only if the first slot
			 // finished without an exception.
			 ucetID = Integer.valueOf(config.get("ExportPouk.ucetID.PrikazKUhrade", "0"));
			 ucetElement =  PostmistrAPI.getPenezniPoukazkaAPI().getUcet(ucetID);
			 aktivniFlag = (String)ucetElement.get(PoukazkaAccountModel.AKTIVNI);
			if(aktivniFlag.equals("A")){
				setPrikazKUhradeUcetID(ucetID);
				setPrikazKUhradeBankovniUcetNazev((String)ucetElement.get(PoukazkaAccountModel.NAZEV));
				setPrikazKUhradeBankovniUcet((String)ucetElement.get(PoukazkaAccountModel.CISLO));
				Object idBanky = ucetElement.get(PoukazkaAccountModel.BANKA);	  

				ArrayList<Object> banka = PostmistrAPI.getPenezniPoukazkaAPI().getKodaNazevBanky((Integer)idBanky);
				int index = 0;
				setPrikazKUhradeKodBanky((String)banka.get(index));
				setPrikazKUhradeNazevBanky((String)banka.get(index+1));   
				setPrikazKUhradeBankovniUcetAbo((String)ucetElement.get(PoukazkaAccountModel.ABO));
			}else{
				setPrikazKUhradeUcetID(ucetID);
				setPrikazKUhradeBankovniUcetNazev("");
				setPrikazKUhradeBankovniUcet("");				
				setPrikazKUhradeKodBanky("");
				setPrikazKUhradeNazevBanky("");   
				setPrikazKUhradeBankovniUcetAbo("");			
			}
			
			 // The third slot follows the same active/inactive pattern and is skipped if either
			 // earlier slot threw.
			 ucetID = Integer.valueOf(config.get("ExportPouk.ucetID.CenaSluzby", "0"));
			 ucetElement =  PostmistrAPI.getPenezniPoukazkaAPI().getUcet(ucetID);
			 aktivniFlag = (String)ucetElement.get(PoukazkaAccountModel.AKTIVNI);
			if(aktivniFlag.equals("A")){
				setCenaSluzbyUcetID(ucetID);
				setCenaSluzbyBankovniUcetNazev((String)ucetElement.get(PoukazkaAccountModel.NAZEV));
				setCenaSluzbyBankovniUcet((String)ucetElement.get(PoukazkaAccountModel.CISLO));

				Object idBanky = ucetElement.get(PoukazkaAccountModel.BANKA);	  

				ArrayList<Object> banka = PostmistrAPI.getPenezniPoukazkaAPI().getKodaNazevBanky((Integer)idBanky);
				int index = 0;
				setCenaSluzbyKodBanky((String)banka.get(index));
				setCenaSluzbyNazevBanky((String)banka.get(index+1));   
				setCenaSluzbyBankovniUcetAbo((String)ucetElement.get(PoukazkaAccountModel.ABO));
				
			}else{
				setCenaSluzbyUcetID(ucetID);
				setCenaSluzbyBankovniUcetNazev("");
				setCenaSluzbyBankovniUcet("");				
				setCenaSluzbyKodBanky("");
				setCenaSluzbyNazevBanky("");   
				setCenaSluzbyBankovniUcetAbo("");			
			}
			
		} catch (Exception ex) {
			// Failures are only printed; the method returns normally with whatever fields were set
			// before the exception.
			ex.printStackTrace();
		}

	}
	
	/**
	 * Writes under the keys initFromConfigFile reads, plus the due date. The int account IDs are
	 * written as they stand, including 0 and the IDs of inactive accounts.
	 */
	public void saveToConfigFile(){
		SPConfigure config = SPConfigure.getConfig();	 
		 
		 config.set("ExportPouk.datum.splatnosti", getDatumSplatnosti());      
		 config.set("ExportPouk.konstSymbolPodavky", getKonstatniSymbolPodavky());
		 config.set("ExportPouk.specSymbol", getSpecifickySymbolPodavatele());
		 config.set("ExportPouk.popis", getMoneyOrderDesc());
		 config.set("ExportPouk.konstSymbolCenySluzby", getKonstatniSymbolCenySluzby());
		 
		 // Only the IDs are saved; names, numbers and bank details are looked up again from the
		 // API on the next load.
		 config.set("ExportPouk.ucetID.CastkaACenaSluzby", getCenaSluzbyACastkyUcetID());
		 config.set("ExportPouk.ucetID.PrikazKUhrade", getPrikazKUhradeUcetID());
		 config.set("ExportPouk.ucetID.CenaSluzby", getCenaSluzbyUcetID());
		 config.set("ExportPouk.checkBoxSelected", isCheckBoxSelected());
	}
	
}
