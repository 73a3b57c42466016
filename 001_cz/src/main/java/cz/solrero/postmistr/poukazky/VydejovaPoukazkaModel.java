/*
 * Describes the columns of the R402VYDAJPOUK table to the explorer property framework. Each column
 * name is a static string constant, and init registers one ElementProperty per column with a
 * localized label, a value type and flags such as key, required, pick list or default. getInstance
 * hands out a single lazily created instance but does not call init itself. Labels come from
 * getMessage, and the final setTableColumns call picks which columns a table view shows and in
 * what order.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.Date;

/**
 * Výplatní poukázka
 */
public class VydejovaPoukazkaModel extends ElementPropertyModel {

	/**
	 * Column names double as property keys in init and as entries in the setTableColumns list.
	 */
	public static String TABLE_NAME="R402VYDAJPOUK";
	public static String R402_ID="R402_ID";
	public static String R402_P002_ID="R402_P002_ID";
	public static String R402_DATUM="R402_DATUM";
	public static String R402_OD_A001_NAZEV="R402_OD_A001_NAZEV";
	public static String R402_OD_A001_OSOBA="R402_OD_A001_OSOBA";
	public static String R402_OD_A001_ULICE="R402_OD_A001_ULICE";
	public static String R402_OD_A001_CISO="R402_OD_A001_CISO";
	public static String R402_OD_A001_CISP="R402_OD_A001_CISP";
	public static String R402_OD_A001_CASTOBCE="R402_OD_A001_CASTOBCE";
	public static String R402_OD_A001_OBEC="R402_OD_A001_OBEC";
	public static String R402_OD_A001_PSC="R402_OD_A001_PSC";
	public static String R402_OD_A900_ID_STAT="R402_OD_A900_ID_STAT";
	public static String R402_PR_A001_NAZEV="R402_PR_A001_NAZEV";
	public static String R402_PR_A001_OSOBA="R402_PR_A001_OSOBA";
	public static String R402_PR_A001_ULICE="R402_PR_A001_ULICE";
	public static String R402_PR_A001_CISO="R402_PR_A001_CISO";
	public static String R402_PR_A001_CISP="R402_PR_A001_CISP";
	public static String R402_PR_A001_CASTOBCE="R402_PR_A001_CASTOBCE";
	public static String R402_PR_A001_OBEC="R402_PR_A001_OBEC";
	public static String R402_PR_A001_PSC="R402_PR_A001_PSC";
	public static String R402_PR_A900_ID_STAT="R402_PR_A900_ID_STAT";
	public static String R402_PR_A001_UCET="R402_PR_A001_UCET";
	public static String R402_PR_A903_ID="R402_PR_A903_ID";
	public static String R402_PR_A001_RODNECISLO="R402_PR_A001_RODNECISLO";
	public static String R402_PR_A001_DATUMNAROZENI="R402_PR_A001_DATUMNAROZENI";	
	public static String R402_R450_ID="R402_R450_ID";
	public static String R402_CASTKA="R402_CASTKA";
	public static String R402_VAR_SYMBOL="R402_VAR_SYMBOL";
	public static String R402_KONST_SYMBOL="R402_KONST_SYMBOL";
	public static String R402_SPEC_SYMBOL="R402_SPEC_SYMBOL";
	public static String TR_KOD="TR_KOD";
	public static String R402_UZAVERKA="R402_UZAVERKA";
	public static String R402_MAX_CASTKA="R402_MAX_CASTKA";
	public static String R402_CENA_SLUZBY="R402_CENA_SLUZBY";
	public static String R402_UCEL_PLATBY="R402_UCEL_PLATBY";
	public static String R402_ZPRAVA="R402_ZPRAVA";
	
	/**
	 * Null until the first getInstance call, then reused for every later call.
	 */
	private static VydejovaPoukazkaModel instance=null;


	private VydejovaPoukazkaModel() {
		super();
	}
	
