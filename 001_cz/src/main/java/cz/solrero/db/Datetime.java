package cz.solrero.db;

import java.util.Date;

/** Date and time value for date-time columns; new Datetime() is the current database time. */
public class Datetime extends Date {

    private static final long serialVersionUID = 1L;

    public Datetime() {
        // Uses SQLBuilder.getNow(true), not the local clock.
        super(SQLBuilder.getNow(true).getTime());
    }

    public Datetime(long time) {
        super(time);
    }
}
