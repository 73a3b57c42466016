package cz.solrero.tools;

import java.util.Arrays;

/** Hash codes of elements computed from their identifying values. */
public class HashCodeGenerator {

    private static final HashCodeGenerator instance = new HashCodeGenerator();

    public static HashCodeGenerator getInstance() {
        return instance;
    }

    public int getHashCode(Object[] values) {
        // Contents of nested arrays count and order matters. A null array gives 0.
        return Arrays.deepHashCode(values);
    }
}
