/*
 * Loads the evidencni listky for a list of strediska into this enumeration. init first finds the
 * strediska, either set through setStredisko or taken from an EvidencniListkyElement parent, and
 * wraps them in a fresh DefaultElement that becomes the new parent. It then reads the sort
 * property and direction from the current comparator and asks EvidencniADekadniListkyAPI for the
 * sorted listky, which it adds after clearing the old content.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.EvidencniADekadniListkyAPI;

import java.util.ArrayList;
import java.util.List;

public class EvidencniListkyEnumeration extends DefaultElementEnumeration {

    private ArrayList<StrediskoElement> stredisko;
    private DefaultElement parent = new DefaultElement();

    public EvidencniListkyEnumeration(Element parent, ElementFilter filter[]) {
        super(parent, filter);
    }

    public ArrayList<StrediskoElement> getStredisko() {
        return stredisko;
    }

    public void setStredisko(ArrayList<StrediskoElement> stredisko) {
        this.stredisko = stredisko;
    }

    /**
     * @see DefaultElementEnumeration#init()
     */
    @Override
    public void init() {
        // A new holder on each init, so strediska from a previous run are not kept in it.
        parent = new DefaultElement();

        // The lookup must use getParent() before setParent below replaces it with the holder. When
        // neither source yields a list, init returns without calling super.init or loading
        // anything.
        if (stredisko == null) {
            Element parent = this.getParent();
            if (parent != null) {
                if (parent instanceof EvidencniListkyElement) {
                    EvidencniListkyElement ele = (EvidencniListkyElement) parent;
                    stredisko = ele.getStredisko();
                }
            }
            if (stredisko == null) {
                return;
            }
        }

        parent.setElements(stredisko);
        // super.init runs while the holder already contains the strediska, and before the parent
        // is switched to it.
        super.init();
        //nastavim parentovi, odkud se budou tahat listky
        setParent(parent);
        clear();

        //kontrola sortu
        String orderPropertyName = null;
        boolean ascending = true;
        try {
            ElementPropertyComparator comparator = (ElementPropertyComparator) getComparator();
            if (comparator != null) {
                // The property name is upper-cased before it goes to the API, in the same form as
                // the default P301_KOD_EVL.
                orderPropertyName = comparator.getPropertyName().toUpperCase();
                //je vzestupne / sestupne
                if (comparator.isDescending()) {
                    ascending = false;
                }
            }
        } catch (Exception e) {
            // If the comparator is of another type, the cast fails and the stack trace is printed.
            // Loading then continues with the defaults, ascending by P301_KOD_EVL.
            e.printStackTrace();
        }
        if (orderPropertyName == null) {
            orderPropertyName = "P301_KOD_EVL";
        }
        //nacteme evidencni listky
        List<EvidencniListekElement> evidListky
                = EvidencniADekadniListkyAPI.getEvidencneListky(stredisko,
                                orderPropertyName, ascending);
        for (EvidencniListekElement ele : evidListky) {

        }
        // The listky are added in the order the API returned them.
        add(evidListky.toArray(new EvidencniListekElement[0]));

    }
}
