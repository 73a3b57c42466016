/*
 * Static helpers that read and write scale settings in the shared SPConfigure configuration, look
 * up scale names and mnemonics in the P063VAHA table, and prepare ScaleService for weighing. Flags
 * are stored as "A" or "N" and read back as true only for "A" in either case, so a missing key
 * reads as false. weigh and initOdvazovani both run initWeight first. initWeight rejects an
 * inactive scale, copies the element's settings back into the configuration, and sets up the
 * service's connection before the service call is made.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.comm.PortIdentifier;
import cz.solrero.comm.PortType;
import cz.solrero.comm.parameters.SerialParameters;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postoffice.scale.ScaleService;
import cz.solrero.postoffice.scale.exception.ScaleNoSupportInterface;
import cz.solrero.postoffice.scale.scales.ScaleType;
import cz.solrero.tools.SPConfigure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScaleSettingsUtil
{
    // -=-=- Default settings -=-=-
    public static Integer DEFAULT_SCALE_ID = 1;
    public static String DEFAULT_PORT = "COM1";
    
    // -=-=- Default serial settings -=-=-
    public static Integer DEFAULT_BAUDRATE = 9600;
    public static Integer DEFAULT_DATABITS = 8;
    public static Integer DEFAULT_PARITY = 0;
    public static Integer DEFAULT_STOPBITS = 1;
    
    // -=-=- Default params -=-=-
    public static String DEFAULT_SCALE_NAME = "";
    public static String DEFAULT_SCALE_MNEMONIC = "";

    /**
     * Fetched once when the class loads, while the setters below call SPConfigure.getConfig() each
     * time.
     */
    static final SPConfigure scaleConfig = SPConfigure.getConfig();
    
	public static Integer getUserId()
    {
		return 2;
	}
    
    /**
     * Returns the stored id whether or not the scale is active; getActiveScaleID returns null
     * unless the active flag is "A".
     */
    public static Integer getScaleID()
    {
		return scaleConfig.getInteger(ScaleSettingsModel.SCALE_ID);
	}
    
    public static Integer getActiveScaleID() {
        if(isActive()) {
            return (scaleConfig.getInteger(ScaleSettingsModel.SCALE_ID));
        }
        else {
            return null;
        }
    }
    
    /**
     * The where clause is built by appending the id to "P063_ID = ", so id 3 gives "P063_ID = 3".
     * A null id returns null without running a query.
     */
    public static String getScaleName() {
        Integer scaleID = getScaleID();
        
        if(scaleID == null) return null;
        
        return (String) DBUtil.select(ScaleSettingsModel.SCALE_NAME, 
                                      "P063VAHA", 
                                      "P063_ID = " + scaleID);
    }
    
    /**
     * Same lookup for a given id; the form's apply calls it with the id it matched from the chosen
     * name.
     */
    public static String getScaleName(Integer scaleID) {
        if(scaleID == null) return null;
        
        return (String) DBUtil.select(ScaleSettingsModel.SCALE_NAME, 
                                      "P063VAHA", 
                                      "P063_ID = " + scaleID);
    }
    
    /**
     * Null whenever the scale is inactive, even if an id is stored.
     */
    public static String getActiveScaleName() {
        Integer scaleID = getActiveScaleID();
        if(scaleID == null) return null;
        
        return (String) DBUtil.select(ScaleSettingsModel.SCALE_NAME, 
                                      "P063VAHA", 
                                      "P063_ID = " + scaleID);
    }
    
    public static String getPort()
    {
		return scaleConfig.get(ScaleSettingsModel.SCALE_PORT);
	}
    
    /**
     * Uses "A".equalsIgnoreCase, so a null value counts as inactive and "a" counts as active; the
     * two flag readers below follow the same rule.
     */
    public static boolean isActive()
    {
        String active = scaleConfig.get(ScaleSettingsModel.SCALE_ACTIVE);
        if("A".equalsIgnoreCase(active))
        {
            return true;
        }

		return false;
	}
    
    public static boolean isUstaleniEnabled()
    {
        String ustaleni = scaleConfig.get(ScaleSettingsModel.SCALE_USTALENI);
        if("A".equalsIgnoreCase(ustaleni))
        {
            return true;
        }

		return false;
	}
    
    public static boolean isOdvazovaniEnabled()
    {
        String odvazovani = scaleConfig.get(ScaleSettingsModel.SCALE_ODVAZOVANI);
        if("A".equalsIgnoreCase(odvazovani))
        {
            return true;
        }

		return false;
	}
    
    /**
     * Returns names ordered by P063_ID. If the query throws, the trace is printed and the names
     * collected so far, possibly none, are returned.
     */
    public static String[] getAvailableScalesNames() {
        List<String> scaleNames = new ArrayList<String>();
        
        try {
            Map[] scales = DBUtil.select(ScaleSettingsModel.SCALE_NAME,
                                         "P063VAHA",
                                         "",
                                         "",
                                         "P063_ID");
            for(int i = 0; i < scales.length; i++) {
                String scaleName = (String)scales[i].get(ScaleSettingsModel.SCALE_NAME);
                scaleNames.add(scaleName);
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return scaleNames.toArray(new String[0]);
    }
    
    /**
     * Ids are read as Integer from P063_ID. The HashMap does not keep the query's id order, and a
     * failed query yields whatever entries were already added, possibly none.
     */
    public static Map<Integer, String> getAvailableScales() {
        Map<Integer, String> scales = new HashMap<Integer, String>();
        
        try {
            Map[] scs = DBUtil.select("P063_ID, " + ScaleSettingsModel.SCALE_NAME,
                                      "P063VAHA",
                                      "",
                                      "",
                                      "P063_ID");
            for(int i = 0; i < scs.length; i++) {
                Integer scaleID = (Integer)scs[i].get("P063_ID");
                String scaleName = (String)scs[i].get(ScaleSettingsModel.SCALE_NAME);
                scales.put(scaleID,scaleName);
            }
            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return scales;
    }
    
    public static Integer getBaudRate() {
        return scaleConfig.getInteger(ScaleSettingsModel.SCALE_BAUDRATE);
    }
    
    public static Integer getDataBits() {
        return scaleConfig.getInteger(ScaleSettingsModel.SCALE_DATABITS);
    }
    
    public static Integer getParity() {
        return scaleConfig.getInteger(ScaleSettingsModel.SCALE_PARITY);
    }
    
    public static Integer getStopBits() {
        return scaleConfig.getInteger(ScaleSettingsModel.SCALE_STOPBITS);
    }
    
    /**
     * Unlike getScaleName(), this uses the active id, so it returns null whenever the scale is
     * inactive.
     */
    public static String getScaleMnemonic() {
        Integer scaleID = getActiveScaleID();
        if(scaleID == null) return null;
        
        return (String) DBUtil.select(ScaleSettingsModel.SCALE_MNEMONIC, 
                                      "P063VAHA", 
                                      "P063_ID = " + scaleID);
    }
    
    public static String getScaleMnemonic(Integer scaleID) {
        if(scaleID == null) return null;
        
        return (String) DBUtil.select(ScaleSettingsModel.SCALE_MNEMONIC, 
                                      "P063VAHA", 
                                      "P063_ID = " + scaleID);
    }
    
    /**
     * The argument must be non-null because it is converted to text with toString; the numeric
     * setters below follow the same rule.
     */
    public static void setScaleID(Integer scaleID) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_ID, scaleID.toString());
    }
    
    public static void setScalePort(String port) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_PORT, port);
    }
    
    /**
     * Stored as "A" or "N", the form that isActive reads back.
     */
    public static void setScaleActive(boolean active) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_ACTIVE, active ? "A" : "N");
    }
    
    public static void setScaleUstaleni(boolean ustaleni) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_USTALENI, ustaleni ? "A" : "N");
    }
    
    public static void setScaleOdvazovani(boolean odvazovani) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_ODVAZOVANI, odvazovani ? "A" : "N");
    }
    
    public static void setScaleBaudRate(Integer baudRate) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_BAUDRATE, baudRate.toString());
    }
    
    public static void setScaleDatabits(Integer dataBits) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_DATABITS, dataBits.toString());
    }
    
    public static void setScaleParity(Integer parity) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_PARITY, parity.toString());
    }
    
    public static void setScaleStopbits(Integer stopBits) {
        SPConfigure.getConfig().set(ScaleSettingsModel.SCALE_STOPBITS, stopBits.toString());
    }
    
    /**
     * Writes the five basic settings in one call; initWeight uses it to copy the element's values
     * into the configuration.
     */
    public static void setBasicScaleSettings(Integer scaleID, 
                                             String port, 
                                             boolean active, 
                                             boolean ustaleni, 
                                             boolean odvazovani) {
        setScaleID(scaleID);
        setScalePort(port);
        setScaleActive(active);
        setScaleUstaleni(ustaleni);
        setScaleOdvazovani(odvazovani);
    }
    
    /**
     * A null argument writes nothing; otherwise each of the four serial values is stored as text.
     */
    public static void setScaleSerialParams(SerialParameters serialParams) {
        
        if(serialParams == null) return;
        
        setScaleBaudRate(serialParams.getBaudRate());
        setScaleDatabits(serialParams.getDatabits());
        setScaleParity(serialParams.getParity());
        setScaleStopbits(serialParams.getStopbits());
    }
    
    /**
     * Stores the four DEFAULT_ serial constants through the same setters.
     */
    public static void setScaleDefaultSerialParams()
    {
        setScaleBaudRate(DEFAULT_BAUDRATE);
        setScaleDatabits(DEFAULT_DATABITS);
        setScaleParity(DEFAULT_PARITY);
        setScaleStopbits(DEFAULT_STOPBITS);
    }
    
    /**
     * Throws with a translated message when the active flag is off, before the service or the
     * configuration is touched.
     */
    private static void initWeight() throws Exception
    {
        // zkontroluju vsechna nastaveni z configu od posledniho ulozeni
        ScaleSettingsElement sse = new ScaleSettingsElement();

        if(!sse.getB(ScaleSettingsModel.SCALE_ACTIVE))
        {
            throw new Exception(getMessage("error.vahaNepouzivana"));
        }

        ScaleService.clear();
        
        Integer activeScale = (Integer)sse.get(ScaleSettingsModel.SCALE_ID);
        String activePort = sse.getS(ScaleSettingsModel.SCALE_PORT);
        boolean ustaleni = sse.getB(ScaleSettingsModel.SCALE_USTALENI);
        boolean odvazovani = sse.getB(ScaleSettingsModel.SCALE_ODVAZOVANI);
        // The stored scale id and port string are turned into a ScaleType and a PortIdentifier for
        // ScaleService.init.
        ScaleType scaleType = ScaleType.getTypeByDBID(activeScale);
        PortIdentifier interfaceType = PortIdentifier.getTypeByDBId(activePort);
        
        // setup vah
        SerialParameters serialParams = new SerialParameters();
        serialParams.setBaudRate(sse.geti(ScaleSettingsModel.SCALE_BAUDRATE));
        serialParams.setDatabits(sse.geti(ScaleSettingsModel.SCALE_DATABITS));
        serialParams.setParity(sse.geti(ScaleSettingsModel.SCALE_PARITY));
        serialParams.setStopbits(sse.geti(ScaleSettingsModel.SCALE_STOPBITS));
        
        // Active is written as true because the check above has already passed.
        setBasicScaleSettings(activeScale, activePort, true, ustaleni, odvazovani);
        setScaleSerialParams(serialParams);

        // The service is initialised only when it holds no scale. If the scale type does not
        // support the interface, the exception is only printed.
        if(ScaleService.getScale() == null)
        {
            try
            {
                ScaleService.init(scaleType, PortType.SERIAL, interfaceType, ustaleni);
            }
            catch (ScaleNoSupportInterface snsi)
            {
                snsi.printStackTrace();
            }
        }
       
        // Serial parameters and the invert state are applied on every call, so values saved since
        // the last call take effect even when init was skipped.
        ScaleService.getScale().getConnection().setParameters(serialParams);
        ScaleService.setInvertState(odvazovani);
    }
    
    /**
     * Initialises from the saved settings and returns ScaleService.weight(); any exception from
     * initWeight or from the reading propagates to the caller.
     */
    public static double weigh() throws Exception
    {
        initWeight();
        
        double result = 0;
        result = ScaleService.weight();

        return result;
    }
    
    /**
     * Runs the same initialisation, then ScaleService.initInvertState().
     */
    public static void initOdvazovani() throws Exception
    {
        initWeight();
        ScaleService.initInvertState();
    }
    
    /**
     * Message keys get the ScaleSettingsUtil. prefix.
     */
    private static String getMessage(String code)
    {
		return PostmistrI18nMessage.getInstance().getMessage("ScaleSettingsUtil." + code);
	}
}
