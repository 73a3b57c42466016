/*
 * Unchecked exception that AScale.weigh throws for a weight below zero.
 */
package cz.solrero.postoffice.scale.exception;

/** Weighing failure: MinusResultWeight. */
public class MinusResultWeight extends RuntimeException {

    public MinusResultWeight(String message) {
        super(message);
    }
}
