/*
 * Runs the outgoing-mail print action with queued answers for the dialogs it opens: the print
 * centre, the preview and the print dialog. Afterwards it reads the mail's state column straight
 * from the database. Printing today's mail must mark it with the outgoing "Vytisknuto" state.
 * Choosing a date without mail must leave it unmarked. A separate test checks that the chosen mail
 * is ordered by the list's sorted column when it goes to print. press clicks the first button
 * whose caption is in the given set.
 */
package cz.solrero.postmistr.tisk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.explorer.DefaultElementEnumeration;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.stav.StavZasilkyAPI;
import cz.solrero.postmistr.ui.OdchoziZasilkyExplorerVisual;

/** J24: today's mail printed from the print centre (preview, print dialog, the machine's printer); the mail is then "Vytisknuto". */
public class TiskZasilekTest {

    @BeforeClass
    public static void setUp() throws Exception {
        // Prepares the program and the database once for all three tests.
        TestMail.program();
    }

    /** Presses the first button of the dialog with one of the captions. */
    private static void press(JDialog d, String... captions) {
        // Does nothing if no caption matches; it returns after the first click, so a dialog with
        // two matching buttons is pressed only once.
        for (AbstractButton b : ModalDialogs.find(d, AbstractButton.class)) {
            if (Arrays.asList(captions).contains(b.getText())) {
                b.doClick();
                return;
            }
        }
    }

