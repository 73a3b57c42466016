/*
 * An immutable record of one franking report, built by FrankService from the machine's reply and
 * the NeopostMachineManager context at the moment the reply is handled. Listeners read it through
 * getters. The services map is stored as given, which is the copy NeopostMachineManager returns.
 */
package cz.solrero.postoffice.frankmachine.service;

import java.util.Date;
import java.util.Map;

import cz.solrero.calc.DoplSluzba;

/** A franking confirmed by the machine, with the mail context the program set before it. */
public class FrankingEvent {

    /**
     * Number of imprints the machine reported; 0 when the report is corrupted.
     */
    private final int count;
    private final double vyplatne;
    /**
     * True when the machine answered with an error, the port read failed, or a number in the reply
     * could not be parsed.
     */
    private final boolean corrupted;
    /**
     * Either the time the report was handled or the date set in NeopostMachineManager, as
     * FrankService chooses from useMachineDate.
     */
    private final Date datum;
    private final Object p911_id;
    private final Boolean evropa;
    private final Boolean mimoEU;
    /**
     * Derived from the do5000 flag: 0 when it is unset, 5000 when true, 5001 when false.
     */
    private final double udanaCena;
    private final Object produktovaSkupina;
    private final Map<DoplSluzba, Double> doplnSluzbySCenama;

    public FrankingEvent(int count, double vyplatne, boolean corrupted, Date datum, Object p911_id, Boolean evropa,
            Boolean mimoEU, double udanaCena, Object produktovaSkupina, Map<DoplSluzba, Double> doplnSluzbySCenama) {
        this.count = count;
        this.vyplatne = vyplatne;
        this.corrupted = corrupted;
        this.datum = datum;
        this.p911_id = p911_id;
        this.evropa = evropa;
        this.mimoEU = mimoEU;
        this.udanaCena = udanaCena;
        this.produktovaSkupina = produktovaSkupina;
        this.doplnSluzbySCenama = doplnSluzbySCenama;
    }

    public int getCount() {
        return count;
    }

    /** Total postage of all imprints. */
    public double getVyplatne() {
        return vyplatne;
    }

    public boolean isCorrupted() {
        return corrupted;
    }

    public Date getDatum() {
        return datum;
    }

    public Object getP911_id() {
        return p911_id;
    }

    public Boolean getEvropa() {
        return evropa;
    }

    public Boolean getMimoEU() {
        return mimoEU;
    }

    public double getUdanaCena() {
        return udanaCena;
    }

    public Object getProduktovaSkupina() {
        return produktovaSkupina;
    }

    public Map<DoplSluzba, Double> getDoplnSluzbySCenama() {
        return doplnSluzbySCenama;
    }
}
