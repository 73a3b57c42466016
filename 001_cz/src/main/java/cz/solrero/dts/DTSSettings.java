/*
 * Holds one DTS template: its state, the chosen source and target with the lists to choose them
 * from, the column pairing, and one DTSSettingsNode tree. The "source" and "target" sections are
 * views into that tree, so whatever is written through them belongs to the whole settings.
 * Switching to a source of another class drops the source settings and the pairing.
 * setupExportTarget replaces the pairing after giving the target its model.
 */
package cz.solrero.dts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.target.IDTSTarget;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.tools.Settings;

/**
 * One DTS configuration (a template): state ("import"/"export"), chosen source and target, their
 * settings sections ("source.", "target.") and the column pairing.
 */
public class DTSSettings {
    public static final String KEY_NAME = "name";

    private String state;
    private final DTSSettingsNode settings = new DTSSettingsNode();
    private IDTSSource source;
    private IDTSTarget target;
    private final List<IDTSSource> availableSources = new ArrayList<IDTSSource>();
    private final List<IDTSTarget> availableTargets = new ArrayList<IDTSTarget>();
    private PairingSettings pairingSettings = new PairingSettings(this);

    public DTSSettings(String state) {
        this.state = state;
    }

    public String getState() { return state; }
    public void setState(String state) { this.state = state; }
    /**
     * Only the exact state "export" counts; any other state, null included, is not export.
     */
    public boolean isExport() { return "export".equals(state); }

    public String getDisplayName() { return settings.getString(KEY_NAME); }
    public void setDisplayName(String name) { settings.put(KEY_NAME, name); }

    /** The whole settings tree (name, source and target sections). */
    public DTSSettingsNode getSettings() { return settings; }
    /**
     * Each call returns a new view over the same map, so writes through it reach the whole tree.
     */
    public DTSSettingsNode getSourceSettings() { return settings.getSection("source"); }
    public DTSSettingsNode getTargetSettings() { return settings.getSection("target"); }

    /** Copies the given settings into the source section (a null keeps the section). */
    public void setSourceSettings(Settings s) {
        // Contents are copied, not shared; a null or any Settings that is not a DTSSettingsNode
        // leaves the section as it was.
        if (s instanceof DTSSettingsNode) getSourceSettings().copyFrom((DTSSettingsNode) s);
    }

    public void setTargetSettings(Settings s) {
        if (s instanceof DTSSettingsNode) getTargetSettings().copyFrom((DTSSettingsNode) s);
    }

    public IDTSSource getSource() { return source; }

    /** A source of another class clears the source settings and the pairing. */
    public void setSource(IDTSSource source) {
        // Setting the first source, the same class again, or null keeps the settings and the
        // pairing.
        if (this.source != null && source != null && this.source.getClass() != source.getClass()) {
            getSourceSettings().clear();
            pairingSettings.clear();
        }
        this.source = source;
        // The chosen source joins the list to choose from.
        if (source != null && !availableSources.contains(source)) availableSources.add(source);
    }

    public IDTSTarget getTarget() { return target; }

    public void setTarget(IDTSTarget target) {
        this.target = target;
    }

    public IDTSSource[] getAvailableSources() { return availableSources.toArray(new IDTSSource[0]); }

    public void setAvailableSources(IDTSSource[] sources) {
        availableSources.clear();
        if (sources != null) availableSources.addAll(Arrays.asList(sources));
        // A chosen source missing from the new list is unset.
        if (source != null && !availableSources.contains(source)) source = null;
    }

    public void addAvailableSources(IDTSSource s) {
        if (s != null && !availableSources.contains(s)) availableSources.add(s);
    }

    public IDTSTarget[] getAvailableTargets() {
        // With no list, the chosen target alone is offered.
        if (availableTargets.isEmpty() && target != null) return new IDTSTarget[] { target };
        return availableTargets.toArray(new IDTSTarget[0]);
    }

    public void setAvailableTargets(IDTSTarget[] targets) {
        availableTargets.clear();
        if (targets != null) availableTargets.addAll(Arrays.asList(targets));
    }

    public PairingSettings getPairingSettings() { return pairingSettings; }

    public void setPairingSettings(PairingSettings p) {
        // A null is replaced by an empty pairing, so getPairingSettings never returns null.
        this.pairingSettings = p != null ? p : new PairingSettings(this);
    }

    /** Export: gives the target the model and pairs its columns with the source columns by name. */
    public void setupExportTarget(IDTSTargetModel model) {
        if (target != null) target.setTargetModel(model);
        // The model is set first, so automatic pairing works against the new model's columns.
        pairingSettings = new PairingSettings(this);
        pairingSettings.automaticSetup();
    }

    @Override
    public String toString() {
        // Blank rather than "null" when there is no name, for example in a list of templates.
        return getDisplayName() != null ? getDisplayName() : "";
    }
}
