package cz.solrero.postmistr.utils;

import java.util.List;

/**
 * Pomocne textove funkce.
 */
public class StringUtils {

    /** Prazdna je hodnota null nebo hodnota, jejiz text bez okrajovych mezer je prazdny. */
    public static boolean isEmpty(Object value) {
        // "  " is empty, but 0 or "0" is not.
        return value == null || value.toString().trim().isEmpty();
    }

    /** Spoji cisla do textu oddelenego separatorem, napr. "1, 2, 3". */
    public static String integersToString(String separator, List<Integer> values) {
        StringBuilder sb = new StringBuilder();
        for (Integer value : values) {
            // The separator goes only between values; an empty list gives "".
            if (sb.length() > 0) {
                sb.append(separator);
            }
            // A null element is written as "null".
            sb.append(value);
        }
        return sb.toString();
    }
}
