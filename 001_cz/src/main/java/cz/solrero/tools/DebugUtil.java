/*
 * Prints an array, nested arrays included, as one line.
 */
package cz.solrero.tools;

import java.util.Arrays;

/** Prints values for debugging. */
public class DebugUtil {

    public static void print(Object[] values) {
        System.out.println(Arrays.deepToString(values));
    }
}
