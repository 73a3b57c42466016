/*
 * Defines the property keys for the outgoing mail settings and registers them in one shared
 * ElementPropertyModel. The form binds its fields through these same constants, so renaming a key
 * affects both sides.
 */
package cz.solrero.postmistr.nastaveni.aplikace;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

public class NastaveniEmailoveKomunikaceModel extends ElementPropertyModel
{
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ElementPropertyModel instance;
    public static String KEY_SERVER_NAME = "P136_SERVERSMTP";
    public static String KEY_PORT = "P136_PORT";
    public static String KEY_USE_PASSWORD = "P136_POUZJMENOAHESL";
    public static String KEY_USER_NAME = "P136_JMENO";
    public static String KEY_PASSWORD = "P136_HESLO";
    public static String KEY_SSL = "P136_POUZSSL";
    public static String KEY_TLS = "P136_POUZTLS";
    public static String KEY_EMAIL_FROM = "P136_EMAILADRESA";
    
    public static String VALUE_SSL_SSL = "1";
    public static String VALUE_SSL_NO = "0";

	/**
	 * All eight properties are declared as String, the port and the flags included, and each one
	 * is marked as a primary key.
	 */
	public void init()
	{
       setModelName("nastaveniOdchoziPostyModel");
       // p is reassigned to each newly added property, so the setPrimaryKey call that follows
       // always applies to it.
       p = add(new ElementProperty(KEY_SERVER_NAME, "Server", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_PORT, "Port", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_USE_PASSWORD, "Použít heslo", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_USER_NAME, "Jméno", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_PASSWORD, "Heslo", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_SSL, "ssl", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_TLS, "tls", String.class));
       p.setPrimaryKey(true);
       p = add(new ElementProperty(KEY_EMAIL_FROM, "from", String.class));
       p.setPrimaryKey(true);
	}


	public static ElementPropertyModel getInstance()
	{
		if (instance == null)
		{
			instance = new NastaveniEmailoveKomunikaceModel();
		}
		return instance;
	}

}
