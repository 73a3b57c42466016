/*
 * One shared instance with an empty name that reports itself as not editable.
 */
package cz.solrero.explorer;

/**
 * Empty element that stands for "no element".
 */
public final class NullElement extends DefaultElement {

    /**
     * Created once, when the class loads.
     */
    private static final NullElement INSTANCE = new NullElement();

    private NullElement() {
        setName("");
    }

    public static Element getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isElementEditable() {
        return false;
    }
}
