/*
 * Imports contacts into the address-book target from a semicolon-delimited text file whose first
 * line is a heading. Callers register finish tasks with addFinishImportTask before calling
 * startImport, which hands them both to the target and to the import run. startImport first lets
 * automatic pairing match columns, then overwrites that pairing with the fixed target-to-source
 * map for every target column that has a non-null source. The import runs without further
 * settings, and any failure reaches the caller as a RuntimeException.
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
 * Import kontaktů z Posty 2002.
 * 
 */
public class DTSImportPosta2002 {
    private final static String TEST_IMPORT_FILE = "C:/osobne/ukoly/importZPosty2002/testImport.txt";

    private File importFile;

    /**
     * Mapovani sloupcu; cilovy -> zdrojovy (soubor s daty podle schematu)
     */
    private final static Map<Integer, Integer> targetToSourcePairing = new HashMap<Integer, Integer>() {
        {
            put(0, 2);
            put(1, 1);
            put(2, null); // Firma
            put(3, 3);

            put(4, 21);
            put(5, 20);
            put(6, 5);
            put(7, 4);

            put(8, 7);

            put(9, 15);
            put(10, 16);
            put(11, null); // Posta
            put(12, 19);
            put(13, 13);

            put(26, 22);

            put(14, null); // Podnikani
            put(15, null); // Adr. Zeny
            put(16, 8);

            put(24, 11);

            put(18, null); // scanKey

            put(19, null); // Omezeni
            put(20, 23);

            put(21, 27);

            put(22, 26);

            put(23, 17);

            put(25, 18);

            put(17, 9);
        }
    };

    /**
     * Collected by addFinishImportTask and only read in startImport, so tasks added later do not
     * reach an import already started.
     */
    private List<ImportTask> finishImportTasks = new ArrayList<>();

    /**
     *
     * @param importFile
     *            Soubor s daty ve schematu, ktery byl importovan do DB2000
     */
    public DTSImportPosta2002(File importFile) {
        this.importFile = importFile;
    }

    /**
     * Finish task vykonan po importu. Neni-li nutny potreba vlakna, pouzit
     * {@link SwingUtilities#invokeLater(Runnable)}
     * 
     * @param finishTask
     * @return this
     */
    public DTSImportPosta2002 addFinishImportTask(ImportTask finishTask) {
        // Returns this so several tasks can be chained in one expression.
        finishImportTasks.add(finishTask);
        return this;
    }

    public List<ImportTask> getFinishImportTasks() {
        // A read-only view, so callers cannot change the list through it.
        return Collections.unmodifiableList(finishImportTasks);
    }

    public void startImport() {
        DTSSettings dtsSettings = new DTSSettings("import");
        TxtSource txtSource = new TxtSource(importFile);
        txtSource.setDelimiter(";");
        txtSource.setFirstLineIsHeading(true);
        dtsSettings.setSource(txtSource);
        DTSImportAdresarTarget importAdresarTarget = new DTSImportAdresarTarget();
        dtsSettings.setTarget(importAdresarTarget);
        for (ImportTask task : finishImportTasks) {
            importAdresarTarget.addFinishImportTask(task);
        }
        PairingSettings pairingSettings = new PairingSettings(dtsSettings);
        // The automatic pairing runs first so that the fixed map below overrides it column by
        // column instead of being overwritten.
        pairingSettings.automaticSetup();
        // Loops over the target model's column count. Indices with no entry in the map also return
        // null and are skipped.
        for (int i = 0; i < importAdresarTarget.getTargetModel().getColumnCount(); i++) {
            PairingSettingsItem psi = new PairingSettingsItem();
            if (targetToSourcePairing.get(i) != null) {
                psi.setTargetColumn(i);
                psi.setSourceColumns(new int[] { targetToSourcePairing.get(i) });
                pairingSettings.put(i, psi);
            }
        }
        dtsSettings.setPairingSettings(pairingSettings);

        try {
            // Errors are passed on to the caller as an unchecked exception.
            DTSImportAdresarTarget.startImport(dtsSettings, null, getFinishImportTasks());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the contact import on the fixed test file and reports the file name on standard error
     * first.
     */
    public static void testImport() throws Exception {
        System.err.println("Importuji adresar z posty 2002 - ze souboru: " + TEST_IMPORT_FILE);
        DTSImportPosta2002 importPosta2002 = new DTSImportPosta2002(new File(TEST_IMPORT_FILE));
        importPosta2002.startImport();
    }
}
