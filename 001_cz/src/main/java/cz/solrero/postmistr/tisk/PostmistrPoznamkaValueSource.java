package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postoffice.korespondence.zasilky.odchozi.PoznamkaValueSource;

/**
 * ValueSource vraci doplnkove sluzby odchozich zasilek.
 */
public class PostmistrPoznamkaValueSource extends PoznamkaValueSource {

    private DefaultElement zasilky = null;
    
    /**
     * Konstruktor prijima element, jehoz children jsou zasilky, ktere by potencialne mohly mit nejake doplnkove sluzby
     */
    public PostmistrPoznamkaValueSource(DefaultElement zasilky) {
        this.zasilky = zasilky;
    }

    /**
     * @param row Cislo rady generovaneho reportu. ZACINA OD 1 
     * @return Vraci true, pokud neni k dispozici element se zasilkami nebo cislo rady dosahlo poctu zasilek
     */
    @Override
    public boolean isLastRow(int row) {
        
        // Without an element holding zasilky, the report has no data rows.
        if (zasilky == null) return true;
        // Rows start at 1, so the row equal to the child count is the last one. With 3 children,
        // rows are 1..3 and isLastRow(3) is true.
        return row >= zasilky.getChildren((ElementFilter) null).getSize();
    }

    /**
     * @param rowIndex Cislo rady generovaneho reportu. ZACINA OD 1 
     * @return Vraci null pokud v danem elementu children se nenachazi elemenet se zadanym index, jinak pokud je element zasilka, vraci jeji doplnkove sluzby
     */
    @Override
    public Object getValue(int rowIndex) {
        
        // Converts the 1-based report row to a 0-based child index. Row 1 reads child 0.
        int realElementIndex = rowIndex - 1;
        if (realElementIndex < 0) {
            System.err.println("PostmistrPoznamkaValueSource.getValue(" + realElementIndex + "): Index elementu zasilky je mensi nez 0.");
            return null;
        }
        ElementEnumeration zasilkyEnum = zasilky.getChildren((ElementFilter) null);
        if (zasilkyEnum == null) return null;
        // The enumeration is initialized here, before getElementAt reads from it.
        zasilkyEnum.ensureInitialized();
        Object zasilkaObject = zasilkyEnum.getElementAt(realElementIndex);
        // A child that is not an OdchoziZasilkaElement gives null instead of an error, so that row
        // shows no services.
        if (zasilkaObject instanceof OdchoziZasilkaElement) {
            OdchoziZasilkaElement odchoziZasilka = (OdchoziZasilkaElement) zasilkaObject;
            String sluzby = (String) odchoziZasilka.getDoplnkoveSluzbyString(true);
            return sluzby;
        } else {
            return null;
        }
        
    }    
}
