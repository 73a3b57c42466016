package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import cz.solrero.tools.ValueSource;

/** Report value source of the notes (additional services) of outgoing mail, row by row from 1. */
public abstract class PoznamkaValueSource extends ValueSource {

    /**
     * Subclasses supply both the note of each row and where the rows end; this class holds no
     * data.
     */
    public PoznamkaValueSource() {
    }

    /** The note of the mail item printed on the given row. */
    @Override
    public abstract Object getValue(int row);

    /** Whether the row is the last one with data. */
    public abstract boolean isLastRow(int row);
}
