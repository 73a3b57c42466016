/*
 * Runs DTS imports and exports against a database prepared once for the class. Address-book
 * imports go through importContacts, which writes a UTF-8 text file with a header line, starts
 * DTSImportAdresarTarget.startImport and waits for an ImportTask to report the result. Export
 * tests build DTSSettings with a TxtTarget and the mail source and read the written file. Franking
 * tests open a DTSImportFrankovaciModulTarget, put rows and close it with commit or rollback, then
 * inspect the panel's master data source. Wizard tests save a template through a fresh
 * DTSSettingsProvider and check that choosing the new configuration afterwards carries none of the
 * template's settings.
 */
package cz.solrero.postmistr.dts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.ImportTask;
import cz.solrero.dts.datatype.DateDataType;
import cz.solrero.dts.source.IDTSSource;
import cz.solrero.dts.source.TxtFixedSource;
import cz.solrero.dts.source.TxtSource;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.dts.ui.DTSWizard;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postoffice.frankovaci.FrankovaciPanel;

/** Contacts imported from a delimited text file, mail exported to a text file (DTS). */
public class DtsImportExportTest {

    @BeforeClass
    public static void setUp() {
        // Prepares the database once; every test stores rows under unique names rather than
        // cleaning up.
        TestDatabase.prepare();
    }

    /** Runs the program's address-book import on a text file; true when it ended normally. */
    private static boolean importContacts(String... lines) throws Exception {
        File file = File.createTempFile("adresar", ".txt");
        file.deleteOnExit();
        // The first line is the heading, and its column names map the fields of every line after
        // it.
        Files.write(file.toPath(), java.util.Arrays.asList(lines), StandardCharsets.UTF_8);
        TxtSource source = new TxtSource(file);
        // The source's charset must match the UTF-8 bytes written above, or accented values would
        // be read wrongly.
        source.setCharset("UTF-8");
        source.setFirstLineIsHeading(true);
        DTSSettings settings = new DTSSettings("import");
        settings.setTarget(new DTSImportAdresarTarget());
        settings.setSource(source);
        CompletableFuture<Boolean> done = new CompletableFuture<Boolean>();
        // The task is called with the import's success flag; completing the future hands that flag
        // to the waiting test thread.
        ImportTask task = new ImportTask() {
            @Override
            public void execute(boolean success) {
                done.complete(success);
            }
        };
        // The true return is asserted only as the start of the import; its outcome arrives through
        // the task.
        assertTrue(DTSImportAdresarTarget.startImport(settings, null, Collections.singletonList(task)));
        // Waits at most 60 seconds, and a timeout fails the test with an exception.
        return done.get(60, TimeUnit.SECONDS);
    }

    private static int contacts(String nazev) {
        // Counts address rows by exact name, and the name is concatenated into the where clause.
        return DataSource.createTableDataSource("*", "A001ADRESA",
                "A001_NAZEV = '" + nazev + "'", "", "").getRowCount();
    }

    @Test
    public void importsContactsFromTextFile() throws Exception {
        String a = "Dts Import A " + System.nanoTime(), b = "Dts Import B " + System.nanoTime();
        // The heading plus two rows gives each contact a name, street, city and post code.
        assertTrue(importContacts("A001_NAZEV;A001_ULICE;A001_OBEC;A001_PSC",
                a + ";Dlouhá 1;Praha;11000", b + ";Krátká 2;Brno;60200"));
        assertEquals(1, contacts(a));
        assertEquals(1, contacts(b));
        DataSource row = DataSource.createTableDataSource("*", "A001ADRESA", "A001_NAZEV = '" + b + "'", "", "");
        assertEquals("Krátká 2", row.getValueAt(0, "A001_ULICE"));
        assertEquals("60200", row.getValueAt(0, "A001_PSC"));
    }

    @Test
    public void duplicateRowIsNotStoredTwice() throws Exception {
        String a = "Dts Dup " + System.nanoTime();
        // The same line imported twice must leave one row.
        assertTrue(importContacts("A001_NAZEV;A001_OBEC", a + ";Praha", a + ";Praha"));
        assertEquals(1, contacts(a));
    }

    @Test
    public void shortYearIsReadInThisCentury() throws Exception {
        Object d = new DateDataType().convert("5.1.24");
        // A two-digit year is expanded into the current century, as the four-digit year in the
        // expected string shows.
        assertEquals("05.01.2024", new SimpleDateFormat("dd.MM.yyyy").format(d));
    }

