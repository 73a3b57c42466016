/*
 * Loads the contact rows of the address book from A001ADRESA, left-joined with A900STAT, as
 * KontaktElement objects for an asynchronous enumeration. initInBackground turns the enumeration's
 * property and basic filters and its comparator into SQL builders: one pages the visible rows
 * through a PagedSelect, one counts rows, one selects A001_NAZEV for the index cache, and one is
 * kept for index lookups. getElementOnceAtInBackground then fills a new element from the paged
 * select at the requested row, so it yields null until initInBackground has created that select.
 * getIndexRealQuick finds an element's row position, falling back to a database scan when the
 * inherited lookup gives -1.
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
import cz.solrero.explorer.PropertyElement;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.PolozkaAdresareElementType;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.adresar.KontaktModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;
import cz.solrero.tools.Stopwatch;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 *
 *  This class is responsible for loading contact entries of the address book and creating appropriate objects.
 *  It handles sorting/filtering on sql level and builds an index cache.
 *
 */
public class AdresarKontaktuEnumerationDBImpl extends AsyncElementEnumeration {
	/**
	 * Position returned when the element is not a PropertyElement, has no A001_ID, or is not found
	 * by the inherited lookup or the database scan.
	 */
	private static final int INDEX_OF_ELEMENT_NOT_FOUND = -1;
	private static final String TRUE_STRING = " (1 = 1) ";
	private static final String FALSE_STRING = " (1 = 0) ";
	/**
	 * Paged result of the main contact query; it stays null until initInBackground creates it, and
	 * while null getElementOnceAtInBackground returns null.
	 */
	private PagedSelect cs;
    /**
     * Holds the element last created by getElementOnceAtInBackground; each call replaces it.
     */
    KontaktElement kontaktElement = null;
    private boolean indexCacheBuilt = false;
	/**
	 * Builder of the A001_NAZEV query that buildIndexCache runs; initInBackground assigns it, so
	 * buildIndexCache needs it set before being called.
	 */
	SQLBuilder indexBuilder = null;

	public AdresarKontaktuEnumerationDBImpl(Element parent , ElementFilter [] filter){
	   super(parent, filter);
	}


	public AdresarKontaktuEnumerationDBImpl(Element parent){
		super(parent, new ElementFilter[0]);}

       /**
        * Replaces the index cache with a new DefaultIndexCache and adds the first column of each
        * row from indexBuilder's first query, tagged "name", in the builder's order. SQL and
        * driver-loading exceptions end the loop without being reported, keeping the rows already
        * added; the count and elapsed time are printed either way.
        */
       void buildIndexCache(){
            this.indexCacheBuilt=true;
            this.setIndexCache(new DefaultIndexCache());         
            System.out.println("AdresarKontaktuEnumerationDBImpl.buildIndexCache() -- started building cache");
           long milisStart = System.currentTimeMillis();
            this.indexCacheBuilt=true;
		SQLBuilder b = indexBuilder ;
            DefaultIndexCache c = this.getIndexCache();
            c.clear();
            String [] query = b.getQuery();
            int cntr=0;
            // Nothing is added when the builder yields no query text.
            if (query != null && query [0] != null){
                try {
                    java.sql.ResultSet rs = DefaultApp.getConn().executeSQL(query [0]);
                    while (rs.next()){
                        c.add(rs.getString(1), "name");
                        cntr ++;
                    }}  catch (java.sql.SQLException ex) {}
                  catch (ClassNotFoundException ex) {}
                }
            System.out.println("AdresarKontaktuEnumerationDBImpl.buildIndexCache() -- cache built with "+cntr+" items in "+(System.currentTimeMillis()-milisStart)+" ms");
            }



	@Override
	public synchronized int getIndexRealQuick(Element e) {
		return getIndexRealQuickFromDB(e);
	}

