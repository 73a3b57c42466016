package cz.solrero.tisk;

/** Values of a mail item that print templates ask for (pictograms, label texts, multi-parcel data); see AuxPost. */
public interface ZasilkaUtils {

    String getUniverzalniStitekHlavickaAdresy(Object zasilka);

    String getUniverzalniStitekThirdRow(Object zasilka);

    String getLogoTypuZasilky(Object zasilka);

    int getPocetPiktogramuvSekciD(Object zasilka);

    int getPocetPiktogramuvSekciE(Object zasilka);

    /**
     * AuxPost calls this only when poradi is below getPocetPiktogramuvSekciD for the same item.
     */
    String getPiktogramVSekciD(Object zasilka, int poradi);

    String getPiktogramVSekciE(Object zasilka, int poradi);

    int getVicekusovaPocet(Object zasilka);

    int getVicekusovaPoradi(Object zasilka);

    String getVicekusovaRodicCislo(Object zasilka);
}
