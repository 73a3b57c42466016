/*
 * Describes the properties of an additional-services prefill element for money orders. A single
 * lazily created instance registers each property key with a label from the i18n catalogue once
 * init() runs. PredplneniPeneznichPoukazekAPI uses TYP_ELEMENTU as the configuration section and
 * uses STREDISKO_ID and TYP_POUKAZKY_ID as the element's id fields.
 */
package cz.solrero.tools.configuration;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PredplneniDoplnkovychSluzebPeneznichPoukazekModel extends ElementPropertyModel {
	public static final String TYP_ELEMENTU = "PREDPLNENI_DOPLNKOVYCH_SLUZEB_PENEZNI_POUKAZKY";
	
	/**
	 * These keys are camelCase strings that differ from the same-named constants in
	 * PredplneniPeneznichPoukazekModel, so one element kind cannot be read with the other's keys.
	 */
	public static final String STREDISKO_ID 			= "strediskoId";
	public static final String TYP_POUKAZKY_ID 		= "typPoukazky";
	
	public static final String DODEJKA 							= "dodejka";
	public static final String NEUKLADAT 						= "neukladat";
	public static final String NEVYPLACET_PRED 			= "nevyplacetPred";
	public static final String VYHRADNE_DO_VLASTNICH_RUKOU = "vyhradneDoVlastnichRukou";
	public static final String DO_VLASTNICH_RUKOU 	= "doVlastnichRukou";
	
	public static final String DATOVY_SOUBOR 				= "datovySoubor";
	
	public static final String NEDOSILAT 						= "nedosilat";
	
	
	private PredplneniDoplnkovychSluzebPeneznichPoukazekModel(){}
	
	/**
	 * Created on the first getInstance() call, which does not call init(), so callers must call
	 * init() before the properties exist.
	 */
	private static PredplneniDoplnkovychSluzebPeneznichPoukazekModel instance = null;
	
	public static PredplneniDoplnkovychSluzebPeneznichPoukazekModel getInstance() {
		if(instance == null) { 
			instance = new PredplneniDoplnkovychSluzebPeneznichPoukazekModel();
		}
		return instance;
	}

	/**
	 * Label keys do not always match the property names: NEVYPLACET_PRED is labelled by
	 * "terminovanaVyplata" and NEDOSILAT by "neodesilat".
	 */
	public void init() {
		setModelName("PredplneniDoplnkovychSluzebPeneznichPoukazekModel");
		p = add(new ElementProperty(STREDISKO_ID, 		getMessage(STREDISKO_ID), 			String.class));
		p = add(new ElementProperty(TYP_POUKAZKY_ID,	getMessage(TYP_POUKAZKY_ID), 			String.class));
		p = add(new ElementProperty(DODEJKA, 							getMessage(DODEJKA), 							String.class));
		p = add(new ElementProperty(NEUKLADAT, 					getMessage(NEUKLADAT), 						String.class));
		p = add(new ElementProperty(NEVYPLACET_PRED, 				getMessage("terminovanaVyplata"), 		String.class));
		p = add(new ElementProperty(VYHRADNE_DO_VLASTNICH_RUKOU, 		getMessage("vyhradneDoVlastnichRukou"),String.class));
		p = add(new ElementProperty(DO_VLASTNICH_RUKOU, 		getMessage("doVlastnichRukou"), 	String.class));
		p = add(new ElementProperty(NEDOSILAT, 					getMessage("neodesilat"), 						String.class));
	}

	/**
	 * Prefixes the code with the class name, so DODEJKA looks up
	 * "PredplneniDoplnkovychSluzebPeneznichPoukazekModel.dodejka".
	 */
	private static String getMessage(String code){
		return PostmistrI18nMessage.getInstance().getMessage(PredplneniDoplnkovychSluzebPeneznichPoukazekModel.class.getSimpleName() + "." + code);
	}
}
