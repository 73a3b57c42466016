package cz.solrero.calc;

/** Listener of the calculator's service changes. */
public abstract class ZasilkaListener {

    public ZasilkaListener() {
    }

    /**
     * Called synchronously, once for each linked service checked or unchecked.
     */
    public abstract void zasilkaChanged(ZasilkaEvent event);
}
