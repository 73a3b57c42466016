package cz.solrero.poukapi;

import java.text.SimpleDateFormat;
import java.util.Date;

/** String helpers of the fixed-width export files. */
public class AuxS {

    private AuxS() {
    }

    /** The character repeated count times. */
    public static String fillChar(char c, int count) {
        // A zero or negative count gives an empty string.
        StringBuilder sb = new StringBuilder(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            sb.append(c);
        }
        return sb.toString();
    }

    /** Text padded on the left with c to the length, or cut to its last length characters. */
    public static String fillLft(String text, char c, int length) {
        String s = text == null ? "" : text;
        // Longer text keeps its right end: fillLft("1234567", '0', 6) gives "234567", and "45"
        // gives "000045".
        return s.length() >= length ? s.substring(s.length() - length) : fillChar(c, length - s.length()) + s;
    }

    /** Text padded on the right with c to the length, or cut to its first length characters. */
    public static String fillRght(String text, char c, int length) {
        String s = text == null ? "" : text;
        // fillRght("abc", ' ', 5) gives "abc" followed by two spaces; longer text keeps its left
        // end.
        return s.length() >= length ? s.substring(0, length) : s + fillChar(c, length - s.length());
    }

    /** The date in the SimpleDateFormat pattern; "" for no date. */
    public static String dateToStr(Date date, String pattern) {
        // A new formatter is made on each call, using the default locale and time zone.
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    /** "1" for true, "0" for false. */
    public static String booleanToStr(boolean b) {
        return b ? "1" : "0";
    }
}
