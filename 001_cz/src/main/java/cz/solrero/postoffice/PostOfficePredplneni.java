package cz.solrero.postoffice;

import java.util.Map;

import cz.solrero.application.DefaultApp;

/** Values pre-filled into new mail: the user's cost centre and the contract of a cost centre. */
public class PostOfficePredplneni {

    private PostOfficePredplneni() {
    }

    /** Cost centre (P002_ID) of the logged-in user; null when the user is not bound to one. */
    public static Object getStrediskoProUzivatele() {
        Map<Object, Object> info = DefaultApp.getUserInfo();
        return info == null ? null : info.get("P002_ID");
    }

    /** Contract (P011_ID) used by the cost centre; the owner (id 0) prefers its own contract P011_ID_STRED. */
    public static Object getSmlouvaIdProStredisko(Object strediskoId) {
        // A null cost centre is treated as the owner, id 0.
        if (strediskoId == null) {
            strediskoId = Integer.valueOf(0);
        }
        for (Object[] r : PostOfficeDB.radky("SELECT P011_ID, P011_ID_STRED FROM P002STRED WHERE P002_ID = ?", strediskoId)) {
            // Compared as text so that both Integer 0 and "0" match. The owner falls back to
            // P011_ID when P011_ID_STRED is null.
            if ("0".equals(strediskoId.toString().trim()) && r[1] != null) {
                return r[1];
            }
            // Only the first row is considered; with no row the method returns null.
            return r[0];
        }
        return null;
    }
}