	/**
	 * Creates the model only on the first call; later calls return the same object, so any state
	 * set on it is shared.
	 */
	public static VydejovaPoukazkaModel getInstance(){
		if (instance==null) {
			instance=new VydejovaPoukazkaModel();
		}
		return instance;
	}
	
	/**
	 * p is not declared here; each add result is stored in p so the setter calls on the next lines
	 * configure that property before p is reassigned.
	 */
	public void init(){
		setModelName("vydajovaPoukazkaModel");
		// The id is flagged both as primary key and as a sequence, so its value is not expected
		// from the user.
		p=add(new ElementProperty(R402_ID, getMessage("id"), Integer.class));
		p.setPrimaryKey(true);
		p.setSequence(true);

		p=add(new ElementProperty(R402_P002_ID,getMessage("stred.id"),Integer.class));
		p.setPickList(PickListFactory.strediskoPickList(false));
		p.setRequired(true);

		p=add(new ElementProperty(R402_DATUM,getMessage("datum"),Date.class));
		p.setRequired(true);
		
		p=add(new ElementProperty(R402_OD_A001_NAZEV,getMessage("odesilatel.nazev"),String.class));
		// The OD_ name and the PR_ name further down are both flagged as name columns.
		p.setNameColumn(true);
		p=add(new ElementProperty(R402_OD_A001_OSOBA,getMessage("odesilatel.osoba"),String.class));
		p=add(new ElementProperty(R402_OD_A001_ULICE,getMessage("odesilatel.ulice"),String.class));
		p=add(new ElementProperty(R402_OD_A001_CISO,getMessage("odesilatel.cislo.orientacni"),String.class));
		p=add(new ElementProperty(R402_OD_A001_CISP,getMessage("odesilatel.cislo.popisne"),String.class));
		p=add(new ElementProperty(R402_OD_A001_CASTOBCE,getMessage("odesilatel.castObce"),String.class));
		p=add(new ElementProperty(R402_OD_A001_OBEC,getMessage("odesilatel.obec"),String.class));
		p=add(new ElementProperty(R402_OD_A001_PSC,getMessage("odesilatel.psc"),String.class));
		p=add(new ElementProperty(R402_OD_A900_ID_STAT,getMessage("odesilatel.stat"),String.class));
		// The default comes from the configuration key default.country, with CZ passed as the
		// fallback value.
		p.setDefaultValue(SPConfigure.getConfig().get("default.country","CZ"));
		p.setPickList(PickListFactory.countryPickList(false));		


		p=add(new ElementProperty(R402_PR_A001_NAZEV,getMessage("prijemce.nazev"),String.class));
		p.setNameColumn(true);
		p.setRequired(true);
		// The PR_ name column gets a contact pick list, and unlike the OD_ name it is required.
		p.setPickList(PickListFactory.getChooseContactPickList());		
		p=add(new ElementProperty(R402_PR_A001_OSOBA,getMessage("prijemce.osoba"),String.class));
		p=add(new ElementProperty(R402_PR_A001_ULICE,getMessage("prijemce.ulice"),String.class));
		p=add(new ElementProperty(R402_PR_A001_CISO,getMessage("prijemce.cislo.orientacni"),String.class));
		p=add(new ElementProperty(R402_PR_A001_CISP,getMessage("prijemce.cislo.popisne"),String.class));
		p=add(new ElementProperty(R402_PR_A001_CASTOBCE,getMessage("prijemce.castObce"),String.class));
		p=add(new ElementProperty(R402_PR_A001_OBEC,getMessage("prijemce.obec"),String.class));
		p=add(new ElementProperty(R402_PR_A001_PSC,getMessage("prijemce.psc"),String.class));
		p=add(new ElementProperty(R402_PR_A900_ID_STAT,getMessage("prijemce.stat"),String.class));
		p.setDefaultValue(SPConfigure.getConfig().get("default.country","CZ"));
		p.setPickList(PickListFactory.countryPickList(false));
		// The PR_ country is required, whereas the OD_ country above only gets a default and a
		// pick list.
		p.setRequired(true);

		p=add(new ElementProperty(R402_PR_A001_UCET,getMessage("prijemce.cislo.uctu"),String.class));
		p=add(new ElementProperty(R402_PR_A903_ID,getMessage("prijemce.kod.banky"),Integer.class));
		p.setPickList(PickListFactory.kodBankyPickList(false));		
		p=add(new ElementProperty(R402_PR_A001_RODNECISLO,getMessage("prijemce.rodne.cislo"),String.class));
		// The birth date is declared as String, not Date, so it has no date typing like
		// R402_DATUM.
		p=add(new ElementProperty(R402_PR_A001_DATUMNAROZENI,getMessage("prijemce.datum.narozeni"),String.class));
		

		p=add(new ElementProperty(R402_R450_ID,getMessage("poukazka.id"),Integer.class));
		// The pick list is filtered to the TypPoukazkyModel.VYDAJOVA type, so only that kind of
		// entry can be chosen.
		p.setPickList(PickListFactory.typPoukazkyPickListFiltr(false,TypPoukazkyModel.VYDAJOVA));

		p=add(new ElementProperty(R402_CASTKA,getMessage("castka"),Double.class));
		// The amount column is flagged for auto copy.
		p.setAutoCopy(true);

		p=add(new ElementProperty(R402_VAR_SYMBOL,getMessage("var.symbol"),String.class));
		p=add(new ElementProperty(R402_KONST_SYMBOL,getMessage("konst.symbol"),String.class));
		p=add(new ElementProperty(R402_SPEC_SYMBOL,getMessage("spec.symbol"),String.class));
		p=add(new ElementProperty(R402_UZAVERKA,getMessage("uzaverka"),Integer.class));
		
		p=add(new ElementProperty(R402_MAX_CASTKA,getMessage("max.castka"),Double.class));
		// Declared as the general Number type rather than Double, and made read-only, so users
		// cannot change it.
		p=add(new ElementProperty(R402_CENA_SLUZBY,getMessage("cena.sluzby"),Number.class));
		p.setEditable(false);
		p=add(new ElementProperty(R402_UCEL_PLATBY,getMessage("ucel.platby"),String.class));
		p=add(new ElementProperty(R402_ZPRAVA,getMessage("zprava"),String.class));		
		
		
		// Only R402_ID is passed as a constant; the rest are literals that must stay equal to the
		// constants' values, because changing a constant does not change this list. The OD_
		// columns and R402_MAX_CASTKA are registered in init but left out of this list. TR_KOD is
		// not in this list and has no property in init.
		setTableColumns(new String[] {R402_ID, "R402_DATUM", "R402_PR_A001_NAZEV", "R402_PR_A001_OSOBA",
				                      "R402_PR_A001_ULICE", "R402_PR_A001_CISP", "R402_PR_A001_CISO", "R402_PR_A001_CASTOBCE",
				                      "R402_PR_A001_OBEC", "R402_PR_A001_PSC", "R402_PR_A900_ID_STAT", "R402_PR_A001_UCET",
				                      "R402_PR_A903_ID", "R402_R450_ID", "R402_CASTKA", "R402_VAR_SYMBOL",
				                      "R402_KONST_SYMBOL", "R402_SPEC_SYMBOL", "R402_UZAVERKA", "R402_P002_ID", "R402_CENA_SLUZBY",
				                      "R402_UCEL_PLATBY", "R402_ZPRAVA", "R402_PR_A001_RODNECISLO", "R402_PR_A001_DATUMNAROZENI"
				                      });
		
		
	}
	
	/**
	 * Prefixes every key with VydajovaPoukazkaModel., so for example "datum" is looked up as
	 * VydajovaPoukazkaModel.datum in the Postmistr message bundle.
	 */
	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("VydajovaPoukazkaModel."+code);
	}

}
