/*
 * Holds one column's settings as a mutable bean, with defaults for a column built by the empty
 * constructor: Object class, visible, editable, sortable, width 75, leading alignment and a double
 * click to edit. The name, table name and original name are kept apart. getColumnFullName joins
 * the table and column names, and isIdentifiedBy compares a lookup name against all three forms.
 * The caption falls back to the column name, and toString shows it. clone gives an independent set
 * of flags and sizes while sharing the referenced objects.
 */
package cz.solrero.db;

import java.awt.Color;

import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Description of one column of a DataSource: name in the database, caption, Java class, how it is
 * shown and edited in a DBTable, and an optional pick list that shows the text of a foreign table.
 */
public class Column implements Cloneable {

    /** Kind of value (setDruhHodnoty): a weight, shown in the configured weight unit. */
    public static final int DRUH_HMOTNOST = 1;

    private String columnName;
    private String tableName;
    private String caption;
    /**
     * Object.class stays the class until a constructor or setColumnClass gives a narrower one.
     */
    private Class<?> columnClass = Object.class;
    private String metaOriginalName;
    /**
     * Neither constructor sets sequence, sortable, alignment or clickCountToEdit, so those keep
     * the defaults declared on these lines.
     */
    private boolean visible = true;
    private boolean required;
    private boolean editable = true;
    private boolean sequence;
    private boolean sortable = true;
    private int width = 75;
    private int alignment = SwingConstants.LEADING;
    /**
     * The field is private and nothing in this class assigns it, so every column keeps 2.
     */
    private int clickCountToEdit = 2;
    private Color bgColor;
    private String defaultValue;
    /**
     * Kept untyped, so any kind of formatter can be stored and the getter returns it as it was
     * set.
     */
    private Object maskFormatter;
    /**
     * Stored as Object, so getValueModifier below returns null for anything that is not a
     * ValueModifier.
     */
    private Object valueModifier;
    private PickList pickList;
    private TableCellRenderer tableCellRenderer;

    public Column() {
    }

    /**
     * The table name, original name, caption-free fallback and display flags not passed here keep
     * their field defaults.
     */
    public Column(String columnName, String caption, Class<?> columnClass, boolean visible, boolean required,
            boolean editable, int width) {
        this.columnName = columnName;
        this.caption = caption;
        this.columnClass = columnClass;
        this.visible = visible;
        this.required = required;
        this.editable = editable;
        this.width = width;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /** TABLE.COLUMN when the table is known, else the column name. */
    public String getColumnFullName() {
        // With table "ORDERS" and column "ID" the result is "ORDERS.ID", while a null or empty
        // table gives just "ID".
        return tableName == null || tableName.isEmpty() ? columnName : tableName + "." + columnName;
    }

    /** True when name is this column's name, full name or original name (case ignored). */
    public boolean isIdentifiedBy(String name) {
        // A null name never matches, and a null original name simply fails its equalsIgnoreCase
        // test. So "orders.id" identifies column ID of table ORDERS.
        return name != null && (name.equalsIgnoreCase(columnName) || name.equalsIgnoreCase(getColumnFullName())
                || name.equalsIgnoreCase(metaOriginalName));
    }

    public String getCaption() {
        // With no caption set, the database name is shown instead, which is also what toString
        // returns.
        return caption == null ? columnName : caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Class<?> getColumnClass() {
        return columnClass;
    }

    public void setColumnClass(Class<?> columnClass) {
        this.columnClass = columnClass;
    }

    public String getMetaOriginalName() {
        return metaOriginalName;
    }

    public void setMetaOriginalName(String metaOriginalName) {
        this.metaOriginalName = metaOriginalName;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The column takes its value from a generator (SQLBuilder.generatorName). */
    public boolean isSequence() {
        return sequence;
    }

    public void setSequence(boolean sequence) {
        this.sequence = sequence;
    }

    public boolean isSortable() {
        return sortable;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getClickCountToEdit() {
        return clickCountToEdit;
    }

    public Color getBgColor() {
        return bgColor;
    }

    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public Object getMaskFormatter() {
        return maskFormatter;
    }

    public void setMaskFormatter(Object maskFormatter) {
        this.maskFormatter = maskFormatter;
    }

    public ValueModifier getValueModifier() {
        // The instanceof test also turns a null field into a null result.
        return valueModifier instanceof ValueModifier ? (ValueModifier) valueModifier : null;
    }

    public void setValueModifier(Object valueModifier) {
        this.valueModifier = valueModifier;
    }

    public PickList getPickList() {
        return pickList;
    }

    public void setPickList(PickList pickList) {
        this.pickList = pickList;
    }

    public TableCellRenderer getTableCellRenderer() {
        return tableCellRenderer;
    }

    public void setTableCellRenderer(TableCellRenderer tableCellRenderer) {
        this.tableCellRenderer = tableCellRenderer;
    }

    @Override
    public String toString() {
        return getCaption();
    }

    /** A copy of the column's settings (editors, pick list and renderer are shared). */
    @Override
    public Object clone() {
        try {
            // Object.clone copies every field, so the flags, width and colour are independent,
            // while the referenced objects are the same instances. The catch cannot be reached
            // because the class implements Cloneable.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
