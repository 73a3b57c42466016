package cz.solrero.dts.datatype;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data type of a DTS column: converts the raw value read from a source (one value, or an Object[]
 * when several source columns feed the column) to the column value. This base type gives text.
 */
public class DataType {
    private int minSourceColumns = 0;
    /**
     * By default a column takes at most one source column. DateDataType raises this to two.
     */
    private int maxSourceColumns = 1;
    /**
     * Trimming is off unless the constructor asks for it.
     */
    private boolean trim;

    public DataType() {
    }

    public DataType(boolean trim) {
        this.trim = trim;
    }

    public int getMinSourceColumns() { return minSourceColumns; }
    public void setMinSourceColumns(int n) { this.minSourceColumns = n; }
    public int getMaxSourceColumns() { return maxSourceColumns; }
    public void setMaxSourceColumns(int n) { this.maxSourceColumns = n; }

    /** Converts a raw value; the base type returns text (null when empty). */
    public Object convert(Object raw) throws Exception {
        String s = toText(raw);
        if (s == null) return null;
        if (trim) s = s.trim();
        // Empty text gives null. Without trim, text of only spaces is kept as it is.
        return s.isEmpty() ? null : s;
    }

    public static boolean isEmpty(Object v) {
        if (v == null) return true;
        if (v instanceof Object[]) {
            for (Object o : (Object[]) v) if (!isEmpty(o)) return false;
            return true;
        }
        // Blank text counts as empty. An array is empty when every part is.
        return v.toString().trim().isEmpty();
    }

    /** Text of a value: parts of an Object[] are joined by a space, dates as d.M.yyyy, numbers plainly. */
    public static String toText(Object v) {
        if (v == null) return null;
        if (v instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (Object[]) v) {
                String s = toText(o);
                // Blank parts are skipped and parts are trimmed, so {"A", null, " B "} gives "A
                // B".
                if (s != null && !s.trim().isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(s.trim());
            }
            return sb.length() == 0 ? null : sb.toString();
        }
        if (v instanceof Date) {
            Date d = (Date) v;
            // A date at exactly midnight is printed without the time.
            boolean midnight = new SimpleDateFormat("HHmmss").format(d).equals("000000");
            return new SimpleDateFormat(midnight ? "dd.MM.yyyy" : "dd.MM.yyyy HH:mm:ss").format(d);
        }
        if (v instanceof Double || v instanceof Float || v instanceof BigDecimal) {
            // Goes through toString, so 2.50 gives "2.5" and 1000.0 gives "1000". NaN or an
            // infinite double throws NumberFormatException here.
            BigDecimal bd = new BigDecimal(v.toString()).stripTrailingZeros();
            return bd.scale() < 0 ? bd.setScale(0).toPlainString() : bd.toPlainString();
        }
        if (v instanceof char[]) return new String((char[]) v);
        return v.toString();
    }

    /** Parses a number written with a decimal comma or dot, spaces and a currency mark. */
    public static Double parseNumber(Object raw) {
        // Numbers are returned directly, without a text round trip.
        if (raw instanceof Number) return ((Number) raw).doubleValue();
        String s = toText(raw);
        if (s == null) return null;
        // " 1 234,50 Kč" becomes "1234.50", which gives 1234.5. Text that is still not a number
        // throws NumberFormatException.
        s = s.replace("Kč", "").replace("CZK", "").replace("\u00a0", "").replace(" ", "").replace(',', '.').trim();
        if (s.isEmpty()) return null;
        return Double.valueOf(s);
    }
}
