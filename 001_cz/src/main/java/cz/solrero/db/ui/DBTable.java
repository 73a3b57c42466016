/*
 * Shows a DataSource, which serves as both table model and selection listener. Columns are built
 * only for visible data source columns and keep their model index. Cells are drawn by
 * DBCellRenderer with colours from DBTableColorModel. Editing goes through getCellEditor, which
 * picks a combo or text editor, and editCellAt, which can hand a managed pick list click to its
 * handler instead of editing inline. prepareEditor and editingStopped notify TableEditorListeners
 * before and after an edit. A double-click either starts an edit or runs the first action in
 * defaultTableActions.
 */
package cz.solrero.db.ui;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.EditableSelectionModel;
import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.db.md.UIActionsSource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.List;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table showing a DataSource: visible columns with their captions and widths, pick-list texts,
 * row colours of the DBTableColorModel, editing by the data source's rules and the default
 * (double-click) action.
 */
public class DBTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** The data source shown (the table model). */
    protected DataSource dsTableModel;
    /**
     * The colour model gets this table so it can look up data source columns for its per-column
     * default background.
     */
    private DBTableColorModel dbTableColorModel = new DBTableColorModel(this);
    /**
     * The first action here is the default one that a double-click runs.
     */
    private final UIActionsSource defaultTableActions = new UIActionsSource();
    private final List<TableEditorListener> editorListeners = new ArrayList<TableEditorListener>();
    /**
     * One shared renderer is used for every column that has no renderer of its own.
     */
    private final DBCellRenderer cellRenderer = new DBCellRenderer();
    /**
     * When set, a double-click on an editable cell edits it instead of running the default action.
     */
    private boolean startEditOnDblClick;
    private Point storedViewPosition;
    /**
     * A stored row of -1 means no row was selected when the position was stored.
     */
    private int storedRow = -1;
    private boolean keepSelection;

    public DBTable() {
        // The selection model is set before any data source, because setDataSource adds its
        // listener to whichever selection model is current; replacing the model later would leave
        // the data source without selection events.
        setSelectionModel(new EditableSelectionModel());
        // With auto-resize off, columns keep the widths given in createDefaultColumnsFromModel and
        // the table scrolls sideways.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // A key that starts an edit moves focus into the editor component.
        setSurrendersFocusOnKeystroke(true);
        getTableHeader().setDefaultRenderer(new HeaderCellPanel());
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only double-clicks made while no cell is being edited are handled.
                if (e.getClickCount() == 2 && !isEditing()) {
                    int row = rowAtPoint(e.getPoint());
                    int col = columnAtPoint(e.getPoint());
                    // rowAtPoint and columnAtPoint return -1 outside the cells, so a double-click
                    // there falls through to the default action.
                    if (startEditOnDblClick && row >= 0 && col >= 0 && isCellEditable(row, col)) {
                        editCellAt(row, col, e);
                    } else {
                        Action a = defaultTableActions.getDefaultAction();
                        // A disabled default action is skipped; the event's source is this table
                        // and its command is "dblClick".
                        if (a != null && a.isEnabled()) {
                            a.actionPerformed(new ActionEvent(DBTable.this, ActionEvent.ACTION_PERFORMED, "dblClick"));
                        }
                    }
                }
            }
        });
    }

    public DataSource getDataSource() {
        return dsTableModel;
    }

    /** While set, the table keeps its selection when its rows are read again (where JTable clears it). */
    public void setKeepSelection(boolean keepSelection) {
        this.keepSelection = keepSelection;
    }

    @Override
    public void clearSelection() {
        // While keepSelection is set, every call is ignored, including direct calls from other
        // code.
        if (!keepSelection) {
            super.clearSelection();
        }
    }

    public void setDataSource(DataSource dataSource) {
        if (dsTableModel != null) {
            // The old data source stops receiving selection events, so it no longer follows this
            // table.
            getSelectionModel().removeListSelectionListener(dsTableModel);
        }
        dsTableModel = dataSource;
        if (dataSource != null) {
            // The data source gets this table before setModel, which rebuilds the columns through
            // createDefaultColumnsFromModel.
            dataSource.setTable(this);
            setModel(dataSource);
            getSelectionModel().addListSelectionListener(dataSource);
        }
    }

    /** Table columns only for the visible data source columns, identified by the column name. */
    @Override
    public void createDefaultColumnsFromModel() {
        if (!(getModel() instanceof DataSource)) {
            super.createDefaultColumnsFromModel();
            return;
        }
        DataSource ds = (DataSource) getModel();
        // All existing columns are removed first, so rebuilding never leaves duplicates.
        while (getColumnModel().getColumnCount() > 0) {
            getColumnModel().removeColumn(getColumnModel().getColumn(0));
        }
        for (int i = 0; i < ds.getColumnCount(); i++) {
            Column c = ds.getColumn(i);
            if (!c.isVisible()) {
                continue;
            }
            // The model index i is kept, so hidden columns leave gaps: with column 1 of 0, 1 and 2
            // hidden, view column 1 maps to model column 2. A width that is not positive becomes
            // 75.
            TableColumn tc = new TableColumn(i, c.getWidth() > 0 ? c.getWidth() : 75);
            // The column name is the identifier, so getColumn can find a column by that name.
            tc.setIdentifier(c.getColumnName());
            tc.setHeaderValue(c.getCaption());
            if (c.getTableCellRenderer() != null) {
                tc.setCellRenderer(c.getTableCellRenderer());
            }
            addColumn(tc);
        }
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        // A renderer set on the column takes precedence over the shared one.
        return tc.getCellRenderer() != null ? tc.getCellRenderer() : cellRenderer;
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        Component c = super.prepareRenderer(renderer, row, column);
        boolean selected = isRowSelected(row);
        // Only one cell of a selected row counts as focused: the lead of the column selection.
        boolean focused = selected && getColumnModel().getSelectionModel().getLeadSelectionIndex() == column;
        // The colour model receives the model column, because its default colours are looked up in
        // the data source by model index.
        int modelCol = convertColumnIndexToModel(column);
        Color bg = dbTableColorModel.getBackground(row, selected, focused);
        Color fg = dbTableColorModel.getForeground(row, selected, focused);
        // A colour from the row's data wins; otherwise the colour model's default for this cell is
        // used.
        c.setBackground(bg != null ? bg : dbTableColorModel.getDefaultBackground(row, modelCol, selected, focused));
        c.setForeground(fg != null ? fg : dbTableColorModel.getDefaultForeground(row, modelCol, selected, focused));
        return c;
    }

    /** Pick-list columns in combo mode are edited in a DBComboBox, other cells in a DBTextField. */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        TableColumn tc = getColumnModel().getColumn(column);
        // An editor set on the column, or a table without a data source, is left to JTable.
        if (tc.getCellEditor() != null || dsTableModel == null) {
            return super.getCellEditor(row, column);
        }
        Column c = dsTableModel.getColumn(convertColumnIndexToModel(column));
        // Boolean columns keep JTable's default editor.
        if (c == null || Boolean.class.equals(c.getColumnClass())) {
            return super.getCellEditor(row, column);
        }
        PickList pl = c.getPickList();
        // A new editor is built on each call; the combo is used only for an ElementPickList in
        // combo mode.
        if (pl instanceof ElementPickList && pl.getPickListMode() == PickList.MODE_COMBO) {
            return new DBComboBox.Editor(new DBComboBox((ElementPickList) pl));
        }
        return new TextEditor(c);
    }

    /** A cell's text field as its own editor (the tables take the editor for the text component); Enter stops the edit. */
    private class TextEditor extends DBTextField implements TableCellEditor {
        private static final long serialVersionUID = 1L;

        TextEditor(Column c) {
            setColumn(c);
            setParentTable(DBTable.this);
            // The text field's action event, which Enter fires, ends the edit.
            addActionListener(e -> stopCellEditing());
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int r, int col) {
            setValue(value);
            return this;
        }

        public Object getCellEditorValue() {
            return getValue();
        }

        public boolean isCellEditable(EventObject e) {
            // Keyboard and programmatic starts always edit; a mouse start needs the column's click
            // count.
            return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= getColumn().getClickCountToEdit();
        }

        public boolean shouldSelectCell(EventObject anEvent) {
            return true;
        }

        public boolean stopCellEditing() {
            // listenerList is the component's own listener list, which also holds the JTable
            // registered by prepareEditor.
            for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class)) {
                l.editingStopped(new ChangeEvent(this));
            }
            // Editing always stops; editingStopped below then reads the value through
            // getCellEditorValue.
            return true;
        }

        public void cancelCellEditing() {
            for (CellEditorListener l : listenerList.getListeners(CellEditorListener.class)) {
                l.editingCanceled(new ChangeEvent(this));
            }
        }

        public void addCellEditorListener(CellEditorListener l) {
            listenerList.add(CellEditorListener.class, l);
        }

        public void removeCellEditorListener(CellEditorListener l) {
            listenerList.remove(CellEditorListener.class, l);
        }
    }

    /**
     * A managed pick-list click replaces the inline editor; listeners are told before editing. The
     * pick list runs after an editor (the cell's text field) is prepared for its row, as the tables
     * give it its row and text component in prepareEditor.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        if (dsTableModel == null || !isCellEditable(row, column)) {
            // When the data source's isVysedniKdyzNejdeEditovat is true, an attempt on a cell that
            // can't be edited also ends any edit in progress.
            if (dsTableModel != null && dsTableModel.isVysedniKdyzNejdeEditovat() && isEditing()) {
                getCellEditor().stopCellEditing();
            }
            return false;
        }
        int modelCol = convertColumnIndexToModel(column);
        Column c = dsTableModel.getColumn(modelCol);
        PickList pl = c == null ? null : c.getPickList();
        // A non-combo pick list that manages its own clicks replaces inline editing: its handler
        // gets the cell text, with null passed as an empty string.
        if (pl != null && pl.getPickListClick() != null && pl.getPickListClick().isClickManaged()
                && pl.getPickListMode() != PickList.MODE_COMBO) {
            Object v = dsTableModel.getValueAt(row, modelCol);
            // The clicked row becomes current before the handler runs, so the handler works on
            // that row.
            dsTableModel.setCurrentRow(row);
            TextEditor editor = new TextEditor(c);
            // The editor is prepared, which fires beforeEditing, but never installed, so isEditing
            // stays false; returning false tells JTable that no edit started.
            prepareEditor(editor, row, column);
            pl.getPickListClick().managePickListClick(pl, dsTableModel, modelCol, v == null ? "" : v.toString());
            return false;
        }
        return super.editCellAt(row, column, e);
    }

    @Override
    public Component prepareEditor(TableCellEditor editor, int row, int column) {
        // The listeners are told only after the component is prepared, so the event carries the
        // ready editor component.
        Component comp = super.prepareEditor(editor, row, column);
        fireEditor(true, comp, row, column);
        return comp;
    }

    @Override
    public void editingStopped(ChangeEvent e) {
        // Row, column, component and editor are read first, because removeEditor resets them.
        int row = getEditingRow();
        int column = getEditingColumn();
        Component comp = getEditorComponent();
        TableCellEditor editor = getCellEditor();
        if (editor != null) { // the editor goes before the value is written: listeners of the value see the table no longer editing
            Object value = editor.getCellEditorValue();
            removeEditor();
            // setValueAt takes view indices and converts them to the model.
            setValueAt(value, row, column);
        }
        // If the table was not editing, the row and column are -1 and no afterEditing event fires.
        if (row >= 0 && column >= 0) {
            fireEditor(false, comp, row, column);
        }
    }

    private void fireEditor(boolean before, Component comp, int row, int column) {
        // With no listeners or no data source, no event is built.
        if (editorListeners.isEmpty() || dsTableModel == null) {
            return;
        }
        int modelCol = convertColumnIndexToModel(column);
        // The event carries the model value at that moment: the old value before editing, and the
        // written one after.
        TableEditorEvent ev = new TableEditorEvent(this, dsTableModel.getColumn(modelCol), comp,
                dsTableModel.getValueAt(row, modelCol));
        // Listeners are notified from a copy, so they can add or remove listeners during
        // notification.
        for (TableEditorListener l : new ArrayList<TableEditorListener>(editorListeners)) {
            if (before) {
                l.beforeEditing(ev);
            } else {
                l.afterEditing(ev);
            }
        }
    }

    public void addTableEditorListener(TableEditorListener l) {
        editorListeners.add(l);
    }

    public void removeTableEditorListener(TableEditorListener l) {
        editorListeners.remove(l);
    }

    public DBTableColorModel getDbTableColorModel() {
        return dbTableColorModel;
    }

    public void setDbTableColorModel(DBTableColorModel dbTableColorModel) {
        this.dbTableColorModel = dbTableColorModel;
        // Repainting applies the new colours straight away.
        repaint();
    }

    public UIActionsSource getDefaultTableActions() {
        return defaultTableActions;
    }

    public boolean isStartEditOnDblClick() {
        return startEditOnDblClick;
    }

    public void setStartEditOnDblClick(boolean startEditOnDblClick) {
        this.startEditOnDblClick = startEditOnDblClick;
    }

    /** Starts editing the selected cell (first editable column of the selected row). */
    public void startEditMode() {
        int row = getSelectedRow();
        // With no selected row, editing starts in row 0 if the table has rows.
        if (row < 0 && getRowCount() > 0) {
            row = 0;
        }
        int col = Math.max(0, getSelectedColumn());
        // The scan runs right from the selected column, or from column 0, and stops at the first
        // editable cell; if none is found to the right, nothing happens.
        for (int c = col; row >= 0 && c < getColumnCount(); c++) {
            if (isCellEditable(row, c)) {
                // Focus is requested only if an editor was installed; a managed pick list click
                // returns false.
                if (editCellAt(row, c) && getEditorComponent() != null) {
                    getEditorComponent().requestFocusInWindow();
                }
                return;
            }
        }
    }

    /** Moves to the next cell (previous with back), as the Tab key does. */
    public void tabPressed(boolean back) {
        if (isEditing()) {
            // The running edit is finished first, so its value is stored before the selection
            // moves.
            getCellEditor().stopCellEditing();
        }
        int row = Math.max(0, getSelectedRow());
        int col = getSelectedColumn() + (back ? -1 : 1);
        // The selection wraps across rows: with 5 columns, moving forward from column 4 goes to
        // column 0 of the next row, and on the last row it stays on that row.
        if (col >= getColumnCount()) {
            col = 0;
            row = Math.min(row + 1, getRowCount() - 1);
        } else if (col < 0) {
            // Moving back from column 0 goes to the last column of the previous row; row 0 stays
            // at row 0.
            col = getColumnCount() - 1;
            row = Math.max(0, row - 1);
        }
        // On a table with no rows, wrapping sets the row to -1 and no selection is made.
        if (row >= 0 && col >= 0) {
            changeSelection(row, col, false, false);
        }
    }

    /** Handles a key event forwarded from an editor component. */
    public void keyPressed(KeyEvent e) {
        // The event goes through the table's own key handling, as if the key had been pressed in
        // the table.
        processKeyEvent(e);
    }

    public void setSelelectedSingleLine(int row) {
        if (row >= 0 && row < getRowCount()) {
            getSelectionModel().setSelectionInterval(row, row);
        } else {
            getSelectionModel().clearSelection();
        }
    }

    public void makeCellVisible(int row, int column) {
        if (row >= 0 && row < getRowCount()) {
            // A negative column is treated as column 0, so a row is shown even when no column is
            // selected.
            scrollRectToVisible(getCellRect(row, Math.max(0, column), true));
        }
    }

    public void makeCurrentCellVisible() {
        makeCellVisible(getSelectedRow(), getSelectedColumn());
    }

    /** After deleting rows, selects the row that took the place of the first deleted one. */
    public void selectAfterDelete(int[] deletedRows) {
        if (deletedRows == null || deletedRows.length == 0) {
            return;
        }
        // The smallest deleted index is used whatever the order: deleted rows {4, 2} in a table
        // that now has 3 rows select row 2.
        int min = deletedRows[0];
        for (int r : deletedRows) {
            min = Math.min(min, r);
        }
        // The index is clamped to the last remaining row; if no rows remain it becomes -1 and the
        // selection is cleared.
        setSelelectedSingleLine(Math.min(min, getRowCount() - 1));
        makeCellVisible(getSelectedRow(), 0);
    }

    /** Remembers the scroll position and selected row (restored by recallStoredParentViewPosition). */
    public void storeParentViewPosition() {
        storedRow = getSelectedRow();
        // A position is stored only when the table sits directly in a viewport, as it does in a
        // JScrollPane.
        storedViewPosition = getParent() instanceof JViewport ? ((JViewport) getParent()).getViewPosition() : null;
    }

    public void recallStoredParentViewPosition() {
        if (storedViewPosition != null && getParent() instanceof JViewport) {
            ((JViewport) getParent()).setViewPosition(storedViewPosition);
        }
        // The stored row is restored only if it still exists after the rows have changed.
        if (storedRow >= 0 && storedRow < getRowCount()) {
            setSelelectedSingleLine(storedRow);
        }
    }

    /** Renderer showing pick-list texts, formatted dates and right-aligned numbers. */
    private class DBCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            Column c = dsTableModel == null ? null : dsTableModel.getColumn(convertColumnIndexToModel(column));
            Object shown = value;
            // A pick list takes precedence over a value modifier; the pick list click, if there is
            // one, gets the row and data source to build the text.
            if (c != null && c.getPickList() != null) {
                PickList pl = c.getPickList();
                shown = pl.getPickListClick() != null
                        ? pl.getPickListClick().getShowValue(pl, value, c, row, dsTableModel) : pl.getShowValueFor(value);
            } else if (c != null && c.getValueModifier() != null) {
                shown = c.getValueModifier().modifyValueDBOut(value);
            }
            // Dates are shown as dd.MM.yyyy HH:mm, and booleans as Ano or Ne.
            if (shown instanceof Date) {
                shown = dateFormat.format((Date) shown);
            } else if (shown instanceof Boolean) {
                shown = ((Boolean) shown) ? "Ano" : "Ne";
            }
            super.getTableCellRendererComponent(table, shown, isSelected, hasFocus, row, column);
            // The column's own alignment is used unless it is LEADING. Otherwise the raw value
            // decides: numbers without a pick list are right-aligned even after a modifier changes
            // how they are shown.
            setHorizontalAlignment(c != null && c.getAlignment() != SwingConstants.LEADING ? c.getAlignment()
                    : (value instanceof Number && (c == null || c.getPickList() == null) ? SwingConstants.RIGHT : SwingConstants.LEFT));
            return this;
        }
    }
}
