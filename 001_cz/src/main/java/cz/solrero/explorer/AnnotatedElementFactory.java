package cz.solrero.explorer;

/**
 * Wraps entities loaded by a DAO into elements; the base passes elements through unchanged.
 */
public class AnnotatedElementFactory {

    public AnnotatedElementFactory() {
    }

    public AnnotatedElement createAnnotatedElement(Object entity) {
        // An object that is already an element is returned as it is, not wrapped a second time.
        if (entity instanceof AnnotatedElement) {
            return (AnnotatedElement) entity;
        }
        AnnotatedElement element = new AnnotatedElement();
        element.setInnerEntity(entity);
        return element;
    }
}
