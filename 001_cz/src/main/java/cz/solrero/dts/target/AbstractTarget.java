/*
 * Default IDTSTarget in which every step does nothing: open, commit and rollback are empty, putRow
 * accepts a row without writing it, and there is no settings form. It holds the target column
 * model (a new DefaultTargetModel until replaced), the settings passed to setupTarget and the
 * import options given through the setters. Subclasses override the life-cycle methods and read
 * the stored settings. The display name defaults to the simple class name, and toString returns
 * it.
 */
package cz.solrero.dts.target;

import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.target.model.DefaultTargetModel;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

/** Base of DTS targets: the model, the target settings and the import options of mail targets. */
public class AbstractTarget implements IDTSTarget {
    /**
     * Replaced through setTargetModel; FileTarget and its subclasses take column lookup and
     * prepareRow from it.
     */
    private IDTSTargetModel targetModel = new DefaultTargetModel();
    /**
     * Null until setupTarget runs; FileTarget and its subclasses call super.setupTarget first so
     * this is stored.
     */
    private Settings targetSettings;
    /**
     * Boxed Integer, so null can mean no value was set.
     */
    private Integer stavZasilkyId;
    private boolean doplnovatPodaciCisla;
    private boolean kontrolovatDuplicity;
    private boolean ukladatAdresy;
    private String vychoziStredisko;

    public AbstractTarget() {
    }

    /** Identifies the kind of target (the class name); templates and wizards use it. */
    public String getTargetId() { return getClass().getName(); }

    /**
     * TxtTarget and XMLTarget override this with a fixed name.
     */
    public String getDisplayName() { return getClass().getSimpleName(); }

    public IDTSTargetModel getTargetModel() { return targetModel; }

    public void setTargetModel(IDTSTargetModel model) { this.targetModel = model; }

    /**
     * Null means this target has no settings form of its own.
     */
    public SettingsForm createTargetSettingsForm() { return null; }

    public Settings getTargetSettings() { return targetSettings; }

    /** Remembers the settings; subclasses read their values. */
    public void setupTarget(Settings settings) { this.targetSettings = settings; }

    public void open() throws Exception {
    }

    /**
     * Returns EMPTY_RESULT without storing the row anywhere.
     */
    public DTSPutRowResult putRow(IDTSRow row) throws Exception { return DTSPutRowResult.EMPTY_RESULT; }

    public void closeCommit() throws Exception {
    }

    public void closeRollback() throws Exception {
    }

    public Integer getStavZasilkyId() { return stavZasilkyId; }
    public void setStavZasilkyId(Integer id) { this.stavZasilkyId = id; }
    public boolean isDoplnovatPodaciCisla() { return doplnovatPodaciCisla; }
    public void setDoplnovatPodaciCisla(boolean b) { this.doplnovatPodaciCisla = b; }
    public boolean isKontrolovatDuplicity() { return kontrolovatDuplicity; }
    public void setKontrolovatDuplicity(boolean b) { this.kontrolovatDuplicity = b; }
    public boolean isUkladatAdresy() { return ukladatAdresy; }
    public void setUkladatAdresy(boolean b) { this.ukladatAdresy = b; }
    public String getVychoziStredisko() { return vychoziStredisko; }
    public void setVychoziStredisko(String s) { this.vychoziStredisko = s; }

    @Override
    public String toString() { return getDisplayName(); }
}
