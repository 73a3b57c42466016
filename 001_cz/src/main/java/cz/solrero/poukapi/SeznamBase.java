package cz.solrero.poukapi;

/** A list walked once from the start: first(), then next() while it returns true, reading get(). */
public abstract class SeznamBase<T> {

    /**
     * Holds no state; each subclass keeps the position that first(), next() and get() work on.
     */
    public SeznamBase() {
    }

    /** Back to before the first item. */
    public abstract void first();

    /** Moves to the next item; false when there is none. */
    public abstract boolean next();

    /** The item reached by the last successful next(). */
    public abstract T get();
}
