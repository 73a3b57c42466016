package cz.solrero.explorer;

/**
 * An element whose children are property elements described by one property model.
 */
public interface PropertyElementParent extends Element {

    /**
     * May return null. The table visual then looks at the children themselves.
     */
    cz.solrero.explorer.properties.ElementPropertyModel getChildrenPropertyModel();
}
