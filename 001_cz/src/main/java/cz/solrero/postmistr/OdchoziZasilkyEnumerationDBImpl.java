/*
 * Builds an SQL query over table P000KORESP, restricted to rows with P000_TYP='Z', from the
 * enumeration's active filters and comparators. It then turns result rows into elements one at a
 * time on request. initInBackground must run first: it creates pagedSelect and sets the size, and
 * until then getElementOnceAtInBackground returns null. A second COUNT query on the same base
 * condition and the unprefixed filters supplies the reported size. When the sort column comes from
 * a pick list with an order table, the select and filters use the t1/t2 alias form instead of
 * plain column names.
 */
package cz.solrero.postmistr;

import cz.solrero.db.Column;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.search.SearchFilter;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.util.ArrayList;

public class OdchoziZasilkyEnumerationDBImpl extends AsyncElementEnumeration {

    /**
     * Created by initInBackground and read by getElementOnceAtInBackground; it stays null until
     * the first initialisation finishes.
     */
    PagedSelect pagedSelect;
    /**
     * Overwritten by every row request, so it only ever holds the most recently built element.
     */
    OdchoziZasilkaElement currentElement = null;

    public static void fill(PagedSelect select, int index, OdchoziZasilkaElement element){
    	DBUtil.fill(select, index, element);
    }

    public OdchoziZasilkyEnumerationDBImpl(Element parent) {
	super(parent, new ElementFilter[ 0 ]);
    }

    public OdchoziZasilkyEnumerationDBImpl(Element parent, ElementFilter... filter) {
	super(parent, filter);
    }


    /**
     * Builds a new empty element for each call, registers this enumeration as its listener, and
     * fills it from the given row of pagedSelect. Only after filling does it attach a fresh
     * property model.
     */
    public Object getElementOnceAtInBackground(int index) {

	if (pagedSelect != null) {
	    currentElement = PostmistrFrame.getFactory().createNewEmptyOdchoziZasilkaElement();
	    currentElement.setParentElement(getParent());
	    currentElement.setInDB(true);
	    currentElement.addElementListener(this);
	    fill(pagedSelect, index, currentElement);
	    currentElement.setPropertyModel(PostmistrFrame.getFactory().createNewOdchoziZasilkaModel());
	    return currentElement;
	}
	return null;
    }

    @Override
    public ElementEnumerationInfo getInfo(){
	ElementEnumerationInfo ee = super.getInfo();

	// Reports an unknown size (-1) whatever the superclass computed; informAboutMailCount later
	// installs a new info object carrying the real count.
	ee.setSize(-1);
	return ee;
    }

