package cz.solrero.dts.target;

import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.tools.Settings;
import cz.solrero.ui.SettingsForm;

/**
 * Target of a DTS transformation. Life cycle: setupTarget(settings), open, putRow for each row
 * (in target column order), then closeCommit, or closeRollback after an error.
 */
public interface IDTSTarget {
    String getTargetId();
    String getDisplayName();
    IDTSTargetModel getTargetModel();
    void setTargetModel(IDTSTargetModel model);
    SettingsForm createTargetSettingsForm();
    void setupTarget(Settings settings);
    void open() throws Exception;
    /**
     * Called once per row between open and closeCommit. When it throws, the run ends with
     * closeRollback.
     */
    DTSPutRowResult putRow(IDTSRow row) throws Exception;
    void closeCommit() throws Exception;
    void closeRollback() throws Exception;
    /**
     * AbstractTarget only stores these import options. They have an effect only in targets that
     * read them.
     */
    void setStavZasilkyId(Integer id);
    void setDoplnovatPodaciCisla(boolean b);
    void setKontrolovatDuplicity(boolean b);
    void setUkladatAdresy(boolean b);
    void setVychoziStredisko(String stredisko);
}
