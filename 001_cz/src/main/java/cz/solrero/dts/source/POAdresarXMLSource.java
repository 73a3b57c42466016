package cz.solrero.dts.source;

/** XML written by the address-book and employee exports (rows "zaznam"). */
public class POAdresarXMLSource extends XMLSource {
    public POAdresarXMLSource() {
        // Each "zaznam" element of the file gives one row.
        super("XML soubor (export adresáře)", "zaznam");
    }
}
