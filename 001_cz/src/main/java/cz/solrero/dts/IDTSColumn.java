package cz.solrero.dts;

import cz.solrero.dts.datatype.DataType;

/** Column of a DTS source or target model: name, label, data type and wizard flags. */
public interface IDTSColumn {
    String getName();
    String getDisplayName();
    void setDisplayName(String displayName);
    /**
     * DefaultColumn never returns null here.
     */
    DataType getDataType();
    void setDataType(DataType dataType);
    String getDefaultValue();
    void setDefaultValue(String defaultValue);
    boolean isRequired();
    void setRequired(boolean required);
    boolean isWizardVisible();
    void setWizardVisible(boolean visible);
    Integer getOrder();
    void setOrder(Integer order);
    String getSpecialAttribute();
    void setSpecialAttibute(String attribute);
    /**
     * True when the column is filled from the generator named by getSequenceName.
     */
    boolean isSequence();
    String getSequenceName();
}
