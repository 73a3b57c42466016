package cz.solrero.explorer;

import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;

import java.util.Enumeration;

import javax.swing.ListModel;

/**
 * The children of an element, filtered and sorted; both a list model for views and an
 * enumeration for iteration.
 */
@SuppressWarnings("rawtypes")
public interface ElementEnumeration extends ListModel, Enumeration {

    void addElementEnumerationListener(ElementEnumerationListener l);

    void removeElementEnumerationListener(ElementEnumerationListener l);

    /**
     * The int result's meaning is not defined at this level.
     */
    int addFilter(ElementFilter filter);

    ElementFilter getFilter();

    void setComparators(ElementComparator[] comparators);

    void setImmediateChildren(boolean immediate);

    void init();

    void ensureInitialized();

    void refresh();

    void reset();

    void destroy();

    int getIndex(Element element);

    /**
     * The info reads the size once when built, so a later change shows only through its setSize.
     */
    ElementEnumerationInfo getInfo();
}
