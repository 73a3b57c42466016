/*
 * Loads incoming consignments, the P000KORESP rows with P000_TYP='DZ', for the explorer in the
 * background. initInBackground builds a select and a matching COUNT query from the property
 * model's columns, the active filters and the comparators. It wraps the select in a PagedSelect
 * stored in pagedSelect, sets the size and publishes count info. getElementOnceAtInBackground then
 * turns one row of that shared PagedSelect into an element, so it returns null until
 * initInBackground has run. Cancellation is checked between the stages, and each check can stop
 * the work early.
 */
package cz.solrero.postmistr.api;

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
import cz.solrero.explorer.sort.DefaultElementPropertyComparator;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.MultiplePropertiesElementComparator;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.search.SearchFilter;
import cz.solrero.postmistr.ui.doslazasilka.DosleZasilkyExplorerVisual;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.postmistr.viewmode.ComparableViewMode;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.util.ArrayList;

public class DosleZasilkyEnumerationDBImpl extends AsyncElementEnumeration {
	/**
	 * Assigned only by initInBackground and read by getElementOnceAtInBackground for every row.
	 */
	PagedSelect pagedSelect;

	public DosleZasilkyEnumerationDBImpl(Element parent, ElementFilter[] filter) {
		super(parent, filter);
	}

	public DosleZasilkyEnumerationDBImpl(Element parent) {
		super(parent, new ElementFilter[0]);
	}

	/**
	 * Holds the last element built and is overwritten on each call.
	 */
	DoslaZasilkaElement currentElement = null;

	/**
	 * Creates a fresh element for the row at index. It sets the parent, marks the element as
	 * stored and registers this enumeration as its listener. It then copies the row's values in
	 * and attaches a new property model.
	 */
	public Object getElementOnceAtInBackground(int index) {
		if (pagedSelect != null) {
			currentElement =
				PostmistrFrame.getFactory().createNewEmptyDoslaZasilkaElement();
			currentElement.setParentElement(getParent());
			currentElement.setInDB(true);
			currentElement.addElementListener(this);
			fill(pagedSelect, index, currentElement);
			currentElement.setPropertyModel(
				PostmistrFrame
					.getFactory()
					.createNewDoslaZasilkaModel());
			return currentElement;
		}
		return null;
	}

