/*
 * Holds the application's activation code and answers licensing questions about it. A lazily
 * created singleton loads the stored code through the DAO. isCodeValid checks that code's
 * application and expiry, and each module check needs validity plus one set bit in the code's
 * module mask. Accessors decode the code on every call and return null when decoding throws. Edits
 * go through setAktivacniKod, which parses the text and records validity, and put, which saves the
 * decoded spec.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.aktkod.ACService;
import cz.solrero.aktkod.ACodeDataPostmistr;
import cz.solrero.aktkod.ACodeSpec;
import cz.solrero.aktkod.dao.AktKodService;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPDialog;

import java.util.Calendar;
import java.util.Date;

public class AktivacniKodElement extends DefaultPropertyElement {

	/**
	 * Cached by getInstance; after deleteInstance the next call loads the stored code again.
	 */
	private static AktivacniKodElement instance=null;
	
	public static AktivacniKodElement getInstance() 
	{
        if (instance == null)  { 
        	instance = new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode());
        } 
        return instance;
	}

	public static void deleteInstance()
	{
		instance=null;
	}	
	
	/**
	 * Reads the singleton's code, not this instance's. It fails when there is no code or the
	 * code's application differs from the factory's. It passes when the spec or the decoded data
	 * has no expiry. Otherwise the stored date plus one day must not be before now.
	 */
	public static boolean isCodeValid()
	{
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if (spec==null) return false;
		if (spec.getApplication() != PostmistrFrame.getFactory().getAppliactionCode())
		{	
			return false;
		}
	    if (spec.getValidUntil()==null) return true;
	    Date now = new Date();
	    Date pom= null;
		try {
			pom = ACService.getACodeData(spec).getValidUntil();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	    if (pom==null) return true;
	    // platnost do musi zahrnovat i dany den, umoznuje zapinat od 00:00:00.000 plnosti
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(pom);
	    // Example: a stored limit of 10 March 00:00 becomes 11 March 00:00, so the check fails
	    // only from 11 March on.
	    cal.add(Calendar.DAY_OF_MONTH,1);
	    pom=cal.getTime();
	    if (pom.before(now)) return false;
	    return true;
	    
	}	
	
	/**
	 * Null when none is stored or when the last text given to setAktivacniKod did not parse.
	 */
	private ACodeSpec code=null;
	/**
	 * False only after setAktivacniKod received non-empty text that failed to parse.
	 */
	private boolean isValid = true;

	
	public AktivacniKodElement(ACodeSpec code) {
		super();
        setName(PostmistrI18nMessage.getInstance().getMessage("AktivacniKodElement.name"));
        setIcon(PostmistrIcon.REGISTRY_48);
		setDescription(PostmistrI18nMessage.getInstance().getMessage("AktivacniKodElement.description"));
		setSupportedViewModes(new ViewMode [] {new AktivacniKodFormExplorerVisual()});
        this.code = code;
	}
	
	public void exec(ExecEnv env) {
		PostmistrFrame.getInstance().leftActionPerformed(this);
		super.exec(env);
	}

	/**
	 * Name and description come from the element's own fields; every other property, including
	 * null, goes to the base class.
	 */
	public Object get(String property)
	{
	    if ((property != null) && (property.equals("name"))) {
			return super.getName();
		}
		else if ((property != null) && (property.equals("description"))) {
		    return super.getDescription();
		}


		return super.get(property);
	
	}
	
	/**
	 * The empty string stands for "no code", and the form uses it to hide its data panel.
	 */
	public String getAktivacniKod()
	{
		if (code!=null) return code.getOrigCode();
		else return "";
	}

	/**
	 * @return Returns the code.
	 */
	public ACodeSpec getCode() {
		return code;
	}
	/**
	 * @return Returns the moduly.
	 */
	public String getModules() {
		// Any exception during decoding yields null, the same as in the three accessors below.
		try {
			return ACService.getACodeData(code).getModules();	
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * @return Returns the user level.
	 */
	public String getUserLevel() {
		try {
			return ACService.getACodeData(code).getUserLevel();	
		}catch (Exception e) {
			return null;
		}
	}
	/**
	 * @return cislo zakaznika
	 */
	public Long getUserNumber() {
		try {
			return ACService.getACodeData(code).getUserNumber();	
		}catch (Exception e) {
			return null;
		}
	}

	/**
	 * @return Returns the platiDo.
	 */
	public java.util.Date getValidUntil() {
		try {
			return ACService.getACodeData(code).getValidUntil();	
		}catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Uses the singleton's code; true only when that code is valid and its module bit is set. The
	 * checks below repeat this with other bits.
	 */
	public boolean isFrankovani() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.FRANKOVANI)==0l) {
			return false;
		}
		return true;
	}

	public boolean isDataBoxEnabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.DATOVE_SCHRANKY)==0l) {
			return false;
		}
		return true;
	}

	public boolean isMoneyS3Enabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.MONEY_S3)==0l) {
			return false;
		}
		return true;
	}
	
	public boolean isRozsireneKontrolyAdresEnabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.ROZSIRENE_KONTROLY_ADRES)==0l) {
			return false;
		}
		return true;
	}
	
	public boolean isPplAndInTimeEnabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.PPL_AND_INTIME)==0l) {
			return false;
		}
		return true;
	}

	public boolean isMoneyS4Enabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.MONEY_S4)==0l) {
			return false;
		}
		return true;
	}

	public boolean isMoneyS5Enabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.MONEY_S5)==0l) {
			return false;
		}
		return true;
	}

	public boolean isODBCFiltrEnabled() {
		if (!isCodeValid()) return false;
		ACodeSpec spec = AktivacniKodElement.getInstance().getCode();
		if ((spec.getModules() & ACodeDataPostmistr.ODBC_FILTR)==0l) {
			return false;
		}
		return true;
	}


	public boolean isValid() {
		return isValid;
	}

    /**
     * Stores the base properties, then saves the spec rebuilt from the decoded data, or null when
     * decoding gives no data; the optional message tells the user to restart.
     */
    public void put(boolean showMessage) throws Exception
    {
        super.put();
        AktKodService.aktKodDAO().saveAppCode(ACService.getACodeData(code)==null ? null : ACService.getACodeData(code).getACodeSpec());
        if (showMessage) SPDialog.messageStr(PostmistrI18nMessage.getInstance().getMessage("AktivacniKodElement.messages.restartNeeded"));
    }

	public void put() throws Exception {
         put(true);
	}
	
	/**
	 * Validity is set before parsing. If parsing throws, empty text stays valid and means no code,
	 * while any other text is marked invalid; the code becomes null in both cases.
	 */
	public void setAktivacniKod(String kod)
	{
		try {
			setValid(true);
			this.code = new ACodeSpec(kod);
		}catch (Exception e) {
			if (kod.equals("")) {
				setValid(true);
			}else {
				setValid(false);
			}
			this.code =null;
		}
	}
	
	/**
	 * @param isValid The isValid to set.
	 */
	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

}
