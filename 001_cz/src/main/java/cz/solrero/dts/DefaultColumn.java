/*
 * A mutable column description with a name that never changes, used for source and target column
 * models.
 */
package cz.solrero.dts;

import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.datatype.DataTypeFactory;

/** Plain column bean. A name starting with "SEQ:" marks a column filled from that DB generator. */
public class DefaultColumn implements IDTSColumn {
    private final String name;
    private String displayName;
    /**
     * Starts as the shared string type; setDataType also falls back to it when given null.
     */
    private DataType dataType = DataTypeFactory.getSingletonStringDataType();
    private String defaultValue;
    private boolean required;
    private boolean wizardVisible = true;
    /**
     * Null means no order has been set.
     */
    private Integer order;
    private String specialAttribute;
    private String sequenceName;

    public DefaultColumn(String name) {
        this.name = name;
        // The label starts equal to the name until setDisplayName changes it.
        this.displayName = name;
    }

    public DefaultColumn(String name, DataType dataType) {
        this(name);
        setDataType(dataType);
    }

    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public DataType getDataType() { return dataType; }
    public void setDataType(DataType dataType) { this.dataType = dataType != null ? dataType : DataTypeFactory.getSingletonStringDataType(); }
    public String getDefaultValue() { return defaultValue; }
    public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
    public boolean isRequired() { return required; }
    public void setRequired(boolean required) { this.required = required; }
    public boolean isWizardVisible() { return wizardVisible; }
    public void setWizardVisible(boolean visible) { this.wizardVisible = visible; }
    public Integer getOrder() { return order; }
    public void setOrder(Integer order) { this.order = order; }
    public String getSpecialAttribute() { return specialAttribute; }
    public void setSpecialAttibute(String attribute) { this.specialAttribute = attribute; }
    /**
     * True only after setSequenceName has been given a non-null name; the column name itself is
     * not inspected.
     */
    public boolean isSequence() { return sequenceName != null; }
    public String getSequenceName() { return sequenceName; }
    public void setSequenceName(String sequenceName) { this.sequenceName = sequenceName; }

    @Override
    public String toString() { return displayName != null ? displayName : name; }
}
