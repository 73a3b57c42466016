/*
 * Element that answers the keys p910_id and p910_poukazka with its id and name, keeps an extra
 * code string, and prints as its name.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class TypDobirkovePoukazkyElement extends DefaultPropertyElement {

    private String kod = null;

    public void setKod(final String kod) {
        this.kod = kod;
    }

    public String getKod() {
        return this.kod;
    }

    @Override
    public Object get(final String key) {
        // Keys match case-sensitively; any other key, and null, goes to the inherited lookup.
        if (key != null) {
            if (key.equals("p910_id"))
                return getId();
            else if (key.equals("p910_poukazka"))
                return getName();
        }
        return super.get(key);
    }

    public String toString() {
        return getName();
    }
}
