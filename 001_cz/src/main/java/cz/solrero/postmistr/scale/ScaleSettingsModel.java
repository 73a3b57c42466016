/*
 * Defines the property keys for scale settings and registers them, with translated labels and
 * value types, in a shared model created on first request. Its table columns are the database id,
 * name and mnemonic.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class ScaleSettingsModel extends ElementPropertyModel
{
    // -=-=- Basic settings -=-=-
	public static final String	SCALE_ID			    = "scale.id";
    public static final String  SCALE_PORT              = "scale.port";
    public static final String  SCALE_ACTIVE            = "scale.active";
    public static final String  SCALE_USTALENI          = "scale.ustaleni";
    public static final String  SCALE_ODVAZOVANI        = "scale.odvazovani";
    // -=-=- Serial settings -=-=-
    public static final String  SCALE_BAUDRATE          = "scale.baudrate";
    public static final String  SCALE_DATABITS          = "scale.databits";
    public static final String  SCALE_PARITY            = "scale.parity";
    public static final String  SCALE_STOPBITS          = "scale.stopbits";
    
    // -=-=- Scale table csts -=-=-
    public static final String  SCALE_NAME              = "P063_NAME";
    /**
     * SCALE_NAME and SCALE_MNEMONIC are column names of the P063VAHA table that ScaleSettingsUtil
     * queries, while the dotted keys above are the configuration keys ScaleSettingsUtil reads and
     * writes.
     */
    public static final String  SCALE_MNEMONIC          = "P063_MNEMONIC";

	static ElementPropertyModel	instance	= null;

	/**
	 * Creates the model on the first call and returns the same instance afterwards.
	 */
	public static ElementPropertyModel getInstance()
	{
		if (instance == null)
		{
			instance = new ScaleSettingsModel();
		}
		return instance;
	}

	public void init()
	{
		setModelName("ScaleSettingsModel");
        // P063_ID and SCALE_ID both carry the label "ID": the first is the table's own column, the
        // second the configured scale id. The three flags are typed Boolean, while
        // ScaleSettingsUtil stores them as "A" or "N" text.
        add(new ElementProperty("P063_ID", "ID", String.class));
        add(new ElementProperty(SCALE_NAME, getMessage("name"), String.class));
        add(new ElementProperty(SCALE_MNEMONIC, getMessage("mnemonic"), String.class));
		add(new ElementProperty(SCALE_ID, "ID", String.class));
        add(new ElementProperty(SCALE_PORT, getMessage("port"), String.class));
        add(new ElementProperty(SCALE_ACTIVE, getMessage("useScale"), Boolean.class));
        add(new ElementProperty(SCALE_USTALENI, getMessage("ustaleni"), Boolean.class));
        add(new ElementProperty(SCALE_ODVAZOVANI, getMessage("odvazovani"), Boolean.class));
        add(new ElementProperty(SCALE_BAUDRATE, getMessage("baudrate"), String.class));
        add(new ElementProperty(SCALE_DATABITS, getMessage("databits"), String.class));
        add(new ElementProperty(SCALE_PARITY, getMessage("parity"), String.class));
        add(new ElementProperty(SCALE_STOPBITS, getMessage("stopbits"), String.class));
		// Only these three properties are set as table columns.
		setTableColumns(new String[] {"P063_ID",
                                      SCALE_NAME,
                                      SCALE_MNEMONIC});
	}

    /**
     * Label keys get the ScaleSettingsModel. prefix.
     */
    private static String getMessage(String code)
    {
		return PostmistrI18nMessage.getInstance().getMessage("ScaleSettingsModel." + code);
	}
}
