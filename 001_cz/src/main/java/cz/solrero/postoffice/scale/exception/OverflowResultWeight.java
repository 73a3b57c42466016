/*
 * Unchecked exception that AScale.weigh throws when the scale replies OVER.
 */
package cz.solrero.postoffice.scale.exception;

/** Weighing failure: OverflowResultWeight. */
public class OverflowResultWeight extends RuntimeException {

    public OverflowResultWeight(String message) {
        super(message);
    }
}
