package cz.solrero.tools;

import java.util.ArrayList;
import java.util.Collection;

/** Joining arrays into text and splitting fixed-width text into columns. */
public class ArrayUtil {

    public static String implode(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // empty parts (e.g. a query part that does not apply) are left out with their separator
            if (item == null || "".equals(item)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String implode(Collection<?> items, String separator) {
        return items == null ? "" : implode(items.toArray(), separator);
    }

    /** Splits a line into columns of the given widths; a short line gives shorter (or empty) columns. */
    public static ArrayList<String> explode(int[] widths, String line) {
        if (line == null) {
            // A null line gives null, not an empty list.
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        int pos = 0;
        for (int width : widths) {
            int start = Math.min(pos, line.length());
            // Widths {3, 4} on "ABCDE" give "ABC" and "DE"; a further column would be "".
            int end = Math.min(pos + width, line.length());
            result.add(line.substring(start, end));
            pos += width;
        }
        return result;
    }

    /** Index of the value in the array, -1 when absent. */
    public static int getIndexValue(String[] array, String value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // A null element matches a null value, and neither side throws.
                if (array[i] == null ? value == null : array[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
