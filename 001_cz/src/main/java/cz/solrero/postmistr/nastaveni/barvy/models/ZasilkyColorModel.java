package cz.solrero.postmistr.nastaveni.barvy.models;

import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.ColorModel;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarevElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarvyElement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Barvy polozek v tabulce zasilek, ktere se odviji podle typu zasilky, dobirky a stavu.
 *
 */
public class ZasilkyColorModel extends ColorModel {

    public ZasilkyColorModel() {
        this(null);
    }

    public ZasilkyColorModel(DBTable dbTable) {
        super(dbTable);
    }

    @Override
    protected void initColorScheme() {

        // Same loading as the address table. Codes with no stored colour are mapped to
        // BARVA_NENASTAVENA.
        ElementEnumeration nastaveniBarevEnum = (new NastaveniBarevElement()).getChildren((ElementFilter)null);
        if (nastaveniBarevEnum == null) {
            System.err.println("Nebylo mozne ziskat zadne elementy nastaveni barev.");
            return;
        }

        nastaveniBarevEnum.ensureInitialized();
        while (nastaveniBarevEnum.hasMoreElements()) {
            NastaveniBarvyElement nastaveniBarvy = (NastaveniBarvyElement)nastaveniBarevEnum.nextElement();
            String kod = nastaveniBarvy.getKod();
            Color color = nastaveniBarvy.isColorSet() ? new Color(nastaveniBarvy.geti("P060_RED").intValue(), nastaveniBarvy.geti("P060_GREEN").intValue(), nastaveniBarvy.geti("P060_BLUE").intValue()) : BARVA_NENASTAVENA;

            putInColorScheme(kod, color);
        }
    }

