/*
 * Element that adds kod and dopravce strings to its properties. get answers p911_id with the id
 * and p911_popis with the name, and toString returns the name.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.DefaultPropertyElement;

public class TypZasilkyElement extends DefaultPropertyElement {

    private String kod = null;

    private String dopravce = null;

    public void setKod(final String kod) {
        this.kod = kod;
    }

    public String getKod() {
        return this.kod;
    }

    public void setDopravce(final String dopravce) {
        this.dopravce = dopravce;
    }

    public String getDopravce() {
        return this.dopravce;
    }

    @Override
    public Object get(final String key) {
        // Same p911 keys as TypPrednastaveniElement; matching is case-sensitive, and null falls
        // through to the inherited get.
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
