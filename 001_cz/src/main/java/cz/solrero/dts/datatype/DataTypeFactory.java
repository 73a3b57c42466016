/*
 * Hands out the standard column data types. The singleton types are shared by every caller, while
 * the getNew methods build a fresh instance each time. A fresh instance can be changed, for
 * example in its source column limits, without affecting other columns.
 */
package cz.solrero.dts.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Standard DTS data types. */
public class DataTypeFactory {
    /**
     * These instances are shared, so changing one, such as its maximum source columns, changes it
     * for every column that uses it.
     */
    private static final DataType STRING = new DataType();
    private static final DataType TRIMMED_STRING = new DataType(true);
    private static final DataType INTEGER = new IntegerType();
    private static final DataType DOUBLE = new DoubleType();
    private static final DataType BOOLEAN = new BooleanType();
    private static final DataType DATE = new DateDataType();

    public DataTypeFactory() {
    }

    public static DataType getSingletonStringDataType() { return STRING; }
    public static DataType getNewStringDataType() { return new DataType(); }
    public static DataType getSingletonTrimmedStringDataType() { return TRIMMED_STRING; }
    public static DataType getSingletonIntegerDataType() { return INTEGER; }
    public static DataType getSingletonDoubleDataType() { return DOUBLE; }
    public static DataType getSingletonBooleanDataType() { return BOOLEAN; }
    public static DataType getSingletonDateDataType() { return DATE; }
    /** An amount, as a BigDecimal. */
    public static DataType getNewCurrencyDataType() {
        // Parses the amount as a Double, then makes a BigDecimal from its text: "1 234,50 Kč"
        // loses its mark and spaces, then its comma becomes a dot, giving 1234.5 and then
        // BigDecimal 1234.5.
        return new DoubleType() {
            @Override
            public Object convert(Object raw) throws Exception {
                Object amount = super.convert(raw);
                return amount == null ? null : new java.math.BigDecimal(amount.toString());
            }
        };
    }
    public static DataType getNewDopSluzbaDataType() { return new BooleanType(); }

    /** Cash on delivery: an amount, or the text "dob" (take the declared value) kept as it is. */
    public static DataType getNewCashOnDeliveryDataType() {
        return new DoubleType() {
            @Override
            public Object convert(Object raw) throws Exception {
                String s = toText(raw);
                // The marker text is matched ignoring case and surrounding spaces, so " DOB "
                // gives "dob". Anything else is parsed as a number.
                if (s != null && s.trim().equalsIgnoreCase("dob")) return "dob";
                return super.convert(raw);
            }
        };
    }

    /** Trimmed text; a date value is written with the given pattern. */
    public static DataType getNewTrimmedStringDataType(final String datePattern) {
        return new DataType(true) {
            @Override
            public Object convert(Object raw) throws Exception {
                // Dates are formatted with the pattern. Other values, and dates when the pattern
                // is null, become trimmed text.
                if (raw instanceof Date && datePattern != null) return new SimpleDateFormat(datePattern).format((Date) raw);
                return super.convert(raw);
            }
        };
    }

    static class IntegerType extends DataType {
        @Override
        public Object convert(Object raw) throws Exception {
            // Integers pass through unchanged.
            if (raw instanceof Integer) return raw;
            Double d;
            try {
                d = parseNumber(raw);
            } catch (NumberFormatException e) {
                // A parse failure is rethrown as a plain Exception that carries the offending
                // text.
                throw new Exception("Neplatné celé číslo: " + toText(raw));
            }
            // Rounds half up: "2,5" gives 3, and "-2,5" gives -2.
            return d == null ? null : Integer.valueOf((int) Math.round(d));
        }
    }

    static class DoubleType extends DataType {
        @Override
        public Object convert(Object raw) throws Exception {
            try {
                // Numbers give their double value. Text is parsed after currency marks and spaces
                // are removed and a comma becomes a dot.
                return parseNumber(raw);
            } catch (NumberFormatException e) {
                throw new Exception("Neplatné číslo: " + toText(raw));
            }
        }
    }

    /** Yes/no: 1, A, ano, true, x, y, yes are true; other text is false; empty gives none. */
    static class BooleanType extends DataType {
        @Override
        public Object convert(Object raw) throws Exception {
            if (raw instanceof Boolean) return raw;
            // Any non-zero number is true; 0 is false.
            if (raw instanceof Number) return ((Number) raw).doubleValue() != 0;
            String s = toText(raw);
            if (s == null || s.trim().isEmpty()) return null;
            s = s.trim().toLowerCase();
            // Matched after trimming and lowercasing, so "ANO" is true and "ne" is false.
            return s.equals("1") || s.equals("a") || s.equals("ano") || s.equals("true") || s.equals("x") || s.equals("y") || s.equals("yes");
        }
    }
}
