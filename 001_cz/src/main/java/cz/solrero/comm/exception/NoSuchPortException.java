/*
 * Unchecked exception for a blank port name, or for a name the serial library cannot turn into a
 * port.
 */
package cz.solrero.comm.exception;

/** Serial communication failure: NoSuchPortException. */
public class NoSuchPortException extends RuntimeException {

    public NoSuchPortException(String message) {
        super(message);
    }

    public NoSuchPortException(String message, Throwable cause) {
        super(message, cause);
    }
}
