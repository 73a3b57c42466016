/*
 * Offers the users loaded at construction as a combo list: items are user names, stored values are
 * user ids, and a stored id is shown again as a name via UserAPI's id cache.
 */
package cz.solrero.postmistr.security.user;

import cz.solrero.db.ElementPickList;
import cz.solrero.db.PickList;
import cz.solrero.explorer.DefaultPropertyElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Combo pick list of the application users; values are user ids, shown text is the name.
 */
public class UserElementPickList extends ElementPickList {
    private List<User> users;
    private String[] items;

    public UserElementPickList() {
        users = new ArrayList<User>(UserAPI.getInstance().getAllUsers());
        DefaultPropertyElement element = new DefaultPropertyElement();
        element.setElements((ArrayList) users);
        setElement(element);
        items = new String[users.size()];
        // items and users share indexes, so getValue(i) returns the id of the name shown at
        // position i.
        for (int i = 0; i < items.length; i++) {
            items[i] = users.get(i).getName();
        }
        setPickListMode(PickList.MODE_COMBO);
    }

    public String[] getItems() {
        return items;
    }

    @Override
    public Object getValue(int index) {
        return users.get(index).getId();
    }

    @Override
    public String getShowValueFor(Object value) {
        // Anything but an Integer, or an id with no user, shows as an empty string.
        User user = value instanceof Integer ? UserAPI.getInstance().getCachedUser((Integer) value) : null;
        return user == null ? "" : user.getName();
    }
}