    /**
     * Cancellation is checked between the expensive steps; an early return after fetching was
     * reported as true never fires the matching false event.
     */
    public void initInBackground() {
	if (isCancelled()){
	    return;
	}
	fireElementEnumerationFetching(this, true);
	boolean pridejPrefix = false;
	String propertyNameOfSort = "";
	DataSource dataSource = null;
	// Pick-list sort handling runs only when the main visual is an OdchoziZasilkyExplorerVisual;
	// otherwise dataSource stays null and pridejPrefix stays false.
	if (PostmistrFrame.getInstance().getElementPanel().getMainVisual() instanceof OdchoziZasilkyExplorerVisual) {
	    OdchoziZasilkyExplorerVisual el = (OdchoziZasilkyExplorerVisual) PostmistrFrame.getInstance()
	    .getElementPanel().getMainVisual();
	    DBTable dbTable = el.getDBTable();
	    dataSource = dbTable.getDataSource();
	    ElementComparator[] comparators = getComparators();
	    if (comparators != null){
		// Each property comparator overwrites propertyNameOfSort, so the last one wins; once
		// pridejPrefix becomes true, no later comparator resets it.
		for (int i = 0; i < comparators.length; i++) {
		    ElementComparator comparator = comparators[i];
		    if (comparator instanceof ElementPropertyComparator){
			ElementPropertyComparator propertyComparator = (ElementPropertyComparator) comparator;
			propertyNameOfSort = propertyComparator.getPropertyName();
			Column dbColumn = dataSource != null ? dataSource.getColumn(propertyNameOfSort) : null;
			if (dbColumn != null && dbColumn.getPickList() != null){
			    if (dbColumn.getPickList().getOrderForeignTable() != null){
				// Sorts on the first show column of the pick list's table under alias t2; a show
				// column X turns the sort name into "t2.X".
				propertyNameOfSort = "t2."+dbColumn.getPickList().getShowColumns()[0];
				pridejPrefix = true;
			    }
			}
		    }

		}
	    }
	}
	// The plain and prefixed lists grow in parallel; the prefixed ones are filled only when
	// pridejPrefix is true.
	ArrayList<String> filterQueries = new ArrayList<String>(getFilterCount());
	ArrayList<String> filterQueriesWithPrefix = new ArrayList<String>(getFilterCount());
	ArrayList<String> uzaverkyFilterQueries = new ArrayList<String>();
	ArrayList<String> uzaverkyFilterQueriesWithPrefix = new ArrayList<String>();

	ElementFilter [] filters = getFiltersExpanded();
	for (int i = 0; filters != null && i < filters.length; i++) {
	    ElementFilter  filter = filters[i];
	    // The type checks below are independent rather than else-if, so a filter matching several
	    // types adds a query for each. UzaverkaElement queries are kept apart so they can later be
	    // ORed as one group.
	    if (filter instanceof UzaverkaElement) {
		if (pridejPrefix){
		    uzaverkyFilterQueriesWithPrefix.add(((UzaverkaElement) filter).getQuery(true));
		}
		uzaverkyFilterQueries.add(((UzaverkaElement) filter).getQuery(false));

	    }

	    if (filter instanceof ElementPropertyFilter){
		// The property name is upper-cased before getWherePair turns it into a condition; the
		// prefixed variant passes true as a third argument.
		String propertyName = ((ElementPropertyFilter) filter).getPropertyName().toUpperCase();
		Object what = ((ElementPropertyFilter) filter).getWhat();
		filterQueries.add(SQLBuilder.getWherePair(propertyName, what));
		if (pridejPrefix){
		    filterQueriesWithPrefix.add(SQLBuilder.getWherePair(propertyName, what, true));
		}
	    }
	    if (filter instanceof BasicElementFilter){

		// A SearchFilter is given the T1 prefix before its queries are built.
		if (filter instanceof SearchFilter && pridejPrefix){
		    ((SearchFilter) filter).setPrefixForQueryPart("T1");
		}
		String query = ( (BasicElementFilter)filter).getQuery();
		// Null or empty queries are skipped so the later AND join gets no empty terms.
		if (query != null && !query.equals("")){
		    filterQueries.add(query);
		}
		if (pridejPrefix){
		    String queryWithPrefix = ((BasicElementFilter)filter).getQuery("T1");
		    if (queryWithPrefix != null && !queryWithPrefix.equals("")){
			filterQueriesWithPrefix.add(queryWithPrefix);
		    }
		}

	    }

	}

	String[] columns = PostmistrFrame.getFactory().createNewOdchoziZasilkaModel().getPropertyNames(new String[] {"P"});
	// The result has one more slot than columns. With a prefix, each name becomes "t1.NAME" and
	// the extra slot takes the sort column.
	String[] columnsSelect = increaseArray(columns, 1, pridejPrefix );
	if (pridejPrefix){
	    columnsSelect[ columnsSelect.length - 1 ]= propertyNameOfSort;

	}

	String selectPart =  ElementPropertyModel.getSelectPartFromNames(columnsSelect);
	// Both builders share the same table and P000_TYP condition; the second only counts P000_ID.
	SQLBuilder b = SQLBuilder.createBuilder(selectPart, "P000KORESP", "P000_TYP=\'Z\'","", "");
	SQLBuilder realCountBuilder = SQLBuilder.createBuilder("COUNT(P000_ID)", "P000KORESP", "P000_TYP=\'Z\'","", "");

	if (isCancelled()){
	    return;
	}



	String uzaverky = "";

	// The closing conditions are grouped in parentheses so that the AND join below treats them as
	// a single alternative set.
	if (uzaverkyFilterQueriesWithPrefix.size() > 0) {
	    uzaverky = "(" + ArrayUtil.implode(uzaverkyFilterQueriesWithPrefix.toArray(), "OR") + ")";
	    filterQueriesWithPrefix.add(uzaverky);

	}

	if (uzaverkyFilterQueries.size() > 0) {
	    uzaverky = "(" + ArrayUtil.implode(uzaverkyFilterQueries.toArray(), "OR") + ")";
	    filterQueries.add(uzaverky);

	}
	// The main builder takes the prefixed filter list when it has any entries and the plain list
	// otherwise, while the count builder always takes the plain list.
	if (filterQueries.size() > 0){
	    String filter =  ArrayUtil.implode(filterQueries.toArray(), " AND ");

	    if (filterQueriesWithPrefix.size() > 0){
		b.addFilter(ArrayUtil.implode(filterQueriesWithPrefix.toArray(), " AND "));
	    } else {
		b.addFilter(filter);
	    }
	    realCountBuilder.addFilter(filter);
	}
	// dataSource may be null here when the main visual was not an OdchoziZasilkyExplorerVisual.
	b.setDataSource(dataSource);
	setComparators(b);
	pagedSelect = new PagedSelect(b);

	if (isCancelled()){
	    return;
	}

	try {
	    // The size is first set from the paged select's row count. It is replaced by the COUNT
	    // result, and if that query throws, the row count stays.
	    setSize(pagedSelect.getRowCount());
	    if (isCancelled()){
		return;
	    }

	    int count = pagedSelect.getRowCount();
	    int realCount = count;

	    if (isCancelled()){
		return;
	    }
	    try {
		PagedSelect countCS = new PagedSelect(realCountBuilder);
		realCount = ((Integer)countCS.getObject(0, 0)).intValue();
	    } catch (Exception ex1){
	    }

	    setSize(realCount);
	    informAboutMailCount();
	} catch (Exception ex) {
	}
	fireElementEnumerationFetching(this, false);
	if (isCancelled()){
	    return;
	}
    }

