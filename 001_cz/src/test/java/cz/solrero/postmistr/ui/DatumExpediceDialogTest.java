/*
 * Sets the dispatch date through the outgoing list's dispatch-date action: a registered answer
 * picks the centre with id 0 in the dialog, enters a date two days ahead and confirms. A new child
 * of the outgoing list is then given centre id 0, and its date must equal the date entered. The
 * action runs in a background job because its dialog is modal.
 */
package cz.solrero.postmistr.ui;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.ui.EDateField;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TestConfig;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.tools.DateUtil;

/**
 * The dispatch date (datum expedice) set for a centre from the outgoing list's actions is the date
 * its new mail takes.
 */
public class DatumExpediceDialogTest {

    @BeforeClass
    public static void setUp() throws Exception {
        TestConfig.isolate();
        TestMail.program();
    }

    @Test(timeout = 60000)
    public void newMailOfTheCentreTakesTheDispatchDateSet() throws Exception {
        // The date is two days ahead of today, so it cannot match today's date by chance.
        Calendar c = DateUtil.getCalendarNow();
        c.add(Calendar.DAY_OF_MONTH, 2);
        Date date = c.getTime();
        // The answer is registered before the action runs. It selects the combo item with id 0; if
        // several items match, the last one wins, and if none does, the shown selection stays.
        ModalDialogs.add(DatumExpediceDialog.class, d -> {
            JComboBox<?> strediska = ModalDialogs.find(d, JComboBox.class).get(0);
            for (int i = 0; i < strediska.getItemCount(); i++) {
                if (Integer.valueOf(0).equals(((StrediskoElement) strediska.getItemAt(i)).getId())) {
                    strediska.setSelectedIndex(i);
                }
            }
            ModalDialogs.find(d, EDateField.class).get(0).setValue(date);
            ModalDialogs.button(d, "OK").doClick();
        });
        // The action is taken from the list's actions filtered for the action panel, so it is the
        // instance the panel would show.
        UIAction open = TestMail.zasilky().getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL)))
                .getActionByClass(OdchoziZasilkyActions.DatumExpediceAction.class);
        // The environment's ref is the outgoing list, which the action works on.
        ExecEnv env = new ExecEnv();
        env.setRef(TestMail.zasilky());
        CompletableFuture<Object> job = ModalDialogs.start(() -> {
            open.exec(env);
            return null;
        });
        ModalDialogs.result(job);

        // A new empty child of the list gets centre id 0, the same centre chosen in the dialog,
        // before its date is read.
        OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) TestMail.zasilky().createEmptyChildrenInstance();
        zasilka.set("P002_ID", 0);
        // Both dates go through DateUtil.dateToString, so only that formatted text must agree, not
        // the milliseconds.
        assertEquals(DateUtil.dateToString(date), DateUtil.dateToString((Date) zasilka.get("P000_DATUM")));
    }
}
