/*
 * Describes one property of an element by extending the database column description with flags and
 * values that forms, tables and copies of elements use. A property is built from a name, from a
 * name, caption and class, or from an existing Column. Built from a Column, it takes over the
 * column settings, and every extra field as well when the source is itself an ElementProperty. The
 * default value is held twice, as an object here and as text in the column, and the setters keep
 * the two in step. An element pick list is kept apart but also handed to the column when it is a
 * PickList.
 */
package cz.solrero.explorer.properties;

import cz.solrero.db.Column;
import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.db.ValueModifier;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellEditor;

/**
 * Description of one element property: a column (name, caption, value class, how tables show and
 * edit it) with what forms and copies of the element need besides.
 */
public class ElementProperty extends Column {

    /** A value modifier applied when another property has a given value. */
    public static class DependentModifier {
        /**
         * The modifier to apply; all three fields are fixed at construction, and copies of a
         * property share these instances.
         */
        public final ValueModifier modifier;
        public final String propertyName;
        public final Object value;

        /**
         * Package-private, so code outside the package creates entries through
         * addDependentModifierProperty.
         */
        DependentModifier(ValueModifier modifier, String propertyName, Object value) {
            this.modifier = modifier;
            this.propertyName = propertyName;
            this.value = value;
        }
    }

    /**
     * Null means getDisplayName falls back to the caption.
     */
    private String displayName;
    /**
     * defaultVisible, tableColumn and useInCopy start true; every other flag starts false.
     */
    private boolean defaultVisible = true;
    private boolean primaryKey;
    private boolean nameColumn;
    private boolean descriptionColumn;
    private boolean displayNameColumn;
    private boolean switchable;
    private boolean tableColumn = true;
    private boolean transientProperty;
    private boolean useInCopy = true;
    private boolean autoCopy;
    /**
     * The default value in its own type; the column keeps only its text form (see
     * setDefaultValue).
     */
    private Object defaultValue;
    /**
     * Set only through setPickList(ElementPickList); while null, getElementPickList looks at the
     * column's pick list instead.
     */
    private ElementPickList elementPickList;
    private Object druhHodnoty;
    private Integer maxValue;
    private TableCellEditor tableCellEditor;
    /**
     * getDependentModifiers returns this list itself, so callers can add to it; the copy
     * constructor copies the entries into a fresh list.
     */
    private final List<DependentModifier> dependentModifiers = new ArrayList<DependentModifier>();

    public ElementProperty(String name) {
        // The name is used as the caption too, and the value class is Object.
        this(name, name, Object.class);
    }

    public ElementProperty(String name, String caption, Class<?> columnClass) {
        // A null class becomes Object; the remaining arguments make the column visible, not
        // required, editable and 75 wide, in the order the copy constructor reads them back.
        super(name, caption, columnClass != null ? columnClass : Object.class, true, false, true, 75);
    }

    /** A property describing the same column. */
    public ElementProperty(Column column) {
        super(column.getColumnName(), column.getCaption(), column.getColumnClass(), column.isVisible(),
                column.isRequired(), column.isEditable(), column.getWidth());
        setTableName(column.getTableName());
        setMetaOriginalName(column.getMetaOriginalName());
        setSequence(column.isSequence());
        setSortable(column.isSortable());
        setMaskFormatter(column.getMaskFormatter());
        setValueModifier(column.getValueModifier());
        setPickList(column.getPickList());
        setTableCellRenderer(column.getTableCellRenderer());
        // The inherited text default is set directly, not through the override; for a plain Column
        // the object default is that same text, and for an ElementProperty source it is replaced
        // below by the source's object value.
        super.setDefaultValue(column.getDefaultValue());
        defaultValue = column.getDefaultValue();
        // Only an ElementProperty source carries the extra fields; a plain Column leaves them at
        // their initial values.
        if (column instanceof ElementProperty) {
            ElementProperty p = (ElementProperty) column;
            displayName = p.displayName;
            primaryKey = p.primaryKey;
            nameColumn = p.nameColumn;
            useInCopy = p.useInCopy;
            transientProperty = p.transientProperty;
            defaultValue = p.defaultValue;
            elementPickList = p.elementPickList;
            tableCellEditor = p.tableCellEditor;
            tableColumn = p.tableColumn;
            autoCopy = p.autoCopy;
            switchable = p.switchable;
            maxValue = p.maxValue;
            // The entries are shared, but the list belongs to this property alone.
            dependentModifiers.addAll(p.dependentModifiers);
            defaultVisible = p.defaultVisible;
            descriptionColumn = p.descriptionColumn;
            displayNameColumn = p.displayNameColumn;
            druhHodnoty = p.druhHodnoty;
        }
    }

