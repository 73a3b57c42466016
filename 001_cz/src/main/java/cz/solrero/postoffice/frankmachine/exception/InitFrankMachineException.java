package cz.solrero.postoffice.frankmachine.exception;

/** The franking machine could not be set up or did not accept a request. */
public class InitFrankMachineException extends RuntimeException {

    /**
     * Unchecked, so callers of FrankService.frank need not declare it.
     */
    public InitFrankMachineException(String message) {
        super(message);
    }

    public InitFrankMachineException(String message, Throwable cause) {
        super(message, cause);
    }
}
