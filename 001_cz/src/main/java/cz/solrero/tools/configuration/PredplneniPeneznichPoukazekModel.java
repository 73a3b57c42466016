/*
 * Declares the properties of a basic money-order prefill element. Once init() is called, the
 * singleton registers stredisko, type, amount, message and purpose as String properties labelled
 * from the i18n catalogue. TYP_ELEMENTU and the field keys are the configuration section and key
 * names that PredplneniPeneznichPoukazekAPI stores, and the form reads and writes the element with
 * the same keys.
 */
package cz.solrero.tools.configuration;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PredplneniPeneznichPoukazekModel extends ElementPropertyModel {
	public static final String TYP_ELEMENTU = "PREDPLNENI_PENEZNI_POUKAZKY";
	
	public static final String STREDISKO_ID 			= "STREDISKO_ID";
	public static final String TYP_POUKAZKY_ID 		= "TYP_POUKAZKY_ID";
	
	public static final String CASTKA 						= "CASTKA";
	public static final String	ZPRAVA 						= "ZPRAVA";
	public static final String UCEL_PLATBY 				= "UCEL_PLATBY";
	
	private PredplneniPeneznichPoukazekModel(){}
	
	private static PredplneniPeneznichPoukazekModel instance = null;
	
	/**
	 * getInstance() does not call init(); callers must call it before the properties exist.
	 */
	public static PredplneniPeneznichPoukazekModel getInstance() {
		if(instance == null) { 
			instance = new PredplneniPeneznichPoukazekModel();
		}
		return instance;
	}

	/**
	 * Label keys are camelCase while property names are upper case; for example, TYP_POUKAZKY_ID
	 * is labelled by "PredplneniPeneznichPoukazekModel.typPoukazkyKod".
	 */
	public void init() {
		setModelName("PredplneniPeneznichPoukazekModel");
		p = add(new ElementProperty(STREDISKO_ID, 		getMessage("strediskoId"), 	String.class));
		p = add(new ElementProperty(TYP_POUKAZKY_ID,	getMessage("typPoukazkyKod"), String.class));
		p = add(new ElementProperty(CASTKA, 					getMessage("castka"), 				String.class));
		p = add(new ElementProperty(ZPRAVA, 						getMessage("zprava"), 				String.class));
		p = add(new ElementProperty(UCEL_PLATBY, 		getMessage("ucelPlatby"), 	String.class));
	}

	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage(PredplneniPeneznichPoukazekModel.class.getSimpleName() + "." + code);
	}
}
