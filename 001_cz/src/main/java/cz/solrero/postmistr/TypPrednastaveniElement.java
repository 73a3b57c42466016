/*
 * Element that answers the keys p911_id and p911_popis with its id and name, keeps an extra code
 * string, and prints as its name.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class TypPrednastaveniElement extends DefaultPropertyElement {

    private String kod = null;

    public void setKod(final String kod) {
        this.kod = kod;
    }

    public String getKod() {
        return this.kod;
    }

    @Override
    public Object get(final String key) {
        // Exact, case-sensitive match; null and other keys fall through to the inherited get.
        if (key != null) {
            if (key.equals("p911_id"))
                return getId();
            else if (key.equals("p911_popis"))
                return getName();
        }
        return super.get(key);
    }

    public String toString() {
        return getName();
    }
}
