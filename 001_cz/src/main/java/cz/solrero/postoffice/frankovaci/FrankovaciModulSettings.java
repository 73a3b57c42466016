package cz.solrero.postoffice.frankovaci;

import cz.solrero.tools.SPConfigure;

/** Settings of the franking module (workstation configuration). */
public class FrankovaciModulSettings {

    /**
     * Key in the workstation configuration; renaming it loses values already stored under the old
     * key.
     */
    public static final String KEY_ZACHOVAT_PORADI_IMPORTU = "frankovaciModul.zachovatPoradiImportu";

    private FrankovaciModulSettings() {
    }

    /** Whether imported rows take new ids in file order, so that they keep the order of the file. */
    public static boolean isZachovatPoradiImportu() {
        // A key that is not configured reads as false.
        return SPConfigure.getConfig().getBoolean(KEY_ZACHOVAT_PORADI_IMPORTU, Boolean.FALSE);
    }

    public static void setZachovatPoradiImportu(boolean zachovat) {
        SPConfigure.getConfig().setBoolean(KEY_ZACHOVAT_PORADI_IMPORTU, zachovat);
    }
}
