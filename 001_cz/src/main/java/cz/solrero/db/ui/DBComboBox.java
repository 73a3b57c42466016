package cz.solrero.db.ui;

import cz.solrero.db.ElementPickList;
import cz.solrero.explorer.ElementEnumeration;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/** Combo box of the values of an ElementPickList: shows their texts, its value is the key. */
public class DBComboBox extends JComboBox<Object> {

    private static final long serialVersionUID = 1L;

    private final ElementPickList pickList;
    private final List<Object> keys = new ArrayList<Object>();

    public DBComboBox(ElementPickList pickList) {
        this.pickList = pickList;
        // Index 0 is an empty item with a null key, so items and keys share indices; choosing it
        // gives null.
        addItem("");
        keys.add(null);
        ElementEnumeration ee = pickList.getEEnum();
        // A pick list with no enumeration gives a box holding only the empty item.
        for (int i = 0; ee != null && i < ee.getSize(); i++) {
            Object key = pickList.getValue(i);
            keys.add(key);
            // The items are the texts, and the keys are kept in parallel in keys.
            addItem(pickList.getShowValueFor(key));
        }
    }

    /** Key of the selected text (the text itself when it is not in the list). */
    public Object getValue() {
        int i = getSelectedIndex();
        if (i >= 0 && i < keys.size()) {
            return keys.get(i);
        }
        // Text typed into an editable box has no index (-1), so the text itself is returned.
        return getSelectedItem();
    }

    /** Selects the item with the text, or with the key. */
    @Override
    public void setSelectedItem(Object item) {
        // A null key (index 0) or an unknown key falls through to selecting the item as given, so
        // both a key and a text select.
        int i = keys.indexOf(item);
        super.setSelectedItem(i > 0 ? getItemAt(i) : item);
    }

    public ElementPickList getPickList() {
        return pickList;
    }

    /** Table cell editor with a DBComboBox. */
    static class Editor extends DefaultCellEditor {

        private static final long serialVersionUID = 1L;

        Editor(DBComboBox combo) {
            super(combo);
        }

        @Override
        public Object getCellEditorValue() {
            // The table receives the key, not the shown text.
            return ((DBComboBox) getComponent()).getValue();
        }
    }
}