    @Override
    protected String getKeyBg(ColorsData colorsData) {

        String keyBg = "";
        if ((getDbTable().getDataSource() != null) && (getDbTable()
                    .getDataSource()
                    .getDataServer() instanceof ElementDataServer)) {

            ZasilkaElement zasilka = getZasilka(colorsData.getRow());
            if (zasilka != null) {
                // The state checks call equals on the string, so a missing state has to be
                // filtered out first. The order of the checks decides which key wins.
                if (zasilka.get("P916_ID") != null) {
                    String stavZasilky = zasilka.getS("P916_ID");

                    if (isDorucena(stavZasilky)) {
                        keyBg = "dorucenaBG";
                    } else if (isUlozena(stavZasilky)) {
                        keyBg = "ulozenaBG";
                    } else if (isZtracena(stavZasilky)) {
                        keyBg = "ztracenaBG";
                    } else if (isNeodbytna(stavZasilky)) {
                        keyBg = "neodbytnaBG";
                    } else if (isVracena(stavZasilky)) {
                        keyBg = "vracenaBG";
                    }
                }
            }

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

    @Override
    protected String getKeyFg(ColorsData colorsData) {

        String keyFg = "";
        if ((getDbTable().getDataSource() != null) && (getDbTable()
                    .getDataSource()
                    .getDataServer() instanceof ElementDataServer)) {

            // The cast in getZasilka throws ClassCastException when a row holds something other
            // than a ZasilkaElement.
            ZasilkaElement zasilka = getZasilka(colorsData.getRow());

            // bez zasilky zustava vychozi barva, a to i pri vyberu radku
            if (zasilka == null) {
                return keyFg;
            }

            // Each of the following checks may overwrite keyFg, so the last one that matches
            // decides the colour. From weakest to strongest: closed, COD, delivered, multi-piece
            // child, recalculated price, multi-piece main, then selection.
            if (zasilka.isUzavrena()) {
                keyFg = "uzavrenyZaznamFG";
            }
            Number dobirka = (Number)zasilka.get("P000_DOBIRKA");
            // Only a positive COD amount counts. A missing or unrecognised payment state is
            // treated as unpaid, and only the exact value "OK" counts as paid.
            if ((dobirka != null) && (dobirka.intValue() > 0)) {
                if ((zasilka.get("P000_STAVUHRAZENI") == null) || !zasilka.get("P000_STAVUHRAZENI")
                        .equals("OK")) {
                    keyFg = "nevplacenaDobirkaFG";
                } else {
                    keyFg = "vplacenaDobirkaFG";
                }
            }

            if (zasilka.get("P916_ID") != null) {
                String stavZasilky = zasilka.getS("P916_ID");
                if (isDorucena(stavZasilky)) {
                    keyFg = "dorucenaFG";
                }
            }

            // A multi-piece child is a multi-piece shipment that has a parent key. The main piece
            // has none and is handled further down, after the recalculated price.
            if ((zasilka instanceof OdchoziZasilkaElement)) {
                if (((OdchoziZasilkaElement)zasilka).isVicekusova()) {
                    if (((OdchoziZasilkaElement)zasilka).get(
                            OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) != null) {
                        keyFg = "vicekusovaZasilka";
                    }
                }
            }

            if ((zasilka instanceof OdchoziZasilkaElement)) {
                if (((OdchoziZasilkaElement)zasilka).isZasilkaPrepocitana()) {
                    keyFg = "prepocitanaCenaZasilky";
                }
            }

            if ((zasilka instanceof OdchoziZasilkaElement)) {
                if (((OdchoziZasilkaElement)zasilka).isVicekusova()) {
                    if (((OdchoziZasilkaElement)zasilka).get(
                            OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) == null) {
                        keyFg = "vicekusovaZasilkaHlavni";
                    }
                }
            }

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
     * Vrati zasilku, ktera odpovida danemu radku tabulky.
     *
     * @param row
     *          cislo radku tabulky
     * @return zasilku, kterou reprezentuje dany radek
     */
    private ZasilkaElement getZasilka(int row) {
        ElementDataServer ds = (ElementDataServer)getDbTable().getDataSource().getDataServer();
        // Unlike the contact lookup, this throws ClassCastException instead of returning null for
        // a non-shipment row.
        ZasilkaElement zasilka = (ZasilkaElement)ds.getElementAt(row);
        return zasilka;
    }

    /**
     * Vrati, zda je dana zasilka ceninka - CPS, nebo cenny balik CB, na zaklade klice typu zasilky.
     *
     * @param kod
     *          kod typu zasilky
     * @return true, pokud je to ceninka, jinak false
     */
    private boolean isCenna(String kod) {
        return (kod != null) && (kod.equals("CPS") || kod.equals("CB"));
    }

    /**
     * Vrati, zda je dany stav zasilky ten stav, kdy se jedna o vracenou zasilku.
     *
     * @param stavZasilky
     *          stav zasilky
     * @return true, pokud je to vracena zasilka, jinak false
     */
    private boolean isVracena(String stavZasilky) {

        // The list is rebuilt on every call. Codes are matched exactly, so "9a" does not match
        // "9A". A null state just returns false.
        List<String> vracenaKody = new ArrayList<String>() {
            {
                add("95");
                add("96");
                add("97");
                add("9A");
                add("9N");
            }
        };

        return vracenaKody.contains(stavZasilky);
    }

    /**
     * Vrati, zda je dany stav zasilky ten stav, kdy se jedna o zasilku neodbytnou.
     *
     * @param stavZasilky
     *          stav zasilky
     * @return true, pokud je to neodbytna zasilka, jinak false
     */
    private boolean isNeodbytna(String stavZasilky) {
        // The state must not be null here. getKeyBg only calls this after checking P916_ID.
        return (stavZasilky.equals("99"));
    }

    /**
     * Vrati, zda je dany stav zasilky ten stav, kdy se jedna o ztracenou zasilku.
     *
     * @param stavZasilky
     *          stav zasilky
     * @return true, pokud je to ztracena zasilka, jinak false
     */
    private boolean isZtracena(String stavZasilky) {
        return stavZasilky.equals("88");
    }

    /**
     * Vrati, zda je dany stav zasilky ten stav, kdy zasilka cekala na prevzeti v pobocce.
     *
     * @param stavZasilky
     *          stav zasilky
     * @return true, pokud je to ulozena zasilka, jinak false
     */
    private boolean isUlozena(String stavZasilky) {
        return stavZasilky.equals("82") || stavZasilky.equals("83") || stavZasilky.equals("84");
    }

    /**
     * Vrati, zda je dany stav zasilky ten stav, kdy zasilka je nebo byla dorucena.
     *
     * @param stavZasilky
     *          stav zasilky
     * @return true, pokud je to nebo byla dorucena zasilka, jinak false
     */
    private boolean isDorucena(String stavZasilky) {
        return stavZasilky.equals("91") || stavZasilky.equals("9K");
    }
}
