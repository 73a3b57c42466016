package cz.solrero.postmistr.consignment.polsko.nastaveni;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;

/**
 * Služba nastavení podacích čísel
 * 
 */
public class ConsignmentPolskoPodaciCislaService {
    // konstanty
    public static final String PODACI_CISLO_BEZ_DOBIRKY_START_KEY = "consignment.podaciCislo.bezDobirky.start";
    public static final String PODACI_CISLO_BEZ_DOBIRKY_CURRENT_KEY = "consignment.podaciCislo.bezDobirky.current";
    public static final String PODACI_CISLO_BEZ_DOBIRKY_END_KEY = "consignment.podaciCislo.bezDobirky.end";
    public static final String PODACI_CISLO_DOBIRKA_START_KEY = "consignment.podaciCislo.dobirka.start";
    public static final String PODACI_CISLO_DOBIRKA_CURRENT_KEY = "consignment.podaciCislo.dobirka.current";
    public static final String PODACI_CISLO_DOBIRKA_END_KEY = "consignment.podaciCislo.dobirka.end";
    public static final String IAC_BEZ_DOBIRKY = "4";
    public static final String IAC_S_DOBIRKOU = "3";
    public static final String PREFIX = "590";
    public static final String KODOVACI_JEDNOTKA = "0773";
    public static final String S1_BEZ_DOBIRKY = "3";
    public static final String S1_S_DOBIRKOU = "5";
    
    /**
     * Metoda získá startovní číslo z konfigurace
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getPodaciCisloStartPart(boolean dobirka) {
        if (dobirka) {
            return SPConfigure.getConfig().get(PODACI_CISLO_DOBIRKA_START_KEY);
        } else {
            return SPConfigure.getConfig().get(PODACI_CISLO_BEZ_DOBIRKY_START_KEY);
        }
    }

    /**
     * Metoda nastaví startovní číslo do konfigurace
     * 
     * @param cislo
     * @param dobirka
     *            příznak zda je či není dobírka
     */
    public static void setPodaciCisloStartPart(String cislo, boolean dobirka) {
        if (dobirka) {
            SPConfigure.getConfig().set(PODACI_CISLO_DOBIRKA_START_KEY, cislo);
        } else {
            SPConfigure.getConfig().set(PODACI_CISLO_BEZ_DOBIRKY_START_KEY, cislo);
        }
    }

    /**
     * Metoda získá aktuální číslo z konfigurace
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getPodaciCisloCurrentPart(boolean dobirka) {
        if (dobirka) {
            return SPConfigure.getConfig().get(PODACI_CISLO_DOBIRKA_CURRENT_KEY);
        } else {
            return SPConfigure.getConfig().get(PODACI_CISLO_BEZ_DOBIRKY_CURRENT_KEY);
        }
    }

    /**
     * Metoda nastaví aktuální číslo do konfigurace
     * 
     * @param cislo
     * @param dobirka
     *            příznak zda je či není dobírka
     */
    public static void setPodaciCisloCurrentPart(String cislo, boolean dobirka) {
        if (dobirka) {
            SPConfigure.getConfig().set(PODACI_CISLO_DOBIRKA_CURRENT_KEY, cislo);
        } else {
            SPConfigure.getConfig().set(PODACI_CISLO_BEZ_DOBIRKY_CURRENT_KEY, cislo);
        }
    }

    /**
     * Metoda získá finální číslo z konfigurace
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getPodaciCisloEndPart(boolean dobirka) {
        if (dobirka) {
            return SPConfigure.getConfig().get(PODACI_CISLO_DOBIRKA_END_KEY);
        } else {
            return SPConfigure.getConfig().get(PODACI_CISLO_BEZ_DOBIRKY_END_KEY);
        }
    }
    
    /**
     * Metoda nastaví finální číslo do konfigurace
     * 
     * @param cislo
     * @param dobirka
     *            příznak zda je či není dobírka
     */
    public static void setPodaciCisloEndPart(String cislo, boolean dobirka) {
        if (dobirka) {
            SPConfigure.getConfig().set(PODACI_CISLO_DOBIRKA_END_KEY, cislo);
        } else {
            SPConfigure.getConfig().set(PODACI_CISLO_BEZ_DOBIRKY_END_KEY, cislo);
        }
    }

