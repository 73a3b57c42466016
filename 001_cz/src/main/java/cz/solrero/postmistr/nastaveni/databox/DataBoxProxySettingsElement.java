/*
 * Holds the data box proxy settings as an editable property element backed by
 * DataBoxProxySettingsModel. On construction it copies the stored configuration into its
 * properties, and put() writes them back. A single eagerly created instance serves all callers.
 */
package cz.solrero.postmistr.nastaveni.databox;

import cz.solrero.explorer.AbstractPropertyElement;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.tools.SPConfigure;

public class DataBoxProxySettingsElement extends AbstractPropertyElement {

	private static final DataBoxProxySettingsElement instance = new DataBoxProxySettingsElement();

	public static DataBoxProxySettingsElement getInstance() {
		return instance;
	}

	/**
	 * Attaches the model first and only then loads the stored values into the properties that
	 * model defines.
	 */
	private DataBoxProxySettingsElement() {
		setIcon(PostmistrIcon.GEAR);
		setPropertyModel(DataBoxProxySettingsModel.getInstance());
		initializeProxySettings();
	}

	/**
	 * Persists the current edits by writing every property back under its configuration key.
	 */
	@Override
	public void put() throws Exception {
		saveProxySettings();
	}

	/**
	 * Flags and text entries fall back to false or an empty string when their key is absent, while
	 * the port is read without a default.
	 */
	private void initializeProxySettings() {
		setB(DataBoxProxySettingsModel.USE_PROXY, SPConfigure.getConfig().getBoolean(DataBoxProxySettingsModel.USE_PROXY_CONFIG_KEY, false));
		set(DataBoxProxySettingsModel.SERVER, SPConfigure.getConfig().get(DataBoxProxySettingsModel.SERVER_CONFIG_KEY, ""));
		set(DataBoxProxySettingsModel.PORT, SPConfigure.getConfig().get(DataBoxProxySettingsModel.PORT_CONFIG_KEY));
		setB(DataBoxProxySettingsModel.USE_AUTHENTICATION, SPConfigure.getConfig().getBoolean(DataBoxProxySettingsModel.USE_AUTHENTICATION_CONFIG_KEY, false));
		set(DataBoxProxySettingsModel.USER_NAME, SPConfigure.getConfig().get(DataBoxProxySettingsModel.USER_NAME_CONFIG_KEY, ""));
		set(DataBoxProxySettingsModel.PASSWORD, SPConfigure.getConfig().get(DataBoxProxySettingsModel.PASSWORD_CONFIG_KEY, ""));
	}

	/**
	 * The port goes through geti and is stored as an integer. The server, user name and password
	 * are written as text, and both flags as booleans.
	 */
	private void saveProxySettings() {
		SPConfigure.getConfig().setBoolean(DataBoxProxySettingsModel.USE_PROXY_CONFIG_KEY, getB(DataBoxProxySettingsModel.USE_PROXY));
		SPConfigure.getConfig().set(DataBoxProxySettingsModel.SERVER_CONFIG_KEY, get(DataBoxProxySettingsModel.SERVER));
		SPConfigure.getConfig().set(DataBoxProxySettingsModel.PORT_CONFIG_KEY, geti(DataBoxProxySettingsModel.PORT));
		SPConfigure.getConfig().setBoolean(DataBoxProxySettingsModel.USE_AUTHENTICATION_CONFIG_KEY, getB(DataBoxProxySettingsModel.USE_AUTHENTICATION));
		SPConfigure.getConfig().set(DataBoxProxySettingsModel.USER_NAME_CONFIG_KEY, get(DataBoxProxySettingsModel.USER_NAME));
		SPConfigure.getConfig().set(DataBoxProxySettingsModel.PASSWORD_CONFIG_KEY, get(DataBoxProxySettingsModel.PASSWORD));
	}
}
