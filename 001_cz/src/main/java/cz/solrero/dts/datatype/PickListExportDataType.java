package cz.solrero.dts.datatype;

import cz.solrero.db.ElementPickList;

/** Export of a key column: the key is written as the text the pick list shows for it. */
public class PickListExportDataType extends DataType {
    private final ElementPickList pickList;

    public PickListExportDataType(ElementPickList pickList) {
        this.pickList = pickList;
    }

    @Override
    public Object convert(Object raw) throws Exception {
        // Null and multi-column values skip the lookup.
        if (raw == null || raw instanceof Object[]) return super.convert(raw);
        String shown = pickList != null ? pickList.getShowValueFor(raw) : null;
        // A key with no shown text is written as plain text.
        return shown != null && !shown.isEmpty() ? shown : super.convert(raw);
    }
}
