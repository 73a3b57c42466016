/*
 * Lists the supplementary services that can be attached to a shipment. Each constant holds the
 * service code that RecordBuilder marks as checked on the shipment element.
 */
package cz.solrero.postmistr.digitalMark.processing;

/**
 * Rozhraní seznamu doplnkových služeb k zásilkám
 */
enum DoplnkovaSluzba
{
    D1("D1"),
    DODEJKA_CR_S_DPH("03EMSDR"),
    DODEJKA_CR("03EMSBO"),
    DODEJKA_MIMO_CR("03Z"),
    DODANI_DO_VLASTNICH_RUKOU_S_DPH("01EMSDR"),
    DODANI_DO_VLASTNICH_RUKOU("01EMSBO"),
    DODANI_DO_VLASTNICH_RUKOU_MIMO_CR("08Z"),
    NEUKLADAT("20C"),
    NEVRACET("41C");

    private String code;

    public String getCode(){return code;}

    DoplnkovaSluzba(String code){this.code=code;}
}