    /**
     * Metoda získá prefix podacího čísla
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getPrefix(boolean dobirka) {
        // The raw prefix joins IAC, PREFIX, KODOVACI_JEDNOTKA and S1 with no separators, so it is
        // always 9 characters; for a COD item it is "3" + "590" + "0773" + "5" = "359007735".
        return (dobirka ? IAC_S_DOBIRKOU : IAC_BEZ_DOBIRKY) + PREFIX + KODOVACI_JEDNOTKA
                + (dobirka ? S1_S_DOBIRKOU : S1_BEZ_DOBIRKY);
    }
    
    /**
     * Metoda získá tisknutelný prefix podacího čísla
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getPrefixPrintable(boolean dobirka) {
        // Holds the same digits as getPrefix but with spaces after the IAC digit and before S1,
        // for display only; never pass this form to getSuffix, since the spaces would enter the
        // check digit sum.
        return (dobirka ? IAC_S_DOBIRKOU : IAC_BEZ_DOBIRKY) + " " + PREFIX + KODOVACI_JEDNOTKA
                + " " + (dobirka ? S1_S_DOBIRKOU : S1_BEZ_DOBIRKY);
    }

    /**
     * Metoda získá suffix podacího čísla
     * 
     * @param podaciCislo
     *            zadané číslo
     * @return číslo
     */
    public static String getSuffix(String podaciCislo) {
        return String.valueOf(getKontrolniCislice(podaciCislo));
    }

    /**
     * Metoda získá aktuální podací číslo
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getCurentPodaciCislo(boolean dobirka) {
        String cislo = getPodaciCisloCurrentPart(dobirka);
        return createPodaciCislo(cislo, dobirka);
    }

    /**
     * Metoda získá další podací číslo
     * 
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return číslo
     */
    public static String getNextPodaciCislo(boolean dobirka) {
        // A missing current value gives null here. The increment then stores null and the result
        // is null too.
        String cislo = getPodaciCisloCurrentPart(dobirka);
        // The current counter is advanced before the number is built, but the value returned still
        // uses the old counter; the stored counter always points at the next unused number.
        setPodaciCisloCurrentPart(increment(cislo), dobirka);
        return createPodaciCislo(cislo, dobirka);
    }

    /**
     * Metoda zkontroluje správnost startovního čísla
     * 
     * @param cislo
     *            zadané číslo
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return null - správné, jinak chybová hláška
     */
    public static String checkStart(String cislo, boolean dobirka) {
        // délka čísla
        if (cislo.trim().length() > 8) {
            return getMessage("start.error.long");
        }

        // Získat číslo posledního čísla
        Integer endCislo = convertNumber(getPodaciCisloEndPart(dobirka));

        // Sám parsovací test
        Integer startCislo = null;
        // The length check above runs first, so a null cislo throws before it reaches this point.
        if ((startCislo = convertNumber(cislo)) == null) {
            return getMessage("start.error.parsing");
        }

        // Záporné číslo
        if (startCislo < 0) {
            return getMessage("start.error.negative");
        }

        // Začátek a Konec
        if (endCislo != null && startCislo >= endCislo) {
            return getMessage("start.end.error");
        }

        return null;
    }

    /**
     * Metoda zkontroluje správnost aktuálního čísla
     * 
     * @param cislo
     *            zadané číslo
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return null - správné, jinak chybová hláška
     */
    public static String checkCurrent(String cislo, boolean dobirka) {
        // délka čísla
        if (cislo.trim().length() > 8) {
            return getMessage("current.error.long");
        }

        // Získat číslo posledního čísla
        Integer endCislo = convertNumber(getPodaciCisloEndPart(dobirka));

        // Získat číslo prvního čísla
        Integer startCislo = convertNumber(getPodaciCisloStartPart(dobirka));

        // Sám parsovací test
        Integer currentCislo = null;
        if ((currentCislo = convertNumber(cislo)) == null) {
            return getMessage("current.error.parsing");
        }

        // Záporné číslo
        if (currentCislo < 0) {
            return getMessage("current.error.negative");
        }

        // Začátek a Aktuální
        if (startCislo != null && startCislo > currentCislo) {
            return getMessage("start.current.error");
        }

        // Konec a Aktuální
        if (endCislo != null && endCislo < currentCislo) {
            return getMessage("end.current.error");
        }

        return null;
    }

