/*
 * Turns a combo box into a multi-choice control. A boolean array parallel to the model records
 * which items are checked, and a panel of check boxes in a scroll pane inside a popup menu edits
 * it. The closed box draws the comma-joined checked items instead of the model's selected item.
 * Clicking a box calls setSelectionItem and then changeField, so subclasses can hook either step.
 * A model change rebuilds both the array and the boxes; setSelectionModel alone leaves the boxes
 * as they are, so rebuildSelectionPanel must follow it for them to match.
 */
package cz.solrero.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

/**
 * Combo box whose items are checked on and off: the popup is a list of check boxes and the closed
 * box shows the checked items separated by commas. The selection is a boolean per model item.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MultiSelectionComboBox extends JComboBox {

    private static final long serialVersionUID = 1L;

    private boolean[] selection = new boolean[0];
    private final JPanel selectionPanel = new JPanel();
    private final JScrollPane selectionScrollPanel = new JScrollPane(selectionPanel);
    private final JPopupMenu selectionPopup = new JPopupMenu();
    // Text drawn in the closed box and used as tooltip; changeField rebuilds it.
    private String selectedText = "";

    public MultiSelectionComboBox() {
        super();
        selectionPanel.setLayout(new BoxLayout(selectionPanel, BoxLayout.Y_AXIS));
        selectionScrollPanel.setBorder(null);
        selectionPopup.add(selectionScrollPanel);
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // Index -1 is the closed box's own display area, which shows the checked items
                // rather than the model's selected item; list rows keep their own value.
                Object shown = index < 0 ? selectedText : value;
                return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
            }
        });
        selection = new boolean[getModel().getSize()];
        rebuildSelectionPanel();
    }

    @Override
    public void setModel(ComboBoxModel model) {
        super.setModel(model);
        if (selectionPanel == null) {
            return; // called by the JComboBox constructor
        }
        // A new model starts with nothing checked, then the boxes and the closed text are redone
        // to match it.
        selection = new boolean[model.getSize()];
        rebuildSelectionPanel();
        changeField();
    }

    public boolean[] getSelectionModel() {
        // The array is padded with false or cut to the model size, e.g. length 2 with 3 items
        // becomes [a, b, false], so any model index stays in range.
        if (selection.length != getModel().getSize()) {
            selection = Arrays.copyOf(selection, getModel().getSize());
        }
        return selection;
    }

    public void setSelectionModel(boolean[] selection) {
        this.selection = selection == null ? new boolean[getModel().getSize()] : selection;
    }

    protected int indexOf(Object item) {
        for (int i = 0; i < getModel().getSize(); i++) {
            Object o = getModel().getElementAt(i);
            // Matches by identity or equals, so with two equal items the first is always the one
            // found; a null item matches a null element.
            if (o == item || (o != null && o.equals(item))) {
                return i;
            }
        }
        return -1;
    }

    public boolean isItemSelected(Object item) {
        int i = indexOf(item);
        return i >= 0 && getSelectionModel()[i];
    }

    /** Changes the selection of the item (the data; subclasses may follow it). */
    protected void setSelectionItem(Object item, boolean selected) {
        int i = indexOf(item);
        if (i >= 0) {
            getSelectionModel()[i] = selected;
        }
    }

    /** Sets the item's selection and its check box. */
    public void setItemSelected(Object item, boolean selected) {
        int i = indexOf(item);
        if (i < 0) {
            return;
        }
        getSelectionModel()[i] = selected;
        // The panel can hold fewer boxes than the model has items until rebuildSelectionPanel
        // runs, so the box is updated only when it exists.
        if (i < selectionPanel.getComponentCount()) {
            ((JCheckBox) selectionPanel.getComponent(i)).setSelected(selected);
        }
    }

    /** Builds the check boxes again from the model and the selection. */
    public void rebuildSelectionPanel() {
        selectionPanel.removeAll();
        boolean[] sel = getSelectionModel();
        for (int i = 0; i < getModel().getSize(); i++) {
            final Object item = getModel().getElementAt(i);
            final JCheckBox box = new JCheckBox(String.valueOf(item), sel[i]);
            box.setOpaque(false);
            // Each box captures its item, and the click is mapped back to an index through indexOf
            // at click time.
            box.addActionListener(e -> {
                setSelectionItem(item, box.isSelected());
                changeField();
            });
            selectionPanel.add(box);
        }
        selectionPanel.revalidate();
    }

    public JScrollPane getSelectionScrollPanel() {
        return selectionScrollPanel;
    }

    /** Shows the checked items in the closed box. */
    public void changeField() {
        StringBuilder sb = new StringBuilder();
        boolean[] sel = getSelectionModel();
        // Example: items A, B, C with flags true, false, true give "A, C"; with nothing checked
        // the text is empty and the tooltip is removed.
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(getModel().getElementAt(i));
            }
        }
        selectedText = sb.toString();
        setToolTipText(selectedText.isEmpty() ? null : selectedText);
        repaint();
    }

    @Override
    public void setPopupVisible(boolean visible) {
        if (visible && isShowing()) {
            Dimension pref = selectionPanel.getPreferredSize();
            // At least as wide as the combo or the boxes' width plus 20, and at most 250 high;
            // e.g. boxes 120 by 400 in a 150-wide combo give 150 by 250.
            int width = Math.max(getWidth(), pref.width + 20);
            int height = Math.min(pref.height + 4, 250);
            selectionScrollPanel.setPreferredSize(new Dimension(width, height));
            // Shown just below the combo, aligned with its left edge.
            selectionPopup.show(this, 0, getHeight());
        } else {
            selectionPopup.setVisible(false);
        }
    }

    @Override
    public boolean isPopupVisible() {
        // Reports the check box popup, the one setPopupVisible shows and hides.
        return selectionPopup.isVisible();
    }
}
