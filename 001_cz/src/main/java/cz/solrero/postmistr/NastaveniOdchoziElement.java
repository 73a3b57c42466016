/*
 * Single process-wide settings element for outgoing shipments, exposing named settings as
 * getter/setter pairs over the SPConfigure configuration. Most setters write straight to the
 * configuration, so their changes apply without put. The shipment-cluster flag is delegated to
 * PostmistrAPI's NastaveniAPI instead. useDobirkaE is different: it is held as an element
 * property, mirrored into ZadaneUdaje, and reaches the configuration only through put. getInstance
 * creates the instance lazily and runs init, which loads useDobirkaE from the configuration.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.calc.ZadaneUdaje;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.actions.NastaveniOdchoziActions;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.odchozizasilka.NastaveniOdchoziViewMode;
import cz.solrero.tools.SPConfigure;

public class NastaveniOdchoziElement extends DefaultPropertyElement {
	private static NastaveniOdchoziElement instance = null;
    /**
     * Shared static view-mode array holding the single NastaveniOdchoziViewMode.
     */
    private static ViewMode vm = new NastaveniOdchoziViewMode();
    private static ViewMode[] viewModes = new ViewMode[] { vm };

   
    /**
     * The DATOVY_SOUBOR_ constants below are stored verbatim as the configuration value under
     * DATOVY_SOUBOR_KEY and are returned as-is by getTypExportuPodaciDiskety, so callers must
     * compare against these exact strings.
     */
    public static final String DATOVY_SOUBOR_KEY = "NastaveniOdchoziElement.exportPodaciDiskety";
    public static final String DATOVY_SOUBOR_I = "Starý formát - Ixxxxxxx.xx1";
    public static final String DATOVY_SOUBOR_K = "Nový formát - Kxxxxxxx.xx1";
    public static final String DATOVY_SOUBOR_N = "Nový formát - Nxxxxxxx.xx1";
    public static final String DATOVY_SOUBOR_M = "Nový formát - Mxxxxxxx.xx1";
    
    /**
     * Of these three keys, only KEY_IMPORT_TEMPLATE is read or written in this class.
     */
    public static final String KEY_EXPORT_TEMPLATE = "automatickeZpracovani.export.template";
    public static final String KEY_IMPORT_TEMPLATE = "automatickeZpracovani.import.template";
    public static final String KEY_DOPLNOVAT_PODACI_CISLA = "automatickeZpracovani.doplnovatPodaciCisla";
    
    public static final String ZOBRAZ_POLE_OSOBA = "NastaveniOdchoziElement.adresatPopup.showPerson";
    public static final String ZOBRAZ_POLE_EMAIL = "NastaveniOdchoziElement.adresatPopup.showEmail";
    public static final String VYPNI_IMPORT_ZASILKY_S_VS = "NastaveniOdchoziElement.neimportujZasilkySVs";
    public static final String IMPORTOVAT_PRI_STARTU = "NastaveniOdchoziElement.importovatPriStartu";
    public static final String CISLOVAT_EVIDENCNI_LISTKY = "NastaveniOdchoziElement.cislovatEvidencniListky";
    public static final String KONTROLOVAT_DOBIRKU_PROTI_UDANE_CENE = "NastaveniOdchoziElement.kontrolovatDobirkuProtiUdaneCene";
    
	/**
	 * The first call constructs the element and runs init once. Every later call returns that same
	 * object.
	 */
	public static NastaveniOdchoziElement getInstance(){
		if (instance == null) {
			instance = new NastaveniOdchoziElement();
			instance.init();
		}
		return instance;
	}

    private NastaveniOdchoziElement() {
    	super();

        setName( PostmistrI18nMessage.getInstance().getMessage("NastaveniOdchoziElement.name") ); 
        setIcon( PostmistrIcon.ODCHOZI_ZASILKA_CONFIG );
        setActions( UIActionProvider.getInstance( NastaveniOdchoziActions.class ) );
        setDescription( PostmistrI18nMessage.getInstance().getMessage("NastaveniOdchoziElement.description" ) );
        setSupportedViewModes( viewModes );
    }


	@Override
	public void exec(ExecEnv env) {
		// The frame is notified about this element before the default exec behaviour runs.
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	

    /**
     * @see cz.solrero.explorer.Element#get(java.lang.String)
     */
    public Object get( String propertyName ) {

    	// name and description come from the element's own fields, while every other property,
    	// including a null name, falls through to super.get.
    	if ( propertyName != null && propertyName.equals( "name" ) ) {
    		return super.getName();
    	}
    	else if ( propertyName != null && propertyName.equals( "description" ) ) {
    		return super.getDescription();
    	}    	
    	
    	return super.get( propertyName );
    }
    
    /**
     * A missing useDobirkaE key defaults to "false", and going through setUseDobirkaE also sets
     * the static ZadaneUdaje flag.
     */
    protected void init(){
    	// Odchozi
    	setUseDobirkaE( "true".equals( SPConfigure.getConfig().get(
                "useDobirkaE", "false" ) ) );
    }
    
    public boolean isUseOldExportFormat() {
        // Only the exact string "true" counts as true, so values such as "TRUE" or "1" read as
        // false.
        String value = SPConfigure.getConfig().get( "exportDisketa.oldFormat", "false" );
        return "true".equals( value );
    }
    /**
     * Getter typExportuDiskety
     * @return String
     */
    public String getTypExportuPodaciDiskety() {
    	// Fallback example: if the key is empty and exportDisketa.oldFormat is "true", the result
    	// is DATOVY_SOUBOR_I. Otherwise it is DATOVY_SOUBOR_K. DATOVY_SOUBOR_N and DATOVY_SOUBOR_M
    	// are returned only when they have been stored explicitly.
    	String typ = SPConfigure.getConfig().get( DATOVY_SOUBOR_KEY );
    	if(typ == null || typ.isEmpty()){
    		// pokud neni definovane nastaveni, tak spis detekuje tlacovou verzi
    		if(isUseOldExportFormat()){
    			typ = DATOVY_SOUBOR_I;
    		} else {
    			typ = DATOVY_SOUBOR_K;
    		}
    	}
    	
    	return typ;
	}

    /**
     * Setter typExportuDiskety
     * @param typ the typExportuDiskety to set
     */
    public void setTypExportuPodaciDiskety(String typ) {
    	// Stores the given string unchanged, so passing one of the DATOVY_SOUBOR_ constants keeps
    	// the getter's values consistent.
    	SPConfigure.getConfig().set(DATOVY_SOUBOR_KEY, typ);
    }

    public void setUseOldExportFormat(boolean b) {
        SPConfigure.getConfig().setBoolean( "exportDisketa.oldFormat", b );
    }

    public boolean isUseMultipleStrediskaEvidDek() {
        // The value is kept by NastaveniAPI, not in this class's configuration keys.
        return PostmistrAPI.getNastaveniAPI().isShlukovaniEvidencnichListku();
    }

    public void setUseMultipleStrediskaEvidDek( boolean b ) {
    	PostmistrAPI.getNastaveniAPI().setShlukovaniEvidencnichListku( b );
    }
    
    public boolean isUseDobirkaE() {
    	// The property may hold a Boolean set by setUseDobirkaE or the string "true". A null or
    	// any other value reads as false.
    	Object value = get( "useDobirkaE" );

    	if ( value instanceof Boolean ) {
    		return ((Boolean) value).booleanValue();
    	}
    	else if ( "true".equals( value ) ) {
    		return true;
    	}
    	else {
    		return false;
    	}
    }

    @Override
    public void put() throws Exception {
        // put persists only useDobirkaE, writing the same "true" or "false" text both as a system
        // setting and as a normal setting. All other settings were already written by their
        // setters.
        SPConfigure.getConfig().setSystem( "useDobirkaE", ( this.isUseDobirkaE() ? "true" : "false" ) ); 
        SPConfigure.getConfig().set( "useDobirkaE", ( this.isUseDobirkaE() ? "true" : "false" ) ); 
    }

    public void setUseDobirkaE( boolean b ) {
    	set( "useDobirkaE", (b ? Boolean.TRUE : Boolean.FALSE) );
        // Mirrored into the static ZadaneUdaje field, so code there sees the flag without a
        // reference to this element.
        ZadaneUdaje.useDobirkaE = b;
    }
    
    public boolean isRucniZadaniPCAktivni() {
    	// Only the exact string "true" enables manual entry of the podaci number.
    	String value = SPConfigure.getConfig().get( "NastaveniAPI.rucneDoplnovatPodaci", "false" );
    	return "true".equals( value );
    }
    public void setRucniZadaniPCAktivni(boolean b) {
        SPConfigure.getConfig().setBoolean( "NastaveniAPI.rucneDoplnovatPodaci", b );
    }

	/** nastaveni popup adresare */
	public boolean isZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare() {
		// The result is the OR of two keys. The setter writes only the prefixed key, so if the key
		// literally named "ZOBRAZ_POLE_OSOBA" is true, the result stays true whatever the setter
		// stores.
		boolean value = SPConfigure.getConfig().getBoolean( ZOBRAZ_POLE_OSOBA, false );
		boolean oldValue = SPConfigure.getConfig().getBoolean( "ZOBRAZ_POLE_OSOBA", false );
		return oldValue || value;
	} // isZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare
	
	/** nastaveni popup adresare */
	public boolean isZobrazujPoleEmailPriZobrazeniPopupOknaAdresare() {
		return SPConfigure.getConfig().getBoolean( ZOBRAZ_POLE_EMAIL, false );
	} // isZobrazujPoleEmailPriZobrazeniPopupOknaAdresare

	public boolean isNeimportujZasilkySVsEnabled() {
		return SPConfigure.getConfig().getBoolean( VYPNI_IMPORT_ZASILKY_S_VS, false );
	}
	
    public void setNeimportujZasikySVs(boolean b) {
        SPConfigure.getConfig().setBoolean( VYPNI_IMPORT_ZASILKY_S_VS, b );
    }
	public void setZobrazujPoleOsobaPriZobrazeniPopupOknaAdresare(boolean b) {
		SPConfigure.getConfig().setBoolean( ZOBRAZ_POLE_OSOBA, b );
	}
	
	public void setZobrazujPoleEmailPriZobrazeniPopupOknaAdresare(boolean b) {
		SPConfigure.getConfig().setBoolean( ZOBRAZ_POLE_EMAIL, b );
	}
	
	public void setImportovatPriStartu(boolean importovatPriStartu) {
		SPConfigure.getConfig().setBoolean( IMPORTOVAT_PRI_STARTU, importovatPriStartu );
	}
	
	public boolean isImportovatPriStartu() {
		return SPConfigure.getConfig().getBoolean(IMPORTOVAT_PRI_STARTU, false);
	}
	
	public String getImportTemplateName() {
		// Read without a default value, unlike most getters here.
		return SPConfigure.getConfig().get(KEY_IMPORT_TEMPLATE);
	}
	
	public void setImportTemplateName(String templateName) {
		SPConfigure.getConfig().set(KEY_IMPORT_TEMPLATE, templateName);
	}
	
	/** Je zaskrtnuty filtr? */
	public boolean isDatumFilterSelected(){
		// The list filters default to true, so a fresh configuration shows every filter checked.
		return SPConfigure.getConfig().getBoolean("NastaveniOdchoziElement.datumFilter", true);
	} 
	
	public boolean isTypZasilkyFiltrSelected(){
		return SPConfigure.getConfig().getBoolean("NastaveniOdchozi.typZasilekFilter", true);
	}
	
	public boolean isStrediskoFiltrSelected(){
		return SPConfigure.getConfig().getBoolean("NastaveniOdchozi.strediskoFilter", true);
	}
	
	public boolean isWorkerFilterSelected(){
		return SPConfigure.getConfig().getBoolean("NastaveniOdchozi.workerFilter", true);
	}
	
	public boolean isEshopFiltrSelected(){
		return SPConfigure.getConfig().getBoolean("NastaveniOdchozi.eshopFilter", true);
	}
	
	public boolean isStavZasilkyFiltrSelected(){
		return SPConfigure.getConfig().getBoolean("NastaveniOdchozi.stavZasilkyFilter", true);
	}
	
	public boolean isCislovaniEvidencnichListkuEnabled() {
		// Numbering of evidencni listky defaults to on, while checking dobirka against the stated
		// price below defaults to off.
		return SPConfigure.getConfig().getBoolean(CISLOVAT_EVIDENCNI_LISTKY, true);
	}

	public boolean isKontrolovatDobirkuProtiUdaneCene() {
		return SPConfigure.getConfig().getBoolean(KONTROLOVAT_DOBIRKU_PROTI_UDANE_CENE, false);
	}

	/** Zmeni stav check boxu filtru v configu **/
	public void setDatumFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchoziElement.datumFilter", isSelected);
	}
	
	public void setTypZasilkyFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchozi.typZasilekFilter", isSelected);
	}
	
	public void setStrediskoFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchozi.strediskoFilter", isSelected);
	}
	
	public void setWorkerFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchozi.workerFilter", isSelected);
	}
	
	public void setEShopFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchozi.eshopFilter", isSelected);
	}
	
	public void setStavZasilkyFiltrCheckBox(boolean isSelected){
		SPConfigure.getConfig().setBoolean("NastaveniOdchozi.stavZasilkyFilter", isSelected);
	}

	public void setCislovatEvidencniListky(boolean isSelected) {
		SPConfigure.getConfig().setBoolean(CISLOVAT_EVIDENCNI_LISTKY, isSelected);	
	}

	public void setKontrolovatDobirkuProtiUdaneCene(boolean isSelected) {
		SPConfigure.getConfig().setBoolean(KONTROLOVAT_DOBIRKU_PROTI_UDANE_CENE, isSelected);
	}

}
