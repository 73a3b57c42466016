package cz.solrero.postoffice.datoveschranky;

import java.util.EventObject;

/** A progress or error message of the data-box worker. */
public class WorkerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * The complete text as built by the worker.
     */
    private final String message;

    public WorkerEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
