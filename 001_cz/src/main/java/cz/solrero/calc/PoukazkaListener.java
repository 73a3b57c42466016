package cz.solrero.calc;

/** Listener of a payment voucher's service changes. */
public abstract class PoukazkaListener {

    public PoukazkaListener() {
    }

    /**
     * Called synchronously within setSluzbaChecked, once for each service it unchecks.
     */
    public abstract void poukazkaChanged(PoukazkaEvent event);
}