	public void initInBackground() {
		if (isCancelled())
			return;

		fireElementEnumerationFetching(this, true);

		// Column names come from a newly created property model, queried with the prefix argument
		// "P".
		String[] columns =
			PostmistrFrame
				.getFactory()
				.createNewDoslaZasilkaModel()
				.getPropertyNames(
				new String[]{ "P" } );

		// The data source is taken from the table in the main panel, and the cast requires that
		// panel to be a DosleZasilkyExplorerVisual.
		DosleZasilkyExplorerVisual el =
			(DosleZasilkyExplorerVisual) PostmistrFrame
				.getInstance()
				.getElementPanel()
				.getMainVisual();
		DBTable dbTable = el.getDBTable();
		DataSource dataSource = dbTable.getDataSource();
		String propertyName = "";
		boolean pridejPrefix = false;
		ElementComparator[] comparators = this.getComparators();
		if (comparators != null) {
			// When a sorted column has a pick list with an order foreign table, sorting uses the
			// first shown column of the joined table, aliased t2. Because propertyName is
			// overwritten on each pass, the last such comparator wins.
			for (int id = 0; id < comparators.length; id++) {
				ElementComparator cmp = comparators[id];
				if (cmp instanceof ElementPropertyComparator) {
					ElementPropertyComparator epc = (ElementPropertyComparator) cmp;
					propertyName = epc.getPropertyName();
					Column column = null;
					if (dataSource != null) {
						column = dataSource.getColumn(propertyName);
					}
					if (column != null
						&& column.getPickList() != null
						&& column.getPickList().getOrderForeignTable() != null) {
						propertyName = "t2." + column.getPickList().getShowColumns()[0];
						pridejPrefix = true;
					}
				}
			}
		}
		// With the prefix, columns {A, B} become {t1.A, t1.B, t2.X}, where X is the pick-list sort
		// column. Without it, the extra slot stays empty.
		String[] columnsSelect = this.increaseArray(columns, 1, pridejPrefix);
		if (pridejPrefix) {
			columnsSelect[columnsSelect.length - 1] = propertyName;
		}

		ArrayList<String> filterQueries = new ArrayList<String>(this.getFilterCount());
		// Closure filters are kept apart so they can be OR-ed into one group, while all other
		// parts are AND-ed. A filter that is several of these types adds one part for each type.
		ArrayList<String> uzaverkyFilterQueries = new ArrayList<String>();
		ElementFilter[] filters = getFiltersExpanded();
		for (int fi = 0; filters != null && fi < filters.length; fi++) {
			ElementFilter filter = filters[fi];
			
			System.out.println("DoslaZasilkyEnumerationDBImpl.initInBackground() "+filter);
			
			if (filter instanceof UzaverkaElement) {
				uzaverkyFilterQueries.add(((UzaverkaElement) filter).getQuery());
			}

			if (filter instanceof ElementPropertyFilter) {
				String filterPropertyName =
					((ElementPropertyFilter) filter).getPropertyName().toUpperCase();
				Object what = ((ElementPropertyFilter) filter).getWhat();
				filterQueries.add(SQLBuilder.getWherePair(filterPropertyName, what));
			}

			if (filter instanceof BasicElementFilter) {
				// When the select joins a second table, search filters qualify their columns with
				// T1 so they point at the main table.
				if (filter instanceof SearchFilter && pridejPrefix == true) {
					((SearchFilter) filter).setPrefixForQueryPart("T1");
				}
				String query = ((BasicElementFilter) filter).getQuery();
				if (query != null && !query.equals("")) {
					filterQueries.add(query);
				}
			}
		}

		String selectPart = ElementPropertyModel.getSelectPartFromNames(columnsSelect);

		// Both builders share the table and the type condition. The same filter string is added to
		// each, so the count matches the rows.
		SQLBuilder b =
			SQLBuilder.createBuilder(selectPart, "P000KORESP", "P000_TYP='DZ'", "", "");
		SQLBuilder realCountBuilder =
			SQLBuilder.createBuilder("COUNT(P000_ID)", "P000KORESP", "P000_TYP='DZ'", "", "");

		if (isCancelled())
			return;

		if (uzaverkyFilterQueries.size() > 0) {
			// For example, closure queries q1 and q2 become "(q1ORq2)", which is then a single AND
			// term.
			String uzaverky =
				"(" + ArrayUtil.implode(uzaverkyFilterQueries.toArray(), "OR") + ")";
			filterQueries.add(uzaverky);
		}
		if (filterQueries.size() > 0) {
			String filter =
				ArrayUtil.implode(filterQueries.toArray(), " AND ");

			System.out.println("DoslaZasilkyEnumerationDBImpl.initInBackground() "+filter);

			b.addFilter(filter);
			realCountBuilder.addFilter(filter);
		}
		b.setDataSource(dataSource);

		System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground() Sort");

		if (comparators != null)
		{
			// A multiple-property comparator supplies its own order-by fields in ascending order.
			// A default comparator supplies one field, descending if it says so, and
			// case-sensitive when the column class is String. Each field is passed to setOrderBy
			// in turn.
			for (ElementComparator comparator : comparators) {
				if (comparator != null) {
					// 1 = ascending, 2 = descending
					int orderType = 1;
					String[] sortFieldArray = null;
					boolean caseSensitiv = false;
					if (comparator instanceof MultiplePropertiesElementComparator) {
						sortFieldArray =
							((MultiplePropertiesElementComparator) comparator).getOrderByFields();
					}
					else if (comparator instanceof DefaultElementPropertyComparator) {
						DefaultElementPropertyComparator epc =
							(DefaultElementPropertyComparator) comparator;
						sortFieldArray = new String[] { epc.getPropertyName() };
						if (epc.isDescending()) {
							orderType = 2;
						}
						if (epc.getProperty().getColumnClass().getName().equals("java.lang.String")) {
							caseSensitiv = true;
						}
					}
					if (sortFieldArray != null) {
						for (String sortColumn : sortFieldArray) {
							System.err.println("DosleZasilkyEnumerationDBImpl.initInBackground(): bude se radit podle sloupce " + sortColumn + " s poradim " + ((orderType == 1) ? "vzestupnym" : "sestypnym."));
							b.setOrderBy(sortColumn, orderType, caseSensitiv);
						}
					}
				}
			}
			// Reverse paging on P000_ID is turned on whenever a comparator array is present.
			b.setUseReversePaging("P000_ID");
		}
		else {
			System.out.println("DosleZasilkyEnumerationDBImpl.initInBackground(): bude se defaultne radit podle datumu vzestupne.");
			// With no comparators, rows are ordered by P000_DATUM ascending.
			b.setOrderBy("P000_DATUM", 1);
		}

		pagedSelect = new PagedSelect(b);

		if (isCancelled())
			return;

		try {
			// If the count fails, the exception is logged and the size stays as it was, but
			// fetching is still reported finished below.
			setSize(pagedSelect.getRowCount());

			if (isCancelled())
				return;

			// This info is replaced later by informAboutMailCount.
			setInfo(new ElementEnumerationInfo(this));

			int count = pagedSelect.getRowCount();
			// realCount starts as the paged row count and is replaced by the COUNT query's result.
			// If that query fails, the exception is ignored and the paged count remains.
			int realCount = count;

			if (isCancelled())
				return;

			try {
				PagedSelect countCS = new PagedSelect(realCountBuilder);
				realCount = ((Integer) countCS.getObject(0, 0)).intValue();
			}
			catch (Exception ex1) {}

		}
		catch (Exception ex) {
			System.err.println("DosleZasilkyEnumerationDBImpl.initInBackground(): " + ex);
			ex.printStackTrace();
		}
		// Runs even after a failed count, so the displayed count always reflects the current size
		// before fetching is reported finished.
		this.informAboutMailCount();
		fireElementEnumerationFetching(this, false);
		if (isCancelled())
			return;
	}

