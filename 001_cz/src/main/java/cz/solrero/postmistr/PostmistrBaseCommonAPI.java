/*
 * Returns the stredisko picklist's display value for an id, or null when the id is null.
 */
package cz.solrero.postmistr;

import cz.solrero.db.PickList;
import cz.solrero.postmistr.api.PickListFactory;

public class PostmistrBaseCommonAPI {

    public static String getNazevStrediska(Object id) {
        if (id == null) {
            return null;
        }
        PickList pl = PickListFactory.strediskoPickList(false);
        return pl.getShowValueFor(id);
    }
}
