package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.Element;

/**
 * Class able to resolve druh zasilky on root element of given tisk
 * This implementation is dummy.
 * Extend this class to your needs.
 */
public class DruhZasilkyKTiskuResolver {

    /**
     * Always returns an empty string for any root element. Subclasses override this to supply the
     * druh zasilky for the given tisk.
     */
    public String getDruhZasilekKTisku(Element rootKTisku) {
        return "";
    }
    
    
}
