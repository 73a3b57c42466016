/*
 * Imports accounts into the account target from a semicolon-delimited text file whose first line
 * is a heading. It follows the same steps as the contact import. Finish tasks added before
 * startImport go to the target and to the run. Automatic pairing is overwritten for target columns
 * 0 to 3 with source columns 1 to 4. A failure is printed and rethrown as an IllegalStateException
 * that wraps the cause.
 */
package cz.solrero.postmistr.dts;

import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.ImportTask;
import cz.solrero.dts.PairingSettings;
import cz.solrero.dts.PairingSettingsItem;
import cz.solrero.dts.source.TxtSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Import uctu z Posty 2002.
 * 
 */
public class DTSImportPosta2002Ucty {
    private final static String TEST_IMPORT_FILE = "C:/osobne/ukoly/importZPosty2002/testImport.txt";

    private File importFile;

    /**
     * Mapovani sloupcu; cilovy -> zdrojovy (soubor s daty podle schematu)
     */
    private final static Map<Integer, Integer> targetToSourcePairing = new HashMap<Integer, Integer>() {
        {
            put(0, 1); // Kod
            put(1, 2); // Typ
            put(2, 3); // Mena
            put(3, 4); // Poznamka vTxt
            
        }
    };

    /**
     * Filled by addFinishImportTask, and passed to the target and to startImport when the import
     * begins.
     */
    private List<ImportTask> finishImportTasks = new ArrayList<>();

    /**
     *
     * @param importFile
     *            Soubor s daty ve schematu, ktery byl importovan do DB2000
     */
    public DTSImportPosta2002Ucty(File importFile) {
        this.importFile = importFile;
    }

    /**
     * Finish task vykonan po importu. Neni-li nutny potreba vlakna, pouzit
     * {@link SwingUtilities#invokeLater(Runnable)}
     * 
     * @param finishTask
     * @return this
     */
    public DTSImportPosta2002Ucty addFinishImportTask(ImportTask finishTask) {
        finishImportTasks.add(finishTask);
        return this;
    }

    public List<ImportTask> getFinishImportTasks() {
        return Collections.unmodifiableList(finishImportTasks);
    }

    public void startImport() {
        DTSSettings dtsSettings = new DTSSettings("import");
        TxtSource txtSource = new TxtSource(importFile);
        txtSource.setDelimiter(";");
        txtSource.setFirstLineIsHeading(true);
        dtsSettings.setSource(txtSource);
        DTSImportUctuTarget importUctuTarget = new DTSImportUctuTarget();
        dtsSettings.setTarget(importUctuTarget);
        for (ImportTask task : finishImportTasks) {
            importUctuTarget.addFinishImportTask(task);
        }
        PairingSettings pairingSettings = new PairingSettings(dtsSettings);
        // The automatic pairing runs first so that the four fixed entries from the map replace it.
        pairingSettings.automaticSetup();
        // Only target indices 0 to 3 have map entries. Every other column returns null and is left
        // unchanged.
        for (int i = 0; i < importUctuTarget.getTargetModel().getColumnCount(); i++) {
            PairingSettingsItem psi = new PairingSettingsItem();
            if (targetToSourcePairing.get(i) != null) {
                psi.setTargetColumn(i);
                psi.setSourceColumns(new int[] { targetToSourcePairing.get(i) });
                pairingSettings.put(i, psi);
            }
        }
        dtsSettings.setPairingSettings(pairingSettings);

        try {
            DTSImportUctuTarget.startImport(dtsSettings, null, getFinishImportTasks());
        } catch (Exception e) {
            // The stack trace is printed before the cause is wrapped, so the failure shows even if
            // the caller swallows the exception.
            e.printStackTrace();
            throw new IllegalStateException("Import uctu selhal", e);
        }
    }

    /**
     * Builds a DTSImportPosta2002 on the fixed test file and runs its import.
     */
    public static void testImport() throws Exception {
        System.err.println("Importuji adresar z posty 2002 - ze souboru: " + TEST_IMPORT_FILE);
        DTSImportPosta2002 importPosta2002 = new DTSImportPosta2002(new File(TEST_IMPORT_FILE));
        importPosta2002.startImport();
    }
}
