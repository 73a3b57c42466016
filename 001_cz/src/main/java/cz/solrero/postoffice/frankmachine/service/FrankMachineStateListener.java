package cz.solrero.postoffice.frankmachine.service;

/** Receives the franking machine's state changes. */
public interface FrankMachineStateListener {

    /**
     * Called on the Swing event thread after each franking report.
     */
    void newState(FrankMachineStateEvent event);
}
