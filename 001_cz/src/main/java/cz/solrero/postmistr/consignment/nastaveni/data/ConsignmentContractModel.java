/*
 * Describes the contract attributes for the explorer through one shared model instance. Its init
 * registers six properties keyed by ConsignmentContractElement column names, each with a localized
 * label and a value type, then picks which of them appear as table columns.
 */
package cz.solrero.postmistr.consignment.nastaveni.data;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.consignment.nastaveni.data.bo.ConsignmentContractElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class ConsignmentContractModel extends ElementPropertyModel {
	
    
	/**
	 * Singleton
	 */
    private static ConsignmentContractModel  instance = null;

	/**
	 * Lazy singleton: the first call creates the model, and every later call returns that same
	 * object.
	 */
	public static ConsignmentContractModel getInstance() {
		if (instance == null) {
			instance = new ConsignmentContractModel();
		}
		return instance;
	}

	public void init() {
		setModelName("ConsignmentContractModel");

		
		//id smlouvy
		p = add(new ElementProperty(ConsignmentContractElement.ID, getMessage("id"),
                Integer.class));
		// The id is marked as primary key and as sequence-filled, matching the entity's generated
		// C010_ID column.
		p.setPrimaryKey(true);
		p.setSequence(true);
        //nazev smlouvy
		p = add(new ElementProperty(ConsignmentContractElement.NAME, getMessage("name"),
                String.class));

        //kod zeme
        p = add(new ElementProperty(ConsignmentContractElement.COUNTRY, getMessage("country"),
                String.class));

        //mena
        p = add(new ElementProperty(ConsignmentContractElement.CURRENCY, getMessage("currency"),
                String.class));

        //zaokrouhleni
        p = add(new ElementProperty(ConsignmentContractElement.ROUNDING, getMessage("rounding"),
                Integer.class));

        //sloupec smlouva smazana
        p = add(new ElementProperty(ConsignmentContractElement.DELETED, getMessage("deleted"),
                Boolean.class));

		
		
		// Only name, country, currency and rounding are shown; id and deleted stay registered but
		// get no column.
		setTableColumns(new String[] {
				ConsignmentContractElement.NAME,
				ConsignmentContractElement.COUNTRY,
				ConsignmentContractElement.CURRENCY,
				ConsignmentContractElement.ROUNDING
				});
	}
    
    private static String getMessage(String code) {                 
        // Labels come from keys such as ConsignmentContractModel.name.
        return PostmistrI18nMessage.getInstance().getMessage("ConsignmentContractModel."+code);
    }
}
