/*
 * Forwards each call from a print template to one ZasilkaUtils held in a static field, so a single
 * instance serves every print until setZasilkaUtils replaces it. When none is set, the label texts
 * come back empty, the logo and pictograms null and the counts 0, so a template can still be
 * filled.
 */
package cz.solrero.tisk;

/**
 * Static entry points that print templates call while they are filled (e.g.
 * {@code cz.solrero.tisk.AuxPost.getLogoTypuZasilky($F{thisObject})}); they ask the ZasilkaUtils set
 * by the program before the print. Without one they give empty values.
 */
public class AuxPost {

    /**
     * Shared by all threads and all prints; setting null returns every getter to its empty value.
     */
    private static ZasilkaUtils zasilkaUtils;

    private AuxPost() {
    }

    public static void setZasilkaUtils(ZasilkaUtils utils) {
        zasilkaUtils = utils;
    }

    public static ZasilkaUtils getZasilkaUtils() {
        return zasilkaUtils;
    }

    public static String getUniverzalniStitekHlavickaAdresy(Object zasilka) {
        return zasilkaUtils == null ? "" : zasilkaUtils.getUniverzalniStitekHlavickaAdresy(zasilka);
    }

    public static String getUniverzalniStitekThirdRow(Object zasilka) {
        return zasilkaUtils == null ? "" : zasilkaUtils.getUniverzalniStitekThirdRow(zasilka);
    }

    public static String getLogoTypuZasilky(Object zasilka) {
        return zasilkaUtils == null ? null : zasilkaUtils.getLogoTypuZasilky(zasilka);
    }

    public static int getPocetPiktogramuvSekciD(Object zasilka) {
        return zasilkaUtils == null ? 0 : zasilkaUtils.getPocetPiktogramuvSekciD(zasilka);
    }

    public static int getPocetPiktogramuvSekciE(Object zasilka) {
        return zasilkaUtils == null ? 0 : zasilkaUtils.getPocetPiktogramuvSekciE(zasilka);
    }

    /** Pictogram (image resource) number poradi of section D; null past the last one. */
    public static String getPiktogramVSekciD(Object zasilka, int poradi) {
        // The count is asked first, through getPocetPiktogramuvSekciD, so the ZasilkaUtils is
        // never asked for a pictogram at or past its own count: with 2 pictograms, poradi 2 gives
        // null and its getPiktogramVSekciD is not called.
        return zasilkaUtils == null || poradi >= getPocetPiktogramuvSekciD(zasilka) ? null
                : zasilkaUtils.getPiktogramVSekciD(zasilka, poradi);
    }

    /**
     * Same bound as in section D, checked against the section E count.
     */
    public static String getPiktogramVSekciE(Object zasilka, int poradi) {
        return zasilkaUtils == null || poradi >= getPocetPiktogramuvSekciE(zasilka) ? null
                : zasilkaUtils.getPiktogramVSekciE(zasilka, poradi);
    }

    public static int getVicekusovaPocet(Object zasilka) {
        return zasilkaUtils == null ? 0 : zasilkaUtils.getVicekusovaPocet(zasilka);
    }

    public static int getVicekusovaPoradi(Object zasilka) {
        return zasilkaUtils == null ? 0 : zasilkaUtils.getVicekusovaPoradi(zasilka);
    }

    public static String getVicekusovaRodicCislo(Object zasilka) {
        return zasilkaUtils == null ? "" : zasilkaUtils.getVicekusovaRodicCislo(zasilka);
    }
}
