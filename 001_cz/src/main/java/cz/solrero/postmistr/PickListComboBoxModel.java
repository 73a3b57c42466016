/*
 * Adapts a pick list's element enumeration to a Swing combo box model. When allowNull is set, an
 * empty-string entry is placed first and every enumeration index shifts by one. The selection is
 * held only in this model, and each change notifies all listeners with a contentsChanged event
 * over the whole list.
 */
package cz.solrero.postmistr;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.ElementEnumeration;

import java.util.ArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PickListComboBoxModel implements ComboBoxModel {

    private boolean allowNull = false;
    private ArrayList<ListDataListener> listDataListeners = new ArrayList<ListDataListener>();
    private ElementPickList pickList = null;
    private Object selectedItem = null;

    public PickListComboBoxModel(ElementPickList elementPickList){
	this.pickList = elementPickList;
    }

    @Override
    public void addListDataListener(ListDataListener l) {
	// Adding a listener that is already registered has no effect.
	if (!listDataListeners.contains(l)){
	    listDataListeners.add(l);
	}
    }

    public void fireModelChanged(){
	// The range end comes from getSize, which initialises the enumeration.
	ListDataEvent evt = new ListDataEvent(this, 0, 0, getSize());
	for (ListDataListener listener : listDataListeners) {
	    listener.contentsChanged(evt);
	}
    }

    @Override
    public Object getElementAt(int index) {
	// With allowNull, index 0 gives "" and index 3 gives enumeration element 2.
	if (allowNull){
	    if (index == 0){
		return "";
	    } else {
		index = index - 1;
	    }
	}
	ElementEnumeration ee = pickList.getEEnum();
	// Lazy enumerations are initialised on first access; getSize does this as well.
	ee.ensureInitialized();
	return ee.getElementAt(index);
    }


    public ElementPickList getPickList() {
	return pickList;
    }

    @Override
    public Object getSelectedItem() {
	return selectedItem;
    }

    @Override
    public int getSize() {
	ElementEnumeration ee = pickList.getEEnum();
	ee.ensureInitialized();
	int size =  ee.getSize();
	// Counts the blank entry, so 5 elements give a size of 6.
	if (allowNull){
	    size++;
	}
	return size;
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
	listDataListeners.remove(l);
    }

    @Override
    public void setSelectedItem(Object anItem) {
	// The item is not checked against the list contents.
	selectedItem = anItem;
	fireModelChanged();
    }

    public boolean isAllowNull() {
	return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
	// No event is fired here even though getSize and the index mapping change.
	this.allowNull = allowNull;
    }


}
