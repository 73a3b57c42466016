package cz.solrero.calc;

/** Event of a payment voucher: a linked service must be checked or unchecked. */
public class PoukazkaEvent {

    public static final String ODZNAC_SLUZBU = "ODZNAC_SLUZBU";
    public static final String OZNAC_SLUZBU = "OZNAC_SLUZBU";

    private final Poukazka source;
    private final String event;
    private final Object eventVal;

    public PoukazkaEvent(Poukazka source, String event, Object eventVal) {
        this.source = source;
        this.event = event;
        this.eventVal = eventVal;
    }

    public Poukazka getSource() {
        return source;
    }

    public String getEvent() {
        return event;
    }

    public Object getEventVal() {
        return eventVal;
    }
}
