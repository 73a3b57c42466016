package cz.solrero.calc;

/** Event of a payment voucher: a linked service must be checked or unchecked. */
public class PoukazkaEvent extends CalcEvent<Poukazka> {

    /**
     * The source is the voucher, and eventVal is the affected service's code.
     */
    public PoukazkaEvent(Poukazka source, String event, Object eventVal) {
        super(source, event, eventVal);
    }
}
