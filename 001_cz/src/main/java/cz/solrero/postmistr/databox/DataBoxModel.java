/*
 * Lazily created shared property model for data boxes, with its L001_* keys as constants. init
 * registers ID as primary key, code as name column and description as description column, then
 * adds type, login, password and path. Only code and description are shown as table columns.
 * Labels come from PostmistrI18nMessage under keys prefixed with DataBoxModel.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class DataBoxModel extends ElementPropertyModel {

	public static final String DB_KEY_ID = "L001_ID";
	public static final String DB_KEY_CODE = "L001_CODE";
	public static final String DB_KEY_TYPE = "L001_TYPE";
	public static final String DB_KEY_LOGIN = "L001_LOGIN";
	public static final String DB_KEY_PASSWORD = "L001_PASSWORD";
	public static final String DB_KEY_DESCRIPTION = "L001_DESC";
	/**
	 * DELETED, TEST and ACTIVE are not registered in init; DataBoxElement reads and writes them as
	 * plain element values.
	 */
	public static final String DB_KEY_DELETED = "L001_DELETED";
    public static final String DB_KEY_TEST = "L001_TEST";
    public static final String DB_KEY_ACTIVE = "L001_ACTIVE";
    public static final String DB_KEY_PATH = "L001_PATH";
    

    private static ElementPropertyModel instance;
    
    public static ElementPropertyModel getInstance() {
        if (instance == null) {
            instance = new DataBoxModel();
        }
        return instance;
    }
    
    public void init() {
    	setModelName("dataBoxModel");
        p = add(new ElementProperty(DB_KEY_ID, "ID", String.class));
        p.setPrimaryKey(true);
        p = add(new ElementProperty(DB_KEY_CODE, getMessage("code"),
                String.class));
        p.setNameColumn(true);
        p = add(new ElementProperty(DB_KEY_DESCRIPTION,
                getMessage("description"), String.class));
        p.setDescriptionColumn(true);
        add(new ElementProperty(DB_KEY_TYPE, getMessage("type"),
                String.class));
        add(new ElementProperty(DB_KEY_LOGIN, getMessage("login"),
                String.class));
        add(new ElementProperty(DB_KEY_PASSWORD, getMessage("password"),
                String.class));
        add(new ElementProperty(DB_KEY_PATH, getMessage("path"),
                String.class));


        setTableColumns(new String[] { DB_KEY_CODE, DB_KEY_DESCRIPTION });
    }

    /**
     * Prefixes the code before the lookup, so getMessage("login") asks PostmistrI18nMessage for
     * DataBoxModel.login.
     */
    public static String getMessage(String code){
        return PostmistrI18nMessage.getInstance().getMessage("DataBoxModel."+code);
    }
}
