/*
 * Lists the additional-service rows of one shipment, from table P105ZASL, as explorer elements.
 * The shipment constructor runs init, which calls initInBackground to build a paged select
 * filtered by P000_ID and by any property filters. init then asks getElementOnceAtInBackground for
 * each row index, and that method fills a fresh DoplnkovaSluzbaElement from the select held in cs.
 * Cancellation is checked between steps and returns -1. A failed row count also leaves -1, and in
 * both cases init adds nothing.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.util.ArrayList;

public class DoplnkoveSluzbyEnumeration extends DefaultElementEnumeration {

    /**
     * Paged select built by initInBackground; while it is still null, getElementOnceAtInBackground
     * returns null.
     */
    PagedSelect cs = null;
    /**
     * Holds only the element most recently created by getElementOnceAtInBackground; each call
     * replaces it.
     */
    DoplnkovaSluzbaElement sluzbaElement = null;
    Object zasilkaId = null;

    public static void fill(PagedSelect uzaverkyDS, int index,
            DoplnkovaSluzbaElement uEl) {
        DBUtil.fill(uzaverkyDS, index, uEl);
    }

    public static DoplnkoveSluzbyEnumeration getEnumeration(Object zasilkaId) {
        return new DoplnkoveSluzbyEnumeration(zasilkaId);
    }

    /**
     * Creates an empty enumeration
     *
     * @param parent
     */
    public DoplnkoveSluzbyEnumeration(Element parent, ElementFilter[] filter) {
        super(parent, filter);
    }

    /**
     * Creates an enumeration of the services of the given shipment.
     *
     * @param zasilkaId the id of the shipment
     */
    public DoplnkoveSluzbyEnumeration(Object zasilkaId) {
        super(null, null);
        this.zasilkaId = zasilkaId;
        // Rows are loaded here, so the enumeration is filled when the constructor returns.
        init();
    }

    public Object getElementOnceAtInBackground(int index) {
        if (cs != null) {
            // Each call creates a new element, so rows fetched at different indexes never share an
            // instance.
            sluzbaElement = DoplnkovaSluzbaElement.createNewElement();
            fill(cs, index, sluzbaElement);
            return sluzbaElement;
        } else {
            return null;
        }
    }

    /**
     * Fills the enumeration with all subelements
     */
    @Override
    public void init() {
        int count = initInBackground();
        // With a count of -1 (cancelled or count failed) the loop body never runs.
        for (int i = 0; i < count; i++) {
            add((Element) this.getElementOnceAtInBackground(i));
        }

    }

    public int initInBackground() {
        int count = -1;
        if (this.isCancelled()) {
            return -1;
        }
        ArrayList<String> filterQueries = new ArrayList<String>(
                getFilterCount() + 1);
        ElementFilter[] filters = getFiltersExpanded();
        // The shipment condition is added first, so the AND-joined filter always restricts rows to
        // this shipment; only ElementPropertyFilter instances add further conditions, and other
        // filters are skipped.
        filterQueries.add(SQLBuilder.getWherePair("P000_ID", zasilkaId));
        for (int i = 0; i < (filters == null ? 0 : filters.length); i++) {
            ElementFilter filter = filters[i];
            if (filter instanceof ElementPropertyFilter) {
                filterQueries.add(((ElementPropertyFilter) filter).getQuery());
            }
        }

        // Listeners are told that fetching has started; the matching false call comes after the
        // queries.
        this.fireElementEnumerationFetching(this, true);
        SQLBuilder b = SQLBuilder.createBuilder("P105_ID, P000_ID, P912_ID, P105_AKTIVNI", "P105ZASL",
                "", "", "");
        SQLBuilder realCountBuilder = SQLBuilder.createBuilder("COUNT(*)",
                "P105ZASL", "", "", "");
        if (this.isCancelled()) {
            return -1;
        }

        if (filterQueries.size() > 0) {
            String filter = ArrayUtil.implode(filterQueries.toArray(), " AND ");
            b.addFilter(filter);
            realCountBuilder.addFilter(filter);
        }

        cs = new PagedSelect(b);

        if (this.isCancelled()) {
            return -1;
        }
        try {
            // An exception from the count is swallowed and leaves count at -1.
            count = cs.getRowCount();
            if (this.isCancelled()) {
                return -1;
            }
            this.setInfo(new ElementEnumerationInfo(this));

            int realCount = count;
            if (this.isCancelled()) {
                return -1;
            }
            try {
                PagedSelect countCS = new PagedSelect(
                        realCountBuilder);
                // The COUNT(*) query uses the same filter and its first cell is read as an
                // Integer; any failure keeps realCount equal to the paged row count.
                Object resObject = countCS.getObject(0, 0);
                realCount = ((Integer) resObject).intValue();
            } catch (Exception ex1) {
            }
        } catch (Exception ex) {
        }
        this.fireElementEnumerationFetching(this, false);
        if (this.isCancelled()) {
            return -1;
        }
        return count;

    }

}
