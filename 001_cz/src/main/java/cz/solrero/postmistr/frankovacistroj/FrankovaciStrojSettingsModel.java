/*
 * Describes the franking-machine settings as element properties. It holds the configuration keys
 * as constants, and init registers each key with a localized label and a value type. getInstance
 * creates a single instance on its first call and returns it afterwards. The P065_ID, P065_NAME
 * and P065_MNEMONIC properties are the columns shown in tables.
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class FrankovaciStrojSettingsModel extends ElementPropertyModel {

        /**
         * NAME and MNEMONIC use the P065 column names themselves as their keys. ID uses a
         * configuration-style key instead.
         */
        public static final String FRANKOVACI_STROJ_ID = "frankovaci_stroj.id";
	public static final String FRANKOVACI_STROJ_PORT = "frankovaci_stroj.port";
	public static final String FRANKOVACI_STROJ_ACTIVE = "frankovaci_stroj.active";
	public static final String FRANKOVACI_STROJ_NAME = "P065_NAME";
	public static final String FRANKOVACI_STROJ_BAUDRATE = "frankovaci_stroj.baudrate";
	public static final String FRANKOVACI_STROJ_DATABITS = "frankovaci_stroj.databits";
	public static final String FRANKOVACI_STROJ_PARITY = "frankovaci_stroj.parity";
	public static final String FRANKOVACI_STROJ_STOPBITS = "frankovaci_stroj.stopbits";
	public static final String FRANKOVACI_STROJ_MNEMONIC = "P065_MNEMONIC";
        
	public static final String VYPLATNI_STROJ_CISLO_ACTIVE_KEY = "frankovaci_stroj.cislo_vyplatni_stroje.active";
	public static final String VYPLATNI_STROJ_CISLO_KEY = "frankovaci_stroj.cislo_vyplatni_stroje";
        

	public static final String USE_OLD_TYPE_OF_FRANKING_MASHINE_KEY = "frankovaci_stroj.use_old_type_of_franking_mashine";

	/**
	 * Package-private and typed as the base model. It stays null until the first getInstance call.
	 */
	static ElementPropertyModel instance;

	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new FrankovaciStrojSettingsModel();
		}
		return instance;
	}

	/**
	 * Property initialization.
	 */
	public void init() {		

		this.setModelName("FrankovaciStrojSettingsModel");
                // The P065 properties are also the table columns set at the end of init.
                this.add(new ElementProperty("P065_ID", getMessage("p065.id"), String.class));
		this.add(new ElementProperty("P065_NAME", getMessage("p065.name"), String.class));
		this.add(new ElementProperty("P065_MNEMONIC", getMessage("p065.mnemonic"), String.class));
		// This literal is the same string as FRANKOVACI_STROJ_ID.
		this.add(new ElementProperty("frankovaci_stroj.id", getMessage("frankovaciStroj.id"), String.class));
                this.add(new ElementProperty(FRANKOVACI_STROJ_PORT, getMessage("frankovaciStroj.port"), String.class));
		// Declared Boolean, while the form stores this key as "A"/"N" and reads it with getB.
		this.add(new ElementProperty(FRANKOVACI_STROJ_ACTIVE, getMessage("frankovaciStroj.active"), Boolean.class));
		this.add(new ElementProperty(FRANKOVACI_STROJ_BAUDRATE, getMessage("frankovaciStroj.baudrate"), String.class));
		this.add(new ElementProperty(FRANKOVACI_STROJ_DATABITS, getMessage("frankovaciStroj.databits"), String.class));
		this.add(new ElementProperty(FRANKOVACI_STROJ_PARITY, getMessage("frankovaciStroj.parity"), String.class));
		this.add(new ElementProperty(FRANKOVACI_STROJ_STOPBITS, getMessage("frankovaciStroj.stopbits"), String.class));

		this.add(new ElementProperty(VYPLATNI_STROJ_CISLO_ACTIVE_KEY, getMessage("frankovaciStroj.cisloVyplatnihoStroje.active"), String.class));
		this.add(new ElementProperty(VYPLATNI_STROJ_CISLO_KEY, getMessage("frankovaciStroj.cisloVyplatnihoStroje"), String.class));
		// Declared String, while the element exposes it through a boolean getter and setter.
		this.add(new ElementProperty(USE_OLD_TYPE_OF_FRANKING_MASHINE_KEY, getMessage("frankovaciStroj.useOldTypeOfFrankingMashine"), String.class));

		this.setTableColumns(new String [] { "P065_ID", "P065_NAME", "P065_MNEMONIC" });

	}

	/**
	 * Return i18n message for key.
	 * @param code String Message key. This key is prefixed by the class name plus dot.
	 * @return String Message.
	 */
	private static String getMessage(String code) {
		// Keys are prefixed with "FrankovaciStrojSettingsModel." before lookup.
		return PostmistrI18nMessage.getInstance().getMessage("FrankovaciStrojSettingsModel" + "." + code);
	}

}
