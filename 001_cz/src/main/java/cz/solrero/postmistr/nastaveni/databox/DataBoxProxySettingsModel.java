/*
 * Defines six proxy properties, each as a pair of a property name used by the element and a
 * configuration key under which its value is stored, and registers them with localized labels. One
 * lazily created instance is shared.
 */
package cz.solrero.postmistr.nastaveni.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DataBoxProxySettingsModel extends ElementPropertyModel {

	/**
	 * Each X constant pairs with X_CONFIG_KEY, and DataBoxProxySettingsElement reads and writes
	 * through these pairs, so changing a key changes where the value is stored.
	 */
	public static String USE_PROXY = "useProxy";
	public static String USE_PROXY_CONFIG_KEY = "http.useProxy";
	public static String SERVER = "server";
	public static String SERVER_CONFIG_KEY = "http.proxyHost";
	public static String PORT = "port";
	public static String PORT_CONFIG_KEY = "http.proxyPort";
	public static String USE_AUTHENTICATION = "useauthentication";
	public static String USE_AUTHENTICATION_CONFIG_KEY = "proxySettings.useAuthentication";
	public static String USER_NAME = "username";
	public static String USER_NAME_CONFIG_KEY = "http.proxyUser";
	public static String PASSWORD = "password";
	public static String PASSWORD_CONFIG_KEY = "http.proxyPassword";

	private static ElementPropertyModel instance;

	/**
	 * The first call creates the model, and later calls return the same object.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new DataBoxProxySettingsModel();
		}
		return instance;
	}

	/**
	 * The registered types set how each value is read back: PORT is Integer, which matches the
	 * element saving it through geti.
	 */
	public void init() {
		setModelName("dataBoxProxySettingsModel"); //$NON-NLS-1$

		add(new ElementProperty(USE_PROXY, getMessage("useProxy"), Boolean.class));		 //$NON-NLS-1$
		add(new ElementProperty(SERVER, getMessage("server"), String.class));			 //$NON-NLS-1$
		add(new ElementProperty(PORT, getMessage("port"), Integer.class));				 //$NON-NLS-1$
		add(new ElementProperty(USE_AUTHENTICATION, getMessage("useAuthentication"), Boolean.class)); //$NON-NLS-1$
		add(new ElementProperty(USER_NAME, getMessage("userName"), String.class));	 //$NON-NLS-1$
		add(new ElementProperty(PASSWORD, getMessage("password"), String.class));	 //$NON-NLS-1$
	}

	/**
	 * Builds the lookup key from the class prefix and the code, so "port" becomes
	 * DataBoxProxySettingsModel.port.
	 */
	public static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DataBoxProxySettingsModel." + code); //$NON-NLS-1$
	}
}
