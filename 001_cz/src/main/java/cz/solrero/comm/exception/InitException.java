/*
 * Unchecked exception that Port throws when writing a line or reading from the port fails.
 */
package cz.solrero.comm.exception;

/** Serial communication failure: InitException. */
public class InitException extends RuntimeException {

    public InitException(String message) {
        super(message);
    }

    public InitException(String message, Throwable cause) {
        super(message, cause);
    }
}
