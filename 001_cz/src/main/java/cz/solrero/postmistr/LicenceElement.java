/*
 * A lazily created singleton that answers licence questions by reading the AktivacniKodElement
 * singleton. It reports whether the code is valid, which LicenseType applies, which optional
 * modules are on, the user number and the end of validity. Credit figures come from the counter
 * API instead. Each method asks AktivacniKodElement.getInstance() again rather than caching it, so
 * it picks up whatever instance exists at call time. Dates are shown with one shared d.M.yyyy
 * format.
 */
package cz.solrero.postmistr;

import cz.solrero.aktkod.ACGenerator;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LicenceElement {

	private static LicenceElement instance=null;
	
	private static SimpleDateFormat dateFormat=new SimpleDateFormat("d.M.yyyy");
	
	
	public static LicenceElement getInstance(){
		
		if(instance==null){
			instance=new LicenceElement();
		}
		
		return instance;
	}
	
	
	private AktivacniKodElement getActivateCodeElement(){
		
		return AktivacniKodElement.getInstance();
	}
	
	
	private KreditElement getCrediElement(){
		return KreditElement.getInstance();
	}
	
	public boolean isActivateCodeValid(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			// Only the presence of ake is checked here; validity itself comes from the static
			// isCodeValid.
			return AktivacniKodElement.isCodeValid();
		}
		
		return false;
	}
	
	/*
	 * Pokud kod neni platny, vraci se kredit
	 */
	public LicenseType getLicenseType(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		// An invalid code, a missing code object or any level other than USER_LEVEL_4 gives
		// CREDIT. Only a valid code at USER_LEVEL_4 gives UNLIMITED.
		if(!isActivateCodeValid()){
			return LicenseType.CREDIT;
		}
		if(ake!=null && ake.getCode()!=null){
			long userLevel=ake.getCode().getUserLevel();
			if(userLevel==ACGenerator.USER_LEVEL_4){
				return LicenseType.UNLIMITED;
			}
			else{
				return LicenseType.CREDIT;
			}
		}
		else{
			return LicenseType.CREDIT;
		}
		
	}
	
	
	/**
	 * Reads the stored level without checking validity. It is true only for USER_LEVEL_1, so other
	 * non-level-4 levels give false here even though getLicenseType maps them to CREDIT.
	 */
	public boolean wasCreditLicence(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		long userLevel=ake.getCode().getUserLevel();
		if(userLevel==ACGenerator.USER_LEVEL_1){
			return true;
		}
		return false;
		
	}
	
	/**
	 * It can be true for an invalid code, while getLicenseType reports CREDIT for that same code.
	 */
	public boolean wasPausalLicence(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		long userLevel=ake.getCode().getUserLevel();
		if(userLevel==ACGenerator.USER_LEVEL_4){
			return true;
		}
		return false;
		
	}
	
	
	public boolean isCreditLicence(){
		
		if(getLicenseType().equals(LicenseType.CREDIT)){
			return true;
		}
		
		return false;
	}
	
	/**
	 * This check and the module checks below delegate to the activation-code element and return
	 * false when getInstance gives null.
	 */
	public boolean isFrankMachineModuleEnabled(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isFrankovani();
		}
		return false;
	}
	
	public boolean isDataBoxModuleEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isDataBoxEnabled();
		}
		return false;
	}
	
	public boolean isMoneyS3ModuleEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isMoneyS3Enabled();
		}
		return false;
	}
	
	public boolean isMoneyS4ModuleEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isMoneyS4Enabled();
		}
		return false;
	}
	
	public boolean isMoneyS5ModuleEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isMoneyS5Enabled();
		}
		return false;
	}
	
	public boolean isRozsireneKontrolyAdresEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isRozsireneKontrolyAdresEnabled();
		}
		return false;
	}
	
	public boolean isPplAndInTimeEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isPplAndInTimeEnabled();
		}
		return false;
	}
	
	public boolean isODBCFilterEnabled(){
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake!=null){
			return ake.isODBCFiltrEnabled();
		}
		return false;
	}
	
	
	
	public Long getUserNumber(){
		
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake==null){
			return null;
		}
		
		return ake.getUserNumber();
		
	}
	
	
	/**
	 * Returns an empty string rather than null when there is no user number, so callers can
	 * display it directly.
	 */
	public String getUserNumberString(){
		Long pom=getUserNumber();
		if(pom==null){
			return "";
		}
		return pom.toString();
		
	}
	
	
	public Date getValidUntil(){
		
		
		
		AktivacniKodElement ake=getActivateCodeElement();
		if(ake==null){
			return null;
		}
		
		Date d= ake.getValidUntil();
		
		if(d==null){
			return null;
		}
		
		/*
		 * licence je platna vzdycky do konce mesice,
		 * vraci se prvni den nasledujiciho mesice
		 */
		Calendar c=Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		
		return c.getTime();
		
	}
	
	public String getValidUntilHumanReadable(){
		Date date=getValidUntil();
		if(date==null){
			return "";
		}
		
		return dateFormat.format(date);
		
	}
	

	public String getActivateCode(){
		return getActivateCodeElement().getAktivacniKod();
	}
	
	
    public Date getCreditEstimatedSpentDate(){
    	return PostmistrAPI.getKorespCounterAPI().getCreditEstimatedSpentDate();
    }
	
    
    public String getCreditEstimatedSpentDateHumanReadable(){
    	return dateFormat.format(PostmistrAPI.getKorespCounterAPI().getCreditEstimatedSpentDate());
    }
    
    
    public int getCurrentCredit(){
    	return PostmistrAPI.getKorespCounterAPI().getCurrentCredit();
    }


	/**
	 * Fetches the element, then calls deleteInstance on the AktivacniKodElement class.
	 */
	public void reopenActivationCode() {
		getActivateCodeElement();
		AktivacniKodElement.deleteInstance();
	}

}
