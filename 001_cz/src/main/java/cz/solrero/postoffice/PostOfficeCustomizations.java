/*
 * Reads on/off switches for customer-specific behaviour from the workstation configuration.
 */
package cz.solrero.postoffice;

import cz.solrero.tools.SPConfigure;

/** Customer-specific behaviour switched on by the workstation configuration. */
public class PostOfficeCustomizations {

    private PostOfficeCustomizations() {
    }

    private static boolean flag(String key) {
        SPConfigure c = SPConfigure.getConfig();
        // A switch is on only when a configuration exists and its value equals "true" ignoring
        // case; a missing key reads as "false".
        return c != null && "true".equalsIgnoreCase(c.get(key, "false"));
    }

    public static boolean isNaturalMedicaments() {
        return flag("customization.naturalMedicaments");
    }

    public static boolean isVelux() {
        return flag("customization.velux");
    }
}
