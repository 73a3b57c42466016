/*
 * Describes a recipient-notification template with five string properties: active, text before,
 * state insert, text after and subject. A lazily created shared instance is available through
 * getInstance. Static helpers find the header and footer text files: each path is read from the
 * emailConfig section of the configuration, falls back to a fixed file name in user.home, and the
 * file is created empty if it is missing.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.tools.SPConfigure;

import java.io.File;
import java.io.IOException;

public class SablonaUpozorneniAdresataModel extends ElementPropertyModel {

	public static String KEY_ACTIVE = "ACTIVE";
	public static String KEY_TEXT_BEFORE = "TEXT_BEFORE";
	public static String KEY_INSERT_STATE = "INSERT_STATE";
	public static String KEY_TEXT_AFTER = "TEXT_AFTER";
	public static String KEY_SUBJECT = "SUBJECT";

	/**
	 * Configuration keys, not file names, that are looked up in the emailConfig section by
	 * getFile.
	 */
	public static String KEY_HLAVICKA_SOUBOR = "upozorneni.adresata.hlavicka";
	public static String KEY_PATICKA_SOUBOR = "upozorneni.adresata.paticka";


	public void init() {
		setModelName("sablonaUpozorneniAdresataModel");
		// All five properties are plain String values; the second argument is the Czech label.
		p = add(new ElementProperty(KEY_ACTIVE, "Aktivní", String.class));
		p = add(new ElementProperty(KEY_TEXT_BEFORE, "Text před", String.class));
		p = add(new ElementProperty(KEY_INSERT_STATE, "Vložit stav", String.class));
		p = add(new ElementProperty(KEY_TEXT_AFTER, "Text za", String.class));
		p = add(new ElementProperty(KEY_SUBJECT, "Předmět", String.class));
	}

	private static ElementPropertyModel instance;

	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static ElementPropertyModel getInstance() {
		if (instance == null) {
			instance = new SablonaUpozorneniAdresataModel();
		}
		return instance;
	}

	/**
	 * With no configured path, the header resolves to user.home followed by
	 * "/postmistr_email_hlavicka.txt". createNewFile does not create missing parent directories,
	 * so it can throw an IOException.
	 */
	private static File getFile(String configKey, String nameFile) {
		//cesta k souboru z konfigurace
		String configFile = SPConfigure.getConfig().getCustomConfig("emailConfig", configKey);
		if (configFile == null) {
			// pokud neni nastavena, je pouzit defaultni soubor v user.home
			configFile = System.getProperty("user.home") + "/"+nameFile;
		}
		File file = new File(configFile);
		if (!file.exists()){
			//soubor neexistuje, zkus ho vytvorit
			try {
				file.createNewFile();
			} catch (IOException e) {
				// On failure only the stack trace is printed, and the File is still returned even
				// though it may not exist.
				e.printStackTrace();
			}
		}
		return file;
	}

	public static File getHlavickaFile() {
		return getFile(KEY_HLAVICKA_SOUBOR, "postmistr_email_hlavicka.txt");
	}

	public static File getPatickaFile() {
		return getFile(KEY_PATICKA_SOUBOR, "postmistr_email_paticka.txt");
	}

}
