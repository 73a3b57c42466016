package cz.solrero.dts.source;

/** XML written by the mail export (rows "zasilka"). */
public class POZasilkyXMLSource extends XMLSource {
    public POZasilkyXMLSource() {
        // Each "zasilka" element of the file gives one row.
        super("XML soubor (export zásilek)", "zasilka");
    }
}
