/*
 * Loads VydejovaPoukazka records from the database for the explorer in two phases.
 * initInBackground must run first: it turns the enumeration's filters and comparators into a paged
 * SELECT and a matching COUNT over the voucher table, sets the enumeration size and stores the
 * shared PagedSelect. getElementOnceAtInBackground later reads one row of that select into a fresh
 * element, so it returns null until the first phase has stored the select. Column metadata in both
 * phases comes from the data source of the table in the main explorer visual.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.db.Column;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.SQLBuilder;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.DefaultElementPropertyComparator;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.MultiplePropertiesElementComparator;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.PagedSelect;

import java.util.ArrayList;

public class VydejovePoukazkyEnumerationDBImpl extends AsyncElementEnumeration
	{
    /**
     * Paged select built by initInBackground; it stays null until then, and rows are read from it
     * by index.
     */
    private PagedSelect cs;    
    /**
     * Element built by the last getElementOnceAtInBackground call; each call replaces it.
     */
    private VydejovaPoukazkaElement currentPoukazka = null;
    /**
     * Row query and COUNT(R402_ID) query; both get the same WHERE text, so the count describes the
     * same rows.
     */
    private SQLBuilder selectBuilder;
    private SQLBuilder realCountBuilder;

    public VydejovePoukazkyEnumerationDBImpl(Element par, ElementFilter ... filter)
    	{
      super(par, filter);
    }

    public VydejovePoukazkyEnumerationDBImpl(Element par)
    	{
      super(par, new ElementFilter[0]);
    }

    /**
     * Reports an empty array whatever was passed to the constructor; initInBackground reads
     * getFiltersExpanded instead.
     */
    public cz.solrero.explorer.search.ElementFilter[] getFilters()
    	{
      ElementFilter[] result = {};
      return result;
    }

    /**
     * Builds a new element from the factory, sets its parent, marks it as already in the database
     * and registers this enumeration as its listener before filling it from row index of the paged
     * select; the property model is set only after filling.
     */
    public Object getElementOnceAtInBackground(int index)
    	{
      if (cs != null)
      	{
        currentPoukazka = PostmistrFrame.getFactory().createNewEmptyVydejovaPoukazkaElement();
        currentPoukazka.setParentElement(getParent());
        currentPoukazka.setInDB(true);
        currentPoukazka.addElementListener(this);
        fill(cs, index, currentPoukazka);
        currentPoukazka.setPropertyModel(PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel());
        return currentPoukazka;
      	}
      else
        return null;
    }

		/**
		 * Static helper that copies the row at index of the paged select into the element through
		 * DBUtil.fill.
		 */
		public static void fill(PagedSelect pagedSelect, int index, VydejovaPoukazkaElement vpe)
			{
			DBUtil.fill(pagedSelect, index, vpe);
			}

  	@Override
    public int addFilter(ElementFilter filter)
    	{
      return super.addFilter(filter);
    }

    /**
     * Builds both queries, then the paged select, then sets the size; a cancellation check between
     * the steps returns early, and the fetching event is raised first so listeners know loading
     * started.
     */
    public void initInBackground()
    	{
      if (isCancelled())
        return;
      fireElementEnumerationFetching(this, true);

      int realRecordsNumber;

      // WHERE fragments later joined with AND; closing (UzaverkaElement) filters are kept apart
      // and OR-joined into one fragment, so a row matching any chosen closing passes.
      ArrayList<String> filterQueries = new ArrayList(getFilterCount());
      ArrayList<String> uzaverkyFilterQueries = new ArrayList<String>();
      // Filter
      ElementFilter[] filters = getFiltersExpanded();
      for (int i = 0; filters != null && i < filters.length; i++)
      	{
        ElementFilter filter = filters[i];
				System.out.println("VydejovePoukazkyEnumerationDBImpl.initInBackground() "+filter);
        if (filter instanceof UzaverkaElement)
        	uzaverkyFilterQueries.add(((UzaverkaElement) filter).getQuery());
        // Pokud je to ElementPropertyFilter - spoji se do filtru
        if (filter instanceof ElementPropertyFilter)
			{
				// A ready query is used as is; otherwise the upper-cased property name and the
				// filter value become one condition through SQLBuilder.getWherePair.
				if (((ElementPropertyFilter)filter).getQuery() != null)
					filterQueries.add(((ElementPropertyFilter)filter).getQuery());
				else
					{
					String propertyName = ((ElementPropertyFilter) filter).getPropertyName().toUpperCase();
					Object what =  ((ElementPropertyFilter)filter).getWhat();
					filterQueries.add(SQLBuilder.getWherePair(propertyName, what));
					}
			}
        if  (filter instanceof BasicElementFilter)
        	{
          BasicElementFilter bf = (BasicElementFilter) filter;
          filterQueries.add(bf.getQuery());
        	}
      	}
			
	    // Requires the main visual to be this package's explorer visual; its table's data source
	    // supplies column metadata for picklist sorting and is attached to the row builder.
	    VydejovePoukazkyExplorerVisual el = (VydejovePoukazkyExplorerVisual) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
	    DBTable dbTable = el.getDBTable();
	    DataSource dataSource = dbTable.getDataSource();

    	String propertyName = "";
			boolean pridejPrefix = false;
			// Razeni podle sloupce s ciselnikem - radi se podle zobrazovaneho sloupce cizi tabulky
			ElementComparator[] comparators = getComparators();
			if (comparators != null)
		      for (int i = 0; i < comparators.length; i++)
		      	{
		        ElementComparator comparator = comparators[i];
		        if (comparator instanceof ElementPropertyComparator)
		        	{
		        	ElementPropertyComparator propertyComparator = (ElementPropertyComparator) comparator;
		        	propertyName = propertyComparator.getPropertyName();
		        	Column dbColumn = dataSource != null ? dataSource.getColumn(propertyName) : null;
		        	if (dbColumn != null && dbColumn.getPickList() != null && dbColumn.getPickList().getOrderForeignTable() != null)
		        		{
		        		propertyName = "t2."+dbColumn.getPickList().getShowColumns()[0];
		        		pridejPrefix = true;
		        		}
		        	}
		      	}
			
  		// Model property names for prefix R are the selected columns; one extra slot is reserved
  		// for the foreign sort column and filled only when pridejPrefix is set.
  		String[] columns = PostmistrFrame.getFactory().createNewVydejovaPoukazkaModel().getPropertyNames(new String[] { "R" });
	    String[] columnsSelect = increaseArray(columns, 1, pridejPrefix);
	    if (pridejPrefix)
	    	columnsSelect[columnsSelect.length - 1] = propertyName;
	    String selectPart = ElementPropertyModel.getSelectPartFromNames(columnsSelect);

	    selectBuilder = SQLBuilder.createBuilder(selectPart, VydejovaPoukazkaModel.TABLE_NAME, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    	realCountBuilder = SQLBuilder.createBuilder("COUNT(R402_ID)", VydejovaPoukazkaModel.TABLE_NAME, "", "", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

			if (isCancelled())
	        return;

      // Filter a counter
      if (uzaverkyFilterQueries.size() > 0){
      	// All closing queries become one parenthesised OR group, added as a single AND term beside
      	// the other filters.
      	String uzaverky = "("+ArrayUtil.implode(uzaverkyFilterQueries.toArray(), "OR")+")";
      	filterQueries.add(uzaverky);
      }
			//nastavi ve filtru podminky filtrovani
			
        if (filterQueries.size() > 0){
        	String filter = ArrayUtil.implode(filterQueries.toArray(), " AND "); //$NON-NLS-1$
        	selectBuilder.addFilter(filter);
        	realCountBuilder.addFilter(filter);
        }
        
        selectBuilder.setDataSource(dataSource);

			System.out.println("OdchoziZasilkyEnumerationDBImpl.initInBackground() Sort");
      // Each comparator adds ORDER BY entries in turn: a multi-property comparator gives its field
      // list, a DefaultElementPropertyComparator its property name; other comparator types add
      // nothing.
      if (comparators != null)
      	{
	      for (ElementComparator comparator : comparators)
	      	{
	        if (comparator != null)
	        	{
	          // 1 means ascending, 2 descending; caseSensitiv is set only for String columns.
	          int orderType = 1;
	          String[] c = null;
	          boolean caseSensitiv = false;
	          if (comparator instanceof MultiplePropertiesElementComparator)
								c = ((MultiplePropertiesElementComparator) comparator).getOrderByFields();
	          else if (comparator instanceof DefaultElementPropertyComparator)
	          	{
	          	DefaultElementPropertyComparator propertyComparator = (DefaultElementPropertyComparator) comparator;
	            c = new String[] {propertyComparator.getPropertyName()};
	            if (propertyComparator.getProperty().getColumnClass().getName().equals("java.lang.String")) {
						  caseSensitiv=true;
	            }  
					  if (propertyComparator.isDescending())
							orderType=2;
	          	}
					
						if (c != null)
							for(String sortColumn : c)
							{
								// Any table prefix is cut off, so t2.X sorts by X.
								if(sortColumn.contains(".")) sortColumn = sortColumn.substring(sortColumn.indexOf(".")+1, sortColumn.length());
								System.err.println("VydejovePoukazkyEnumerationDBImpl.initInBackground(): bude se radit podle sloupce " +
									sortColumn + " s poradim "+(orderType==1 ? "vzestupnym" : "sestypnym."));
								selectBuilder.setOrderBy(sortColumn, orderType, caseSensitiv);
							}
						
	        	}
	      	}
				// Whenever comparators exist, even an empty array, paging runs in reverse over
				// R402_ID.
				selectBuilder.setUseReversePaging(VydejovaPoukazkaModel.R402_ID);
				}
			else 
				{
				System.out.println("VydejovePoukazkyEnumerationDBImpl.initInBackground(): bude se defaultne radit podle datumu vzestupne.");
				// Without comparators rows sort by R402_DATUM ascending.
				selectBuilder.setOrderBy(VydejovaPoukazkaModel.R402_DATUM, 1);					
				}

			cs = new PagedSelect(selectBuilder); 
			
			if (isCancelled())
				return;

      try
	      {
	      // Size comes from the paged select's row count before the info object is built; the
	      // COUNT query then overwrites realRecordsNumber, and if it throws the row count stays.
	      setSize(cs.getRowCount());
	      if (isCancelled())
	        return;

	      setInfo(new ElementEnumerationInfo(this));
	      int count = cs.getRowCount();
	      realRecordsNumber = count;
	
	      if (isCancelled())
	        return;
	
	      try
	      	{
	        PagedSelect c = new PagedSelect(realCountBuilder); //$NON-NLS-1$
	        realRecordsNumber = (Integer) c.getObject(0, 0);
	      	}
	      catch (Exception ex1)
	      	{
	      	}
	      }
      catch(Exception e)
      	{
      	
      	}
      // Clears the fetching flag raised at the start, also after a failed count; a cancellation
      // return above leaves before this line.
      fireElementEnumerationFetching(this, false);
			if (isCancelled())
        return;
    	}

  	/**
  	 * Linear scan returning the first index whose element has an equal id, is equal, or is the
  	 * same object, or -1; elementToFind must be a VydejovaPoukazkaElement with a non-null id
  	 * because the cast and getId().equals come first.
  	 */
  	@Override
  	public int getIndex(Element elementToFind)
  		{
      int i;
      for (i = 0; i < getSize(); i++)
      	{
        if ((((VydejovaPoukazkaElement)elementToFind).getId()).equals(
              ((VydejovaPoukazkaElement)getElementAt(i)).getId()) ||
        		elementToFind.equals(getElementAt(i)) ||
        		      elementToFind == getElementAt(i)
        		)
          return i;
      	}
      return -1;
    	}

	    /**
   	 * Metoda na rozsireni pole pro sestaveni strigu SELECT.
   	 * @param theArray puvodni pole
   	 * @param increaseBy o kolik.
   	 * @param pridejIndex zda pridat prefix "t1." ke sloupcum
   	 * @return pole rozsirene o increaseBy prvku.
   	 * */
		  public String[] increaseArray(String[] theArray, int increaseBy, boolean pridejIndex)
		  	{
		    int i = theArray.length;
		    int n = i + increaseBy;
		    String[] newArray = new String[n];
		    int cnt = 0;
		    // copy all the elements of theArray[] to newArray[]
		    for ( /* already initialized */; cnt < theArray.length; cnt++)
		    	{
		      if (pridejIndex)
		        newArray[cnt] = "t1." + theArray[cnt];
		      else
		        newArray[cnt] = theArray[cnt];
		    	}
		    return newArray;
		  	}
		}
