package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postoffice.PodaciCisloPanelPredplneni;

/**
 * Class vracející potřebná data z předplnění zásilky popř. spojená data s číslem potřebným pro konkrétní smlouvu
 */
public class NastaveniCislovaniPredplneni implements PodaciCisloPanelPredplneni
{

    /**
     * Metoda vrací kompletní veřejné číslo odesílatele. Pokud předplnění nelze získat
     * vrací metoda Null. 
     * @param smlouvaId - id smlouvy
     * @return Veřejné číslo odesílatele, popr. Null
     */
    public String getObvodZakCis(Object smlouvaId)
    {
        SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smlouvaId);
        if (smlouva != null)
        {
            Object obvod = smlouva.get("P011_OBVOD");
            Object zakCis = smlouva.get("P011_ZAKCIS");
            Object typPod = smlouva.get("P011_TYP_POD");
            if (obvod != null && zakCis != null)
            {
                String obvodString = obvod.toString();
                String zakCisString = zakCis.toString();
                int pocetCiferZakCis = -1;
                if (typPod != null)
                {
                    if ("M".equals(typPod))
                    { // 3 cifry
                        pocetCiferZakCis = 3;
                    }
                    if ("C".equals(typPod))
                    { // 2 cifry
                        pocetCiferZakCis = 2;
                    }
                    if ("U".equals(typPod))
                    { // 1 cifra
                        pocetCiferZakCis = 1;
                    }
                }
                // Padding only adds digits and never trims; a longer zakCis is kept whole.
                while (pocetCiferZakCis > zakCisString.length())
                {
                    zakCisString = "0" + zakCisString;
                }
                return obvodString + zakCisString;
            }
            else
            {
                if (obvod == null && zakCis != null && "F".equals(typPod))
                {
                    return zakCis + "";
                }
            }
        }
        return null;
    }

    /**
     * Metoda vrací typ podavatele. Pokud předplnění nelze získat
     * vrací metoda Null. 
     * @param smlouvaId - id smlouvy
     * @return Typ podavatele, popr. Null
     */
    public String getTypPodavatele(Object smlouvaId)
    {
        SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smlouvaId);
        if (smlouva != null)
        {
            Object typPod = smlouva.get("P011_TYP_POD");
            if (typPod != null)
            {
                return typPod.toString();
            }
        }
        return null;
    }
}