    public String getDisplayName() {
        // Example: with no display name and caption "Name", this returns "Name".
        return displayName != null ? displayName : getCaption();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isDefaultVisible() {
        return defaultVisible;
    }

    public void setDefaultVisible(boolean defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isNameColumn() {
        return nameColumn;
    }

    public void setNameColumn(boolean nameColumn) {
        this.nameColumn = nameColumn;
    }

    public boolean isDescriptionColumn() {
        return descriptionColumn;
    }

    public void setDescriptionColumn(boolean descriptionColumn) {
        this.descriptionColumn = descriptionColumn;
    }

    public boolean isDisplayNameColumn() {
        return displayNameColumn;
    }

    public void setDisplayNameColumn(boolean displayNameColumn) {
        this.displayNameColumn = displayNameColumn;
    }

    public boolean isSwitchable() {
        return switchable;
    }

    public void setSwitchable(boolean switchable) {
        this.switchable = switchable;
    }

    public boolean isTableColumn() {
        return tableColumn;
    }

    public void setTableColumn(boolean tableColumn) {
        this.tableColumn = tableColumn;
    }

    public boolean isTransientProperty() {
        return transientProperty;
    }

    public void setTransientProperty(boolean transientProperty) {
        this.transientProperty = transientProperty;
    }

    public boolean isUseInCopy() {
        return useInCopy;
    }

    public void setUseInCopy(boolean useInCopy) {
        this.useInCopy = useInCopy;
    }

    public boolean isAutoCopy() {
        return autoCopy;
    }

    public void setAutoCopy(boolean autoCopy) {
        this.autoCopy = autoCopy;
    }

    public String getName() {
        // The property name is the column name; ElementPropertyModel keys properties by it,
        // upper-cased.
        return getColumnName();
    }

    /** The default value of new elements (any type). */
    public Object getDefaultValueObject() {
        return defaultValue;
    }

    @Override
    public void setDefaultValue(String defaultValue) {
        // Routes the text through the object setter so both stored forms stay equal.
        setDefaultValue((Object) defaultValue);
    }

    public void setDefaultValue(Object defaultValue) {
        // Example: Integer 5 is kept here as 5 and stored in the column as "5"; null clears both.
        this.defaultValue = defaultValue;
        super.setDefaultValue(defaultValue != null ? defaultValue.toString() : null);
    }

    /** The pick list offering the values; element pick lists are kept as given. */
    public ElementPickList getElementPickList() {
        // An explicitly set element pick list wins; otherwise the column's pick list is returned
        // only when it is also an ElementPickList, else null.
        if (elementPickList != null) {
            return elementPickList;
        }
        Object pl = getPickList();
        return pl instanceof ElementPickList ? (ElementPickList) pl : null;
    }

    public void setPickList(ElementPickList pickList) {
        this.elementPickList = pickList;
        // Widening to Object allows the instanceof check; the column receives the list only when
        // it is also a PickList, and otherwise its pick list is left untouched.
        Object pl = pickList;
        if (pl instanceof PickList) {
            super.setPickList((PickList) pl);
        }
    }

    public Object getDruhHodnoty() {
        return druhHodnoty;
    }

    public void setDruhHodnoty(Object druhHodnoty) {
        this.druhHodnoty = druhHodnoty;
    }

    public Integer getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Integer maxValue) {
        this.maxValue = maxValue;
    }

    /** Uses the modifier for this property while propertyName holds the given value. */
    public void addDependentModifierProperty(ValueModifier modifier, String propertyName, Object value) {
        // Entries keep the order they were added in; duplicates are not checked.
        dependentModifiers.add(new DependentModifier(modifier, propertyName, value));
    }

    public List<DependentModifier> getDependentModifiers() {
        return dependentModifiers;
    }

    public TableCellEditor getTableCellEditor() {
        return tableCellEditor;
    }

    public void setTableCellEditor(TableCellEditor tableCellEditor) {
        this.tableCellEditor = tableCellEditor;
    }

    @Override
    public String toString() {
        // Falls back to the column name only when the display name and the caption are both null.
        return getDisplayName() != null ? getDisplayName() : getColumnName();
    }
}
