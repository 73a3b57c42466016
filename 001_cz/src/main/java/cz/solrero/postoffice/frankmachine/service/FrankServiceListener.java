/*
 * Receives franking reports; only frankingPerformed has to be implemented, and the mail and state
 * callbacks do nothing by default.
 */
package cz.solrero.postoffice.frankmachine.service;

import cz.solrero.postoffice.mailcounter.MailCounterEvent;

/** Receives the franking machine's reports. */
public interface FrankServiceListener {

    void frankingPerformed(FrankingEvent event);

    default void mailSet(MailCounterEvent event) {
    }

    default void newState(FrankMachineStateEvent event) {
    }
}
