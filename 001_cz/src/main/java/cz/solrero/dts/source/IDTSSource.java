/*
 * Contract for DTS sources: configuration and user preparation, then reading rows one by one while
 * progress counts are reported. Restrictions added before open narrow the rows; getProgress and
 * getProgressTotal give rows read against the expected total.
 */
package cz.solrero.dts.source;

import java.awt.Component;

import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

/**
 * Source of a DTS transformation. Life cycle: prepare, setupSource(settings), open, createNextRow
 * until null, close.
 */
public interface IDTSSource {
    String getDisplayName();
    void setDisplayName(String name);
    IDTSSourceModel getSourceModel();
    boolean isLimited();
    void setLimited(boolean limited);
    void addRestriction(Restriction restriction);
    SettingsForm createSourceSettingsForm();
    boolean prepare(Component parentComponent) throws Exception;
    void setupSource(Settings settings);
    boolean isViable();
    void open() throws Exception;
    IDTSRow createNextRow();
    void close() throws Exception;
    int getProgress();
    int getProgressTotal();
}
