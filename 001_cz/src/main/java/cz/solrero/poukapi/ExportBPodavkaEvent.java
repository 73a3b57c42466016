package cz.solrero.poukapi;

/** Progress of an export of B vouchers: counts, the voucher being written, a message and whether it is an error. */
public class ExportBPodavkaEvent {

    /**
     * Vouchers in the list, counted before any is written.
     */
    private final long pocetPoukazek;
    /**
     * Vouchers that failed so far; it grows as the export runs.
     */
    private final long pocetNeexportovanychPoukazek;
    private final int poradoveCisloPoukazky;
    /**
     * Null in the start and finish events, and when a voucher could not be read.
     */
    private final PoukazkaBaseData poukazkaBaseData;
    /**
     * The error reason for a voucher, or the start or finish message. Null for a voucher written
     * without error.
     */
    private final String text;
    private final boolean error;

    public ExportBPodavkaEvent(long pocetPoukazek, long pocetNeexportovanychPoukazek, int poradoveCisloPoukazky,
            PoukazkaBaseData poukazkaBaseData, String text, boolean error) {
        this.pocetPoukazek = pocetPoukazek;
        this.pocetNeexportovanychPoukazek = pocetNeexportovanychPoukazek;
        this.poradoveCisloPoukazky = poradoveCisloPoukazky;
        this.poukazkaBaseData = poukazkaBaseData;
        this.text = text;
        this.error = error;
    }

    public Long getPocetPoukazek() {
        return Long.valueOf(pocetPoukazek);
    }

    public long getPocetNeexportovanychPoukazek() {
        return pocetNeexportovanychPoukazek;
    }

    /** Order of the voucher in the export, from 1. */
    public int getPoradoveCisloPoukazky() {
        return poradoveCisloPoukazky;
    }

    public PoukazkaBaseData getPoukazkaBaseData() {
        return poukazkaBaseData;
    }

    public String getText() {
        return text;
    }

    public boolean isError() {
        return error;
    }
}
