/*
 * Describes the columns of table R403PRIJMPOUK as a singleton property model. Each column-name
 * constant becomes an ElementProperty with a localized label, a value type and flags such as
 * required, pick list or default. getInstance only creates the object; init must then be called
 * once to build the properties and the table column list. Labels are looked up through getMessage,
 * which adds the model prefix to each key. Sender (OD_) and recipient (PR_) address blocks mirror
 * each other, but only the recipient side has required fields and appears in the table columns.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.api.PickListFactory;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

import java.util.Date;

public class PrijmovaPoukazkaModel extends ElementPropertyModel {
    
    public static String TABLE_NAME = "R403PRIJMPOUK";
    
    /**
     * Each constant below is a column name used as a property key in init. The same strings are
     * repeated literally in setTableColumns, so a changed value must be changed in both places.
     */
    public static String ID = "R403_ID";
    public static String P002_ID = "R403_P002_ID";
    public static String DATUM = "R403_DATUM";
    public static String OD_A001_NAZEV = "R403_OD_A001_NAZEV";
    public static String OD_A001_OSOBA = "R403_OD_A001_OSOBA";
    public static String OD_A001_ULICE = "R403_OD_A001_ULICE";
    public static String OD_A001_CISO = "R403_OD_A001_CISO";
    public static String OD_A001_CISP = "R403_OD_A001_CISP";
    public static String OD_A001_CASTOBCE = "R403_OD_A001_CASTOBCE";
    public static String OD_A001_OBEC = "R403_OD_A001_OBEC";
    public static String OD_A001_PSC = "R403_OD_A001_PSC";
    public static String OD_A900_ID_STAT = "R403_OD_A900_ID_STAT";
    public static String PR_A001_NAZEV = "R403_PR_A001_NAZEV";
    public static String PR_A001_OSOBA = "R403_PR_A001_OSOBA";
    public static String PR_A001_ULICE = "R403_PR_A001_ULICE";
    public static String PR_A001_CISO = "R403_PR_A001_CISO";
    public static String PR_A001_CISP = "R403_PR_A001_CISP";
    public static String PR_A001_CASTOBCE = "R403_PR_A001_CASTOBCE";
    public static String PR_A001_OBEC = "R403_PR_A001_OBEC";
    public static String PR_A001_PSC = "R403_PR_A001_PSC";
    public static String PR_A900_ID_STAT = "R403_PR_A900_ID_STAT";
    public static String PR_A001_UCET = "R403_PR_A001_UCET";
    public static String PR_A903_ID = "R403_PR_A903_ID";
    public static String PR_A001_RODNECISLO = "R403_PR_A001_RODNECISLO";
    public static String PR_A001_DATUMNAROZENI = "R403_PR_A001_DATUMNAROZENI";
    public static String R450_ID = "R403_R450_ID";
    public static String CASTKA = "R403_CASTKA";
    public static String VAR_SYMBOL = "R403_VAR_SYMBOL";
    public static String KONST_SYMBOL = "R403_KONST_SYMBOL";
    public static String SPEC_SYMBOL = "R403_SPEC_SYMBOL";
    /**
     * Unlike the other values, this one has no R403_ prefix, and the table column list uses the
     * same bare "TR_KOD".
     */
    public static String TR_KOD = "TR_KOD";
    public static String UZAVERKA = "R403_UZAVERKA";
    public static String MAX_CASTKA = "R403_MAX_CASTKA";
    public static String CENA_SLUZBY = "R403_CENA_SLUZBY";
    public static String UCEL_PLATBY = "R403_UCEL_PLATBY";
    public static String ZPRAVA = "R403_ZPRAVA";
    
    /**
     * Lazily created single instance, null until the first getInstance call.
     */
    private static PrijmovaPoukazkaModel instance = null;
    
    private PrijmovaPoukazkaModel() {
        
    }
    
    /**
     * Creates the instance on the first call and returns that same object afterwards. It does not
     * call init, so the properties exist only after a caller runs init.
     */
    public static PrijmovaPoukazkaModel getInstance() {
        if (instance == null) {
            instance = new PrijmovaPoukazkaModel();
        }
        
        return instance;
    }
    
    /**
     * Builds the property list in declaration order, then sets which columns the table view shows.
     * Each property is configured right after it is added, so each flag applies to the property
     * just created.
     */
    public void init() {
        
        setModelName("vydajovaPoukazkaModel");
        
        // The primary key takes its value from a sequence rather than from user input, unlike the
        // type table key in TypPoukazkyModel.
        p = add(new ElementProperty(ID, getMessage("id"), Integer.class));
        p.setPrimaryKey(true);
        p.setSequence(true);
        
        // One of four required properties, together with DATUM, PR_A001_NAZEV and PR_A900_ID_STAT.
        p = add(new ElementProperty(P002_ID, getMessage("stred.id"), Integer.class));
        p.setPickList(PickListFactory.strediskoPickList(false));
        p.setRequired(true);

        p = add(new ElementProperty(DATUM, getMessage("datum"), Date.class));
        p.setRequired(true);

        p = add(new ElementProperty(OD_A001_NAZEV, getMessage("odesilatel.nazev"), String.class));
        // Both the sender name and the recipient name are flagged as name columns.
        p.setNameColumn(true);

        p = add(new ElementProperty(OD_A001_OSOBA, getMessage("odesilatel.osoba"), String.class));

        p = add(new ElementProperty(OD_A001_ULICE, getMessage("odesilatel.ulice"), String.class));

        p = add(new ElementProperty(OD_A001_CISO, getMessage("odesilatel.cislo.orientacni"), String.class));

        p = add(new ElementProperty(OD_A001_CISP, getMessage("odesilatel.cislo.popisne"), String.class));

        p = add(new ElementProperty(OD_A001_CASTOBCE, getMessage("odesilatel.castObce"), String.class));

        p = add(new ElementProperty(OD_A001_OBEC, getMessage("odesilatel.obec"), String.class));

        p = add(new ElementProperty(OD_A001_PSC, getMessage("odesilatel.psc"), String.class));
        
        p = add(new ElementProperty(OD_A900_ID_STAT, getMessage("odesilatel.stat"), String.class));
        // The default country is read from the default.country setting, with "CZ" passed as the
        // fallback. The recipient country uses the same lookup.
        p.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        p.setPickList(PickListFactory.countryPickList(false));
        
        p = add(new ElementProperty(PR_A001_NAZEV, getMessage("prijemce.nazev"), String.class));
        p.setNameColumn(true);
        p.setRequired(true);
        // Unlike the sender name, the recipient name is required and is chosen from a contact pick
        // list, so the recipient side is what must be filled in.
        p.setPickList(PickListFactory.vyberKontaktuPickList());

        p = add(new ElementProperty(PR_A001_OSOBA, getMessage("prijemce.osoba"), String.class));

        p = add(new ElementProperty(PR_A001_ULICE, getMessage("prijemce.ulice"), String.class));

        p = add(new ElementProperty(PR_A001_CISO, getMessage("prijemce.cislo.orientacni"), String.class));

        p = add(new ElementProperty(PR_A001_CISP, getMessage("prijemce.cislo.popisne"), String.class));

        p = add(new ElementProperty(PR_A001_CASTOBCE, getMessage("prijemce.castObce"), String.class));

        p = add(new ElementProperty(PR_A001_OBEC, getMessage("prijemce.obec"), String.class));

        p = add(new ElementProperty(PR_A001_PSC, getMessage("prijemce.psc"), String.class));
        
        p = add(new ElementProperty(PR_A900_ID_STAT, getMessage("prijemce.stat"), String.class));
        p.setDefaultValue(SPConfigure.getConfig().get("default.country", "CZ"));
        p.setPickList(PickListFactory.countryPickList(false));
        p.setRequired(true);

        p = add(new ElementProperty(PR_A001_UCET, getMessage("prijemce.cislo.uctu"), String.class));
        
        p = add(new ElementProperty(PR_A903_ID, getMessage("prijemce.kod.banky"), Integer.class));
        p.setPickList(PickListFactory.kodBankyPickList(false));
        
        p = add(new ElementProperty(PR_A001_RODNECISLO, getMessage("prijemce.rodne.cislo"), String.class));

        p = add(new ElementProperty(PR_A001_DATUMNAROZENI, getMessage("prijemce.datum.narozeni"), String.class));

        p = add(new ElementProperty(R450_ID, getMessage("poukazka.id"), Integer.class));
        // Offers only voucher types that match TypPoukazkyModel.PRIJMOVA, the code "P"; the other
        // code, "V", is filtered out here.
        p.setPickList(PickListFactory.typPoukazkyPickListFiltr(false, TypPoukazkyModel.PRIJMOVA));

        p = add(new ElementProperty(CASTKA, getMessage("castka"), Double.class));
        p.setAutoCopy(true);

        p = add(new ElementProperty(VAR_SYMBOL, getMessage("var.symbol"), String.class));
        
        p = add(new ElementProperty(KONST_SYMBOL, getMessage("konst.symbol"), String.class));

        p = add(new ElementProperty(SPEC_SYMBOL, getMessage("spec.symbol"), String.class));

        // TR_KOD and CENA_SLUZBY are the only two properties marked non-editable, so users can see
        // them but cannot change them.
        p = add(new ElementProperty(TR_KOD, getMessage("tr.kod"), Integer.class));
        p.setEditable(false);

        p = add(new ElementProperty(UZAVERKA, getMessage("uzaverka"), Integer.class));
        
        p = add(new ElementProperty(MAX_CASTKA, getMessage("max.castka"), Double.class));

        p = add(new ElementProperty(CENA_SLUZBY, getMessage("cena.sluzby"), Number.class));
        p.setEditable(false);

        p = add(new ElementProperty(UCEL_PLATBY, getMessage("ucel.platby"), String.class));

        p = add(new ElementProperty(ZPRAVA, getMessage("zprava"), String.class));
        
        // Shows 25 of the 36 properties in the table view, in an order that differs from init:
        // CISP comes before CISO, and P002_ID is near the end. ID, all nine sender OD_ fields and
        // MAX_CASTKA are left out. The names are literal strings, not the constants.
        setTableColumns(new String[] {
                "R403_DATUM",
                "R403_PR_A001_NAZEV",
                "R403_PR_A001_OSOBA",
                "R403_PR_A001_ULICE",
                "R403_PR_A001_CISP",
                "R403_PR_A001_CISO",
                "R403_PR_A001_CASTOBCE",
                "R403_PR_A001_OBEC",
                "R403_PR_A001_PSC",
                "R403_PR_A900_ID_STAT",
                "R403_PR_A001_UCET",
                "R403_PR_A903_ID",
                "R403_R450_ID",
                "R403_CASTKA",
                "R403_VAR_SYMBOL",
                "R403_KONST_SYMBOL",
                "R403_SPEC_SYMBOL",
                "TR_KOD",
                "R403_UZAVERKA",
                "R403_P002_ID",
                "R403_CENA_SLUZBY",
                "R403_UCEL_PLATBY",
                "R403_ZPRAVA",
                "R403_PR_A001_RODNECISLO",
                "R403_PR_A001_DATUMNAROZENI"
        });
    }
    
    /**
     * Prefixes the key with the model name, so getMessage("odesilatel.psc") looks up
     * "PrijmovaPoukazkaModel.odesilatel.psc" in the shared message source.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PrijmovaPoukazkaModel." + code);
    }
}