    /**
     * Copies into an array larger by increaseBy and leaves the extra slots null for the caller to
     * fill; ["A","B"] with 1 and true gives ["t1.A","t1.B",null].
     */
    public String[] increaseArray(String[] theArray, int increaseBy, boolean pridejIndex) {
	int i = theArray.length;

	int n = i + increaseBy;


	String[] newArray = new String[n];


	for (int cnt = 0; cnt < theArray.length; cnt++) {
	    if (pridejIndex){
		newArray[cnt] = "t1."+theArray[cnt];
	    } else {
		newArray[cnt] = theArray[cnt];
	    }
	}

	return newArray;

    }

    /**
     * Turns the comparators into ORDER BY entries on the builder. A multi-property comparator
     * always sorts ascending, because orderType stays 1. A property comparator sorts descending
     * when isDescending is true. caseSensitiv becomes true only for a String-typed P000_ID column
     * and stays true for every later column. With no usable comparator, sorting falls back to
     * P000_DATUM ascending.
     */
    private void setComparators(SQLBuilder builder) {
	System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground() Sort");
	boolean comparatorSet = false;
	boolean caseSensitiv = false; // zda je sloupec pro radeni case sensitiv
	ElementComparator[] comparators = getComparators();
	if (comparators != null) {
	    for (ElementComparator comparator : comparators) {
		if (comparator == null)
		    continue;
		// 1 = vzestupne, 2 = sestupne
		int orderType = 1;
		String[] sortFieldArray = null;
		if (comparator instanceof MultiplePropertiesElementComparator) {
		    sortFieldArray = ((MultiplePropertiesElementComparator) comparator).getOrderByFields();
		} else if (comparator instanceof ElementPropertyComparator) {
		    ElementPropertyComparator propertyComparator = (ElementPropertyComparator) comparator;
		    if (propertyComparator.getProperty().getColumnClass().getName().equals("java.lang.String") &&
			    propertyComparator.getProperty().getColumnName().equalsIgnoreCase("P000_ID")){
			caseSensitiv = true;
		    }
		    String propertyName = propertyComparator.getPropertyName();
		    if (propertyName != null && !propertyName.trim().isEmpty()) {
			sortFieldArray = new String[] {propertyName};
			if (propertyComparator.isDescending())
			    orderType = 2;
		    }
		}
		if (sortFieldArray != null)
		    for (String sortColumn : sortFieldArray) {
			if (sortColumn == null)
			    continue;
			System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground(): bude se radit podle sloupce " + sortColumn + " s poradim " + (orderType == 1 ? "vzestupnym" : "sestypnym."));
			// Strips any alias before the first dot, so "t2.NAZEV" becomes "NAZEV".
			if (sortColumn.contains(".")){
			    sortColumn = sortColumn.substring(sortColumn.indexOf(".")+1, sortColumn.length());
			}
			builder.setOrderBy(sortColumn, orderType, caseSensitiv);
			comparatorSet = true;
		    }
	    }
	}
	if (!comparatorSet) {
	    System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground(): bude se defaultne radit podle datumu vzestupne.");
	    builder.setOrderBy("P000_DATUM", 1);
	}
    }
    /**
     * Replaces the info object, records the current size as the displayed count, and notifies the
     * table visual. The casts assume the parent's first supported view mode is a
     * ComparableViewMode whose visual is a TableExplorerVisual.
     */
    private void informAboutMailCount(){
	ElementEnumerationInfo info = new ElementEnumerationInfo(this);
	setInfo(info);

	getInfo().addCountInfo("Zobrazených zásilek", getSize(), getSize());
	getInfo().setSize(getSize());
	ComparableViewMode view = ((ComparableViewMode) getParent()
		.getSupportedViewModes()[ 0 ]);
	TableExplorerVisual visual = (TableExplorerVisual) view.getVisual();
	visual.getManager().notify(visual, visual.createVisualContentInfo());


    }


}
