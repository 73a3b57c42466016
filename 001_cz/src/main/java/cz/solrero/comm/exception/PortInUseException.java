/*
 * Unchecked exception that Port.open throws when openPort fails, whether the port is held
 * elsewhere or absent.
 */
package cz.solrero.comm.exception;

/** Serial communication failure: PortInUseException. */
public class PortInUseException extends RuntimeException {

    public PortInUseException(String message) {
        super(message);
    }

    public PortInUseException(String message, Throwable cause) {
        super(message, cause);
    }
}
