/*
 * Offers the children of an explorer element as pick-list values, storing a key property and
 * displaying a show-value property. Three lazily built caches are kept: the offered (filtered)
 * enumeration, all children, and a key-to-text map; each setter clears the caches that depend on
 * what it changes, and the getters rebuild them on the next call. Show texts are looked up among
 * all children, not just the filtered ones.
 */
package cz.solrero.db;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.search.ElementFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pick list whose values are the children of an explorer element: the key property is stored,
 * the show-value property is displayed. A filter (set, or given by a listener) limits the offer.
 */
public class ElementPickList extends PickList {

    private Element element;
    private ElementProperty keyProperty;
    private ElementProperty showValueProperty;
    private ElementFilter filter;
    private ElementEnumeration eEnum;
    private ElementEnumeration unfiltredEnum;
    private final List<ElementPickListListener> listeners = new ArrayList<ElementPickListListener>();
    private Map<Object, String> showValues;

    public ElementPickList() {
    }

    public void addListener(ElementPickListListener listener) {
        listeners.add(listener);
    }

    public Element getElement() {
        return element;
    }

    /**
     * A new element invalidates all three caches; they are rebuilt from it on the next read.
     */
    public void setElement(Element element) {
        this.element = element;
        this.eEnum = null;
        this.unfiltredEnum = null;
        this.showValues = null;
    }

    /** Name of the key property. */
    public String getKeyProperty() {
        return keyProperty == null ? null : keyProperty.getName();
    }

    public void setKeyProperty(ElementProperty keyProperty) {
        this.keyProperty = keyProperty;
        this.showValues = null;
    }

    public void setShowValueProperty(ElementProperty showValueProperty) {
        this.showValueProperty = showValueProperty;
        this.showValues = null;
    }

    /**
     * Only the offered enumeration is cleared; the show-text map is built from all children, which
     * the filter does not affect.
     */
    public void setFilter(ElementFilter filter) {
        this.filter = filter;
        this.eEnum = null;
    }

    public void setEEnum(ElementEnumeration eEnum) {
        this.eEnum = eEnum;
        this.showValues = null;
    }

    /** The offered values: children of the element passing the filter. */
    public ElementEnumeration getEEnum() {
        if (eEnum == null && element != null) {
            ElementFilter f = filter;
            // The listeners are asked only when no filter is set; the loop stops at the first
            // listener returning a non-null filter.
            for (int i = 0; f == null && i < listeners.size(); i++) {
                f = listeners.get(i).getFilter();
            }
            eEnum = f == null ? getUnfiltredEnum() : element.getChildren(f);
        }
        if (eEnum != null) {
            eEnum.ensureInitialized();
        }
        return eEnum;
    }

    /** All children of the element. */
    public ElementEnumeration getUnfiltredEnum() {
        if (unfiltredEnum == null) {
            // With no element, the unfiltered list falls back to an enumeration given through
            // setEEnum.
            unfiltredEnum = element == null ? eEnum : element.getChildren();
        }
        if (unfiltredEnum != null) {
            unfiltredEnum.ensureInitialized();
        }
        return unfiltredEnum;
    }

    /** Key of the index-th offered value. */
    public Object getValue(int index) {
        Object el = getEEnum().getElementAt(index);
        // Without a key property, or for a child that is not a PropertyElement, the child itself
        // is the value.
        return el instanceof PropertyElement && keyProperty != null ? ((PropertyElement) el).get(keyProperty.getName()) : el;
    }

    @Override
    public String getShowValueFor(Object value) {
        if (value == null) {
            return "";
        }
        if (keyProperty == null || showValueProperty == null) {
            return super.getShowValueFor(value);
        }
        if (showValues == null) {
            Map<Object, String> m = new HashMap<Object, String>();
            ElementEnumeration ee = getUnfiltredEnum();
            for (int i = 0; ee != null && i < ee.getSize(); i++) {
                Object el = ee.getElementAt(i);
                if (el instanceof PropertyElement) {
                    PropertyElement pe = (PropertyElement) el;
                    Object text = pe.get(showValueProperty.getName());
                    m.put(key(pe.get(keyProperty.getName())), text == null ? "" : text.toString());
                }
            }
            showValues = m;
        }
        // Lookup uses the same normalised key as the map, so an Integer 7 finds an entry stored
        // under Long 7.
        String s = showValues.get(key(value));
        return s != null ? s : (isVyzadujePresne() ? "" : value.toString());
    }

    /**
     * Numbers become Long, other values trimmed text, so " AB " and "AB" are the same key.
     */
    private static Object key(Object v) {
        return v instanceof Number ? (Object) Long.valueOf(((Number) v).longValue()) : (v == null ? null : v.toString().trim());
    }
}
