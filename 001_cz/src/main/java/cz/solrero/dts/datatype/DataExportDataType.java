package cz.solrero.dts.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Export of a date column: a date is written as dd.MM.yyyy, other values as text. */
public class DataExportDataType extends DataType {
    public DataExportDataType() {
    }

    @Override
    public Object convert(Object raw) throws Exception {
        // Unlike toText, the time of day is always dropped. A new format is made per call, so no
        // SimpleDateFormat is shared.
        if (raw instanceof Date) return new SimpleDateFormat("dd.MM.yyyy").format((Date) raw);
        return super.convert(raw);
    }
}
