/*
 * Decides which customer customizations and optional modules are active, drawing on the activation
 * code's user number, the licence element flags and configuration keys. Most customer checks fetch
 * the AktivacniKodElement singleton, return false when it or its user number is missing, and
 * otherwise compare that number with a fixed value. Many checks consult the develop-version
 * configuration flag first: some force true on develop builds, some force false. Module checks
 * also use demo status, which needs both an invalid activation code and an empty credit table, and
 * the running factory's application code or class.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.productline.PostmistrFactoryImplCZEvrofin;
import cz.solrero.tools.SPConfigure;

public class PostmistrCustomizations {

    /** Kontrola, jestli je to spravna zakaznicka licence na ruzne kustomizece
     */
    public static boolean isCSVTS(){
        // Same pattern as most checks below: a missing activation element or user number means
        // false, so an unactivated installation matches no customer.
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long CSVTSUserNumber = new Long(212392);

        if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == CSVTSUserNumber;
    }

    /** Kontrola jestli je to zakaznik, u ktereho se frankuje bez slevy
     */
    public static boolean isBezeSlevyFrankovani(){
        // Only the licence matched by isCSVTS frankuje without discount; every other licence gets
        // false.
        if(isCSVTS()) return true;

        return false;
    }

    public static boolean isAtax(){
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long AtaxUserNumber = new Long(212589);

        if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == AtaxUserNumber;
    }

    public static boolean isMestskySoudBrno(){
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long SoudBrnoUserNumber = new Long(10284);

        if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == SoudBrnoUserNumber;
    }

    public static boolean isMinisterstvoZemedelstvi(){
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long MzUserNumber = new Long(1119);

        if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == MzUserNumber;
    }

    public static boolean isSend(){
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long SendUserNumber = new Long(1659);

        // Develop builds report false here before the licence is consulted, the opposite of most
        // develop overrides in this class.
        if(isDevelopVersion()) return false;
        else if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == SendUserNumber;
    }

    public static boolean isLinaset() {
        AktivacniKodElement ake = AktivacniKodElement.getInstance();
        long userNumber = new Long(302);

        // Develop builds report true even without an activation code.
        if(isDevelopVersion()) return true;
        else if(ake == null || ake.getUserNumber() == null) return false;
        else return ake.getUserNumber().longValue() == userNumber;
    }

    
	public static boolean isFrankMachineModuleEnabled() {
		boolean frankMachineModuleEnabled = LicenceElement.getInstance().isFrankMachineModuleEnabled();
		// A licence flag of true wins outright; otherwise only a demo installation running the EDM
		// Czech factory gets the module.
		if(frankMachineModuleEnabled) return frankMachineModuleEnabled;
		
		if(isDemoVersion() && isEDMCzechVersion()) return true;
		
		return false;
	}

	public static boolean isODBCFilterEnabled() {
		return LicenceElement.getInstance().isODBCFilterEnabled();
	}
	
	public static boolean isPrilohyKZasilceEnabled(){
		// Enabled unconditionally, with no licence or configuration check.
		return true;
	}
	
	public static boolean isDataBoxModuleEnabled(){
		// Demo installations get the module without a licence unless running as the SK
		// application; all others depend on the licence flag.
		if(isDemoVersion() && ! isSK()) return true;
		else return LicenceElement.getInstance().isDataBoxModuleEnabled();
	}

	public static boolean isEshopModuleEnabled(){
		// Controlled only by the configuration key, not by the licence, and always off for the SK
		// application.
		boolean eshopsEnabled = SPConfigure.getConfig().getBoolean("EShopModuleEnabled", false);
		if(!isSK() && eshopsEnabled) return true;
		else return false;
	}

	public static boolean isMoneyS3ModuleEnabled() {
		return LicenceElement.getInstance().isMoneyS3ModuleEnabled();
	}
	
	public static boolean isMoneyS4ModuleEnabled() {
		return LicenceElement.getInstance().isMoneyS4ModuleEnabled();
	}
	
	public static boolean isMoneyS5ModuleEnabled() {
		return LicenceElement.getInstance().isMoneyS5ModuleEnabled();
	}


	public static boolean isRozsireneKontrolyAdresEnabled() {
		return LicenceElement.getInstance().isRozsireneKontrolyAdresEnabled();
	}


	public static boolean isPplAndInTimeEnabled() {
		return LicenceElement.getInstance().isPplAndInTimeEnabled();
	}
	
	public static boolean isKreditEnabled(){
		return SPConfigure.getConfig().getBoolean("credit", Boolean.FALSE);
	}
	
	public static boolean isDemoVersion() {
		// Demo requires both conditions, so an installation with an invalid code but recorded
		// credit is not demo; the credit table is queried only when the code is invalid, because
		// && short-circuits.
		boolean result = ! LicenceElement.getInstance().isActivateCodeValid();
		result = result && PostmistrAPI.getKorespCounterAPI().isCreditTableEmpty();
		
		return result;
	}


	public static boolean isSK() {
		int appCode = PostmistrFrame.getFactory().getAppliactionCode();
		// Only application code 6 from the running factory counts as SK; every other code returns
		// false.
		if(appCode == 6) return true;
		else return false;
	}
	
	public static boolean isDevelopVersion(){
		return SPConfigure.getConfig().getBoolean("develop.version", Boolean.FALSE);
	}

	public static boolean isOdchoziPostaEmailNotificationCompanyInfoVersion() {
		return SPConfigure.getConfig().getBoolean("OdchoziPosta.emailNotification.companyInfo", Boolean.TRUE);
	}

	public static boolean isNetDirectVersion(){
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long netDirectUserNumber = new Long(2127290);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == netDirectUserNumber;
	}
	
	public static boolean isJandTBank(){
		// Develop builds are accepted before the licence is read.
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long licenceNumber = new Long(2127401);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == licenceNumber;
	}
	
	public static boolean isSaturi(){
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long licenceNumber = new Long(2127426);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == licenceNumber;
	}

	public static boolean isDante() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long licenceNumber = new Long(1656);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == licenceNumber;
	}

	public static boolean isTeploDomova() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long licenceNumber = new Long(1550);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == licenceNumber;
	}
	
	public static boolean isEasyLife() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long easyLifeUserNumber = new Long(2127390);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == easyLifeUserNumber;
	}
	
	public static boolean isErgotep() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long ergotepUserNumber = new Long(2973);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == ergotepUserNumber;
	}

	public static boolean isOxyOnlineVersion() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long oxyOnlineUserNumber = new Long(2127298);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == oxyOnlineUserNumber;
	}
	
	public static boolean isRadioKomunikace() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long oxyOnlineUserNumber = new Long(2223);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == oxyOnlineUserNumber;
	}

	public static boolean isTrineckeZelezarny() {
		// Develop builds are excluded unless they run as the SK application; a develop SK build
		// still falls through to the licence comparison.
		if(isDevelopVersion() && ! isSK()) return false;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long userNumber = new Long(119);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == userNumber;
	}
	
	public static boolean isEltodo() {

		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long userNumber = new Long(11683);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == userNumber;
	}
	
	
	public static boolean isConsignmentEnabled() {
		// True when either consignment variant is enabled, so every develop build has it, since
		// both variants return true there.
		return isConsignmentPolskoEnabled() || isConsignmentSlovenskoEnabled();
	}
	
	public static boolean isConsignmentPolskoEnabled() {
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		long userNumber = new Long(9408);

		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == userNumber;
	}

	public static boolean isConsignmentSlovenskoEnabled(){
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == new Long(2953).longValue()
								|| isCeskaMuzika()
								||  ake.getUserNumber().longValue() == new Long(12177).longValue()
								||  ake.getUserNumber().longValue() == new Long(9721).longValue()
								; 
	}

	public static boolean isNejvyssiSpravniSoud() {
		// Develop builds are accepted before the licence is read.
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == new Long(2127374).longValue();
	}


	public static boolean isEDMCzechVersion() {
		// The EDM Czech variant is recognised by the factory's class rather than by a licence
		// number, so it holds for every licence on that factory.
		if(PostmistrFrame.getFactory() instanceof PostmistrFactoryImplCZEvrofin) return true;
		else return false;
	}

	public static boolean isHlucin() {
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == new Long(2275).longValue();
	}

	public static boolean isCeskaMuzika() {
		// Develop builds are accepted here, which also makes isConsignmentSlovenskoEnabled true
		// through its call to this method.
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == new Long(3005).longValue();
	}
	
	public static boolean isSuperDiskont() {
		// Develop builds are accepted before the licence is read.
		if(isDevelopVersion()) return true;
		
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		if(ake == null || ake.getUserNumber() == null) return false;
		else return ake.getUserNumber().longValue() == new Long(9638).longValue();
	}
}
