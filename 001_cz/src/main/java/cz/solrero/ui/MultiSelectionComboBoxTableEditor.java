/*
 * Lets a table cell be edited as free text while offering the multi-choice popup. The combo is
 * made editable with a custom editor whose component is a plain text field, and the table reads
 * and writes only that field's text. getTableCellEditorComponent loads the cell text and hides any
 * open popup; Enter in the field, or stopCellEditing, hides the popup and tells the table that
 * editing stopped, after which the table takes getCellEditorValue. The checked flags and the text
 * are separate data, and the code here copies neither into the other.
 */
package cz.solrero.ui;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor made of an editable text field and a popup of check boxes (see
 * MultiSelectionComboBox). The cell value is the text of the field; subclasses keep the text and
 * the checked items in step (changeField, setSelectionItem).
 */
public class MultiSelectionComboBoxTableEditor extends MultiSelectionComboBox implements TableCellEditor, FocusListener {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField();
    /**
     * Cell editor listeners kept apart from the combo's own listeners; the table registers here
     * and is notified by stop and cancel.
     */
    private final EventListenerList editorListeners = new EventListenerList();

    public MultiSelectionComboBoxTableEditor() {
        super();
        // Editable so the combo displays the editor component, the text field, rather than only
        // rendering a value.
        setEditable(true);
        setEditor(new ComboBoxEditor() {
            @Override
            public Component getEditorComponent() {
                return textField;
            }

            @Override
            public void setItem(Object item) {
                // the text is set by the editor itself, not from the combo's selected item
            }

            @Override
            public Object getItem() {
                return textField.getText();
            }

            @Override
            public void selectAll() {
                textField.selectAll();
            }

            @Override
            public void addActionListener(ActionListener l) {
                textField.addActionListener(l);
            }

            @Override
            public void removeActionListener(ActionListener l) {
                textField.removeActionListener(l);
            }
        });
        // Enter in the field ends editing and commits the text.
        textField.addActionListener(e -> stopCellEditing());
    }

    public JTextField getTextField() {
        return textField;
    }

    /** Sets the items and their selection (a null selection means nothing is checked). */
    public void setModels(DefaultComboBoxModel model, boolean[] selection) {
        setModel(model);
        // A selection of another length is ignored, leaving the all-false array setModel created;
        // the rebuild then shows the chosen flags in the boxes.
        if (selection != null && selection.length == model.getSize()) {
            setSelectionModel(selection);
        }
        rebuildSelectionPanel();
    }

    /** Shows or hides the popup with the check boxes. */
    public void changeDisplayPopup() {
        setPopupVisible(!isPopupVisible());
    }

    public boolean isDisplayTimePopupVisible() {
        return isPopupVisible();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Closes a popup left open from the previous cell, since the same editor is reused for
        // every cell.
        setPopupVisible(false);
        textField.setText(value == null ? "" : value.toString());
        return this;
    }

    @Override
    public Object getCellEditorValue() {
        return textField.getText();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
        // A mouse starts editing only on a double click; keys and other events start it at once.
        return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
    }

    @Override
    public boolean shouldSelectCell(EventObject e) {
        return true;
    }

    @Override
    public boolean stopCellEditing() {
        // Always returns true: any text is accepted, and listeners are told only after the popup
        // is closed.
        setPopupVisible(false);
        ChangeEvent ce = new ChangeEvent(this);
        for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class)) {
            l.editingStopped(ce);
        }
        return true;
    }

    @Override
    public void cancelCellEditing() {
        setPopupVisible(false);
        ChangeEvent ce = new ChangeEvent(this);
        for (CellEditorListener l : editorListeners.getListeners(CellEditorListener.class)) {
            l.editingCanceled(ce);
        }
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) {
        editorListeners.add(CellEditorListener.class, l);
    }

    @Override
    public void removeCellEditorListener(CellEditorListener l) {
        editorListeners.remove(CellEditorListener.class, l);
    }
}
