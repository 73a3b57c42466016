package cz.solrero.postoffice.scale;

import cz.solrero.comm.Port;
import cz.solrero.comm.PortIdentifier;
import cz.solrero.comm.PortType;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.scales.AScale;
import cz.solrero.postoffice.scale.scales.NonScale;
import cz.solrero.postoffice.scale.scales.ScaleFactory;
import cz.solrero.postoffice.scale.scales.ScaleType;

/** Holds the configured scale and weighs with it. */
public class ScaleService {

    /**
     * Shared by the whole program and reached only through synchronized static methods.
     */
    private static AScale scale;
    /** Tare ("odvazovani") before weighing; the mail taken off the tared scale then reads below zero. */
    private static boolean invertState;

    private ScaleService() {
    }

    /** Closes the connection and forgets the scale. */
    public static synchronized void clear() {
        if (scale != null && scale.getConnection() != null) {
            scale.getConnection().close();
        }
        scale = null;
    }

    public static synchronized AScale getScale() {
        return scale;
    }

    /** Creates the scale driver and opens its port. */
    public static synchronized void init(ScaleType type, PortType portType, PortIdentifier port, boolean ustaleni)
            throws ScaleNoSupportInterface {
        // The previous port is closed first, so a failed init leaves no scale configured.
        clear();
        AScale s = ScaleFactory.create(type, ustaleni);
        if (s instanceof NonScale) {
            throw new ScaleNoSupportInterface("Není vybrána žádná váha.");
        }
        if (portType != PortType.SERIAL) {
            throw new ScaleNoSupportInterface("Váha podporuje jen sériové rozhraní.");
        }
        // Parameters and the connection are set before the port opens. The scale is stored last,
        // so it is non-null only after open succeeded.
        Port p = new Port(port);
        p.setParameters(s.getDefaultSerialParameters());
        s.setConnection(p);
        p.open();
        scale = s;
    }

    public static synchronized void setInvertState(boolean invert) {
        invertState = invert;
    }

    /** Tares the scale when taring is switched on. */
    public static synchronized void initInvertState() {
        if (invertState && scale != null) {
            scale.tare();
        }
    }

    /** Weight in grams; with taring on, the weight taken off the scale, the load left on it tared for the next mail. */
    public static synchronized double weight() {
        if (scale == null) {
            throw new cz.solrero.postoffice.scale.exception.WeighException("Váha není inicializována.");
        }
        double vaha = scale.weigh(invertState);
        // Tares again after each reading, so the next piece taken off is measured from the load
        // now on the scale.
        initInvertState();
        return vaha;
    }

    /** Weighs with the given scale, creating it first when none is configured. */
    public static synchronized double weight(ScaleType type, PortType portType, PortIdentifier port, boolean ustaleni)
            throws ScaleNoSupportInterface {
        // An existing scale is reused even when another type or port is passed.
        if (scale == null) {
            init(type, portType, port, ustaleni);
        }
        // This variant never inverts the reading and never tares.
        return scale.weigh();
    }
}
