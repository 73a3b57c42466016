/*
 * Loads the worker rows of the address book from A001ADRESA as PracovnikElement objects for an
 * asynchronous enumeration, in the same way as the contact enumeration but without a join,
 * collation setting or index lookup builder. initInBackground converts the filters and comparator
 * into a paged row query, a count query and an A001_OSOBA query for the index cache, all limited
 * to the PRACOVNIK type id. getElementOnceAtInBackground fills a new element from the paged select
 * for each requested row and returns null until loading has created that select.
 */
package cz.solrero.postmistr.api;

import cz.solrero.application.DefaultApp;
import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.DefaultIndexCache;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.PolozkaAdresareElementType;
import cz.solrero.postmistr.PracovnikElement;
import cz.solrero.postmistr.PracovnikModel;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *
 *  This class is responsible for loading worker entries of the address book and creating appropriate objects.
 *  It handles sorting/filtering on sql level and builds an index cache.
 *
 */
public class AdresarPracovnikuEnumerationDBImpl extends AsyncElementEnumeration {
	
	/**
	 * Paged result of the row query; set in initInBackground, and while null
	 * getElementOnceAtInBackground returns null.
	 */
	private PagedSelect cs;
    /**
     * Last element created by getElementOnceAtInBackground, replaced on each call.
     */
    PracovnikElement pracovnikElement = null;
    private boolean indexCacheBuilt = false;
	/**
	 * Builder of the A001_OSOBA query read by buildIndexCache; initInBackground must have set it
	 * first.
	 */
	SQLBuilder indexBuilder = null;

	public AdresarPracovnikuEnumerationDBImpl(Element parent , ElementFilter [] filter){
	   super(parent, filter);
	}


	public AdresarPracovnikuEnumerationDBImpl(Element parent){
		super(parent, new ElementFilter[0]);}

       /**
        * Swaps in a new DefaultIndexCache and adds the first column of each row from
        * indexBuilder's first query, tagged "name". SQL and driver-loading exceptions end the loop
        * without being reported, keeping the rows read so far, and the log still reports the count
        * and elapsed time.
        */
       void buildIndexCache(){
            this.indexCacheBuilt=true;
            this.setIndexCache(new DefaultIndexCache());         
            System.out.println("AdresarEnumerationDBImpl2.buildIndexCache() -- started building cache");
           long milisStart = System.currentTimeMillis();
            this.indexCacheBuilt=true;
		SQLBuilder b = indexBuilder ;
            DefaultIndexCache c = this.getIndexCache();
            c.clear();
            String [] query = b.getQuery();
            int cntr=0;
            if (query != null && query [0] != null){
                try {
                    java.sql.ResultSet rs = DefaultApp.getConn().executeSQL(query [0]);
                    while (rs.next()){
                        c.add(rs.getString(1), "name");
                        cntr ++;
                    }}  catch (java.sql.SQLException ex) {}
                  catch (ClassNotFoundException ex) {}
                }
            System.out.println("AdresarEnumerationDBImpl2.buildIndexCache() -- cache built with "+cntr+" items in "+(System.currentTimeMillis()-milisStart)+" ms");
            }




	/**
	 * Copies row index of the paged select into the element through DBUtil.fill.
	 */
	public static void fill (PagedSelect pagedSelect, int index , PracovnikElement ke) {
	   DBUtil.fill(pagedSelect, index, ke);
    }

    /**
     * Each call creates and fills a new element and gives it this enumeration's parent.
     */
    @Override
	public Object getElementOnceAtInBackground(int index) {
		if (cs != null){
		pracovnikElement = PracovnikElement.factory();
		fill (cs, index , pracovnikElement);
		pracovnikElement.setParentElement(getParent()); return pracovnikElement;}
		else return null;
	}

