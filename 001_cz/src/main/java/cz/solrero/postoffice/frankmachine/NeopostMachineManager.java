/*
 * Holds, in static fields, the context of the mail item being franked: date, ids, postage, base
 * rate, product group, region and value flags, and additional services with their prices. The
 * program sets these values around a franking request. FrankService reads them when the machine's
 * reply is handled, to build the FrankingEvent and, without a listener, the statistics entry.
 * Every accessor is synchronized on the class, so a value written on one thread is seen whole on
 * the event thread that reads it.
 */
package cz.solrero.postoffice.frankmachine;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import cz.solrero.calc.DoplSluzba;

/**
 * Context of the mail being franked (type, centre, rates, region flags), set by the program around
 * a franking request and attached to the machine's franking report.
 */
public class NeopostMachineManager {

    private static Date date;
    private static Object currentP911_id;
    private static Object p002_id;
    private static double currentVyplatne;
    /**
     * Starts at -1 until setCurrentZakladniSazba is called, while the other numbers start at 0.
     */
    private static double currentZakladniSazba = -1;
    private static String produktovaSkupina;
    /**
     * Boolean wrappers so that null can mean not set; FrankService turns a null do5000 into
     * declared value 0, true into 5000 and false into 5001.
     */
    private static Boolean evropa;
    private static Boolean mimoEU;
    private static Boolean do5000;
    private static boolean cbDo500;
    /**
     * Kept as a private copy: the setter copies the given map and the getter returns a new copy,
     * so callers never hold the stored map itself.
     */
    private static Map<DoplSluzba, Double> doplnkoveSluzbySCenama = new HashMap<DoplSluzba, Double>();

    private NeopostMachineManager() {
    }

    public static synchronized void setDate(Date d) { date = d; }
    public static synchronized Date getDate() { return date; }
    public static synchronized void setCurrentP911_id(Object id) { currentP911_id = id; }
    public static synchronized Object getCurrentP911_id() { return currentP911_id; }
    public static synchronized void setP002_id(Object id) { p002_id = id; }
    public static synchronized Object getP002_id() { return p002_id; }
    public static synchronized void setCurrentVyplatne(double v) { currentVyplatne = v; }
    public static synchronized double getCurrentVyplatne() { return currentVyplatne; }
    public static synchronized void setCurrentZakladniSazba(double v) { currentZakladniSazba = v; }
    public static synchronized double getCurrentZakladniSazba() { return currentZakladniSazba; }
    public static synchronized void setPorduktovaSkupina(String s) { produktovaSkupina = s; }
    public static synchronized String getProduktovaSkupina() { return produktovaSkupina; }
    public static synchronized void setEvropa(Boolean b) { evropa = b; }
    public static synchronized Boolean getEvropa() { return evropa; }
    public static synchronized void setMimoEU(Boolean b) { mimoEU = b; }
    public static synchronized Boolean getMimoEU() { return mimoEU; }
    public static synchronized void setDo5000(Boolean b) { do5000 = b; }
    public static synchronized Boolean getDo5000() { return do5000; }
    public static synchronized void setCBDo500(boolean b) { cbDo500 = b; }
    public static synchronized boolean isCBDo500() { return cbDo500; }

    public static synchronized void setDoplnkoveSluzbySCenama(Map<DoplSluzba, Double> m) {
        // Null is stored as an empty map, so the getter never returns null.
        doplnkoveSluzbySCenama = m == null ? new HashMap<DoplSluzba, Double>() : new HashMap<DoplSluzba, Double>(m);
    }

    public static synchronized Map<DoplSluzba, Double> getDoplnkoveSluzbySCenama() {
        return new HashMap<DoplSluzba, Double>(doplnkoveSluzbySCenama);
    }
}