	public synchronized int getIndexRealQuickFromDB(Element e) {
		// Only a PropertyElement with a non-null A001_ID can be located; anything else gets -1.
		if (e instanceof PropertyElement){
			Object elementId = ((PropertyElement)e).get("A001_ID");
			if (elementId == null) return INDEX_OF_ELEMENT_NOT_FOUND;
			int quickIndex = super.getIndexRealQuick(e);
			if (quickIndex != INDEX_OF_ELEMENT_NOT_FOUND) return quickIndex;
			else {
				//jedeme query, najdeme index, protoze v enumeraci element nemáme, asi jsme ho nahráli po uložení ()
				createBuilderIfNull();
				getIndexRealQuickBuilder().getQuery();
				// Selects the A001_ID of every row with a non-null A001_NAZEV, ordered by the
				// order-by part of the index lookup builder, and scans them for the element's id.
				// The 0-based position is the JDBC row number minus one, e.g. a match on row 5
				// gives 4.
				String query1 = ("SELECT A001_ID"
						+ " from A001ADRESA where A001_NAZEV is not null "
						+ getIndexRealQuickBuilder().buildOrderByPart());
				try {
					PreparedStatement preparedStatement = DefaultApp.getConn().prepareStatement(query1);
					DefaultApp.getConn().execute(preparedStatement);
					ResultSet rs = preparedStatement.getResultSet();
					while (rs.next()) {
						if (rs.getInt("A001_ID") == (Integer) elementId) {
							quickIndex = rs.getRow() - 1;
						}
					}
				}
				catch (SQLException ex) {
					ex.printStackTrace();
				}
				
				return quickIndex;
			}
		}
		return INDEX_OF_ELEMENT_NOT_FOUND;
	}

	private int getQuickIndex(PreparedStatement indexQuickStatement) throws SQLException {
		int quickIndex = INDEX_OF_ELEMENT_NOT_FOUND;
		DefaultApp.getConn().execute(indexQuickStatement);
		ResultSet rs = indexQuickStatement.getResultSet();
		if (rs.next()) {
			quickIndex = rs.getInt(1);
		}
		return quickIndex;
	}

	private void fillParameters(Object elementId, Object elementSortFieldValue, PreparedStatement indexQuickStatement) throws SQLException {
		indexQuickStatement.setObject(1, elementSortFieldValue);
		indexQuickStatement.setObject(2, elementSortFieldValue);
		indexQuickStatement.setObject(3, elementId);
		indexQuickStatement.setObject(4, elementId);
	}

	private String createRelationOperator() {
		return (getOrderByDirection() == 1 ? " < " : " > ");
	}

	private String createOrderByDirString() {
		return getOrderByDirection() == 1 ? "ASC" : "DESC";
	}

	private synchronized int getOrderByDirection() {
		return orderByDirection;
	}

	private synchronized void setSortDirection(int orderDirection) {
		this.orderByDirection = orderDirection;
	}

	private static boolean empty (Object obj){
		if (obj == null) return true;
		if (obj instanceof String && ((String)obj).isEmpty()) return true;
		return false;
	}

	/**
	 * Factory for each child element; being protected and overridable, a subclass can return its
	 * own KontaktElement type.
	 */
	protected KontaktElement getNewChildInstance (){return KontaktElement.factory();}

	/**
	 * Creates a new element on each call, fills it from the given row of the paged select through
	 * DBUtil.fill and gives it this enumeration's parent.
	 */
	@Override
	public Object getElementOnceAtInBackground(int index) {

		if (cs != null){  
		kontaktElement = getNewChildInstance ();
		fill (cs, index , kontaktElement);
		kontaktElement.setParentElement(getParent()); return kontaktElement;}
		else return null;
	}

	public static void fill (PagedSelect pagedSelect, int index , KontaktElement ke) {DBUtil.fill(pagedSelect, index , ke);}


	/**
	 * Sort column without the A001ADRESA. prefix, written together with the direction by
	 * initInBackground and createIndexRealQuickBuilder; the accessors are synchronized so readers
	 * see the value last written.
	 */
	private String sortFieldName;
	/**
	 * 2 when the comparator is descending, otherwise 1.
	 */
	private int orderByDirection;

	private synchronized String getSortFieldName() {
		return sortFieldName;
	}

	private synchronized void setSortFieldName(String orderField) {
		this.sortFieldName = orderField;
	}