    @Test
    public void exportsMailToTextFile() throws Exception {
        String nazev = "Dts Export " + System.nanoTime();
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
        z.set("P000_AD_A001_NAZEV", nazev);
        z.set("P000_AD_A001_OBEC", "Praha");
        z.set("P000_AD_A001_PSC", "11000");
        // put() stores the outgoing item so that the export's list can include it.
        z.put();
        File file = TestMail.target(".txt");
        OdchoziZasilkyElement zasilky = PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
        TxtTarget target = new TxtTarget();
        target.setFile(file);
        DTSSettings settings = new DTSSettings("export");
        settings.setTarget(target);
        DTSExportZasilkySource source = new DTSExportZasilkySource();
        source.setZasilkyElement(zasilky);
        // The source is both offered and chosen, and setupExportTarget then shapes the target from
        // the source's model.
        settings.setAvailableSources(new IDTSSource[] { source });
        settings.setSource(source);
        settings.setupExportTarget(DTSExportZasilkySource.getTargetModel());
        assertTrue(DTSExportZasilkySource.startExport(settings, zasilky));

        String text = TestMail.read(file, nazev, "windows-1250");
        assertTrue(text, text.startsWith("P000_DATUM;P000_AD_A001_NAZEV"));
        // The name is followed by two empty fields, the city, the post code and "CZ".
        assertTrue(text, text.contains(nazev + ";;;Praha;11000;CZ;"));
    }

    @Test
    public void rolledBackFrankingImportKeepsTheItemsThatWereThere() throws Exception {
        String nazev = "Dts Frank " + System.nanoTime();
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
        z.set("P000_AD_A001_NAZEV", nazev);
        z.put();
        // The panel's data source is reopened before the target is created.
        FrankovaciPanel.getMasterDataSource().reopenHard();
        DTSImportFrankovaciModulTarget target = new DTSImportFrankovaciModulTarget(new FrankovaciPanel());
        target.open();
        // The row has eight values: name first, city at index 5 and post code at index 6,
        // everything else null.
        target.putRow(new DefaultRow(new Object[] { nazev + " import", null, null, null, null, "Praha", "11000", null }));
        // After the rollback, the item stored before the import still counts 1 and the imported
        // name counts 0.
        target.closeRollback();
        assertEquals(1, ((Number) DBUtil.select("COUNT(*)", "P000KORESP", "P000_AD_A001_NAZEV = '" + nazev + "'")).intValue());
        assertEquals(0, ((Number) DBUtil.select("COUNT(*)", "P000KORESP", "P000_AD_A001_NAZEV = '" + nazev + " import'")).intValue());
    }

    @Test
    public void frankingPanelShowsTheStoredMailWhenTheImportEnds() throws Exception {
        String nazev = "Dts Frank Dnes " + System.nanoTime();
        FrankovaciPanel.getMasterDataSource().reopenHard();
        DTSImportFrankovaciModulTarget target = new DTSImportFrankovaciModulTarget(new FrankovaciPanel());
        target.open();
        // This item is stored between open and closeRollback, and the panel must still show it
        // after the rollback.
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory(); // today's mail stored while the import runs
        z.set("P000_AD_A001_NAZEV", nazev);
        z.put();
        target.closeRollback();
        assertTrue(shownInFrankingPanel(nazev));
    }

    @Test
    public void newExportConfigurationChosenAfterATemplateShowsNoneOfItsFileSettings() throws Exception {
        DTSSettings template = new DTSSettings("export");
        template.setTarget(new TxtTarget());
        // The template sets "|" as the delimiter; after the new configuration is chosen, no text
        // field in the wizard may show it.
        template.getTargetSettings().put(TxtTarget.KEY_DELIMITER, "|");
        DTSExportZasilkySource source = new DTSExportZasilkySource();
        DTSSettings settings = new DTSSettings("export");
        settings.setAvailableSources(new IDTSSource[] { source });
        settings.setSource(source);
        settings.setTarget(new TxtTarget());
        DTSWizard wizard = applyTemplateThenChooseNew(template, settings);
        for (JTextField field : ModalDialogs.find(wizard, JTextField.class)) assertNotEquals("|", field.getText());
    }

