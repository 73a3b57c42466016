/*
 * Holds string ids for print kinds, printed forms and print parameters as static fields of an enum
 * that declares no constants, so it only groups values and never has instances.
 */
package cz.solrero.postmistr.tisk;

/**
 * Seznam konstant potrebnych k tisku
 */
public enum ParametryTisku {;

    public static String PODACI_ARCH_DRUH_ID = "pa";
    public static String PRUVODKY_DRUH_ID = "pr";
    public static String DODEJKY_DRUH_ID = "do";
    public static String SLOZENKY_DRUH_ID = "sl";
    public static String ADRESNI_STITKY_DRUH_ID = "st";
    public static String VYKAZ_ODCHOZI_DRUH_ID = "vo";
    
    public static String ZAOKROUHLIT_PARAM_ID = "param_zaokrouhlit";
    
    public static String PODACI_ARCH_ID = "podaci_arch";
    public static String VYKAZ_ODCHOZI_ID = "vykaz_odchozi";
    public static String PODACI_LISTEK_ID = "podaci_listek";
    public static String DODEJKA_ID = "dodejka";
    public static String IN_TIME_ID = "it";
}
