/*
 * Gives DTS sources default behaviour: a name that falls back to the class name, a model built
 * lazily by createModel, progress counters and a list of restrictions. Each default hook reports
 * success and produces no rows.
 */
package cz.solrero.dts.source;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

/** Base of DTS sources: name, model (made by createModel on first use), progress and restrictions. */
public class AbstractSource implements IDTSSource {
    private String displayName;
    private boolean limited;
    private int progress;
    private int progressTotal;
    private IDTSSourceModel sourceModel;
    private Integer stavZasilkyId;
    /**
     * Protected so that subclasses can read the restrictions when producing rows.
     */
    protected final List<Restriction> restrictions = new ArrayList<Restriction>();

    public AbstractSource() {
    }

    /**
     * Falls back to the simple class name while no name has been set.
     */
    public String getDisplayName() { return displayName != null ? displayName : getClass().getSimpleName(); }
    public void setDisplayName(String name) { this.displayName = name; }
    public boolean isLimited() { return limited; }
    public void setLimited(boolean limited) { this.limited = limited; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getProgressTotal() { return progressTotal; }
    public void setProgressTotal(int total) { this.progressTotal = total; }
    public Integer getStavZasilkyId() { return stavZasilkyId; }
    public void setStavZasilkyId(Integer id) { this.stavZasilkyId = id; }

    public IDTSSourceModel getSourceModel() {
        if (sourceModel == null) {
            try {
                // If createModel throws, the error is printed and null is returned. Because the
                // field stays null, the next call tries again.
                sourceModel = createModel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sourceModel;
    }

    public void setSourceModel(IDTSSourceModel model) { this.sourceModel = model; }

    /** Forgets the model so that it is made again (after a settings change). */
    protected void resetModel() { sourceModel = null; }

    public IDTSSourceModel createModel() throws Exception { return new DefaultSourceModel(); }

    /**
     * Null means there are no more rows, so this base source yields none.
     */
    public IDTSRow createNextRow() { return null; }

    public SettingsForm createSourceSettingsForm() { return null; }

    /**
     * Returns true by default, so preparing never blocks.
     */
    public boolean prepare(Component parentComponent) throws Exception { return true; }

    public void setupSource(Settings settings) {
    }

    public boolean isViable() { return true; }

    public void open() throws Exception {
    }

    public void close() throws Exception {
    }

    public String getSourceDescriptionShort() { return getDisplayName(); }

    /**
     * Both descriptions fall back to the display name.
     */
    public String getSourceDescription() { return getSourceDescriptionShort(); }

    public void addRestriction(Restriction restriction) {
        // Null restrictions are ignored.
        if (restriction != null) restrictions.add(restriction);
    }

    @Override
    public String toString() { return getDisplayName(); }
}
