/*
 * Exposes a PropertyElement as a DTS row. Each column index is resolved through the source model
 * to a column name, and that name is read from or written to the element. When the element or the
 * model is null, reads return null and writes do nothing.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.PropertyElement;

public class DTSRowElement implements IDTSRow {

   PropertyElement element = null;

   IDTSSourceModel model = null;

   public DTSRowElement(PropertyElement element, IDTSSourceModel model) {
      super();
      this.element = element;
      this.model = model;
   }

   public Object getData(int columnIndex) {
      if (element == null || model == null) {
         return null;
      }
      IDTSColumn col = model.getColumn(columnIndex);
      if (col != null) {
         return element.get(col.getName());
      } else {
         return null;
      }
   }

   public Object[] getRowData() {
      if (element == null || model == null) {
         return null;
      }
      // The array is sized to the model's column count, with values in model column order.
      Object[] navrat = new Object[model.getColumnCount()];
      for (int i = 0; i < model.getColumnCount(); i++) {
         navrat[i] = element.get(model.getColumn(i).getName());
      }
      return navrat;
   }

   public Object[] getRowData(int[] columns) {
      // A null or empty index array yields null, not an empty array.
      if (element == null || model == null || columns == null || columns.length == 0) {
         return null;
      }
      Object[] navrat = new Object[columns.length];
      for (int i = 0; i < columns.length; i++) {
         navrat[i] = element.get(model.getColumn(columns[i]).getName());
      }
      return navrat;
   }

   /**
    * Column indexes for which the model returns no column are ignored silently.
    */
   public void set(Object o, int columnIndex) {
      if (element == null || model == null) {
         return;
      }

      IDTSColumn col = model.getColumn(columnIndex);
      if (col != null) {
         element.set(col.getName(), o);
      }
   }

   public Element getElement() {
      return element;
   }

   /**
    * Nastavi u radku ID stavu.
    */
   public void setStavIdIntoZasilka(int stavId) {
      element.set("P000_P137_ID", (Integer) stavId);
   }
}
