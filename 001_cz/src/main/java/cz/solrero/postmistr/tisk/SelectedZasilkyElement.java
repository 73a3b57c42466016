package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;

/**
 * Element uchovavajici zasilky vybrane pro tisk formulare.
 */
public class SelectedZasilkyElement extends DefaultElement {

    /**
     * The caller's array is stored as passed, with no copy made.
     */
    private Element selectedZasilky[];

    /**
     * Konstruktor.
     *
     * @param selectedZasilky pole vybranych zasilek
     */
    public SelectedZasilkyElement(Element selectedZasilky[]) {
        this.selectedZasilky = selectedZasilky;
    }

    /**
     * Vrátí seznam Elementu typu Zasilka, ktere jsou vybrane
     * pro tisk.
     *
     * @return seznam Elementu typu Zasilka, ktere jsou vybrane
     */
    public Element[] getSelectedZasilky() {
        return selectedZasilky;
    }

    /**
     * Nastaví seznam Elementu typu Zasilka, ktere jsou vybrane
     * pro tisk.
     *
     * @param selectedZasilky pole vybranych zasilek
     */
    public void setSelectedZasilky(Element selectedZasilky[]) {
        this.selectedZasilky = selectedZasilky;
    }

}
