package cz.solrero.calc;

/** Event of the calculator: a linked service must be checked or unchecked. */
public class ZasilkaEvent extends CalcEvent<Zasilka> {

    /**
     * Zasilka fires it with the service code as the value.
     */
    public ZasilkaEvent(Zasilka source, String event, Object eventVal) {
        super(source, event, eventVal);
    }
}
