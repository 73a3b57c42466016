/*
 * Keeps the named DTS templates of one kind as a Swing list model, and saves them as one
 * Properties text in the SPConfigure configuration under the provider key. The constructor loads
 * them at once. Save and remove change the in-memory list, rewrite the whole text through store,
 * and then notify list listeners. Every template passes through write and read. Save keeps a fresh
 * DTSSettings rebuilt from the written properties, which reuses the caller's source and target
 * objects. Load rebuilds sources and targets from the stored class names by reflection.
 */
package cz.solrero.dts;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractListModel;

import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.tools.SPConfigure;

/**
 * The saved DTS templates of one kind, kept in the workstation configuration (SPConfigure) under
 * the provider key as one Properties text: "count", and per template i: "i.state",
 * "i.sourceClass", "i.sourceName", "i.targetClass", "i.pair.T" (source columns of target column
 * T) and "i.s.KEY" (typed settings values).
 */
public class DTSSettingsProvider extends AbstractListModel<DTSSettings> {
    private final String key;
    private final IDTSTarget target;
    /**
     * Backs the list model; after each store, a template's position here is the number that starts
     * its stored keys.
     */
    private final List<DTSSettings> templates = new ArrayList<DTSSettings>();

    public DTSSettingsProvider(String key, IDTSTarget target) {
        this.key = key;
        this.target = target;
        // The list is filled before any listener can be registered, so no change event is fired
        // for it.
        load();
    }

    public String getKey() { return key; }
    public IDTSTarget getTarget() { return target; }

    public int getSize() { return templates.size(); }

    public DTSSettings getElementAt(int index) { return templates.get(index); }

    /** The template with the name, or null. */
    public DTSSettings find(String name) {
        // Returns the first template whose display name matches exactly, with case counted. A null
        // name never matches.
        for (DTSSettings t : templates) if (name != null && name.equals(t.getDisplayName())) return t;
        return null;
    }

    /** Stores a copy of the settings under their name, replacing a template of the same name. */
    public void save(DTSSettings settings) {
        String name = settings.getDisplayName();
        // The name is the only key find uses to replace a template, so a blank or missing name is
        // rejected before anything is written.
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("Šablona nemá název");
        Properties p = new Properties();
        write(p, "0.", settings);
        // The caller's source and target are passed in, so read does not make new ones from the
        // stored class names.
        DTSSettings copy = read(p, "0.", settings.getSource(), settings.getTarget());
        DTSSettings old = find(name);
        // A replaced template keeps its list position; a new name is appended at the end.
        if (old != null) templates.set(templates.indexOf(old), copy);
        else templates.add(copy);
        store();
        fireContentsChanged(this, 0, templates.size());
    }

    public void remove(int index) {
        // An index outside the list throws IndexOutOfBoundsException before anything is stored.
        templates.remove(index);
        store();
        fireContentsChanged(this, 0, templates.size());
    }

    private void load() {
        templates.clear();
        String text = SPConfigure.getConfig().get(key, "");
        // A missing or empty entry means there are no templates.
        if (text == null || text.isEmpty()) return;
        try {
            Properties p = new Properties();
            p.load(new StringReader(text));
            // A missing count reads as 0. A non-numeric count throws and is caught below, which
            // leaves the list empty.
            int n = Integer.parseInt(p.getProperty("count", "0"));
            for (int i = 0; i < n; i++) {
                DTSSettings t = read(p, i + ".", null, null);
                if (t != null) templates.add(t);
            }
        } catch (Exception e) {
            // Any parse failure is printed and swallowed. Templates read before it stay in the
            // list, and the rest are dropped.
            e.printStackTrace();
        }
    }

    private void store() {
        Properties p = new Properties();
        // The whole list is rewritten each time, numbered 0 to size-1 in list order, so after a
        // removal each later template moves down one number.
        p.setProperty("count", String.valueOf(templates.size()));
        for (int i = 0; i < templates.size(); i++) write(p, i + ".", templates.get(i));
        try {
            StringWriter w = new StringWriter();
            p.store(w, null);
            SPConfigure.getConfig().set(key, w.toString());
        } catch (Exception e) {
            // Failures are rethrown unchecked, so save and remove pass them to their caller.
            throw new RuntimeException(e);
        }
    }

    private static void write(Properties p, String prefix, DTSSettings s) {
        // A null state is written as an empty string, so it reads back as "" rather than null.
        p.setProperty(prefix + "state", s.getState() != null ? s.getState() : "");
        // Without a source, neither source key is written, and read leaves the template's source
        // unset.
        if (s.getSource() != null) {
            p.setProperty(prefix + "sourceClass", s.getSource().getClass().getName());
            p.setProperty(prefix + "sourceName", s.getSource().getDisplayName());
        }
        if (s.getTarget() != null) p.setProperty(prefix + "targetClass", s.getTarget().getClass().getName());
        for (Map.Entry<Integer, PairingSettingsItem> e : s.getPairingSettings().getItems().entrySet()) {
            int[] cols = e.getValue().getSourceColumns();
            // Target columns without a source list are not written.
            if (cols == null) continue;
            StringBuilder sb = new StringBuilder();
            // Joins the indexes with commas: source columns {2, 5} for target column 1 of template
            // 3 become "3.pair.1=2,5".
            for (int c : cols) sb.append(sb.length() > 0 ? "," : "").append(c);
            p.setProperty(prefix + "pair." + e.getKey(), sb.toString());
        }
        s.getSettings().store(p, prefix + "s.");
    }

    /** A template; its source and target are the given ones, or made from the stored classes. */
    private DTSSettings read(Properties p, String prefix, IDTSSource source, IDTSTarget tgt) {
        DTSSettings s = new DTSSettings(p.getProperty(prefix + "state", ""));
        s.getSettings().load(p, prefix + "s.");
        // When the caller gives no source, it is made from the stored class name. A missing class
        // name, or one that cannot be instantiated, gives null.
        if (source == null) source = create(p.getProperty(prefix + "sourceClass"), IDTSSource.class);
        if (source != null && p.getProperty(prefix + "sourceName") != null) source.setDisplayName(p.getProperty(prefix + "sourceName"));
        if (tgt == null) {
            String tc = p.getProperty(prefix + "targetClass");
            // The provider's own target is reused when no class was stored or the stored class is
            // its class. Otherwise a new instance of the stored class is made, or null.
            tgt = target != null && (tc == null || tc.equals(target.getClass().getName())) ? target : create(tc, IDTSTarget.class);
        }
        s.setTarget(tgt);
        if (source != null) s.setSource(source);
        // Scans every key for this template's pair entries. The text after "pair." is the target
        // column and the value is the source list: "0.pair.4=1,3" pairs target column 4 with
        // source columns 1 and 3.
        for (String k : p.stringPropertyNames()) {
            if (!k.startsWith(prefix + "pair.")) continue;
            PairingSettingsItem item = new PairingSettingsItem();
            int t = Integer.parseInt(k.substring((prefix + "pair.").length()));
            String[] parts = p.getProperty(k).split(",");
            int[] cols = new int[parts.length];
            for (int i = 0; i < cols.length; i++) cols[i] = Integer.parseInt(parts[i].trim());
            item.setTargetColumn(t);
            item.setSourceColumns(cols);
            s.getPairingSettings().put(t, item);
        }
        return s;
    }

    static <T> T create(String className, Class<T> type) {
        if (className == null) return null;
        try {
            // Builds the object through its no-argument constructor. Any failure, including a
            // class of the wrong type, is printed to stderr and gives null.
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            System.err.println("DTS: nelze vytvorit " + className + ": " + e);
            return null;
        }
    }
}