	/**
	 * Copies the row at index of the paged select into the element through DBUtil.fill.
	 */
	public static void fill(
		PagedSelect p000ds,
		int index,
		DoslaZasilkaElement oze) {
		DBUtil.fill(p000ds, index, oze);
	}

	/**
	 * Returns an array increaseBy longer than theArray. The leading entries are copied, with "t1."
	 * in front when pridejIndex is true, and the extra slots are left null for the caller to fill.
	 */
	public String[] increaseArray(
		String[] theArray,
		int increaseBy,
		boolean pridejIndex) {
		int i = theArray.length;
		int n = i + increaseBy;
		String[] newArray = new String[n];

		for (int cnt = 0; cnt < theArray.length; ++cnt) {
			if (pridejIndex == true) {
				newArray[cnt] = "t1." + theArray[cnt];
			}
			else {
				newArray[cnt] = theArray[cnt];
			}

		}

		return newArray;
	}

	/**
	 * Replaces the info with one carrying the current size as both count values. It then, through
	 * the parent's first supported view mode, asks the visual's manager to refresh the content
	 * info. If that view mode has no visual yet, it stops after updating the info.
	 */
	private void informAboutMailCount() {
		ElementEnumerationInfo info = new ElementEnumerationInfo(this);
		this.setInfo(info);
		this.getInfo().addCountInfo("Zobrazených zásilek", this.getSize(), this.getSize());
		this.getInfo().setSize(this.getSize());

		ComparableViewMode view =
			((ComparableViewMode) this.getParent().getSupportedViewModes()[0]);
		if (view.getVisual() == null)
			return;
		TableExplorerVisual visual = (TableExplorerVisual) view.getVisual();
		visual.getManager().notify(visual, visual.createVisualContentInfo());
	}
}
