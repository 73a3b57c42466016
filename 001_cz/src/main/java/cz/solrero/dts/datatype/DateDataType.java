/*
 * Turns a date value or date text into a Date by trying a fixed list of text patterns.
 */
package cz.solrero.dts.datatype;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Date (and time): accepts a date value or text in the usual Czech and ISO forms; up to two source columns (date, time). */
public class DateDataType extends DataType {
    /**
     * Patterns are tried in this order with strict parsing, and the first one that consumes the
     * whole text wins.
     */
    private static final String[] PATTERNS = { "d.M.yy", "d.M.yyyy H:mm:ss", "d.M.yyyy H:mm", "d.M.yyyy", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd", "d/M/yyyy", "d. M. yyyy" };

    public DateDataType() {
        setMinSourceColumns(0);
        // A second source column lets a date column and a time column be joined by toText with a
        // space, and then matched by a pattern such as "d.M.yyyy H:mm".
        setMaxSourceColumns(2);
    }

    @Override
    public Object convert(Object raw) throws Exception {
        // Returns a new Date, so the caller cannot change the source value through it.
        if (raw instanceof Date) return new Date(((Date) raw).getTime());
        // A single-element array is unwrapped; a longer one is joined into text.
        if (raw instanceof Object[] && ((Object[]) raw).length == 1) return convert(((Object[]) raw)[0]);
        String s = toText(raw);
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        for (String p : PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = f.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        throw new Exception("Neplatné datum: " + s);
    }
}
