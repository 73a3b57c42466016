/*
 * Fills an element enumeration with the zasilky held by a SelectedZasilkyElement found as the
 * parent's parent element. When the parent is an AppElement with a custom children filter, only
 * the zasilky that filter accepts are listed. That filter is first rebuilt so that each
 * BasicElementFilter inside a compound filter becomes an EvaluatingBasicElementFilter with the
 * same settings. init loads the array once and caches it, and on every call clears the enumeration
 * and re-adds the cached array.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.EvaluatingBasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;

import java.util.ArrayList;
import java.util.List;

public class SelectedZasilkyEnumeration extends DefaultElementEnumeration {

    /**
     * Cache filled by init. Once it holds at least one element it is not reloaded, so later
     * changes to the parent's selection or filter do not reach this enumeration.
     */
    private Element selectedZasilky[];

    public SelectedZasilkyEnumeration(Element parent, ElementFilter[] filter) {
        super(parent, filter);
    }

    /**
     * The array is fetched only while the cache is null or empty and a parent exists. With no
     * parent, or no SelectedZasilkyElement above it, the enumeration ends up empty.
     */
    public void init() {
        if (selectedZasilkyIsEmpty()) {
            if (getParent() != null) {
                selectedZasilky = getSelectedFilteredZasilkyFromParent();
            }
        }
        this.clear();
        if (!selectedZasilkyIsEmpty()) {
            add(selectedZasilky);
        }
    }

    private Element[] getSelectedZasilkyFromParent() {
        Element selectedZasilky[] = null;
        Element selectedZasilkyElement = getParent().getParentElement();
        if (selectedZasilkyElement instanceof SelectedZasilkyElement) {
            selectedZasilky = ((SelectedZasilkyElement) selectedZasilkyElement).getSelectedZasilky();
        }
        return selectedZasilky;
    }

    /**
     * Získá vybrané zásilky z rodiče rodičovského elementu
     * a aplikuje na ně filtr rodičovského elementu.
     *
     * @return vybrané a profiltrované zásilky
     */
    private Element[] getSelectedFilteredZasilkyFromParent() {
        Element selectedZasilky[] = null;
        Element selectedZasilkyElement = getParent().getParentElement();
        if (selectedZasilkyElement instanceof SelectedZasilkyElement) {
            selectedZasilky = ((SelectedZasilkyElement) selectedZasilkyElement).getSelectedZasilky();
            // Without an AppElement parent, or with a null filter, the zasilky are returned
            // unfiltered.
            if (getParent() != null && getParent() instanceof AppElement) {
                AppElement parent = (AppElement) getParent();
                ElementFilter filter = parent.getCustomChildrenFilter();
                if(filter != null) {
                    selectedZasilky = filterZasilky(selectedZasilky, filter);
                }
            }
        }
        return selectedZasilky;
    }

    /**
     * Vytvoří kopii složeného filtru, ve které jsou jednoduché
     * filtry nahrazeny vyhodnocujícími filtry se stejným nastavením.
     *
     * @param filter původní filtr
     * @return inicializovaný filtr
     */
    private ElementFilter initFilter(ElementFilter filter) {
        CompoundElementFilter resultFilter = new CompoundElementFilter();
        // A filter that is not compound is returned as given. Nested compounds are rebuilt
        // recursively, and other filter kinds are reused unchanged.
        if (filter instanceof CompoundElementFilter) {
            CompoundElementFilter compoundFilter = (CompoundElementFilter) filter;
            for (ElementFilter elementFilter : compoundFilter.getFilters()) {
                if (elementFilter instanceof BasicElementFilter) {
                    BasicElementFilter notInitializedFilter = (BasicElementFilter) elementFilter;
                    BasicElementFilter initializedFilter = new EvaluatingBasicElementFilter();
                    initializedFilter.setCaseSensitive(notInitializedFilter.isCaseSensitive());
                    initializedFilter.setQuery(notInitializedFilter.getQuery());
                    initializedFilter.setStartsWithOnly(notInitializedFilter.isStartsWithOnly());
                    resultFilter.add(initializedFilter);
                } else if (elementFilter instanceof CompoundElementFilter) {
                    resultFilter.add(this.initFilter(elementFilter));
                } else {
                    resultFilter.add(elementFilter);
                }
            }
            return resultFilter;
        }
        return filter;
    }

    private Element[] filterZasilky(Element zasilky[], ElementFilter filter) {
        // A null array gives null, and an empty array gives an empty result.
        if (zasilky == null) return null;
        filter = this.initFilter(filter);
        List<Element> zasilkyList = new ArrayList<Element>();
        for(Element zasilka : zasilky) {
            if (filter.accept(zasilka)) {
                zasilkyList.add(zasilka);
            }
        }
        // Accepted zasilky keep their original order, so accepting the first and third of three
        // gives a two-element array in that order.
        Element result[] = new Element[zasilkyList.size()];
        zasilkyList.toArray(result);
        return result;
    }

    private boolean selectedZasilkyIsEmpty() {
        // Null and zero-length arrays count as empty alike.
        if (selectedZasilky == null || selectedZasilky.length == 0) {
            return true;
        } else {
            return false;
        }
    }

}
