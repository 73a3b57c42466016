/*
 * Gives callers FrankService's check of whether a franking machine is configured and has a port.
 */
package cz.solrero.postoffice.frankmachine.service;

/** Availability of the franking machine. */
public class FrankMachineService {

    private FrankMachineService() {
    }

    public static boolean activeFrankMachine() {
        return FrankService.activeFrankMachine();
    }
}
