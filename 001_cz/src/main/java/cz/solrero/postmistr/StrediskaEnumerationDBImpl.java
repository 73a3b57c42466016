/*
 * Lists stredisko records from the P002STRED table page by page. initInBackground turns the
 * enumeration's filters, comparator and deleted flag into a SQL select and a matching count query,
 * stores the resulting PagedSelect and sets the size. getElementOnceAtInBackground then fills a
 * new StrediskoElement from the row at a given index, and it returns null until that setup has
 * run. Cancellation is checked between steps and ends the setup early.
 */
package cz.solrero.postmistr;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.util.ArrayList;

/**
 * Basic enumerator for selecting elements from P002STRED table.
 */
public class StrediskaEnumerationDBImpl  extends AsyncElementEnumeration {
    public StrediskaEnumerationDBImpl(Element parent, ElementFilter[] filter) {
        super(parent, filter);
    }

	public StrediskaEnumerationDBImpl(Element parent) {
		super(parent, new ElementFilter[0]);
	}

    /**
     * When true, which is the default, rows marked as deleted are left out of both queries.
     */
    private boolean onlyNotDeleted = true;

    PagedSelect pagedSelect;
    StrediskoElement currentElement = null;

    /**
     * Selects rows whose P002_DELETED is not "A" or is null. The null test is needed because a SQL
     * comparison with null is never true.
     */
    public static String wherePartNotDeleted(){
    	return(SQLBuilder.getNotWherePair("P002_DELETED", "A")+" OR "+SQLBuilder.getWherePair("P002_DELETED", null));
    }
    
    
    public boolean isOnlyNotDeleted() {
		return onlyNotDeleted;
	}

	public void setOnlyNotDeleted(boolean onlyNotDeleted) {
		this.onlyNotDeleted = onlyNotDeleted;
	}

	public Object getElementOnceAtInBackground(int index){
    	if (pagedSelect != null) {
            currentElement= StrediskoElement.createElement();
            currentElement.addElementListener(this);
            currentElement.setParentElement(getParent());
            fill(pagedSelect, index, currentElement);
            // The element id is taken from the P002_ID column that was just filled, and the
            // element reports its changes to this enumeration.
            currentElement.setId(currentElement.get("P002_ID"));
            return currentElement;
        }
    	return(null);
    }

    public void initInBackground() {
		if (isCancelled())
            return;
		fireElementEnumerationFetching(this, true);
		
		ArrayList<String> filterQueries = new ArrayList<String>(getFilterCount());
		ArrayList<String> uzaverkyFilterQueries = new ArrayList<String>();
		
        ElementFilter filters[]= getFiltersExpanded();
        for (int i=0; filters != null && i<filters.length; i++) {
            ElementFilter filter= filters[i];
            // A property filter becomes a condition on the upper-cased property name, and a basic
            // filter contributes its own query text. All conditions are later joined with AND: a
            // NAME filter and a query "X=1" give "<NAME condition> AND X=1".
            if (filter instanceof ElementPropertyFilter) {
                String propertyName= ((ElementPropertyFilter)filter).getPropertyName().toUpperCase();
                Object what= ((ElementPropertyFilter)filter).getWhat();
        		filterQueries.add(SQLBuilder.getWherePair(propertyName, what));
            }
            if(filter instanceof BasicElementFilter){
            	filterQueries.add(((BasicElementFilter)filter).getQuery());
            }
        }
        
        /* Order by part */
        String sortField= "P002STRED.P002_SECONDNAME"; // default sorting
        // Sorting defaults to P002_SECONDNAME ascending. A property comparator switches the
        // column, prefixed with the table name, and a descending comparator sets direction 2
        // instead of 1.
        int sortDir= 1; // default sort dir
        if (getComparator()!=null){
            if (getComparator() instanceof ElementPropertyComparator) {
                sortField= "P002STRED."+((ElementPropertyComparator)getComparator()).getPropertyName().toUpperCase();
            }
            sortDir= getComparator().isDescending() ? 2 : 1;
        }
        
        /* Select list */
        String selectParts[]= StrediskoModel.getInstance().getPropertyNames(new String[] { "P002", "P011" });
        String selectPart= ArrayUtil.implode(selectParts,", ");
        
        /* WHERE part */
        String wherePart = null;
        if(onlyNotDeleted){
        	wherePart = wherePartNotDeleted();
        }

        /* Queries */
        SQLBuilder b= SQLBuilder.createBuilder(selectPart, "P002STRED", wherePart, "", "P002_SECONDNAME");
        SQLBuilder realCountBuilder= SQLBuilder.createBuilder("COUNT(P002_ID)", "P002STRED", wherePart, "", "");
        
        if (isCancelled())
            return;
        
        // obsluha uzaverek vydeje
        if(uzaverkyFilterQueries.size()>0){
        	String uzaverky = "("+ArrayUtil.implode(uzaverkyFilterQueries.toArray(),"OR")+")";
        	filterQueries.add(uzaverky);
        }
        
        /* FILTER PART */
        if(filterQueries.size()>0){
        	String filter = ArrayUtil.implode(filterQueries.toArray()," AND ");
        	System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground() "+filter);
        	// The same filter goes into the count query, so both queries count the same rows.
        	b.addFilter(filter);
        	realCountBuilder.addFilter(filter);
        }
        
        b.setOrderBy(sortField, sortDir);
        b.setUseReversePaging("P002STRED.P002_ID");
        pagedSelect= new PagedSelect(b);
        if (isCancelled())
            return;
        try {
            // Any failure while counting is swallowed, and the fetching-finished event is still
            // fired unless the task was cancelled.
            setSize(pagedSelect.getRowCount());
            if (isCancelled())
                return;
            setInfo(new ElementEnumerationInfo(this));
            int count= pagedSelect.getRowCount();
            int realCount= count;
            if (isCancelled())
                return;
            try {
                PagedSelect countCS= new PagedSelect(realCountBuilder);
                realCount= ((Integer)countCS.getObject(0,0)).intValue();
            } catch (Exception ex) {
                // chyba pri zjistovani poctu se ignoruje
            }
        } catch (Exception ex) {}
        fireElementEnumerationFetching(this, false);
        if (isCancelled())
            return;
    }

	public static void fill(PagedSelect pagedSelect, int index,
			StrediskoElement currentElement) {
		DBUtil.fill(pagedSelect, index, currentElement);
	}

}
