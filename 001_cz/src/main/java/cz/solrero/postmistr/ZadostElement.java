/*
 * Holds P820 request properties as a property element. New instances start with the current time
 * as P820_DATUM and the state NEW, and use the shared ZadostElementModel and the
 * ZadostElementActions. put hands the element to the correspondence counter API. The typed getters
 * read the raw properties: the numeric ones fall back to 0, the date one to null, and getName and
 * getDescription build display text from the code, value and date.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.postmistr.actions.ZadostElementActions;
import cz.solrero.postmistr.api.PostmistrAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ZadostElement extends DefaultPropertyElement {

    public ZadostElement() {
        setIcon(PostmistrIcon.HISTORY_48);
        set("P820_DATUM", SQLBuilder.getNow(true));
        set("P820_STAV","NEW");
        setActions(UIActionProvider.getInstance(ZadostElementActions.class));
        setPropertyModel(ZadostElementModel.getInstance());
    }

    @Override
    public Object get(String propertyName) {
        // Names are matched case-insensitively and always read under the upper-case key, so
        // "p820_hodnota" and "P820_HODNOTA" give the same value. The stored object is returned
        // whatever its type.
        if (propertyName != null && propertyName.toLowerCase().equals("p820_hodnota")) {
            Object o = super.get("P820_HODNOTA");
            if (o instanceof String) {
                return (String)o;
            } else {
                return o;
            }
        } else if (propertyName != null && propertyName.toLowerCase().equals("p820_cena")) {
            Object o = super.get("P820_CENA");
            if (o instanceof String) {
                return (String)o;
            } else {
                return o;
            }
        } else {
            // Other names, null included, go to the inherited get.
            return super.get(propertyName);
        }
    }

    @Override
    public void put() throws Exception {
        PostmistrAPI.getKorespCounterAPI().put(this);
    }

    @Override
    public String getName() {
        return this.getKod();
    }

    /**
     * Hodnota pozadavku
     *
     * @return hodnota pozadavku
     */
    public int getHodnota() {
        // Only a Number converts; any other stored type, such as the String "5", and a missing
        // value give 0. Fractions are truncated by intValue.
        Object o = get("P820_HODNOTA");
        if (o instanceof Number) {
            return ((Number)o).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Cena pozadavku
     *
     * @return cena pozadavku
     */
    public int getCena() {
        // Same rule as getHodnota: a value that is not a Number gives 0.
        Object o = get("P820_CENA");
        if (o instanceof Number) {
            return ((Number)o).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Datum vypsane jako datum podle aktualniho lokalu
     */
    public String getFormatedDatum() {
        Object o = get("P820_DATUM");
        if (o instanceof Date) {
            // Uses the default locale's default date style; a value that is not a Date, a String
            // included, gives null.
            return SimpleDateFormat.getDateInstance().format((Date)o);
        }
        return null;
    }

    /**
     * Kod pozadavku
     *
     * @return kod pozadavku
     */
    public String getKod() {
        // Throws ClassCastException if P820_KOD holds something other than a String.
        return (String) this.get("P820_KOD");
    }

    @Override
    public String getDescription() {
        // Joins the value and date with ", " when the value is a non-empty String; otherwise
        // returns just the formatted date, which is null when P820_DATUM is not a Date.
        Object hodnota = this.get("P820_HODNOTA");
        Object date = this.get("P820_DATUM");
        String navrat = "";
        String dateString = null;
        if (date instanceof java.util.Date) {
            dateString = SimpleDateFormat.getDateInstance().format((java.util.Date)date);
        }
        if (hodnota instanceof String) {
            navrat = (String)hodnota;
        }
        if(navrat.length()>0)    {
            navrat += ", " + dateString;
        } else {
            navrat = dateString;
        }

        return(navrat);
    }

    @Override
    public Object getId() {
        // The id lives in the P820_ID property, so getId and setId stay in step with get and set
        // on that key.
        return super.get("P820_ID");
    }

    @Override
    public void setId(Object id) {
        super.set("P820_ID", id);
    }

    /**
     * Nastavi kod
     *
     * @param kod kod pozadavku
     */
    public void setKod(String kod) {
        super.set("P820_KOD", kod);
    }

}
