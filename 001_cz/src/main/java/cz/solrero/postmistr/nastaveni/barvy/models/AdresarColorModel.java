/*
 * Picks a color-scheme key for each row of a table backed by an ElementDataServer. The background
 * key comes from the address-check state of the contact in the row, and the foreground key comes
 * only from the selection. initColorScheme fills the scheme from the stored color-setting
 * elements, each under its own code, so the keys returned here are meant to match those codes.
 * Selection overrides the contact state. Both getters return "" when the table has no data source
 * or a different kind of data server.
 */
package cz.solrero.postmistr.nastaveni.barvy.models;

import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.ColorModel;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarevElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarvyElement;

import java.awt.Color;

/**
 * Barvy polozek v tabulce adresare, ktere se odviji podle stavu kontroly adresy kontaktu.
 *
 */
public class AdresarColorModel extends ColorModel {

    /**
     * Passes a null table to the base constructor; getKeyBg and getKeyFg call getDbTable(), so
     * they need a table before they run.
     */
    public AdresarColorModel() {
        this(null);
    }

    public AdresarColorModel(DBTable dbTable) {
        super(dbTable);
    }

    @Override
    protected void initColorScheme() {

        // If the setting elements cannot be enumerated, an error is printed and the scheme is left
        // unfilled.
        ElementEnumeration nastaveniBarevEnum = (new NastaveniBarevElement()).getChildren((ElementFilter)null);
        if (nastaveniBarevEnum == null) {
            System.err.println("Nebylo mozne ziskat zadne elementy nastaveni barev.");
            return;
        }

        // The enumeration is initialized before it is iterated.
        nastaveniBarevEnum.ensureInitialized();
        while (nastaveniBarevEnum.hasMoreElements()) {
            NastaveniBarvyElement nastaveniBarvy = (NastaveniBarvyElement)nastaveniBarevEnum.nextElement();
            String kod = nastaveniBarvy.getKod();
            // When the setting has a color, its three P060 components build the Color, so red 255,
            // green 0, blue 0 gives pure red; otherwise BARVA_NENASTAVENA is used, and
            // java.awt.Color rejects any component outside 0..255.
            Color color = nastaveniBarvy.isColorSet() ? new Color(nastaveniBarvy.geti("P060_RED").intValue(), nastaveniBarvy.geti("P060_GREEN").intValue(), nastaveniBarvy.geti("P060_BLUE").intValue()) : BARVA_NENASTAVENA;

            putInColorScheme(kod, color);
        }
    }

    @Override
    protected String getKeyBg(ColorsData colorsData) {

        String keyBg = "";
        // This guard must pass before getKontakt runs, because getKontakt casts the data server
        // without checking it.
        if ((getDbTable().getDataSource() != null) && (getDbTable()
                    .getDataSource()
                    .getDataServer() instanceof ElementDataServer)) {

            // A row whose element is not a KontaktElement leaves the key as "".
            KontaktElement kontakt = getKontakt(colorsData.getRow());
            if (kontakt != null) {
                keyBg = getKontrolaAdresyKeyBg(kontakt);
            }

            // The selection check comes after the contact check so that it always wins over the
            // address-check key.
            if (colorsData.isRowInSelection()) {
                if (colorsData.isCellIsSelected()) {
                    keyBg = "selectedCellBG";
                } else {
                    keyBg = "selectedRowBG";
                }
            }
        }

        return keyBg;
    }

    /** Vrati klic barvy pozadi podle vysledku kontroly adresy kontaktu. */
    private String getKontrolaAdresyKeyBg(final KontaktElement kontakt) {
        // The result is checked before it is told apart: a checked address that is neither correct
        // nor unverifiable gives kontrolaAdresy.chybna, and an unchecked one always gives
        // kontrolaAdresy.nezkontrolovano, whatever the other flags say.
        String keyBg;
        if (kontakt.isAdresaZkontrolovana()) {
            if (kontakt.isAdresaSpravna()) {
                keyBg = "kontrolaAdresy.spravna";
            } else if (kontakt.isAdresaNelzeOverit()) {
                keyBg = "kontrolaAdresy.nelzeOverit";
            } else {
                keyBg = "kontrolaAdresy.chybna";
            }
        } else {
            keyBg = "kontrolaAdresy.nezkontrolovano";
        }
        return keyBg;
    }

    @Override
    protected String getKeyFg(ColorsData colorsData) {

        String keyFg = "";
        if ((getDbTable().getDataSource() != null) && (getDbTable()
                    .getDataSource()
                    .getDataServer() instanceof ElementDataServer)) {

            getKontakt(colorsData.getRow());

            // The foreground depends only on selection, so unselected rows get "".
            if (colorsData.isRowInSelection()) {
                if (colorsData.isCellIsSelected()) {
                    keyFg = "selectedCellFG";
                } else {
                    keyFg = "selectedRowFG";
                }
            }
        }

        return keyFg;
    }

    /**
     * Vrati kontakt, ktery odpovida danemu radku tabulky.
     *
     * @param row
     *          cislo radku tabulky
     * @return kontakt, ktery reprezentuje dany radek, nebo null
     */
    private KontaktElement getKontakt(int row) {
        // The callers' guards make sure the data source exists and this cast holds.
        ElementDataServer ds = (ElementDataServer)getDbTable().getDataSource().getDataServer();
        Element kontakt = ds.getElementAt(row);

        // A null element or any element of another type gives null.
        if (kontakt instanceof KontaktElement) {
            return (KontaktElement)kontakt;
        }

        return null;
    }
}
