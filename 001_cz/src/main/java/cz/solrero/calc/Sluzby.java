/*
 * Keeps its own copy of one mail type's service list and offers lookup by index or by service
 * code.
 */
package cz.solrero.calc;

import java.util.ArrayList;
import java.util.List;

/** The additional services offered for one mail type. */
public class Sluzby {

    private final List<DoplSluzba> sluzby;

    Sluzby(List<DoplSluzba> sluzby) {
        this.sluzby = new ArrayList<DoplSluzba>(sluzby);
    }

    public int size() {
        return sluzby.size();
    }

    public DoplSluzba getSluzba(int i) {
        return sluzby.get(i);
    }

    /**
     * Linear search that returns the first service whose code equals the given one, or null.
     */
    public DoplSluzba getSluzba(String kod) {
        for (DoplSluzba s : sluzby) {
            if (s.getKod().equals(kod)) {
                return s;
            }
        }
        return null;
    }
}