    @Test
    public void printedMailIsMarkedPrinted() throws Exception {
        // The mail gets a type, a registration number, a unique addressee name and a weight, so it
        // can be printed today.
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR123456785CZ",
                "P000_AD_A001_NAZEV", "Tisk " + System.nanoTime(), "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200",
                "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
        // Answers are consumed in the order the dialogs open: the print centre, then the preview,
        // then the print dialog.
        ModalDialogs.answer((Consumer<JDialog>) d -> { // the print centre: the form, "Tisk"
            for (JList<?> list : ModalDialogs.find(d, JList.class)) { // the form "Podací arch" clicked
                // The first print form is selected in any list whose first entry is a
                // PrintFormElement.
                if (list.getModel().getSize() > 0 && list.getModel().getElementAt(0) instanceof PrintFormElement) {
                    list.setSelectedIndex(0);
                }
            }
            ((TiskDialog) d).ACTION_TISK.exec(new ExecEnv());
            d.dispose();
        }, (Consumer<JDialog>) d -> { // the preview: print, then close it
            press(d, "Tisk");
            d.dispose();
        }, (Consumer<JDialog>) d -> press(d, "Print", "Tisk", "Tisknout", "OK")); // the print dialog
        ExecEnv env = new ExecEnv();
        // The action works on the outgoing mail list, given to it as the environment's ref.
        env.setRef(TestMail.zasilky());
        // start runs the action and result waits for it; the queued answers handle every dialog
        // the action opens.
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            new OdchoziZasilkyActions.TiskAction().exec(env);
            return null;
        });
        ModalDialogs.result(job);
        // The state is looked up by its name together with the outgoing mail type.
        StavZasilky vytisknuto = StavZasilkyAPI.getStavZasilkyByNameAndType("Vytisknuto", StavZasilky.TYPE_ODCHOZI_POSTA);
        // The mail's P000_P137_ID column must hold the printed state's id; the shown dialogs serve
        // as the failure message.
        assertEquals(ModalDialogs.shown().toString(), vytisknuto.getId(), DBUtil.select("P000_P137_ID", "P000KORESP", "P000_ID = " + z.getId()));
    }

    /** J24: after a date without mail is chosen, "Tisk" prints nothing; today's mail stays unprinted. */
    @Test
    public void dateWithoutMailPrintsNothing() throws Exception {
        OdchoziZasilkaElement z = TestMail.insert("P911_ID_TYP_ZASILKY", 3, "P000_PODACI_CISLO", "RR223456781CZ",
                "P000_AD_A001_NAZEV", "Tisk " + System.nanoTime(), "P000_AD_A001_OBEC", "Brno", "P000_AD_A001_PSC", "60200",
                "P000_AD_A900_ID_STAT", "CZ", "P000_HMOTNOST", 300);
        // Calendar.set changes only the year, month and day, so the time of day stays the current
        // one.
        Calendar c = Calendar.getInstance();
        c.set(2001, Calendar.JANUARY, 2);
        ModalDialogs.answer((Consumer<JDialog>) d -> { // the print centre: the date, the form still shown, "Tisk"
            // setDate declares CloneNotSupportedException, which a Consumer cannot throw, so it is
            // wrapped as a RuntimeException.
            try {
                ((TiskDialog) d).setDate(c.getTime());
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
            for (JList<?> list : ModalDialogs.find(d, JList.class)) {
                if (list.getModel().getSize() > 0 && list.getModel().getElementAt(0) instanceof PrintFormElement) {
                    list.setSelectedIndex(0);
                }
            }
            ((TiskDialog) d).ACTION_TISK.exec(new ExecEnv());
            d.dispose();
        }, (Consumer<JDialog>) d -> { // a preview (of the wrong mail): print, then close it
            press(d, "Tisk");
            d.dispose();
        }, (Consumer<JDialog>) d -> press(d, "Print", "Tisk", "Tisknout", "OK"));
        ExecEnv env = new ExecEnv();
        env.setRef(TestMail.zasilky());
        ModalDialogs.result(ModalDialogs.start(() -> {
            new OdchoziZasilkyActions.TiskAction().exec(env);
            return null;
        }));
        StavZasilky vytisknuto = StavZasilkyAPI.getStavZasilkyByNameAndType("Vytisknuto", StavZasilky.TYPE_ODCHOZI_POSTA);
        // Today's mail must not carry the printed state after printing for the other date.
        assertNotEquals(ModalDialogs.shown().toString(), vytisknuto.getId(), DBUtil.select("P000_P137_ID", "P000KORESP", "P000_ID = " + z.getId()));
    }

    /** J24: the chosen mail goes to print in the order of the list's sorted column (addressee), not of its ids. */
    @Test
    public void chosenMailFollowsTheListsSortedColumn() throws Exception {
        String nazev = "Pořadí " + System.nanoTime();
        // B is inserted before A, so the order of their ids differs from the order of their names.
        OdchoziZasilkaElement b = TestMail.insert("P000_AD_A001_NAZEV", nazev + " B");
        OdchoziZasilkaElement a = TestMail.insert("P000_AD_A001_NAZEV", nazev + " A");
        // Opens the outgoing list in the main window, whose visible table is sorted next.
        OdchoziZasilkyElement zasilky = TestMail.open(TestMail::zasilky);
        DataSource ds = ((OdchoziZasilkyExplorerVisual) PostmistrFrame.getInstance().getElementPanel().getMainVisual()).getDBTable().getDataSource();
        // The sort is changed on the event thread through invokeAndWait, so it is in place before
        // the comparators are read.
        SwingUtilities.invokeAndWait(() -> { // the addressee's column clicked: ascending
            try {
                ds.getDataServer().setSort(ds.getColumnIndex("P000_AD_A001_NAZEV"), 1);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        DefaultElementEnumeration chosen = new DefaultElementEnumeration(null, null, Arrays.asList(b, a)); // as the print centre sorts them
        // The comparators come from the list's current sort, here ascending by addressee.
        chosen.setComparators(zasilky.getSortColumnComparators());
        // init applies the comparators to the elements given in B, A order.
        chosen.init();
        // The rows are deleted before the assertion, so a failing assertion leaves no test mail
        // behind. The enumeration still holds both elements.
        TestMail.delete(a.getId(), b.getId());
        // A must come first by name, although it was given second and inserted last.
        assertEquals(a.getId(), ((OdchoziZasilkaElement) chosen.getElementAt(0)).getId());
    }
}
