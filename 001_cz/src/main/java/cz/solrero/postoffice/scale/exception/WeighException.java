/*
 * Unchecked exception for weighing failures: no connection, I/O errors, unreadable replies.
 */
package cz.solrero.postoffice.scale.exception;

/** Weighing failure: WeighException. */
public class WeighException extends RuntimeException {

    public WeighException(String message) {
        super(message);
    }
}
