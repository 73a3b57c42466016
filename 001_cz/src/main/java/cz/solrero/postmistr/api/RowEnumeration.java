/*
 * Pages through the rows of one database table named by its parent TableElement. initInBackground
 * builds a SELECT * with an optional ORDER BY taken from the comparator, opens a PagedSelect and
 * publishes the size; getElementOnceAtInBackground then builds one RowElement per requested index
 * from that PagedSelect. Before initialisation has created the PagedSelect, index requests return
 * null.
 */
package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.AsyncElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumerationInfo;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementPropertyComparator;
import cz.solrero.postmistr.showdb.RowElement;
import cz.solrero.postmistr.showdb.TableElement;
import cz.solrero.postmistr.showdb.TableModel;
import cz.solrero.tools.PagedSelect;

public class RowEnumeration
    extends AsyncElementEnumeration {

  private String tableName;
  private RowElement currentRow = null;

  private PagedSelect pagedSelect;

  public RowEnumeration(Element parent, ElementFilter[] filter) {
    super(parent, filter);
    // The parent must be a TableElement; any other parent makes this cast throw.
    tableName = (String) ( (TableElement) getParent()).get(TableModel.KEY_NAZEV);
  }

  public Object getElementOnceAtInBackground(int index) {
    if (pagedSelect != null) {
      // currentRow is replaced on each call, so the field only ever holds the row built last.
      currentRow = new RowElement(tableName);
      currentRow.setParentElement(this.getParent());
      // The enumeration registers itself as listener on every row it hands out.
      currentRow.addElementListener(this);
      RowEnumeration.fill(pagedSelect, index, currentRow);
      return currentRow;
    }
    return null;
  }

  public void initInBackground() {
    Object sortField = null;
    // The sort column is the comparator's property name uppercased, e.g. a001_id sorted descending
    // gives the order clause A001_ID DESC.
    if (this.getComparator() instanceof ElementPropertyComparator) {
      sortField = ( (ElementPropertyComparator) this.getComparator()).
          getPropertyName().toUpperCase();
    }

    // 1 = vzestupne, 2 = sestupne
    int sortDir = 1;
    if (getComparator() != null && getComparator().isDescending()) {
      sortDir = 2;
    }
    SQLBuilder b;
    if (sortField == null) {
      b = SQLBuilder.createBuilder("*", tableName, "", "", "");
    }
    else {
      b = SQLBuilder.createBuilder("*", tableName, "", "",
                                   sortField + " " +
                                   (sortDir == 1 ? "ASC" : "DESC"));
    }

    SQLBuilder realCountBuilder = SQLBuilder.createBuilder("COUNT(*)",
        tableName, "", "", "");

    pagedSelect = new PagedSelect(b);
    try {
      // The enumeration size comes from the paged select's row count.
      setSize(pagedSelect.getRowCount());
      if (isCancelled()) {
        // A cancel here or at the next check returns before the fetching event is fired.
        return;
      }
      setInfo(new ElementEnumerationInfo(this));
      int count=pagedSelect.getRowCount();
      int realCount = count;
      if (isCancelled()) {
        return;
      }
      try {
        PagedSelect countCS = new PagedSelect(realCountBuilder);
        realCount = (Integer) countCS.getObject(0, 0);
      }
      catch (Exception ex1) {
        ex1.printStackTrace();
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    // The fetching event is still fired when the queries above threw, since their exceptions are
    // only printed.
    fireElementEnumerationFetching(this, false);
    if (isCancelled()) {
      return;
    }

  }
  
  /**
   * Static helper that copies row index of the paged select into the given row element through
   * DBUtil.fill.
   */
  public static void fill(PagedSelect pagedSelect, int index, RowElement currentRow) {
  cz.solrero.db.DBUtil.fill(pagedSelect, index, currentRow);
}

}
