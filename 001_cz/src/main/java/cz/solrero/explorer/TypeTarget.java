package cz.solrero.explorer;

/**
 * Which way a convertor works: to the element property or to the form field.
 */
public class TypeTarget {

    /**
     * Instances are compared by identity (there is no equals), so use these constants rather than
     * a new TypeTarget with the same name.
     */
    public static final TypeTarget PROPERTY = new TypeTarget("PROPERTY");
    public static final TypeTarget FIELD = new TypeTarget("FIELD");

    private final String name;

    public TypeTarget(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
