package cz.solrero.export.generalExport;

import java.util.Collections;
import java.util.Iterator;

/** The mails of an export, converted to Zasilka. */
public class KonvertorZasilek implements Iterable<Zasilka> {
    public KonvertorZasilek() {
    }

    public Iterator<Zasilka> iterator() { return Collections.<Zasilka>emptyList().iterator(); }

    public int size() { return 0; }

    /** Starts the iteration again from the first mail. */
    public void init() {
    }
}
