/*
 * Builds the text of a reference number from a format's ordered elements, a station id and an
 * optional counter element. The sequence number is not held here: it is read from and written to
 * the counter. For that reason setPoradove needs a counter, and put persists only the counter.
 * toString renders every element. getZacatekString and getKonecString render only the elements
 * before and after the first sequence-number element, so callers can show the parts around the
 * number.
 */
package cz.solrero.postmistr.jednacicislo;

import cz.solrero.explorer.AbstractPropertyElement;

import java.util.Iterator;

public class JednaciCisloElement extends AbstractPropertyElement {

    private FormatJednacihoCislaElement format;
    private Object idStanice;
    private InkrementatorElement inkrementator;

    JednaciCisloElement() {
        // The property model is taken from CiselnaRadaModel, not from a model of this class.
        setPropertyModel(CiselnaRadaModel.getInstance());
    }

    /**
     * Vrací aktuální hodnotu číselníku
     *
     * @return
     */
    public Integer getPoradove() {

        // Null when the series has no counter; a sequence-number element then renders
        // String.valueOf(null), the text "null".
        if (getInkrementator() == null) {
            return null;
        }
        return getInkrementator().getValue();
    }

    public void setPoradove(int poradove) {
        if (getInkrementator() == null) {
            throw new NullPointerException("Tato rada nema inkrementator");
        }
        getInkrementator().setValue(poradove);
    }

    public FormatJednacihoCislaElement getFormat() {
        return format;
    }

    public void setFormat(FormatJednacihoCislaElement format) {
        this.format = format;
    }

    public Object getIdStanice() {
        return idStanice;
    }

    public void setIdStanice(Object idStanice) {
        this.idStanice = idStanice;
    }

    public InkrementatorElement getInkrementator() {
        return inkrementator;
    }

    public void setInkrementator(InkrementatorElement inkrementator) {
        this.inkrementator = inkrementator;
    }

    @Override
    public String toString() {
        // Without a format a fixed placeholder text is returned instead of a number.
        if (getFormat() == null) {
            return "Nová řada";
        }

        StringBuilder sb = new StringBuilder();

        for (PrvekFormatuJednacihoCislaElement el : getFormat().getPrvkyFormatu()) {

            // Only station and sequence-number elements take an outside value; date and text
            // elements make their own. Example: text "ZN", then a sequence number with minimum
            // length 4, padding on with '0', default right alignment, with counter 7, gives
            // "ZN0007".
            switch (el.getType()) {
                case CISLO_STANICE:
                    sb.append(el.getValue(getIdStanice()));

                    break;
                case PORADOVE_CISLO:
                    sb.append(el.getValue(getPoradove()));
                    break;
                default:
                    sb.append(el.getValue(null));
            }
        }

        return sb.toString();
    }

    @Override
    public void put() throws Exception {
        // Without a counter nothing is written; the rendered text itself is not stored here.
        if (getInkrementator() != null) {
            getInkrementator().put();
        }
    }

    /**
     * Ziska pocatek retezce jednaciho cisla. Formatovaci prvky ve formatu pred
     * poradovym cislem.
     *
     * @return
     */
    public String getZacatekString() {
        StringBuilder sb = new StringBuilder();

        // Stops at the first sequence-number element, so a format without one yields the whole
        // number; unlike toString this requires a non-null format.
        for (PrvekFormatuJednacihoCislaElement el : getFormat().getPrvkyFormatu()) {
            if (el.getType() == PrvekFormatuJednacihoCislaType.PORADOVE_CISLO) {
                break;
            }
            sb.append(el.getType() == PrvekFormatuJednacihoCislaType.CISLO_STANICE
                ? el.getValue(getIdStanice())
                : el.getValue(null));
        }

        return sb.toString();
    }

    /**
     * Ziska konec retezce jednaciho cisla. Formatovaci prvky ve formatu za
     * poradovym cislem.
     *
     * @return
     */
    public String getKonecString() {
        StringBuilder sb = new StringBuilder();

        // This loop only moves the shared iterator past the first sequence-number element; if
        // there is none, the second loop sees nothing and the result is empty.
        Iterator<PrvekFormatuJednacihoCislaElement> iterator = getFormat().getPrvkyFormatu()
            .iterator();
        while (iterator.hasNext()) {
            PrvekFormatuJednacihoCislaElement el = iterator.next();
            if (el.getType() == PrvekFormatuJednacihoCislaType.PORADOVE_CISLO) {
                break;
            }
        }

        while (iterator.hasNext()) {
            PrvekFormatuJednacihoCislaElement el = iterator.next();

            switch (el.getType()) {
                case CISLO_STANICE:
                    sb.append(el.getValue(getIdStanice()));

                    break;
                case PORADOVE_CISLO:
                    sb.append(el.getValue(getPoradove()));
                    break;
                default:
                    sb.append(el.getValue(null));
            }
        }

        return sb.toString();
    }

    /**
     * Vrati true, pokud format jednaciho cisla nema zadne prvky a nemelo by se pouzit.
     *
     * @return
     */
    public boolean isEmpty() {
        // Requires a non-null format.
        return getFormat().getPrvkyFormatu().isEmpty();
    }
}
