/*
 * Keeps, for each target column index, which source columns feed it, and can build that pairing
 * automatically from the source and target models of the owning settings.
 */
package cz.solrero.dts;

import java.util.Map;
import java.util.TreeMap;

import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.dts.target.model.IDTSTargetModel;

/** Pairing of target columns (by index) to source columns. */
public class PairingSettings {
    private final DTSSettings dtsSettings;
    /**
     * A TreeMap keeps the items in ascending target index order.
     */
    private final Map<Integer, PairingSettingsItem> items = new TreeMap<Integer, PairingSettingsItem>();

    public PairingSettings(DTSSettings dtsSettings) {
        this.dtsSettings = dtsSettings;
    }

    /** Pairs each target column with the source column of the same name or label, else the same position. */
    public void automaticSetup() {
        // Existing pairings are dropped first, even when the setup then returns early because the
        // source, target or a model is missing.
        items.clear();
        if (dtsSettings == null || dtsSettings.getSource() == null || dtsSettings.getTarget() == null) return;
        IDTSSourceModel sm = dtsSettings.getSource().getSourceModel();
        IDTSTargetModel tm = dtsSettings.getTarget().getTargetModel();
        if (sm == null || tm == null) return;
        boolean anyByName = false;
        for (int t = 0; t < tm.getColumnCount(); t++) {
            int s = findSource(sm, tm.getColumn(t));
            if (s >= 0) {
                put(t, item(t, s));
                anyByName = true;
            }
        }
        // Pairing by position runs only when no column matched by name. With targets A, B, C and
        // sources x, y, targets 0 and 1 take sources 0 and 1 and C stays unpaired. With sources b
        // and z, only B takes source 0, and A and C stay unpaired.
        if (!anyByName) {
            for (int t = 0; t < Math.min(tm.getColumnCount(), sm.getColumnCount()); t++) put(t, item(t, t));
        }
    }

    private static int findSource(IDTSSourceModel sm, IDTSColumn target) {
        for (int s = 0; s < sm.getColumnCount(); s++) {
            IDTSColumn c = sm.getColumn(s);
            // A source column matches when its name equals the target's name or label, ignoring
            // case. The first such column wins.
            if (c.getName() != null && (c.getName().equalsIgnoreCase(target.getName())
                    || c.getName().equalsIgnoreCase(target.getDisplayName()))) return s;
        }
        return -1;
    }

    private static PairingSettingsItem item(int t, int s) {
        PairingSettingsItem i = new PairingSettingsItem();
        i.setTargetColumn(t);
        i.setSourceColumns(new int[] { s });
        return i;
    }

    /** Never null: an unpaired column gives an item without source columns. */
    public PairingSettingsItem getColumnSettings(int targetColumn) {
        PairingSettingsItem i = items.get(targetColumn);
        // The new item is not put into the map, so changes to it are not kept until it is passed
        // to put.
        if (i == null) {
            i = new PairingSettingsItem();
            i.setTargetColumn(targetColumn);
        }
        return i;
    }

    public void put(int targetColumn, PairingSettingsItem item) {
        // A null item removes the pairing of that column.
        if (item == null) items.remove(targetColumn);
        else items.put(targetColumn, item);
    }

    public void clear() { items.clear(); }

    public boolean isEmpty() { return items.isEmpty(); }

    /**
     * Returns the live map; changes to it change the pairing.
     */
    public Map<Integer, PairingSettingsItem> getItems() { return items; }
}