	@Override
	public void initInBackground() {
		Stopwatch.start("initInBackground");
		// Cancellation is checked between the costly steps so a load that is no longer wanted
		// stops early.
		if (isCancelled()) return;
		fireElementEnumerationFetching(this, true);
                this.indexCacheBuilt=false;
		ArrayList <String> filterQueries = new ArrayList<String>(this.getFilterCount());
		// Property filters become where pairs from SQLBuilder.getWherePair using the upper-cased
		// property name, and basic filters add their raw query text unless it is null or empty; a
		// filter that is both adds two conditions.
		ElementFilter [] filters = this.getFiltersExpanded();
		for (int i = 0 ;
		filters != null && i < filters.length ; i++) {
			ElementFilter ef = filters [i] ;
			if (ef instanceof ElementPropertyFilter) {
			   String propertyName = ((ElementPropertyFilter)ef).getPropertyName().toUpperCase();
			   Object what = ((ElementPropertyFilter)ef).getWhat();
			   filterQueries.add(SQLBuilder.getWherePair(propertyName, what));}
			if (ef instanceof BasicElementFilter)
				{String query = ((BasicElementFilter)ef).getQuery();
                                if (query != null && !query.equals("")) filterQueries.add(query);}
		}
		// Sorting defaults to ascending A001_NAZEV; an ElementPropertyComparator replaces the
		// column with its upper-cased property name, and any comparator sets the direction, 2 for
		// descending and 1 otherwise.
		String sortField = "A001ADRESA.A001_NAZEV";
		int sortDir =  1;
		if (getComparator() != null)
		{if (getComparator() instanceof ElementPropertyComparator)
                     sortField = "A001ADRESA." + ((ElementPropertyComparator)getComparator()).getPropertyName().toUpperCase();
		sortDir = getComparator().isDescending() ? 2 : 1;}
		String selectPart = ElementPropertyModel.getSelectPartFromNames(PostmistrFrame.getFactory().createNewKontaktModel().getPropertyNames(new String [] {"A001_", "A900_", "A903", "A902_ID"}));      
                // The row, count and index builders all start from this condition on A901_ID and
                // the KONTAKT type id, so they cover the same set of rows.
                String wherePart=SQLBuilder.getWherePair("A901_ID", PolozkaAdresareElementType.KONTAKT.getId());
		SQLBuilder b = SQLBuilder.createBuilder(selectPart  ,
                "A001ADRESA " +
                "LEFT JOIN A900STAT " +
                "ON A900_ID = A900_ID_STAT",
                wherePart, "" , "");
                SQLBuilder realCountBuilder = SQLBuilder.createBuilder("COUNT(A001_ID)" ,
                "A001ADRESA" ,
                wherePart, "" , "");
		indexBuilder = SQLBuilder.createBuilder("A001_NAZEV"  ,
                "A001ADRESA" ,
                wherePart, "" , "");
		// Filter conditions are joined with AND and added to all three builders; filter stays
		// empty when there are none and is still passed on to createIndexRealQuickBuilder.
		String filter = "";
		if (filterQueries.size() > 0) {
			filter = ArrayUtil.implode(filterQueries.toArray() , " AND ");
			indexBuilder.addFilter(filter);
			b.addFilter(filter);
                        realCountBuilder.addFilter(filter);
		}
		KontaktModel kontaktModel = PostmistrFrame.getFactory().createNewKontaktModel();
		if (sortField != null && sortField.isEmpty()) {
			ElementProperty sortingColumnProperty = kontaktModel.getProperty(
					sortField.replace("A001ADRESA.", ""));
			if (sortingColumnProperty != null
					&& sortingColumnProperty.getColumnClass() == String.class) {
				int databaseType = DefaultApp.getConn(DBUtil.getConnectionName()).getDbType();
				if (databaseType == 1) {
					b.setCollation("WIN_CZ");
				}
				else {
					b.setCollation("SQL_Czech_Cp1250_CI_AS");
				}
			}
		}
		// The rows and the index cache get the same order and the same reverse-paging key, so both
		// list contacts in the same sequence.
		b.setOrderBy(sortField , sortDir);
		b.setUseReversePaging("A001ADRESA.A001_ID");
		indexBuilder.setOrderBy(sortField , sortDir);
                indexBuilder.setUseReversePaging("A001ADRESA.A001_ID");
		setSortDirection(sortDir);
		setSortFieldName(sortField.replace("A001ADRESA.", ""));
		setIndexRealQuickBuilder(createIndexRealQuickBuilder(wherePart, sortField, sortDir, filter));
		if (isCancelled()) return;
		cs = new PagedSelect(b);
		if (isCancelled()) return;
                // count and realCount start as the paged select's row count; realCount is then
                // replaced by the separate COUNT(A001_ID) query when that succeeds, and any error
                // there is only printed.
                int count = cs.getRowCount();
                int realCount = count;
                try {
                   setSize(cs.getRowCount());
                   if (isCancelled()) return;
                   if (isCancelled()) return;
                  try {PagedSelect countCS = new PagedSelect(realCountBuilder);
                      realCount = (Integer)countCS.getObject(0, 0);}
                      catch (Exception ex){ex.printStackTrace();}
                   }
                   catch (Exception ex){ex.printStackTrace();}
                // Fetching is reported finished before the info is set and the index cache is
                // built, so those last steps run after listeners hear that loading ended.
                fireElementEnumerationFetching(this, false);
                if (isCancelled()) return;
                setInfo(new ElementEnumerationInfo(this));
                // The count info uses getSize, the paged row count, while the info size below
                // takes realCount.
                getInfo().addCountInfo(PostmistrI18nMessage.getInstance().getMessage("AdresarKontaktuEnumerationDBImpl.countInfo"), getSize(), getSize());
                getInfo().setSize(realCount);
		// The cache is rebuilt on every load, using the indexBuilder assigned earlier in this
		// call.
		buildIndexCache();
		Stopwatch.stop("initInBackground");
	}

