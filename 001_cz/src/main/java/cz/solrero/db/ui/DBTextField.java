/*
 * Edits one column's value as text, either as a DBTable cell editor or bound to the actual row of
 * a data source. Binding registers two listeners that reload the text whenever the actual row
 * moves or the bound cell changes. Enter and a permanent focus loss run commitEdit, which converts
 * the text through getValue and writes it into the current row. Text that does not convert for a
 * typed column raises ParseException: Enter then selects the text, while focus loss reloads the
 * stored value.
 */
package cz.solrero.db.ui;

import cz.solrero.db.Column;
import cz.solrero.db.DataSource;
import cz.solrero.db.DataSourceValueChangedEvent;
import cz.solrero.db.DataSourceValueChangedListener;
import cz.solrero.db.ModelActualRowEvent;
import cz.solrero.db.ModelActualRowListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextField;

/**
 * Text field for one column: the editor of a DBTable cell, or bound to the actual row of a data
 * source (setDataSourceField), where commitEdit writes the typed value back. The value has the
 * column's class (a BigDecimal column's as Double).
 */
public class DBTextField extends JTextField implements FocusListener {

    private static final long serialVersionUID = 1L;
    /**
     * Used to format every Date in setValue and to parse typed text that contains a colon; text
     * without a colon is parsed by day only.
     */
    private static final String DATE_PATTERN = "dd.MM.yyyy HH:mm";

    private Column column;
    private DBTable parentTable;
    private DataSource dataSource;

    public DBTextField() {
        addFocusListener(this);
        // On a failed conversion the typed text stays in the field, fully selected so the user can
        // retype it.
        addActionListener(e -> {
            try {
                commitEdit();
            } catch (ParseException ex) {
                selectAll();
            }
        });
    }

    /**
     * Sets the raw text only; no conversion or commit takes place.
     */
    public static void setDBFieldText(DBTextField field, String text) {
        field.setText(text);
    }

    public Column getColumn() {
        return column;
    }

    public void setColumn(Column column) {
        this.column = column;
    }

    public Object getParentTable() {
        return parentTable;
    }

    public void setParentTable(DBTable parentTable) {
        this.parentTable = parentTable;
    }

    /** Binds the field to column of the actual row of ds. */
    public void setDataSourceField(DataSource ds, String columnName) {
        this.dataSource = ds;
        // If the data source has no column of that name, column is null: refresh and commitEdit
        // then skip the data source, and getValue treats the text as a String.
        this.column = ds.getColumn(columnName);
        // Moving to another row shows that row's value.
        ds.addModelActualRowListener(new ModelActualRowListener() {
            public void actualRowChanged(ModelActualRowEvent e) {
                refresh();
            }
        });
        ds.addDataSourceValueChangedListener(new DataSourceValueChangedListener() {
            public void valueChanged(DataSourceValueChangedEvent e) {
                // Compares the Column object by identity and the row by index, so changes to other
                // cells or rows leave the text alone.
                if (e.getColumn() == column && e.getRow() == dataSource.getCurrentRow()) {
                    refresh();
                }
            }
        });
        // Shows the current value right away instead of waiting for the first event.
        refresh();
    }

    private void refresh() {
        if (dataSource != null && column != null) {
            setValue(dataSource.getActualValue(column.getColumnName()));
        }
    }

    /** The text as a value of the column's class (null for empty text). */
    public Object getValue() {
        // Whitespace-only text counts as empty, so committing a blank field writes null.
        String t = getText() == null ? "" : getText().trim();
        if (t.isEmpty()) {
            return null;
        }
        // Without a column every text falls through to the untrimmed raw text.
        Class<?> c = column == null ? String.class : column.getColumnClass();
        try {
            if (c == Integer.class) {
                return Integer.valueOf(t);
            }
            if (c == Long.class) {
                return Long.valueOf(t);
            }
            // A decimal comma is accepted: "3,5" becomes the Double 3.5.
            if (c == Double.class || c == BigDecimal.class) { // decimals are Doubles, as DBUtil.value reads them
                return Double.valueOf(t.replace(',', '.'));
            }
            // A plain Number column gets an exact BigDecimal, so "1,20" keeps its scale as 1.20.
            if (c == Number.class) {
                return new BigDecimal(t.replace(',', '.'));
            }
            if (c != null && Date.class.isAssignableFrom(c)) {
                // Text with a ':' needs both date and time in DATE_PATTERN form; text without one
                // is parsed as a date alone.
                return new SimpleDateFormat(t.indexOf(':') < 0 ? "dd.MM.yyyy" : DATE_PATTERN).parse(t);
            }
        } catch (NumberFormatException | ParseException e) {
            // Failed conversion returns the untrimmed text as a String, which commitEdit takes as
            // the failure signal for typed columns.
            return getText();
        }
        // String, Object and any other column class get the raw, untrimmed text.
        return getText();
    }

    public void setValue(Object value) {
        if (value instanceof Date) {
            // Dates are always shown with time, so getValue reads them back through the colon
            // branch.
            setText(new SimpleDateFormat(DATE_PATTERN).format((Date) value));
        } else if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form: a value of 1E+3 shows as "1000".
            setText(((BigDecimal) value).toPlainString());
        } else {
            setText(value == null ? "" : value.toString());
        }
    }

    /** Writes the value into the bound data source (fails when the text does not fit the column class). */
    public void commitEdit() throws ParseException {
        Object v = getValue();
        // A String result is accepted only for String, Object or class-less columns; for any other
        // class it means the text did not convert.
        if (v instanceof String && column != null && column.getColumnClass() != null
                && column.getColumnClass() != String.class && column.getColumnClass() != Object.class) {
            throw new ParseException(getText(), 0);
        }
        // Without a bound data source, or with no current row (index below 0), the call only
        // validates.
        if (dataSource != null && column != null && dataSource.getCurrentRow() >= 0) {
            dataSource.setActualValue(v, column.getColumnName());
        }
    }

    public void focusGained(FocusEvent e) {
        // Selecting on entry lets typing replace the whole value.
        selectAll();
    }

    public void focusLost(FocusEvent e) {
        // Temporary focus loss, such as switching windows, does not commit; text that fails
        // conversion is replaced by the stored value.
        if (dataSource != null && !e.isTemporary()) {
            try {
                commitEdit();
            } catch (ParseException ex) {
                refresh();
            }
        }
    }
}
