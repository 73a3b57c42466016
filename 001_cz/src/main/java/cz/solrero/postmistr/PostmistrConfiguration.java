/*
 * Static accessors for application settings kept in the shared SPConfigure configuration store,
 * each reading or writing one of the private string keys declared below. Getters pass a default
 * for a missing key, so callers get a defined value on a fresh installation. Setters write
 * straight back to the same store. The login-policy flag decides whether authentication and admin
 * checks go through PostmistrAuthUtil. Two static fields cache users: the current user after its
 * first successful lookup, and a fixed user looked up by name for the old-mail permission check.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.security.auth.PostmistrAuthUtil;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.tools.SPConfigure;

public class PostmistrConfiguration {

	private static String HTTPS_PROTOCOLS = "https.protocols";
	private static String KEY_DELETE_LOG = "delete.log";
	private static String KEY_DELETE_LOCKED = "delete.locked";
	private static String KEY_DATABOX_ALLOWED = "databox.allowed";
	private static String KEY_KONTROLA_HMOTNOSTI = "kontroluj.hmotnost";
	private static String KEY_SECURITY_ALLOWED = "user.login.allowed";
	
	private static String KEY_DATE_CHANGE_ALLOWED = "zasilky.dateChange.allowed"; // povoleni zaznamenat zasilky ke starsimu datu zasilkovniku
	private static String KEY_GENERAL_EXPORT_ONLY_WEIGHTED_MAILS_ALLOWED = "zasilky.obecnyExport.onlyWeightedMails.allowed";
	private static String KEY_DETAILED_FRANKING_EXPORT_FOLDER = "franking.detailedExport.folder";
	
    private static String KEY_LAST_NUMBER_OF_EVIDENCNI_LISTEK = "evidencniListek.lastNumber";

	private static String KEY_AUTOMATIC_ADDRESS_PRINT_FORM = "nazevSablonyKTisku";
	   
	private static String KEY_KONTROLA_PRED_UZAVRENIM_VYD_POUK = "kontrola.pred.uzavrenim.poukazek";
	
	private static String KEY_DEBUG = "debug";
	
	private static User currentUser = null;
	
	private static User trinecSuperAdmin = null;
	
	public static boolean isDeleteUzavreneZasilkyAllowed(){
		// The stored flag is inverted: the key records that closed mails are locked, so deletion
		// is allowed when it is false or absent, and the setter negates again on write.
		return ! SPConfigure.getConfig().getBoolean(KEY_DELETE_LOCKED, Boolean.FALSE);
	}

	public static Integer getPocetDnuUchovaniLogu(){
		Integer result = SPConfigure.getConfig().getInt(KEY_DELETE_LOG);
		// Negative day counts are turned into null, the same result as a missing key, so callers
		// handle a single null case; for example -1 yields null and 30 yields 30.
		if (result != null && result < 0) result = null; 		
		return result;
	}
	
	public static boolean isKontrolaHmotnostiAllowed(){
		return SPConfigure.getConfig().getBoolean(KEY_KONTROLA_HMOTNOSTI, Boolean.FALSE);
	}
	
	public static void setKontrolaHmotnostiAllowed(boolean allowed){
		SPConfigure.getConfig().set(KEY_KONTROLA_HMOTNOSTI, allowed);
	}
	
	public static void setDeleteUzavreneZasilkyAllowed(boolean allowed){
		SPConfigure.getConfig().setBoolean(KEY_DELETE_LOCKED, ! allowed);
	}

	public static void setPocetDnuUchovaniLogu(String pocetDnu){
		// Stored as the raw string with no validation; negative values are filtered only when read
		// back through getPocetDnuUchovaniLogu.
		SPConfigure.getConfig().set(KEY_DELETE_LOG, pocetDnu);
	}

	public static String getHttpsProtocols(){
		return SPConfigure.getConfig().get(HTTPS_PROTOCOLS);
	}
	
	public static boolean isDataBoxAllowed(){
		// Unlike most flags here, the databox defaults to enabled when the key is absent.
		return SPConfigure.getConfig().getBoolean(KEY_DATABOX_ALLOWED, Boolean.TRUE);
	}
	
	public static boolean isDebug(){
		return SPConfigure.getConfig().getBoolean(KEY_DEBUG, Boolean.FALSE);
	}
	
	public static void setDataBoxAllowed(boolean allowed){
		SPConfigure.getConfig().setBoolean(KEY_DATABOX_ALLOWED, allowed);
	}

	public static boolean isSecurityPolicyAllowed(){
		return SPConfigure.getConfig().getBoolean(KEY_SECURITY_ALLOWED, false);
	}

	public static boolean isAuthenticated() {
		// Reports authentication as on exactly when the login policy is enabled; no user is
		// checked here.
		return isSecurityPolicyAllowed();
	}

	public static boolean isAdminMode() {
		// With the login policy off every user counts as admin; only when it is on does
		// PostmistrAuthUtil decide.
		return ! isSecurityPolicyAllowed() || PostmistrAuthUtil.isAdmin();
	}

	public static boolean isDebugModeDetailedForCountVyplatne(){
		// Also true on any develop build, whatever the configuration key holds.
		return SPConfigure.getConfig().getBoolean("detailedDebugMode.countVyplatne", false) || PostmistrCustomizations.isDevelopVersion();
	}

	public static User getCurrentUser(){
		// The user is kept in a static field once a lookup returns non-null; a null result is
		// looked up again on the next call.
		if (currentUser == null) currentUser = PostmistrAuthUtil.getCurrentUser();
		return currentUser;
	}

	
	public static boolean isPovolZmenuDataNaStarsi() {
		// Defaults to true, so recording at an older date is permitted unless explicitly switched
		// off.
		return SPConfigure.getConfig().getBoolean(KEY_DATE_CHANGE_ALLOWED, true);
	}

	public static void setPovolZmenuDataNaStarsi(boolean enabled) {
		SPConfigure.getConfig().setBoolean(KEY_DATE_CHANGE_ALLOWED, enabled);
	}

	public static boolean isObecnyExportNezvazenychPouzeZvazenychZasilek() {
		return SPConfigure.getConfig().getBoolean(KEY_GENERAL_EXPORT_ONLY_WEIGHTED_MAILS_ALLOWED, false);
	}

	public static boolean isSpustiKontroluPredUzavrenimPouk() {
		return SPConfigure.getConfig().getBoolean(KEY_KONTROLA_PRED_UZAVRENIM_VYD_POUK, false);
	}

	public static void setSpustiKontroluPredUzavrenimPouk(boolean enabled) {
		SPConfigure.getConfig().setBoolean(KEY_KONTROLA_PRED_UZAVRENIM_VYD_POUK, enabled);
	}

	public static void setObecnyExportNezvazenychPouzeZvazenychZasilek(boolean enabled) {
		SPConfigure.getConfig().setBoolean(KEY_GENERAL_EXPORT_ONLY_WEIGHTED_MAILS_ALLOWED, enabled);
	}

	public static String getDetailedFrankingStatisticsExportParentFolder(){
		return SPConfigure.getConfig().get(KEY_DETAILED_FRANKING_EXPORT_FOLDER);
	}

	public static void setDetailedFrankingStatisticsExportParentFolder(String folderName){
		SPConfigure.getConfig().set(KEY_DETAILED_FRANKING_EXPORT_FOLDER, folderName);
	}

	public static Integer getLastNumberOfEvidencniListek(){
		// Defaults to 0 when no number has been stored yet.
		return SPConfigure.getConfig().getInt(KEY_LAST_NUMBER_OF_EVIDENCNI_LISTEK, 0);
	}
	
	public static void setLastNumberOfEvidencniListek(Integer lastNumber){
		SPConfigure.getConfig().set(KEY_LAST_NUMBER_OF_EVIDENCNI_LISTEK, lastNumber);
	}
	
	public static String getAddressPrintFormForAutomaticPrint() {
		return SPConfigure.getConfig().get(KEY_AUTOMATIC_ADDRESS_PRINT_FORM);
	}
	
	public static boolean isWeightUnitGram(){
		// Only "g", in any letter case, counts as grams; a missing key defaults to "g" and gives
		// true, while any other unit such as "kg" gives false.
		return SPConfigure.getConfig().get("weight.unit", "g").equalsIgnoreCase("g");
	}
	
	public static boolean isOldMailChangingForCurrentTrinecUserAllowed() {
		// The fixed user is looked up by name only while the cache is null, so a failed lookup is
		// repeated on every call.
		if(trinecSuperAdmin == null) trinecSuperAdmin = UserAPI.getInstance().getUser("Petra Malinova");
		if(trinecSuperAdmin == null || trinecSuperAdmin.getId() == null) return false;
		
		User currentUser = getCurrentUser();
		if(currentUser == null || currentUser.getId() == null) return false;
		
		// Compares by id, so the result is true only when both users resolved with ids and those
		// ids are equal.
		return trinecSuperAdmin.getId().equals(currentUser.getId());
	}
	   
}
