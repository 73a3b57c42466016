/*
 * Drives automatic processing end to end through the Swing UI. A mail record is inserted, an
 * export template is saved, the scale weight is set and the machine's credit is read. Then the
 * processing dialog is opened as a background job and its settings are filled in on the event
 * thread. Typing the mail's code into the dialog's first text field starts the processing. The
 * test then polls the mail's state in the database and checks the stored weight, the debited
 * credit, the exported file and the final state. The devices are started once per class and the
 * frame is a shared singleton.
 */
package cz.solrero.postmistr.frankovacistroj.automatickeZpracovani;

import static cz.solrero.postmistr.TestDevices.frankingMachine;
import static cz.solrero.postmistr.TestDevices.scale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DBUtil;
import cz.solrero.dts.DTSSettings;
import cz.solrero.dts.DTSSettingsProvider;
import cz.solrero.dts.target.FileTarget;
import cz.solrero.dts.target.TxtTarget;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDevices;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.dts.DTSExportZasilkySource;

/**
 * J47: a scanned mail is weighed on the scale and franked by the machine, and the franked mail is
 * exported when the automatic processing is closed. The franking module is on in the demo of the
 * EDM line (product.line 2, no activation code); the scale and the franking machine are the
 * stand-ins on the pseudo-terminals of scripts/serial-ports.sh.
 */
public class AutomatickeZpracovaniTest {

