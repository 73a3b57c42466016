package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Postmistr application
 * Settings utility class (franking machine)
 */
public class FrankovaciStrojSettingsUtil {

    /**
     * Staticky definovaný uživatel.
     *
     * @return Integer
     */
    public static Integer getUserId() {
        // Always returns 2, whatever user is signed in.
        return 2;
    }
    
    /**
     * Read ID of selected franking machine from config file.
     *
     * @return Integer franking machine ID
     */
    public static Integer getFrankovaciStrojID() {
        // Returns the stored ID whether or not the machine is marked active;
        // getActiveFrankovaciStrojID returns null when it is inactive.
        return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID);
    }


    /**
     * Returns Franking machine ID for the currently selected Franking machine.
     *
     * @return Integer ID for the currently selected Franking machine
     */
    public static Integer getActiveFrankovaciStrojID() {

        if (isActive()) {
            return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID);
        } else {
            return null;
        }
    }

    /**
     * Read name of selected franking machine from database.
     *
     * @return String franking machine name
     */
    public static String getFrankovaciStrojName() {
        Integer frankovaciStrojID = getFrankovaciStrojID();
        if (frankovaciStrojID == null) {
            return null;
        }

        // The ID is joined into the condition text; since it is an Integer, the text is only
        // digits and an optional sign.
        return (String) DBUtil.select("P065_NAME", "P065FRANKSTROJ", "P065_ID = " + frankovaciStrojID);
    }

    /**
     * Read name of franking machine with given ID from database.
     *
     * @param frankovaciStrojID Integer
     * @return String franking machine name
     */

    public static String getFrankovaciStrojName(Integer frankovaciStrojID) {
        if (frankovaciStrojID == null) {
            return null;
        }

        return (String) DBUtil.select("P065_NAME", "P065FRANKSTROJ", "P065_ID = " + frankovaciStrojID);
    }


    
    /**
     * Returns franking machine name for the currently selected Franking machine.
     *
     * @return String
     */
    public static String getActiveFrankovaciStrojName() {

        Integer frankovaciStrojID = getActiveFrankovaciStrojID();

        if (frankovaciStrojID == null) {
            return null;
        }

        return (String) DBUtil.select("P065_NAME", "P065FRANKSTROJ", "P065_ID = " + frankovaciStrojID);
    }

    /**
     * Read port from config file.
     *
     * @return String port for connection
     */
    public static String getPort() {
        return FrankovaciStrojConfig.get(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PORT);
    }

    /**
     * Read activity status of frank machine from config file.
     *
     * @return boolean machine state (active/not active)
     */
    public static boolean isActive() {
        String active = FrankovaciStrojConfig.get(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE);
        // A missing key, or any value other than "A" in any case, counts as inactive.
        return "A".equalsIgnoreCase(active);
    }

    /**
     * Read activity status of using number of payout machine from config file.
     *
     * @return boolean is/is not active
     */
    public static boolean isCisloVyplatnihoStrojeActive() {

        String active = FrankovaciStrojConfig.get(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_ACTIVE_KEY);

        return "A".equalsIgnoreCase(active);
    }
    
    public static boolean isUseOldTypeOfFrankingMashineSelected() {        
        return FrankovaciStrojConfig.getBoolean(FrankovaciStrojSettingsModel.USE_OLD_TYPE_OF_FRANKING_MASHINE_KEY, false);
    }

    /**
     * Read number payout machine from file config.
     *
     * @return String number of payout machine
     */
    public static String getCisloVyplatnihoStroje() {
        return FrankovaciStrojConfig.get(FrankovaciStrojSettingsModel.VYPLATNI_STROJ_CISLO_KEY);
    }

    /**
     * The order follows HashMap iteration over the IDs, not the "P065_ID" order of the query.
     */
    public static String[] getAvailableFrankovaciStrojNames() {
        List<String> frankovaciStrojNames= new ArrayList<String>();
        Map<Integer, String> availFS = getAvailableFrankovaciStroje();
        for (Integer key : availFS.keySet()) {
            frankovaciStrojNames.add(availFS.get(key));
        }
        String[] fsArr = frankovaciStrojNames.toArray(new String[0]);
        return fsArr;
    }
    
    
    /**
     * A database failure is only printed and leaves the map empty, which is then still passed
     * through the factory filter, so callers get a filtered and possibly empty map instead of an
     * exception.
     */
    public static Map<Integer, String> getAvailableFrankovaciStroje() {
        HashMap<Integer, String> frankovaciStroje = new HashMap<Integer, String>();
        
        try {
            Map[] fss = DBUtil.select("P065_ID, P065_NAME", "P065FRANKSTROJ", "", "", "P065_ID");
            for (int i = 0; i < fss.length; i++) {
                Integer frankovaciStrojID = (Integer)fss[i].get("P065_ID");
                String frankovaciStrojName = (String)fss[i].get("P065_NAME");

                frankovaciStroje.put(frankovaciStrojID, frankovaciStrojName);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return PostmistrFrame.getInstance().getFactory().getAvailableFrankMashineFilter(frankovaciStroje);
    }

    /**
     * Read baudrate from config file.
     *
     * @return Integer baudrate for connection
     */
    public static Integer getBaudRate() {
        return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_BAUDRATE);
    }

    /**
     * Read databits from config file.
     *
     * @return Integer databits for connection
     */
    public static Integer getDataBits() {
        return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_DATABITS);
    }

    /**
     * Read parity from config file.
     *
     * @return Integer parity for connection
     */
    public static Integer getParity() {
        return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PARITY);
    }

    /**
     * Read stop bits from config file.
     *
     * @return Integer stop bits for connection
     */
    public static Integer getStopBits() {
        return FrankovaciStrojConfig.getInteger(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_STOPBITS);
    }

    /**
     * Read mnemonic of active franking machine from database.
     *
     * @return String franking machine mnemonic
     */
    public static String getFrankovaciStrojMnemonic() {

        // Unlike the overload that takes an ID, this returns null whenever the machine is
        // inactive, even if an ID is stored.
        final Integer frankovaciStrojID = getActiveFrankovaciStrojID();

        if (frankovaciStrojID == null) {
            return null;
        }

        return (String) DBUtil.select("P065_MNEMONIC", "P065FRANKSTROJ", "P065_ID = " + frankovaciStrojID);
    }

    /**
     * Read mnemonic of franking machine with given ID from database.
     *
     * @param frankovaciStrojID franking machine ID
     * @return String franking machine mnemonic
     */
    public static String getFrankovaciStrojMnemonic(Integer frankovaciStrojID) {
        if (frankovaciStrojID == null) {
            return null;
        }

        return (String) DBUtil.select("P065_MNEMONIC", "P065FRANKSTROJ", "P065_ID = " + frankovaciStrojID);
    }

    public static void setFrankovaciStrojID(Integer frankovaciStrojID) {
        // Throws a NullPointerException for a null ID, because toString is called on it.
        SPConfigure.getConfig().set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ID, frankovaciStrojID.toString());
    }

    /**
     * Set port for connection to frank machine in config file.
     *
     * @param port String port for connection
     */
    public static void setFrankovaciStrojPort(String port) {
        SPConfigure.getConfig().set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_PORT, port);
    }

    /**
     * Set activity status of frank machine in config file.
     * @param active boolean machine state (active/not active)
     */
    public static void setFrankovaciStrojActive(boolean active) {
        SPConfigure.getConfig().set(FrankovaciStrojSettingsModel.FRANKOVACI_STROJ_ACTIVE, active?"A":"N");
    }

    /**
     * Set franking machine ID, port and activity status in config file.
     *
     * @param frankovaciStrojID Integer
     * @param port String
     * @param active boolean
     * @param ustaleni boolean
     * @param odvazovani boolean
     */
    public static void setFrankovaciStrojSettings(Integer frankovaciStrojID, String port, boolean active, boolean ustaleni, boolean odvazovani) {
        setFrankovaciStrojID(frankovaciStrojID);
        setFrankovaciStrojPort(port);
        setFrankovaciStrojActive(active);
    }


    /**
     * The config instance is cached once when the class loads; the setters call
     * SPConfigure.getConfig each time instead.
     */
    static final SPConfigure FrankovaciStrojConfig = SPConfigure.getConfig();
}