	@Override
	public void initInBackground() {
		if (isCancelled()) return;
		fireElementEnumerationFetching(this, true);
                this.indexCacheBuilt=false;
                 ArrayList <String> filterQueries = new ArrayList<String>(this.getFilterCount());
		// Property filters become where pairs with the upper-cased property name; basic filters
		// add their query text as it is.
		ElementFilter [] filters = this.getFiltersExpanded();
		for (int i = 0 ;
		filters != null && i < filters.length ; i++) {
			ElementFilter ef = filters [i] ;
			if (ef instanceof ElementPropertyFilter) {
			   String propertyName = ((ElementPropertyFilter)ef).getPropertyName().toUpperCase();
			   Object what = ((ElementPropertyFilter)ef).getWhat();
			   filterQueries.add(SQLBuilder.getWherePair(propertyName, what));}
		if (ef instanceof BasicElementFilter)
			filterQueries.add(((BasicElementFilter)ef).getQuery());
		}
		// Sorting defaults to ascending A001_OSOBA; an ElementPropertyComparator replaces the
		// column and any comparator sets the direction, 2 when descending and 1 otherwise.
		String sortField = "A001ADRESA.A001_OSOBA";
		int sortDir =  1;
		if (getComparator() != null)
		{if (getComparator() instanceof ElementPropertyComparator)
                     sortField = "A001ADRESA." + ((ElementPropertyComparator)getComparator()).getPropertyName().toUpperCase();
		sortDir = getComparator().isDescending() ? 2 : 1;}
		String selectPart = ElementPropertyModel.getSelectPartFromNames(PracovnikModel.getInstance().getPropertyNames(new String [] {"A001_"}));
		// This PRACOVNIK type condition is shared by the row, count and index builders, so all
		// three cover the same rows.
		String wherePart=SQLBuilder.getWherePair("A901_ID", PolozkaAdresareElementType.PRACOVNIK.getId());
		SQLBuilder b = SQLBuilder.createBuilder(selectPart  ,
                "A001ADRESA" ,
                wherePart, "" , "");
                SQLBuilder realCountBuilder = SQLBuilder.createBuilder("COUNT(A001_ID)" ,
                "A001ADRESA" ,
                wherePart, "" , "");
		indexBuilder = SQLBuilder.createBuilder("A001_OSOBA"  ,
                "A001ADRESA" ,
                wherePart, "" , "");
		// The joined filter is added only when there is at least one condition; with none, all
		// three builders keep only the type condition.
		if (filterQueries.size() > 0) {
			String filter = ArrayUtil.implode(filterQueries.toArray() , " AND ");
			indexBuilder.addFilter(filter);
			b.addFilter(filter);
                        realCountBuilder.addFilter(filter);
		}
		// Rows and index cache get the same order and reverse-paging key, so both list workers in
		// the same sequence.
		b.setOrderBy(sortField , sortDir);
		b.setUseReversePaging("A001ADRESA.A001_ID" );
		indexBuilder.setOrderBy(sortField , sortDir);
                indexBuilder.setUseReversePaging("A001ADRESA.A001_ID" );
		if (isCancelled()) return;
		cs = new PagedSelect(b);
		if (isCancelled()) return;
                try {
                   // setSize takes the paged select's row count, and the info object is created
                   // right after it, before fetching is reported finished.
                   setSize(cs.getRowCount()); 
                   if (isCancelled()) return;
                   setInfo(new ElementEnumerationInfo(this));
		   int count = cs.getRowCount(); 
		   if (isCancelled()) return;
                   int realCount = count;
                   try {PagedSelect countCS = new PagedSelect(realCountBuilder);
                      realCount = (Integer)countCS.getObject(0, 0);}
                      catch (Exception ex){ex.printStackTrace();}
                   }
                catch (Exception ex){ex.printStackTrace();}
                // Fetching is reported finished before the index cache is rebuilt, and a
                // cancellation at this point skips the rebuild.
                fireElementEnumerationFetching(this, false);
                if (isCancelled()) return;
		// indexBuilder was assigned earlier in this call, so the cache follows the current filters
		// and order.
		buildIndexCache();
	}
}
