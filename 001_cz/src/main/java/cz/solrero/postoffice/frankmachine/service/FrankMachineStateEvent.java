package cz.solrero.postoffice.frankmachine.service;

/** New state reported by the franking machine (e.g. remaining credit). */
public class FrankMachineStateEvent {

    /**
     * Machine answer with any leading "STATE" removed.
     */
    private final String value;

    public FrankMachineStateEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
