package cz.solrero.db.ui;

import cz.solrero.db.Column;

import java.util.EventObject;

/** Editing of a DBTable cell: the column, the editor component and the cell value. */
public class TableEditorEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Column column;
    private final Object editor;
    private final Object value;

    /**
     * The source is the table being edited. Editor and value are passed through as given.
     */
    public TableEditorEvent(DBTable source, Column column, Object editor, Object value) {
        super(source);
        this.column = column;
        this.editor = editor;
        this.value = value;
    }

    public Column getColumn() {
        return column;
    }

    public Object getEditor() {
        return editor;
    }

    public Object getValue() {
        return value;
    }
}
