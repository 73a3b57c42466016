package cz.solrero.calc;

/** Event of a calculated item (mail, voucher): a linked service must be checked or unchecked. */
public class CalcEvent<S> {

    /**
     * Event names. For these, eventVal holds the code of the service to uncheck or check.
     */
    public static final String ODZNAC_SLUZBU = "ODZNAC_SLUZBU";
    public static final String OZNAC_SLUZBU = "OZNAC_SLUZBU";

    private final S source;
    private final String event;
    private final Object eventVal;

    public CalcEvent(S source, String event, Object eventVal) {
        this.source = source;
        this.event = event;
        this.eventVal = eventVal;
    }

    public S getSource() {
        return source;
    }

    public String getEvent() {
        return event;
    }

    public Object getEventVal() {
        return eventVal;
    }
}
