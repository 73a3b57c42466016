package cz.solrero.adresar.service;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import cz.solrero.application.DefaultApp;

/** Facts about countries from table A900STAT. */
public class StatService {

    private StatService() {
    }

    /** Whether the country (A900_ID, ISO code) is an EU member; null when unknown. */
    public static Boolean isStatVEu(Object statId) {
        if (statId == null) {
            return null;
        }
        // The statement and result set are closed here, but the connection from DefaultApp is not.
        try (PreparedStatement ps = DefaultApp.getConn().prepareStatement("SELECT A900_STAT_CLEN_EU FROM A900STAT WHERE A900_ID = ?")) {
            ps.setObject(1, statId);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next() && rs.getString(1) != null) {
                    // "A" means yes and any other non-null value means no. A missing row or a NULL
                    // value gives null.
                    return "A".equals(rs.getString(1).trim());
                }
            }
        } catch (Exception e) {
            // Errors are printed and reported as unknown (null) instead of thrown, so callers must
            // handle three states.
            e.printStackTrace();
        }
        return null;
    }
}
