/*
 * Builds a combo pick list of all statuses sorted by name. The user sees names, while the stored
 * value is the status id. The list position ties a name to its id, and a map from id back to
 * status turns a stored value into text again.
 */
package cz.solrero.postmistr.status;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusElementPickList extends ElementPickList {
    private Map<Integer, StatusEntity> statusesID;
    private List<StatusEntity> statuses;
    private String[] items;

    public StatusElementPickList() {
        statusesID = new HashMap<Integer, StatusEntity>();

        statuses = StatusAPI.getInstance().getAllStatuses();

        // Sorts the list returned by the DAO in place, so the items array and getValue share one
        // order.
        Collections.sort(statuses, new Comparator<StatusEntity>() {
            public int compare(StatusEntity o1, StatusEntity o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        DefaultPropertyElement element = new DefaultPropertyElement();
        element.setElements((ArrayList) statuses);
        setElement(element);

        items = new String[statuses.size()];
        int i = 0;
        // Item i and list entry i are the same status. With statuses "B" (id 3) and "A" (id 7),
        // the sort gives items {"A","B"} and getValue(0) is 7.
        for(StatusEntity status : statuses) {
            statusesID.put(status.getId(), status);
            items[i] = status.getName();
            i++;
        }
        setPickListMode(PickList.MODE_COMBO);
    }

    public String[] getItems() {
        return items;
    }

    @Override
    public Object getValue(int index) {
        return statuses.get(index).getId();
    }

    @Override
    public String getShowValueFor(Object value) {
        // A null value shows as an empty string; any other value is looked up as an Integer id in
        // the map.
        if (value == null) {
            return "";
        }
        return statusesID.get(value).getName();
    }
}