    /**
     * Runs once for the whole class, in this order: ports, then the program with "2", then the
     * devices; tearDown stops the devices again.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        TestDevices.ports();
        TestMail.program("2");
        TestDevices.start();
    }

    @AfterClass
    public static void tearDown() {
        TestDevices.stop();
    }

    /**
     * Queued with invokeLater instead of clicked directly, so a click that opens a modal dialog
     * does not hold the calling thread; the test then awaits the dialog itself.
     */
    private static void click(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * The 120 s limit covers the whole run; the three poll loops below can wait up to 10 s, 20 s
     * and 5 s.
     */
    @Test(timeout = 120000)
    public void scannedMailIsWeighedFrankedAndExported() throws Exception {
        // Taking nanoTime modulo 1,000,000 keeps the code short and mostly different between runs,
        // e.g. 123456789012 gives "ZK789012"; the same code is later typed into the dialog and
        // searched for in the export file.
        String kod = "ZK" + System.nanoTime() % 1000000;
        OdchoziZasilkaElement zasilka = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PREDMET", kod, "P000_AD_A001_NAZEV", "Auto " + kod,
                "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200", "P000_AD_A900_ID_STAT", "CZ");
        // the export template saved in the DTS wizard
        File file = TestMail.target(".txt");
        // The template is stored under the zasilky export-templates key so that the settings
        // dialog's combo can offer it by its display name "Automat"; its target file is the
        // temporary .txt file.
        DTSSettings template = new DTSSettings("export");
        template.setDisplayName("Automat");
        template.setTarget(new TxtTarget());
        template.getTargetSettings().put(FileTarget.KEY_FILE, file.getPath());
        new DTSSettingsProvider(DTSExportZasilkySource.KEY_ZASILKY_EXPORT_TEMPLATES, new TxtTarget()).save(template);
        // The scale reports 480, which the stored P000_HMOTNOST must match.
        scale.setWeight(480);
        // Credit is read before processing so that the debit can be checked against the stored
        // price.
        BigDecimal credit = frankingMachine.getCredit();

        SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().getElementPanel().setElement(TestMail.zasilky()));
        ExecEnv env = new ExecEnv();
        // The environment refers to the outgoing list, and the action is looked up through an
        // action-panel filter, as the panel's menu finds it.
        env.setRef(TestMail.zasilky());
        // the franking menu of the outgoing list (on in the EDM demo)
        UIAction open = TestMail.zasilky().getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL)))
                .getActionByClass(OdchoziZasilkyActions.AutomatickeZpracovaniAction.class);
        // exec runs as a job so the test thread stays free while the dialog is open;
        // ModalDialogs.result(job) waits for it after "Zavřít".
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            open.exec(env);
            return null;
        });
        AutomatickeZpracovaniZasilekDialog dialog = ModalDialogs.await(AutomatickeZpracovaniZasilekDialog.class);

        // settings: weigh, frank, export with the template
        click(ModalDialogs.button(dialog, "Nastavení"));
        // The settings dialog is awaited before its controls are touched.
        AutomatickeZpracovaniZasilekNastaveniDialog settings = ModalDialogs.await(AutomatickeZpracovaniZasilekNastaveniDialog.class);
        JTabbedPane tabs = ModalDialogs.find(settings, JTabbedPane.class).get(0);
        // All changes run in one event-thread task, and each tab is selected before its control is
        // used.
        SwingUtilities.invokeAndWait(() -> {
            tabs.setSelectedIndex(tabs.indexOfTab("Vážení"));
            ModalDialogs.button(settings, "Vážit zásilky").setSelected(true);
            tabs.setSelectedIndex(tabs.indexOfTab("Frankování"));
            ModalDialogs.button(settings, "Frankovat zásilky").setSelected(true);
            tabs.setSelectedIndex(tabs.indexOfTab("Export"));
            // doClick fires the button's listeners, which setSelected alone does not; the template
            // combo is then taken from the now selected Export tab.
            ModalDialogs.button(settings, "Exportovat zásilky").doClick();
            ModalDialogs.find((JComponent) tabs.getSelectedComponent(), JComboBox.class).get(0).setSelectedItem("Automat");
        });
        click(ModalDialogs.button(settings, "Uložit"));
        // Waits up to 200 × 50 ms = 10 s for the settings dialog to close after saving, so the
        // scan does not start before the settings are in place.
        for (int i = 0; i < 200 && settings.isShowing(); i++) {
            Thread.sleep(50);
        }

        // the scanner types the code
        SwingUtilities.invokeAndWait(() -> ModalDialogs.find(dialog, JTextField.class).get(0).setText(kod));
        // Polls up to 400 × 50 ms = 20 s for the franked state; the assertion after it reports the
        // state actually reached.
        for (int i = 0; i < 400 && !"Vyfrankováno".equals(stav(zasilka)); i++) {
            Thread.sleep(50);
        }
        assertEquals("Vyfrankováno", stav(zasilka));
        assertEquals(480.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + zasilka.getId())).doubleValue(), 0.001);
        Number cena = (Number) DBUtil.select("P000_CASTKA", "P000KORESP", "P000_ID = " + zasilka.getId()); // the price of its weight
        // setScale(2) matters because BigDecimal.equals also compares scale; e.g. a credit of
        // 1000.00 and a price of 46 must give 954.00, not 954.
        assertEquals(credit.subtract(new BigDecimal(cena.toString()).setScale(2)), frankingMachine.getCredit());

        // Closing the dialog leads to the export, so the file and the exported state are checked
        // only after the job has finished.
        click(ModalDialogs.button(dialog, "Zavřít"));
        ModalDialogs.result(job);
        // The file is read as windows-1250, the encoding the text is checked in.
        String text = TestMail.read(file, kod, "windows-1250");
        assertTrue(text, text.contains("Auto " + kod));
        // Polls up to 100 × 50 ms = 5 s for the exported state.
        for (int i = 0; i < 100 && !"Vyexportováno".equals(stav(zasilka)); i++) {
            Thread.sleep(50);
        }
        assertEquals("Vyexportováno", stav(zasilka));
    }

    /**
     * Takes two lookups, the state id from the mail row and then that state's name; it returns
     * null when the mail has no state id yet, and String.valueOf turns any other column type into
     * text.
     */
    private static String stav(OdchoziZasilkaElement zasilka) {
        Object id = DBUtil.select("P000_P137_ID", "P000KORESP", "P000_ID = " + zasilka.getId());
        return id == null ? null : String.valueOf(DBUtil.select("P137_STAVZASILKY", "P137STAVYZASILEK", "P137_ID = " + id));
    }
}
