/*
 * Lists shipment kinds. Each constant holds the name code that RecordBuilder looks up to find the
 * shipment type id.
 */
package cz.solrero.postmistr.digitalMark.processing;

/**
 * Rozhraní seznamu druhů zásilek
 */
public enum TypZasilky
{
    DOPS("Dops"),
    DOZS("DoZS"),
    OLZ("OSP"),
    OBPS("Obps"),
    /**
     * OBZ_PRIOR and OBZE share one code, as do the three DOZP constants and the two CPP constants.
     * Each group therefore resolves to the same type id.
     */
    OBZ_PRIOR("OBZ prior"),
    OBZE("OBZ prior"),
    DOZP_EVROPA("DOZP"),
    DOZP_MIMO_EVROPA("DOZP"),
    DOZP_EVROPA_MIMO_EU("DOZP"),
    CPP_EVROPA("CPP"),
    CPP_MIMO_EVROPA("CPP"),
    CPS_CENNE_PSANI("CPS"),
    DOPORUCENY_BALICEK("DopB"),
    BALIK_NA_POSTU_NV("BONPNV"),
    BALIK_NA_POSTU("BONP"),
    BALIKOVNA("BONV"),
    BALIK_DO_RUKY("BODR"),
    BALIK_DO_RUKY_GARANTOVANY_CAS("BODE"),
    BALIK_DO_RUKY_DV("BODRDV");

    private String code;

    TypZasilky(String code)
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}
