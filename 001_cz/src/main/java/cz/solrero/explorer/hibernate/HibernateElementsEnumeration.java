/*
 * Presents Hibernate-loaded elements as an indexed list, fetching whole pages on demand through a
 * DAO created on first use and caching a few of them. The current comparator becomes order-by
 * columns, and the expanded filters are passed to each page query. The total size is counted once
 * and cached. Any filter change, reset or refresh drops the cached pages and the size.
 */
package cz.solrero.explorer.hibernate;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.AnnotatedElement;
import cz.solrero.explorer.AnnotatedElementFactory;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.MultiplePropertiesElementComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HibernateElementsEnumeration <T extends AnnotatedElement> extends AbstractElementEnumeration {

    /**
     * The cache limit is checked before a new page is inserted. Eviction starts once more than 5
     * pages are held, so up to 6 remain after the insert.
     */
    private int maxBufferCount = 5;

    HibernateElementDao<T> dao = null;

	public void applyComparator(ElementComparator comparator)
			throws UnsupportedComparatorException {
		// does nothing
	}

	public HibernateElementsEnumeration() {
	    this(null);
	}

    public HibernateElementsEnumeration(Class cl) {
        elementClass = cl;
    }

    public void setDao(HibernateElementDao<T> dao) {
        this.dao = dao;
    }

    /**
     * Builds the DAO on first use from this enumeration's class and factory. A factory set later
     * does not reach a DAO that already exists.
     */
    public HibernateElementDao<T> getDao() {
	    if (dao == null) {
	        dao = new HibernateElementDao<T>(elementClass);
	        dao.setElementFactory(getElementFactory());
	    }
        return dao;
    }



    public AnnotatedElementFactory getElementFactory() {
        return elementFactory;
    }

    public void setElementFactory(AnnotatedElementFactory elementFactory) {
        this.elementFactory = elementFactory;
    }

    AnnotatedElementFactory elementFactory = null;
    Class elementClass = null;
    int size = -1;
    /**
     * buffers and pageIndexes hold the same pages, and pageIndexes keeps their load order so the
     * oldest page is evicted first.
     */
    HashMap<Integer, List<T>> buffers = new HashMap<Integer, List<T>>();
    List<Integer> pageIndexes = new ArrayList<Integer>();

	@Override
	public Object getElementAt(int i) {
	    List<T> page = null;
	    int pageIndex = getDao().getPageForIndex(i);
	    if (buffers.containsKey(pageIndex)) {
	        page = buffers.get(pageIndex);
	    } else {
	        String[] sortFieldArray = null;
	        boolean[] sortDir = null;
	        // A multiple-property comparator supplies only field names, so those columns sort
	        // ascending. A single-property comparator also sets the direction from isDescending.
	        // Any other comparator leaves the query unordered.
	        if (getComparator() != null) {
	            if (getComparator() instanceof MultiplePropertiesElementComparator) {
	            	sortFieldArray = ((MultiplePropertiesElementComparator) getComparator()).getOrderByFields(); 
	            } else if (getComparator() instanceof ElementPropertyComparator) {
	                sortFieldArray = new String[1];
	                sortFieldArray[0] = ((ElementPropertyComparator) getComparator()).getPropertyName();
	                sortDir = new boolean[1];
	                sortDir[0] = ! ((ElementPropertyComparator) getComparator()).isDescending();
	            } 	            
	        }
	    	page = getDao().getElements(pageIndex, getFiltersExpanded(), sortFieldArray, sortDir);
	    	// keep only a limited number of pages cached, dropping the oldest one
	    	if (buffers.size() > maxBufferCount) {
	    	    List<T> removed = buffers.remove(pageIndexes.get(0));
	    	    pageIndexes.remove(0);
	    	}
	    	buffers.put(pageIndex, page);
	    	pageIndexes.add(pageIndex);
	    }
	    if (page != null) {
            // For example, i = 60 with page size 25 gives offset 50 and list index 10.
            int listIndex = i - getDao().getPageOffset(i);
	        // An index past the rows of the loaded page, such as one beyond the last row, yields
	        // null.
	        if (listIndex < page.size()) {
	            return page.get(listIndex);
	        }
	    }
		return null;
	}

	@Override
	public void init() {
		// does nothing
	}

	@Override
	public void refresh() {
	    super.refresh();
	    this.buffers.clear();
	    pageIndexes.clear();
	    // -1 marks the size as not yet counted, so getSize queries again.
	    size = -1;
	}

	@Override
	public int addFilter(ElementFilter filter) {
	    // The cached pages and size depend on the filters, so they are cleared before the filters
	    // change.
	    reset();
	    return super.addFilter(filter);
	}

	@Override
	public void addFilter(int i, ElementFilter filter) {
	    reset();
	    super.addFilter(i, filter);
	}

	@Override
	public void removeFilter(int i) {
	    reset();
	    super.removeFilter(i);
	}

	@Override
	public int getSize() {
		if (size == -1) {
		    size = getDao().getSize(getFiltersExpanded());
		}
		return size;
	}

	@Override
	public void reset() {
		size = -1;
		this.buffers.clear();
		pageIndexes.clear();
		super.reset();
	}

}
