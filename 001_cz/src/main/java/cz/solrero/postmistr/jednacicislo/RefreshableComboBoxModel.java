package cz.solrero.postmistr.jednacicislo;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * This combo model stores nothing itself. Items and size come from the ValueConverter's list
 * model, and the mutators throw, so contents change only on refresh. Listeners are added there
 * (for a refresh) and to this model (for a change of the selection).
 */
public class RefreshableComboBoxModel extends DefaultComboBoxModel {

  private ValueConverter valueConverter;
  /**
   * The selection is kept as an index into the converter's list; -1 means none.
   */
  private int selectedIndex = -1;

  public RefreshableComboBoxModel(ValueConverter valueConverter) {
    super();
    this.valueConverter = valueConverter;
  }

  public ValueConverter getValueConverter () {
    return valueConverter;
  }

  public Object getElementAt(int index) {
    return getValueConverter().getElementAt (index);
  }

  public int getIndexOf(Object item) {
    return getValueConverter().getIndexOf (item);
  }

  /**
   * An index outside the current list, for example after a refresh shortened it, reads as no
   * selection.
   */
  public Object getSelectedItem() {
    if (this.selectedIndex >= 0 && selectedIndex < this.getSize ())
      return this.getElementAt (this.selectedIndex);
    else
      return null;
  }

  public int getSize() {
    return getValueConverter().getSize ();
  }

  public void setSelectedItem(Object item) {
    this.selectedIndex = getIndexOf (item);
    fireContentsChanged (this, -1, -1);
  }

  public void addListDataListener(ListDataListener l) {
    getValueConverter().addListDataListener (l);
    super.addListDataListener (l);
  }

  public void removeListDataListener(ListDataListener l) {
    getValueConverter().removeListDataListener (l);
    super.removeListDataListener (l);
  }

  public void addElement(Object element) {
    throw new UnsupportedOperationException ();
  }

  public void insertElementAt(Object element, int index) {
    throw new UnsupportedOperationException ();
  }

  public void removeAllElements() {
    throw new UnsupportedOperationException ();
  }

  public void removeElement(Object element) {
    throw new UnsupportedOperationException ();
  }

  public void removeElementAt(int index) {
    throw new UnsupportedOperationException ();
  }
  
}