    /**
     * Metoda zkontroluje správnost finálního čísla
     * 
     * @param cislo
     *            zadané číslo
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return null - správné, jinak chybová hláška
     */
    public static String checkEnd(String cislo, boolean dobirka) {
        // délka čísla
        if (cislo.trim().length() > 8) {
            return getMessage("end.error.long");
        }

        // Získat číslo aktuálního čísla
        Integer currentCislo = convertNumber(getPodaciCisloCurrentPart(dobirka));

        // Získat číslo prvního čísla
        Integer startCislo = convertNumber(getPodaciCisloStartPart(dobirka));

        // Parsovací test
        Integer endCislo = null;
        if ((endCislo = convertNumber(cislo)) == null) {
            return getMessage("end.error.parsing");
        }

        // Záporné číslo
        if (endCislo < 0) {
            return getMessage("end.error.negative");
        }

        // Začátek a Konec
        if (startCislo != null && startCislo > endCislo) {
            return getMessage("start.current.error");
        }

        // Aktuální a Konec
        if (currentCislo != null && endCislo < currentCislo) {
            return getMessage("start.end.error");
        }

        return null;
    }
    

    /**
     * Metoda převede zadaný text na číslo
     * 
     * @param cislo
     * @return číslo, pokud nelze převést -> vrací null
     */
    public static Integer convertNumber(String cislo) {
        // A null input returns null before the parse, which keeps the missing-config case apart
        // from the exception path.
        if (cislo == null) {
            return null;
        }
        try {
            // Leading zeros, as in "00012", parse to 12. A leading '+' or '-' is also accepted,
            // which is why the callers check separately for negative values.
            return new Integer(Integer.parseInt(cislo));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Metoda zvětší číslo o jedna
     * 
     * @param cislo
     * @return nové číslo
     */
    private static String increment(String cislo) {
        if (cislo == null) {
            return null;
        }

        try {
            // Input that cannot be parsed, or that overflows int, ends in the catch block and
            // returns null.
            int cisloInt = Integer.parseInt(cislo);
            cisloInt++;
            String cisloString = String.valueOf(cisloInt);
            // Left-pads with zeros to the input's length, so "00099" becomes "00100". A result
            // longer than the input, such as "99" becoming "100", is left unpadded.
            for (int i = cisloString.length(); i < cislo.length(); i++) {
                cisloString = "0" + cisloString;
            }
            return cisloString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Metoda sestaví celé podací číslo
     * 
     * @param cislo
     * @param dobirka
     *            příznak zda je či není dobírka
     * @return podací číslo nebo null
     */
    private static String createPodaciCislo(String cislo, boolean dobirka) {
        if (cislo == null) {
            return null;
        }

        // The full number is the 9-character prefix, then the counter part, then one check digit
        // computed over both.
        String podaciCislo = getPrefix(dobirka) + cislo;
        return podaciCislo + getKontrolniCislice(podaciCislo);
    }

    /**
     * Metoda která provede výpočet kontrolní číslice
     * 
     * @param podaciCislo
     * @return kontrolní číslice
     */
    private static int getKontrolniCislice(String podaciCislo) {
        int kontrolniCislice = 0;
        for (int i = 0; i < podaciCislo.length(); i++) {
            // Weights alternate 3, 1, 3, 1 from the leftmost character, so position 0 gets 3 and
            // position 1 gets 1.
            int multiple = 3 - (i % 2) * 2;
            // This adds the digit value of each character, not its char code.
            kontrolniCislice += (podaciCislo.charAt(i) - '0') * multiple;
        }
        // The check digit raises the sum to the next multiple of ten, e.g. a sum of 127 gives 10 -
        // 7 = 3.
        int result = 10 - (kontrolniCislice % 10);
        // A sum that is already a multiple of ten would give 10 here, so it maps to 0 to keep the
        // result a single digit.
        if (result == 10) {
            result = 0;
        }
        return result;
    }

    /**
     * Zkrátka klíče z Messages
     * 
     * @param code
     *            klíč
     * @return zpráva
     */
    private static String getMessage(String code) {
        // Message keys are looked up under the class-name prefix, e.g.
        // "ConsignmentPolskoPodaciCislaService.start.error.long".
        return PostmistrI18nMessage.getInstance().getMessage("ConsignmentPolskoPodaciCislaService." + code);
    }

}
