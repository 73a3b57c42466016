package cz.solrero.calc;

/** Event of the calculator: a linked service must be checked or unchecked. */
public class ZasilkaEvent {

    public static final String ODZNAC_SLUZBU = "ODZNAC_SLUZBU";
    public static final String OZNAC_SLUZBU = "OZNAC_SLUZBU";

    private final Zasilka source;
    private final String event;
    private final Object eventVal;

    public ZasilkaEvent(Zasilka source, String event, Object eventVal) {
        this.source = source;
        this.event = event;
        this.eventVal = eventVal;
    }

    public Zasilka getSource() {
        return source;
    }

    public String getEvent() {
        return event;
    }

    public Object getEventVal() {
        return eventVal;
    }
}
