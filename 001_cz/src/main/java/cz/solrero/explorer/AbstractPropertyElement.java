package cz.solrero.explorer;

import cz.solrero.db.DBUtil;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.properties.ElementProperty;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Property element without children of its own; project elements (shipments, contacts, ...)
 * extend it and save or delete themselves through their APIs.
 */
public abstract class AbstractPropertyElement extends PropertyElement {

    public AbstractPropertyElement() {
    }

    /** Deletes the element in its store; eraseOnServer also deletes it on the server. The base has no store. */
    public void delete(boolean eraseOnServer) throws Exception {
    }

    /**
     * Reloads the values from the table row with this element's id. The key column is the model's
     * primary key, else the table prefix + "_ID" (P261RADA -> P261_ID). Returns false when no row is found.
     */
    public boolean fetch(String table) {
        Object id = getId();
        ElementProperty pk = getPropertyModel() != null ? getPropertyModel().getPrimaryKey() : null;
        // The key column is the model's primary key, else the first four characters of the table
        // plus "_ID". For example, P261RADA gives P261_ID, and a short name is kept whole, so AB
        // gives AB_ID.
        String keyColumn = pk != null ? pk.getName() : table.substring(0, Math.min(4, table.length())) + "_ID";
        // With no id set, the value already held under the key column is used as the id.
        if (id == null) {
            id = get(keyColumn);
        }
        if (id == null) {
            return false;
        }
        try (PreparedStatement ps = DefaultApp.getConn().prepareStatement(
                "SELECT * FROM " + table + " WHERE " + keyColumn + " = ?")) {
            ps.setObject(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) {
                    return false;
                }
                ResultSetMetaData md = rs.getMetaData();
                boolean notify = isNotifyEnabled();
                // Notifications are off while the columns are copied, so listeners get one
                // element-changed event at the end rather than one per column. The finally block
                // restores the previous state even if a read fails.
                setNotifyEnabled(false);
                try {
                    for (int i = 1; i <= md.getColumnCount(); i++) {
                        set(md.getColumnLabel(i), DBUtil.value(rs.getObject(i)));
                    }
                } finally {
                    setNotifyEnabled(notify);
                }
            }
        } catch (SQLException e) {
            // A database error is reported like a missing row: false is returned and no event is
            // fired.
            e.printStackTrace();
            return false;
        }
        fireElementChanged(new ElementEvent(this));
        return true;
    }
}
