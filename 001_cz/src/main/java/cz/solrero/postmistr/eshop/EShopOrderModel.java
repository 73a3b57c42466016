/*
 * Lazily created, shared column model for e-shop order records, whose constructor can be reached
 * only through getInstance. init registers the recipient, address, parcel and payment fields plus
 * the shop id and delivery post office, marks each one read-only and then lists the table columns.
 * getInstance does not call init, so the properties exist only after init has run.
 */
package cz.solrero.postmistr.eshop;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Date;

public class EShopOrderModel extends ElementPropertyModel {
	
	private static EShopOrderModel instance = null;
	
		
	/**
	 * Private, so getInstance is the only way to get a model.
	 */
	private EShopOrderModel() {
		
	}
	
	public static EShopOrderModel getInstance() {
		if (instance == null) {
			instance = new EShopOrderModel();
		}
		return instance;
	}
		
	public void init() {
		
		setModelName("eshopOrderModel"); //$NON-NLS-1$
		
		ElementProperty property;
        
		
        // The order date is typed as Date, so it is shown and sorted as a date rather than as
        // text.
        property = add(new ElementProperty("L110_DATUM",getMessage("datum"),Date.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);                
       
        property = add(new ElementProperty("L110_ADRESAT_NAZEV",getMessage("nazev"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_KONTAKTNI_OSOBA",getMessage("kontaktniOsoba"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_ULICE",getMessage("ulice"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_OBEC",getMessage("obec"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_TELEFON",getMessage("telefon"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_EMAIL",getMessage("email"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_PSC",getMessage("psc"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_ADRESAT_STAT",getMessage("stat"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        // The country shows through a country pick list instead of its stored code.
        property.setPickList(PickListFactory.countryPickList(false));
        
        property = add(new ElementProperty("L110_PODACI_CISLO",getMessage("podaciCislo"),String.class));         //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        // Weight, declared value and cash-on-delivery amount are all typed as Double.
        property = add(new ElementProperty("L110_HMOTNOST",getMessage("hmotnost"),Double.class));         //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_UDANA_CENA",getMessage("udanaCena"),Double.class));         //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_DOBIRKA",getMessage("dobirka"),Double.class));         //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        // The shipment type is stored as an integer code and displayed through the
        // outgoing-shipment-type pick list.
        property = add(new ElementProperty("L110_TYP",getMessage("typ"),Integer.class));         //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        property.setPickList(PickListFactory.typZasilkyOdchoziPickList(false));
        
        property = add(new ElementProperty("L110_VS",getMessage("vs"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_POZNAMKA",getMessage("poznamka"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        // Kept in the model but left out of the table columns below, so it is not shown as a
        // column.
        property = add(new ElementProperty("L110_ESHOP_ID",getMessage("eshopID"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_DODACIPOSTANAZEV",getMessage("dodaciPostaNazev"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        property = add(new ElementProperty("L110_DODACIPOSTAPSC",getMessage("dodaciPostaPsc"),String.class)); //$NON-NLS-1$ //$NON-NLS-2$
        property.setEditable(false);
        
        // Lists 18 of the 19 registered properties, in the order they were added, with only
        // L110_ESHOP_ID left out; each name must match a property added above.
        setTableColumns(new String[] { "L110_DATUM","L110_ADRESAT_NAZEV", "L110_ADRESAT_KONTAKTNI_OSOBA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		"L110_ADRESAT_ULICE", "L110_ADRESAT_OBEC", "L110_ADRESAT_TELEFON", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		"L110_ADRESAT_EMAIL", "L110_ADRESAT_PSC", "L110_ADRESAT_STAT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		"L110_PODACI_CISLO", "L110_HMOTNOST", "L110_UDANA_CENA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        		"L110_DOBIRKA", "L110_TYP" ,"L110_VS", "L110_POZNAMKA", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        		"L110_DODACIPOSTANAZEV", "L110_DODACIPOSTAPSC" }); //$NON-NLS-1$ //$NON-NLS-2$
	      
	}
	
	/**
	 * Keys get a prefix, so for example "datum" is looked up as "EShopOrderModel.datum".
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("EShopOrderModel."+code); //$NON-NLS-1$
	}

	
}
