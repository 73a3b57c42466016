package cz.solrero.postoffice;

import java.util.Map;

import cz.solrero.application.DefaultApp;

/**
 * Rights of the logged-in user, read from DefaultApp.getUserInfo(): a user bound to a cost centre
 * ("P002_ID") sees only its mail unless "muzeCistVsechno" is set.
 */
public class PostOfficePrava {

    private PostOfficePrava() {
    }

    public static boolean muzeCistVsechno() {
        Map<Object, Object> info = DefaultApp.getUserInfo();
        // With no user info, or a user not bound to a cost centre, everything may be read.
        if (info == null || info.get("P002_ID") == null) {
            return true;
        }
        Object v = info.get("muzeCistVsechno");
        // Boolean true, "A" and "true" are accepted, and the strings are case-sensitive.
        return Boolean.TRUE.equals(v) || "A".equals(v) || "true".equals(v);
    }
}