   /**
    * Also records the sort field and direction, so calling it alone, as createBuilderIfNull does,
    * still updates them. It builds a COUNT (*) query over A001ADRESA with the same where part,
    * filter and order as the rows; getIndexRealQuickFromDB uses only its order-by part. The
    * builder is stored here and returned for the caller to store as well.
    */
   private SQLBuilder createIndexRealQuickBuilder(String wherePart, String sortField, int sortDir, String filter) {
		setSortDirection(sortDir);
		setSortFieldName(sortField.replace("A001ADRESA.", ""));
		SQLBuilder indexQuickBuilder = SQLBuilder.createBuilder("COUNT (*)",
				"A001ADRESA" ,
				wherePart, "" , "A001_ID ASC");
		indexQuickBuilder.addFilter(filter);
		indexQuickBuilder.setOrderBy(sortField , sortDir);
		setIndexRealQuickBuilder(indexQuickBuilder);
		return indexQuickBuilder;
	}

	/**
	 * Creates a default builder with the KONTAKT type condition, ascending A001_NAZEV and no
	 * filter when an index lookup runs before initInBackground has set one.
	 */
	private void createBuilderIfNull() {
		if (getIndexRealQuickBuilder() == null) {
			System.err.println("Builder pro zjisteni indexu elementu z DB je null! Vytvarim preddefinovany builder (tento nemusi mit spravne nastaveno orderBy a podobne).");
			setIndexRealQuickBuilder(createIndexRealQuickBuilder(SQLBuilder.getWherePair("A901_ID",
					PolozkaAdresareElementType.KONTAKT.getId()), "A001_NAZEV", 1, ""));
		}
	}

	private SQLBuilder getIndexRealQuickBuilder() {
		return indexRealQuickBuilder;
	}

	private void setIndexRealQuickBuilder(SQLBuilder indexQuickBuilder) {
		this.indexRealQuickBuilder = indexQuickBuilder;
	}
	/**
	 * volatile so a builder written on one thread is visible to getIndexRealQuickFromDB running on
	 * another.
	 */
	private volatile SQLBuilder indexRealQuickBuilder;
}
