/*
 * Enumeration over the list returned by DataBoxServiceAPI.getDataBoxes. init must run before
 * getSize or getElementAt, because dataBoxes starts as null. Each element handed out is first
 * given this enumeration's parent. Sorting is always refused with UnsupportedComparatorException.
 */
package cz.solrero.postmistr.api;

import cz.solrero.explorer.AbstractElementEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;

import java.util.List;

public class DataBoxEnumerationDBImpl extends AbstractElementEnumeration {
    List<DataBoxElement> dataBoxes = null;
    
    public DataBoxEnumerationDBImpl(Element parent, ElementFilter[] filter) {
        super(parent, filter);
    }

    public void applyComparator(ElementComparator comparator) throws UnsupportedComparatorException {
        throw new UnsupportedComparatorException();
    }

    public Object getElementAt(int index) {
        DataBoxElement dataBox = dataBoxes.get(index);
        dataBox.setParentElement(getParent());
        return dataBox;
    }

    public int getSize() {
        return dataBoxes.size();
    }

    public void init() {
        System.out.println("DataBoxEnumerationDBImpl.init()");
        try {
            dataBoxes = DataBoxServiceAPI.getInstance().getDataBoxes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
