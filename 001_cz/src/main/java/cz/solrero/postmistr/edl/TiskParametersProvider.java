/*
 * Static helpers that each put print parameters into a caller-supplied map under the public key
 * constants: the date and code of an EvidencniListekElement, the contract number and address
 * fields of a StrediskoElement looked up by id, its discount card number, and month and decade
 * labels from a DekadniListekElement's begin date. The methods share no state, so callers pick
 * which ones to call and pass the same map to collect the values. Keys already in the map are
 * overwritten by Map.put.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.util.Calendar;
import java.util.Map;

public class TiskParametersProvider {

    /**
     * Added to the zero-based Calendar.MONTH so that January prints as 1.
     */
    private static final int CISLO_MESICE_REDUKCE = 1;
    private static final String MESIC_ROK_ODDELOVAC = "/";
    private static final String TRETI_DEKADA = "III";
    private static final String DRUHA_DEKADA = "II";
    private static final String PRVNI_DEKADA = "I";
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // KLICE PARAMETRU TISKU
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String PARAM_DATUM = "param_datum";
    
    // DEKADA
    public static final String MESIC = "param_mesic";
    public static final String DEKADA = "param_dekada";
    
    // CISLO SMLOUVY
    public static final String CISLO_UVEROVE_SMLOUVY = "param_placeno";
    
    // PODAVATEL
    public static final String PODAVATEL_MESTO = "param_adr_mesto";
    public static final String PODAVATEL_PSC = "param_adr_psc";
    public static final String PODAVATEL_ULICE = "param_adr_ulice";
    public static final String PODAVATEL_NAZEV = "param_adr_nazev";
    public static final String CISLO_EVIDENCNI_LISTKU_KEY = "param_cislo";
    
    // SLEVOVA KARTA
    public static final String CISLO_SLEVOVE_KARTY_KEY = "param_cisloSlevoveKarty";
    
    /**
     * Stores the raw P301_DATUM value without formatting.
     */
    public static void fillDatum(EvidencniListekElement evidencniListek, Map<String, Object> parameters) {
        parameters.put(PARAM_DATUM, evidencniListek.get("P301_DATUM"));
    }
    
    public static void fillInformaceOPodavateli(Object strediskoId, Map<String, Object> parameters) {
        StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
        Object cisloSmlouvy = stredisko.getCisloSmlouvyUver();
        if (cisloSmlouvy == null || (cisloSmlouvy instanceof String && ((String)cisloSmlouvy).trim().length() == 0 )) {
            cisloSmlouvy = stredisko.getCisloSmlouvyUver();
        }

        // getNormalizedParam turns null into an empty string, so each of these keys is present
        // even when the StrediskoElement has no value.
        parameters.put(CISLO_UVEROVE_SMLOUVY, getNormalizedParam(cisloSmlouvy));
        parameters.put(PODAVATEL_NAZEV, getNormalizedParam(stredisko.getNazevOdesilateleParam()));
        parameters.put(PODAVATEL_ULICE, getNormalizedParam(stredisko.getUliceOdesilateleParam()));
        
        String pscMesto = stredisko.getPscMestoOdesilateleParam();
        String psc = null;
        String mesto = null;
        if (pscMesto != null) {
            // Splits at the first space only: a value "A B C" gives "A" for PODAVATEL_PSC and "B
            // C" for PODAVATEL_MESTO. A value without a space leaves PODAVATEL_MESTO empty, and a
            // null value leaves both empty.
            String [] pscMestoArray = pscMesto.split(" ", 2);
            psc = pscMestoArray.length > 0 ? pscMestoArray[0] : "";
            mesto = pscMestoArray.length > 1 ? pscMestoArray[1] : "";
        }
        
        parameters.put(PODAVATEL_PSC, getNormalizedParam(psc));
        parameters.put(PODAVATEL_MESTO, getNormalizedParam(mesto));   
    }
    
    public static void fillCisloEvidencnihoListku(EvidencniListekElement evidencniListek, Map<String, Object> parameters) {
        parameters.put(CISLO_EVIDENCNI_LISTKU_KEY, evidencniListek.getKod());
    }
    
    /**
     * The key is added only when the StrediskoElement has a discount card; otherwise
     * CISLO_SLEVOVE_KARTY_KEY keeps whatever the map already held.
     */
    public static void fillCisloSlevoveKarty(Integer strediskoId, Map<String, Object> parameters) {
        StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
        if (strediskoElement.getDiscountCard() != null) {
            String discountCardNumber = strediskoElement.getDiscountCard().getDiscountCardNumber();
            parameters.put(CISLO_SLEVOVE_KARTY_KEY, discountCardNumber);
        }
    }
    
    private static Object getNormalizedParam(Object paramValue) {
        if (paramValue == null) {
            return "";
        }
            
        return paramValue;
    }
    
    /**
     * Both labels are derived from getDekadaBegin of the same DekadniListekElement.
     */
    public static void fillMesicDekada(DekadniListekElement dekadniListek, Map<String, Object> parameters) {
        String mesic = getMesicParam(dekadniListek);
        String dekada = getDekadaParam(dekadniListek);
        parameters.put(MESIC, mesic);
        parameters.put(DEKADA, dekada);
    }
    
    private static String getDekadaParam(DekadniListekElement dekadniListek) {
        String paramDekada = ""; 
        Calendar dekadaBeginCal = Calendar.getInstance();
        dekadaBeginCal.setTime(dekadniListek.getDekadaBegin());
        if (dekadniListek != null) {
            if (dekadaBeginCal.get(Calendar.DAY_OF_MONTH) == 1) {
                paramDekada = PRVNI_DEKADA;
            }
            else if (dekadaBeginCal.get(Calendar.DAY_OF_MONTH) == 11) {
                paramDekada = DRUHA_DEKADA;
            } else {
                paramDekada = TRETI_DEKADA;
            }
        }
        return paramDekada;
    }
    
    private static String getMesicParam(DekadniListekElement dekadniListek) {
        String paramMesic = ""; 
        Calendar dekadaBeginCal = Calendar.getInstance();
        dekadaBeginCal.setTime(dekadniListek.getDekadaBegin());
        // A begin in March gives MONTH 2, plus 1 is 3, so the label is "3/" followed by the year.
        int cisloMesice = dekadaBeginCal.get(Calendar.MONTH) + CISLO_MESICE_REDUKCE;
        paramMesic = cisloMesice + MESIC_ROK_ODDELOVAC + dekadaBeginCal.get(Calendar.YEAR);
        return paramMesic;
    }
}