    @Test
    public void committedFrankingImportStaysInThePanel() throws Exception {
        String nazev = "Dts Frank Import " + System.nanoTime();
        DTSImportFrankovaciModulTarget target = new DTSImportFrankovaciModulTarget(new FrankovaciPanel());
        target.open();
        target.putRow(new DefaultRow(new Object[] { nazev, null, null, null, null, "Praha", "11000", null }));
        // With a commit the imported row stays in the panel's data.
        target.closeCommit();
        assertTrue(shownInFrankingPanel(nazev));
    }

    private static boolean shownInFrankingPanel(String nazev) {
        DataSource ds = FrankovaciPanel.getMasterDataSource();
        boolean shown = false;
        // The OR over all rows is true when any row's addressee name equals the given one.
        for (int i = 0; i < ds.getRowCount(); i++) shown |= nazev.equals(ds.getValueAt(i, "P000_AD_A001_NAZEV"));
        return shown;
    }

    @Test
    public void newConfigurationChosenAfterATemplateStartsEmpty() throws Exception {
        DTSSettings template = new DTSSettings("import");
        template.setSource(new TxtFixedSource());
        // The template sets charset IBM852; after choosing the new configuration, the settings
        // must have no source and no charset.
        template.getSourceSettings().put("charset", "IBM852");
        DTSSettings settings = new DTSSettings("import");
        settings.setTarget(new DTSImportAdresarTarget());
        settings.setAvailableSources(new IDTSSource[] { new TxtSource(), new TxtFixedSource() });
        applyTemplateThenChooseNew(template, settings);
        assertEquals(null, settings.getSource());
        assertEquals(null, settings.getSourceSettings().getString("charset"));
    }

    /** Applies a saved template in a wizard, goes back to the template page and goes on with the new configuration. */
    private static DTSWizard applyTemplateThenChooseNew(DTSSettings template, DTSSettings settings) throws Exception {
        // The nanoTime suffix gives each call its own provider key, so the list holds the
        // new-configuration entry at index 0 and this template at index 1.
        DTSSettingsProvider provider = new DTSSettingsProvider("dtsSettingsProvider.test" + System.nanoTime(), null);
        template.setDisplayName("Šablona");
        provider.save(template);
        DTSWizard wizard = new DTSWizard(settings);
        wizard.setDtsSettingsProvider(provider);
        JList<?> templates = ModalDialogs.find(wizard, JList.class).get(0);
        // The steps run on the event thread: the template is applied, Back is pressed until it
        // disables, then index 0 is chosen and the wizard steps on.
        SwingUtilities.invokeAndWait(() -> {
            wizard.nextStep(); // the template page
            templates.setSelectedIndex(1);
            wizard.nextStep();
            while (wizard.getButton(DTSWizard.BACK).isEnabled()) wizard.getButton(DTSWizard.BACK).doClick();
            templates.setSelectedIndex(0); // <nová konfigurace>
            wizard.nextStep();
        });
        return wizard;
    }

    @Test
    public void accountImportOverwritesThePairedAccount() throws Exception {
        // The account number is made unique so the count below concerns only this test's row.
        String cislo = "19-" + System.nanoTime() + "/0800";
        TestMail.sql("INSERT INTO R451POUACCOUNT (R451_ID, R451_NAME, R451_NUMBER, R451_ABO, R451_ACTIVE) "
                + "VALUES (NEXT VALUE FOR SEQ_R451POUACCOUNT_R451_ID, 'Účet', ?, 'starý', 'A')", cislo);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("R451_NAME", "Účet");
        data.put("R451_NUMBER", cislo);
        data.put("R451_ABO", "nový");
        data.put("R451_ACTIVE", "A");
        Choices choices = DTSImportUctuTarget.getNewChoices();
        // With overwriteAll set, insertRow resolves the number conflict without a dialog.
        choices.overwriteAll = true; // as the conflict dialog's "overwrite all"
        // Rows are matched on R451_NUMBER, so the existing account is overwritten: one row remains
        // and its ABO holds the new value.
        assertTrue(DTSImportUctuTarget.insertRow(data, "R451_NUMBER", choices));
        assertEquals(1, ((Number) DBUtil.select("COUNT(*)", "R451POUACCOUNT", "R451_NUMBER = '" + cislo + "'")).intValue());
        assertEquals("nový", DBUtil.select("R451_ABO", "R451POUACCOUNT", "R451_NUMBER = '" + cislo + "'"));
    }
}
