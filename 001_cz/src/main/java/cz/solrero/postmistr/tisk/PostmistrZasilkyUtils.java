/*
 * Supplies the label-printing values that ZasilkaUtils asks for, taken from outgoing shipments.
 * Every public method accepts a plain Object and works only when it is an OdchoziZasilkaElement.
 * For anything else it returns null, an empty string, 0 or -1, depending on the method. Address
 * rows and logo names are chosen by the shipment's type code. The two pictogram sections are
 * rebuilt from the shipment's flags and checked services on each call, so the count and indexed
 * lookups of a section agree as long as the shipment is unchanged between calls.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.calc.KalkApi;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.digitalMark.processing.TypZasilky;
import cz.solrero.tisk.ZasilkaUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostmistrZasilkyUtils implements ZasilkaUtils {
    
    /**
     * Shared instance returned by getInstance. The constructor is public as well, but the class
     * keeps no per-shipment state, so every instance gives the same results.
     */
    private static PostmistrZasilkyUtils INSTANCE = new PostmistrZasilkyUtils();
    
    /**
     * Typing array for toArray, so the pictogram lists come back as String[]; an empty list
     * becomes a zero-length array, not null.
     */
    private static String[] EMPTY_STRING_ARRAY = new String[0];

    public PostmistrZasilkyUtils() {
    }
    
    public static PostmistrZasilkyUtils getInstance() {
        return INSTANCE;
    }
    
    /**
     * Address header of the label. A null type code gives null. Both post-office parcel codes give
     * the fixed text "NA POŠTU", and the Balíkovna code gives "BALÍKOVNA". Every other code gives
     * the street followed directly by the house numbers.
     */
    @Override
    public String getUniverzalniStitekHlavickaAdresy(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            OdchoziZasilkaElement odchoziZasilkaElement = (OdchoziZasilkaElement) zasilka;
            String kodZasilky = odchoziZasilkaElement.getKodZasilky();
            if(kodZasilky == null) {
                return null;
            }
            if(TypZasilky.BALIK_NA_POSTU_NV.getCode().equals(kodZasilky) || TypZasilky.BALIK_NA_POSTU.getCode().equals(kodZasilky)) {
                return "NA POŠTU";
            } else if(TypZasilky.BALIKOVNA.getCode().equals(kodZasilky)) {
                return "BALÍKOVNA";
            } else {
                String cisloPopisne = getNoNull(odchoziZasilkaElement.get("P000_AD_A001_CISO"));
                // The second number is appended after a slash only when it is present and
                // non-empty. For example, street "Dlouhá" with CISO 12 and CISP 3 gives
                // "Dlouhá12/3", with no space after the street, and a missing CISP gives
                // "Dlouhá12".
                cisloPopisne += ((odchoziZasilkaElement.get("P000_AD_A001_CISP") != null && !odchoziZasilkaElement.get("P000_AD_A001_CISP").toString().equals("")) ? "/" + odchoziZasilkaElement.get("P000_AD_A001_CISP") : "");
                return getNoNull(odchoziZasilkaElement.get("P000_AD_A001_ULICE")) + cisloPopisne;
            }
        }
        return null;
    }
    
    /**
     * Type codes checked with contains in getUniverzalniStitekThirdRow; a null code is simply not
     * found.
     */
    private static final List<String> balikyDoRuky = Arrays.asList(TypZasilky.BALIK_DO_RUKY.getCode(),TypZasilky.BALIK_DO_RUKY_DV.getCode(),TypZasilky.BALIK_DO_RUKY_GARANTOVANY_CAS.getCode());
    
    /**
     * Postcode-and-town row. Post-office and Balíkovna parcels print the delivery post office's
     * postcode and name. Every other code, null included, prints the recipient's postcode and
     * town. Missing values turn into empty strings, so a shipment with both values absent yields a
     * single space, while a non-shipment yields "".
     */
    @Override
    public String getUniverzalniStitekThirdRow(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            OdchoziZasilkaElement odchoziZasilkaElement = (OdchoziZasilkaElement) zasilka;
            String kodZasilky = odchoziZasilkaElement.getKodZasilky();
            if(TypZasilky.BALIK_NA_POSTU_NV.getCode().equals(kodZasilky) || TypZasilky.BALIK_NA_POSTU.getCode().equals(kodZasilky)) {
                return getNoNull(odchoziZasilkaElement.get("P000_AD_A001_DODACIPOSTAPSC")) + " " + getNoNull(odchoziZasilkaElement.get("P000_AD_A001_DODACIPOSTANAZEV"));
            } else if(TypZasilky.BALIKOVNA.getCode().equals(kodZasilky)) {
                return getNoNull(odchoziZasilkaElement.get("P000_AD_A001_DODACIPOSTAPSC")) + " " + getNoNull(odchoziZasilkaElement.get("P000_AD_A001_DODACIPOSTANAZEV"));
            } else if(balikyDoRuky.contains(kodZasilky)) {
                return getNoNull(odchoziZasilkaElement.get("P000_AD_A001_PSC")) + " " + getNoNull(odchoziZasilkaElement.get("P000_AD_A001_OBEC"));
            } else {
                return getNoNull(odchoziZasilkaElement.get("P000_AD_A001_PSC")) + " " + getNoNull(odchoziZasilkaElement.get("P000_AD_A001_OBEC"));
            }
        }
        return "";
    }
    
    /**
     * Converts a possibly absent attribute to text, using an empty string for null so the
     * concatenated rows never contain the word null.
     */
    private String getNoNull(Object o) {
        if(o == null) {
            return "";
        }
        return o.toString();
    }
    
    /**
     * Maps the literal type code to a logo name: BODR, BODRDV and BODE share one logo, and BONP
     * and BONPNV share another. Unknown codes, a null code and non-shipments all give null.
     */
    @Override
    public String getLogoTypuZasilky(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            String kodZasilky = ((OdchoziZasilkaElement) zasilka).getKodZasilky();
            if(kodZasilky != null) {
                if ("BODR".equals(kodZasilky) || "BODRDV".equals(kodZasilky) || "BODE".equals(kodZasilky)) {
                    return "balik_doruky";
                } else if ("BONP".equals(kodZasilky)) {
                    return "balik_napostu";
                } else if ("BONPNV".equals(kodZasilky)) {
                    return "balik_napostu";
                } else if ("EMS".equals(kodZasilky)) {
                    return "ems";
                } else if ("BONV".equals(kodZasilky)) {
                    return "balik_balikovna";
                } else if ("EXPR".equals(kodZasilky)) {
                    return "balik_expres";
                } else if ("NADROZM".equals(kodZasilky)) {
                    return "balik_nadrozmer";
                } else if ("CB".equals(kodZasilky)) {
                    return "cenny_balik";
                } else if ("CPS".equals(kodZasilky)) {
                    return "cenne_psani";
                } else if ("DopB".equals(kodZasilky)) {
                    return "doporuceny_balicek";
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Counts are taken from the fully rebuilt list, so they match what the indexed getters below
     * can return.
     */
    @Override
    public int getPocetPiktogramuvSekciD(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            return getPiktogramyProZasilkuD((OdchoziZasilkaElement) zasilka).length;
        }
        return 0;
    }

    @Override
    public int getPocetPiktogramuvSekciE(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            return getPiktogramyProZasilkuE((OdchoziZasilkaElement) zasilka).length;
        }
        return 0;
    }

    /**
     * Rebuilds the section and returns the picture at position poradi. A position at or past the
     * end gives null; for example, index 2 of a two-picture list gives null.
     */
    @Override
    public String getPiktogramVSekciD(Object zasilka, int poradi) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            String[] piktogramy = getPiktogramyProZasilkuD((OdchoziZasilkaElement) zasilka);
            if(piktogramy != null && piktogramy.length > poradi) {
                return piktogramy[poradi];
            }
        }
        return null;
    }

    @Override
    public String getPiktogramVSekciE(Object zasilka, int poradi) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            String[] piktogramy = getPiktogramyProZasilkuE((OdchoziZasilkaElement) zasilka);
            if(piktogramy != null && piktogramy.length > poradi) {
                return piktogramy[poradi];
            }
        }
        return null;
    }

    /**
     * Section D in fixed order: cash-on-delivery slip, multi-piece, guaranteed time, own hands,
     * zone. In each of the last three groups the first matching service wins, so a shipment with
     * both 91GSO and 91GNE gets only the 91GSO picture. A COD shipment whose slip name is not
     * found gets no COD picture. A slip named E gets picture 02, and any other name gets picture
     * 01.
     */
    protected String[] getPiktogramyProZasilkuD(OdchoziZasilkaElement zasilka) {
        ArrayList<String> navrat = new ArrayList<>();
        if(zasilka.isNaDobirku()) {
            String poukazka = PostmistrBasePostAPI.getNazevPoukazkyById(zasilka.getTypDobirkovePoukazky());
            if(poukazka != null) {
                if("E".equals(poukazka)) {
                    navrat.add("02_dobirka_bezdokladova_15_15.jpg");
                } else {
                    navrat.add("01_dobirka_dokladova_15_15.jpg");
                }
            }
        }
        if(zasilka.isVicekusova()) {
            navrat.add("03_vicekus_15_15.jpg");
        }
        if(zasilka.isSluzbaChecked("91GSO")) {
            navrat.add("08_garantovany_cas_SO_15_15.jpg");
        } else if (zasilka.isSluzbaChecked("91GNE")) {
            navrat.add("07_garantovany_cas_NE_15_15.jpg");
        }
        if(zasilka.isSluzbaChecked("08EMS") || zasilka.isSluzbaChecked("08EMSDR")) {
            navrat.add("10_do_vlastnich_rukou_jen_adresata_15_15.jpg");
        } else if(zasilka.isSluzbaChecked("01EMSBO") || zasilka.isSluzbaChecked("01EMSDR")) {
            navrat.add("09_do_vlastnich_rukou_15_15.jpg");
        }
        if(zasilka.isSluzbaChecked("DDA")) {
            navrat.add("04_pasmo_A_15_15.jpg");
        } else if(zasilka.isSluzbaChecked("DOB")) {
            navrat.add("05_pasmo_B_15_15.jpg");
        }
        
        return navrat.toArray(EMPTY_STRING_ARRAY);
    }
    
    /**
     * Section E: a size picture when a dimension is set and KalkApi maps it to S, M, L or XL, then
     * fragile, delivery receipt and complex delivery. The last three services are added only while
     * fewer than five pictures are collected, so the section never exceeds five. With size,
     * fragile, receipt, complex delivery and company delivery present, neither 17 nor 18 is added.
     */
    protected String[] getPiktogramyProZasilkuE(OdchoziZasilkaElement zasilka) {
        ArrayList<String> navrat = new ArrayList<>();
        if(zasilka.getRozmer() != null) {
            String kategorieRozmeru = KalkApi.getKategorieProRozmer(zasilka.getRozmerInteger());
            if(kategorieRozmeru != null) {
                if("S".equals(kategorieRozmeru)) {
                    navrat.add("11_velikost_S_10_10.jpg");
                }
                if("M".equals(kategorieRozmeru)) {
                    navrat.add("12_velikost_M_10_10.jpg");
                }
                if("L".equals(kategorieRozmeru)) {
                    navrat.add("13_velikost_L_10_10.jpg");
                }
                if("XL".equals(kategorieRozmeru)) {
                    navrat.add("14_velikost_XL_10_10.jpg");
                }
            }
        }
        if(zasilka.isSluzbaChecked("11EMSBO") || zasilka.isSluzbaChecked("11Z") || zasilka.isSluzbaChecked("12CBO") || zasilka.isSluzbaChecked("12C")) {
            navrat.add("20_krehke_10_10.jpg");
        }
        if(zasilka.isSluzbaChecked("03EMSDR") || zasilka.isSluzbaChecked("03EMSBO") || zasilka.isSluzbaChecked("03C") || zasilka.isSluzbaChecked("03Z")) {
            navrat.add("22_dodejka_10_10.jpg");
        }
        if(zasilka.isSluzbaChecked("KOMPLDORNADROZM") || zasilka.isSluzbaChecked("KOMPLDOR")) {
            navrat.add("19_komplexni_doruceni_10_10.jpg");
        }
        if(navrat.size() < 5 && zasilka.isSluzbaChecked("36CBODR")) {
            navrat.add("21_dorucit_firme_10_10.jpg");
        }
        if(navrat.size() < 5 && (zasilka.isSluzbaChecked("20C") || zasilka.isSluzbaChecked("20Z"))) {
            navrat.add("17_neukladat_10_10.jpg");
        }
        if(navrat.size() < 5 && zasilka.isSluzbaChecked("47C")) {
            navrat.add("18_nedosilat_10_10.jpg");
        }
        
        return navrat.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Multi-piece count and position come straight from the shipment; -1 marks an argument that is
     * not a shipment.
     */
    @Override
    public int getVicekusovaPocet(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            return ((OdchoziZasilkaElement)zasilka).getVicekusovaPocet();
        }
        return -1;
    }

    @Override
    public int getVicekusovaPoradi(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            return ((OdchoziZasilkaElement)zasilka).getVicekusovaPoradi();
        }
        return -1;
    }

    /**
     * Shortens the parent shipment's posting number to its first two and last six characters
     * joined by "...". For example, AB1234567890 becomes AB...567890. Without a parent or a number
     * the result is an empty string.
     */
    @Override
    public String getVicekusovaRodicCislo(Object zasilka) {
        if(zasilka instanceof OdchoziZasilkaElement) {
            OdchoziZasilkaElement parent = ((OdchoziZasilkaElement)zasilka).getVicekusoveZasilkyParentByChild();
            if(parent != null && parent.getPodaciCislo() != null) {
                String podaciCislo = parent.getPodaciCislo().toString();
                return podaciCislo.substring(0, 2) + "..." + podaciCislo.substring(podaciCislo.length() - 6);
            }
        }
        return "";
    }

}
