package cz.solrero.aktkod.dao;

import cz.solrero.aktkod.ACodeSpec;
import cz.solrero.tools.SPConfigure;

/** Stores the activation code text in the workstation configuration (key "aktivacni.kod"). */
public class AktKodService {

    /**
     * Eagerly built singleton. The private constructor makes aktKodDAO() the only way in.
     */
    private static final AktKodService DAO = new AktKodService();

    private AktKodService() {
    }

    public static AktKodService aktKodDAO() {
        return DAO;
    }

    /** The stored code, or null when none is stored or it is not valid. */
    public ACodeSpec loadAppCode() {
        SPConfigure c = SPConfigure.getConfig();
        String kod = c == null ? null : c.get("aktivacni.kod");
        if (kod == null || kod.trim().isEmpty()) {
            return null;
        }
        try {
            // A stored code that fails verification gives null, the same as a missing one.
            return new ACodeSpec(kod);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public void saveAppCode(Object code) {
        // An ACodeSpec is stored as its trimmed original text, null as "", anything else by
        // toString(). An empty value reads back as no code.
        String kod = code instanceof ACodeSpec ? ((ACodeSpec) code).getOrigCode() : code == null ? "" : code.toString();
        SPConfigure.getConfig().set("aktivacni.kod", kod);
    }
}
