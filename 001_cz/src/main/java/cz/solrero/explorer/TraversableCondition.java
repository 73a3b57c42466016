package cz.solrero.explorer;

/**
 * Condition for moving to the next or previous element of a traversable view.
 */
public interface TraversableCondition {

    /**
     * Returns true when the walk may move to this element.
     */
    boolean accept(Element element);
}
