package cz.solrero.postmistr.security.auth;

import java.security.Security;
import java.util.HashMap;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * Třída implementující datovou část autentizačního modulu. 
 * Je načtena při volání jako konfigurace, na základě požadavků konfigurace modul načte ucivatele.
 * 
 */
public class PostmistrAuthConfiguration extends Configuration {

	public static final String LOGIN_CONTEXT_NAME_USER_LOGIN = "User login";

	/**
	 * Metoda je volána před použitím této konfigurace pro autentizaci
	 * Nastavuje vlastnosti
	 */
	public static void useInsteadOfDefault(){
		// The provider class is instantiated by the JAAS Configuration lookup, so this must run
		// before the first Configuration.getConfiguration() call or the default file-based
		// configuration is used instead.
		Security.setProperty("login.configuration.provider", 
		PostmistrAuthConfiguration.class.getCanonicalName() );	
	}
	
	HashMap <String, String> optionsMap = null;
	
	/* (non-Javadoc)
	 * @see javax.security.auth.login.Configuration#refresh()
	 */
	@Override
	public void refresh() {
		/* required method */
		
	}

	/**
	 * Načte nastavení Konfiguračních záznamů pro JaasLoginModuly
	 * @param String applicationName Jméno konfiguračního záznamu
	 * @return Konfigurační záznam jako AppConfigurationEntry
	 */
	@Override
	public AppConfigurationEntry[] getAppConfigurationEntry(String applicationName) {
		// The base options map is created once; every call returns entries with their own copy of it,
		// so the "application.id" of one application name never appears in another's entries.
		if (this.optionsMap == null){
			this.optionsMap = new HashMap<String, String>();
			this.optionsMap.put("debug", "true");
		}
		// The user-login context name and null leave "application.id" unset; any other name is
		// passed to the login module as that option.
		HashMap<String, String> options = new HashMap<String, String>(this.optionsMap);
		if (applicationName != null && !(LOGIN_CONTEXT_NAME_USER_LOGIN.equals(applicationName)))
			options.put("application.id", applicationName);
		// Every application name gets the same single REQUIRED PostmistrLoginModule entry; no name
		// is ever rejected with null.
		return new AppConfigurationEntry[]{
				new AppConfigurationEntry(PostmistrLoginModule.class.getCanonicalName()
						, AppConfigurationEntry.LoginModuleControlFlag.REQUIRED, options )};
	}
	
}
