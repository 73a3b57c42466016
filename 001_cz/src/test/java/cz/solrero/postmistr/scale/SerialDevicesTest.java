package cz.solrero.postmistr.scale;

import static cz.solrero.postmistr.TestDevices.frankingMachine;
import static cz.solrero.postmistr.TestDevices.scale;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDevices;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.FrankovaciStrojSettingsActions;
import cz.solrero.postmistr.actions.ScaleSettingsActions;
import cz.solrero.postmistr.frankovacistroj.FrankovaciStrojSettingsElement;
import cz.solrero.postmistr.frankovacistroj.automatickeZpracovani.AutomatickeZpracovaniZasilekAPI;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventDialog;
import cz.solrero.postmistr.frankovacistroj.event.FrankovaciStrojEventManager;
import cz.solrero.postoffice.frankmachine.service.FrankService;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.postoffice.scale.exception.OverflowResultWeight;
import cz.solrero.tools.SPConfigure;

/**
 * Weighing and franking over serial lines (socat pseudo-terminal pairs made by
 * scripts/serial-ports.sh, the devices' stand-ins on the far ends). The program is the demo of the EDM line
 * (product.line 2, no activation code), where the franking module is on.
 */
public class SerialDevicesTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestDevices.ports();
        TestMail.program("2");
        TestDevices.start();
    }

    @AfterClass
    public static void tearDown() {
        if (scale == null) {
            return;
        }
        ScaleSettingsUtil.setScaleActive(false);
        SPConfigure.getConfig().set("frankovaci_stroj.active", "N");
        // The service is initialised again after the setting, so its state follows the machine
        // switched off.
        FrankService.initService();
        TestDevices.stop();
    }

    @Test
    public void overloadedScaleIsReported() throws Exception {
        // 45000 g is past what the scale gives as a weight, so weighing must throw
        // OverflowResultWeight rather than return a value.
        scale.setWeight(45000);
        try {
            ScaleSettingsUtil.weigh();
            fail("overload not reported");
        } catch (OverflowResultWeight expected) {
        } finally {
            // Reset in finally so that later tests start from an empty scale even when this one
            // fails.
            scale.setWeight(0);
        }
    }

    /** J60: "Zvážit zásilku" of the mail's popup in the outgoing list saves the scale's weight as the mail's weight; its detail form shows it at once. */
    @Test(timeout = 120000)
    public void mailIsWeighedFromItsPopup() throws Exception {
        // 700 g differs from the 450 g stored below, so the assert can only pass if the weight
        // came from the scale.
        scale.setWeight(700);
        OdchoziZasilkaElement zasilka = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Váha " + System.nanoTime(), "P000_HMOTNOST", 450);
        try {
            popup(zasilka, "Zvážit zásilku");
            assertEquals(700.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + zasilka.getId())).doubleValue(), 0.001);
            // The mail's detail form is the bottom component of the element panel.
            ETextField hmotnost = ModalDialogs.find((Container) PostmistrFrame.getInstance().getElementPanel().getBottomComponent(), ETextField.class)
                    .stream().filter(f -> "P000_HMOTNOST".equals(f.getPropertyName())).findFirst().get();
            // The form's text catches up later, so it is polled; startsWith accepts any number
            // format that begins with 700.
            assertTrue(hmotnost.getText(), waitFor(() -> hmotnost.getText().startsWith("700")));
        } finally {
            TestMail.delete(zasilka.getId());
        }
    }

    /**
     * J60 with "Odvažování" on: a stack of two mails (1320 g) on the scale, "Inicializovat odvažování" tares it; the mail
     * taken off gets its own weight (320 g) from "Zvážit zásilku"; tared again by the automatic processing, its weighing gives each
     * mail taken off in turn its own weight (550 g, then 450 g).
     */
    @Test(timeout = 120000)
    public void mailTakenOffTheTaredStackGetsItsWeight() throws Exception {
        // Worked numbers: taring at 1320 and reading 1000 gives 1320 − 1000 = 320 g. Taring again
        // at 1000 and reading 450 gives 550 g. Reading 0 after that gives 450 g.
        scale.setWeight(1320);
        ScaleSettingsUtil.setScaleOdvazovani(true);
        OdchoziZasilkaElement zasilka = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Odváží " + System.nanoTime());
        OdchoziZasilkaElement dalsi = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Odváží " + System.nanoTime());
        try {
            // This answer is set up before the taring, which the test expects to show a dialog;
            // the same holds for the second taring.
            ModalDialogs.answer();
            popup(zasilka, "Inicializovat odvažování");
            scale.setWeight(1000);
            popup(zasilka, "Zvážit zásilku");
            assertEquals(320.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + zasilka.getId())).doubleValue(), 0.001);
            ModalDialogs.answer();
            AutomatickeZpracovaniZasilekAPI.inicializaceOdvazovani(); // the automatic processing tares the rest (1000 g)
            scale.setWeight(450);
            AutomatickeZpracovaniZasilekAPI.zvazZasilku(dalsi, true); // its weighing of the next mail taken off
            assertEquals(550.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + dalsi.getId())).doubleValue(), 0.001);
            scale.setWeight(0);
            AutomatickeZpracovaniZasilekAPI.zvazZasilku(zasilka, true); // and of the mail after it
            assertEquals(450.0, ((Number) DBUtil.select("P000_HMOTNOST", "P000KORESP", "P000_ID = " + zasilka.getId())).doubleValue(), 0.001);
        } finally {
            scale.setWeight(0);
            ScaleSettingsUtil.initOdvazovani(); // the stand-in's tare back to zero
            ScaleSettingsUtil.setScaleOdvazovani(false);
            TestMail.delete(zasilka.getId(), dalsi.getId());
        }
    }

    /** J59: "Vyfrankovat zásilku" of the mail's popup in the outgoing list franks its amount on the machine. */
    @Test(timeout = 120000)
    public void mailIsFrankedFromItsPopup() throws Exception {
        OdchoziZasilkaElement zasilka = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_AD_A001_NAZEV", "Frank " + System.nanoTime(),
                "P000_HMOTNOST", 120, "P000_CASTKA", 54.0); // one amount in this run (a new amount is franked 9 s later)
        // Credit and imprint count are read before franking, so the asserts compare differences
        // and not absolute values.
        BigDecimal credit = frankingMachine.getCredit();
        int imprints = frankingMachine.getImprints();
        try {
            popup(zasilka, "Vyfrankovat zásilku");
            // The machine prints after the request returns, so the count is polled.
            assertEquals(imprints + 1, imprints(imprints + 1));
            // BigDecimal equals also compares scale, so the expected amount is written with two
            // decimals.
            assertEquals(credit.subtract(new BigDecimal("54.00")), frankingMachine.getCredit());
        } finally {
            TestMail.delete(zasilka.getId());
        }
    }

    /** The mail's row picked in the outgoing list of the main window (opened as the tree's click opens it) and the item of the row's popup clicked. */
    private static void popup(OdchoziZasilkaElement zasilka, String item) throws Exception {
        ElementPanel panel = PostmistrFrame.getInstance().getElementPanel();
        // The tree's action and the refresh run on the event thread, so the list holds the mail
        // just inserted.
        SwingUtilities.invokeAndWait(() -> {
            PostmistrFrame.getInstance().leftActionPerformed(TestMail.zasilky());
            panel.refresh();
        });
        TestMail.select(panel, zasilka.getId());
        // Exactly one row must be selected, so the popup item acts on this mail alone.
        assertEquals(1, panel.getSelectedElements().length);
        TestMail.popup(panel, item);
    }

    /** J102: "Test" of the scale settings weighs with the settings of the element and shows the weight. */
    @Test
    public void scaleSettingsTestShowsTheWeight() throws Exception {
        // The dialog must quote exactly this weight, ": 150 g".
        scale.setWeight(150);
        ScaleSettingsElement settings = new ScaleSettingsElement();
        ModalDialogs.answer();
        new ScaleSettingsActions.TestPerform().exec(new ExecEnv(settings));
        // Only one dialog may be shown: the weight itself.
        assertEquals(1, ModalDialogs.shown().size());
        assertTrue(ModalDialogs.shown().get(0), ModalDialogs.shown().get(0).contains(": 150 g"));
    }

    /** The machine's imprint count once it reaches the expected one (it prints after the request returns), at most 10 s. */
    private static int imprints(int expected) throws InterruptedException {
        // 100 polls of 100 ms give at most 10 s. The current count is returned even if the
        // expected one is never reached, so the assert reports the real value.
        for (int i = 0; i < 100 && frankingMachine.getImprints() < expected; i++) {
            Thread.sleep(100);
        }
        return frankingMachine.getImprints();
    }

    /** J103: "Test" of the franking-machine settings sends an imprint to the active machine. */
    @Test
    public void frankingMachineSettingsTestFranks() throws Exception {
        int imprints = frankingMachine.getImprints();
        testFranking();
        assertEquals(imprints + 1, imprints(imprints + 1));
        assertEquals(1, ModalDialogs.shown().size());
    }

    /**
     * J15: the log "Události frankovacího stroje" lists the events of test frankings made before it was first opened,
     * while it is open and while it is closed; saved onto an existing file, Storno leaves that file and the file chosen
     * next gets the events, Přepsat overwrites it.
     */
    @Test(timeout = 120000)
    public void frankingEventLogShowsEveryEventAndIsSavedToTheChosenFile() throws Exception {
        // the log listens to the machine and the statistics as the program's start joins it (PostmistrFrame.setupUI)
        MailCounterAPI.addMailCounterListener(FrankovaciStrojEventManager.getInstance());
        // The log keeps listening after it is closed, because the manager is the listener and not
        // the dialog.
        FrankService.addFrankMachineStateListener(FrankovaciStrojEventManager.getInstance());
        testFranking(); // before the log is first opened
        FrankovaciStrojEventDialog log = showLog();
        ElementPanel list = ModalDialogs.find(log, ElementPanel.class).get(0);
        List<?> events = ((AbstractElement) list.getElement()).getElements();
        // The event list is the element behind the dialog's panel, so it keeps growing while the
        // dialog is closed as well.
        int before = events.size();
        testFranking(); // while the log is open
        // The new event must arrive and the visible list must show all events.
        assertTrue(waitFor(() -> events.size() > before && list.getCurrentChildren().getSize() == events.size()));
        SwingUtilities.invokeAndWait(() -> ModalDialogs.button(log, "OK").doClick());
        int closed = events.size();
        testFranking(); // while the log is closed
        assertTrue(waitFor(() -> events.size() > closed));
        showLog();
        // Reopened, the list has to show the events that came while it was closed.
        assertTrue(waitFor(() -> list.getCurrentChildren().getSize() == events.size()));

        File existing = File.createTempFile("existujici", ".txt");
        File chosenNext = new File(existing.getPath() + ".novy");
        Files.write(existing.toPath(), "PUVODNI OBSAH".getBytes());
        try {
            // The answers are used in order: the chooser picks the existing file, the overwrite
            // question gets "Storno", and the next chooser picks the new file.
            ModalDialogs.answer(ModalDialogs.choose(existing), "Storno", ModalDialogs.choose(chosenNext));
            SwingUtilities.invokeAndWait(() -> ModalDialogs.button(log, "Uložit do souboru").doClick());
            assertEquals("PUVODNI OBSAH", new String(Files.readAllBytes(existing.toPath())));
            String saved = new String(Files.readAllBytes(chosenNext.toPath()));
            // One line per event. split drops trailing empty strings, so a final newline does not
            // add a line.
            assertEquals(events.size(), saved.split("\n").length);
            ModalDialogs.answer(ModalDialogs.choose(existing), "Přepsat");
            SwingUtilities.invokeAndWait(() -> ModalDialogs.button(log, "Uložit do souboru").doClick());
            // "Přepsat" must write the same content that went to the new file.
            assertEquals(saved, new String(Files.readAllBytes(existing.toPath())));
        } finally {
            SwingUtilities.invokeAndWait(() -> log.setVisible(false));
            existing.delete();
            chosenNext.delete();
        }
    }

    /** "Test" of the franking-machine settings (its amount dialog answered). */
    private static void testFranking() throws Exception {
        ModalDialogs.answer();
        new FrankovaciStrojSettingsActions.TestPerform().exec(new ExecEnv(new FrankovaciStrojSettingsElement()));
    }

    /** The log opened as the settings' action "Události frankovacího stroje" opens it. */
    private static FrankovaciStrojEventDialog showLog() throws Exception {
        ExecEnv env = new ExecEnv(new FrankovaciStrojSettingsElement());
        SwingUtilities.invokeAndWait(() -> new FrankovaciStrojSettingsActions.ShowEvents().exec(env));
        // The action may return before the dialog shows, so the windows are searched for a showing
        // log.
        for (Window w : Window.getWindows()) {
            if (w instanceof FrankovaciStrojEventDialog && w.isShowing()) {
                return (FrankovaciStrojEventDialog) w;
            }
        }
        throw new AssertionError("log not shown");
    }

    /**
     * 200 polls of 50 ms give at most 10 s. The condition is read once more at the end, so false
     * means it never held.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }
}
