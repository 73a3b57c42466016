package cz.solrero.postoffice.tisk;

/** Values of the report of outgoing mail computed by the program for the row the report is on. */
public interface VykazOdchoziData {

    /**
     * jasperDataSource is the template's data source, and row is its current count.
     */
    String doplnkoveSluzby(Object jasperDataSource, Number row);

    Number getCenaDoplSluzby(Object jasperDataSource, Number row);

    Number getCenaZaklSazba(Object jasperDataSource, Number row);
}
