/*
 * Runs the dispatch of the logged-in user's outgoing mail through the list's own actions. setUp
 * allows login, saves a new user and sets a Subject carrying that user's name and type principals.
 * The test stores two mails and shows the list in an ElementPanel. It then runs three actions in
 * order, each as the action panel offers it, queuing answers for that action's dialogs first.
 * After each step stav() reads a mail's state id, group description and processing user, and these
 * are compared with the expected values.
 */
package cz.solrero.postmistr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import javax.security.auth.Subject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.db.DataSource;
import cz.solrero.db.ui.DBDialog;
import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.actions.OdchoziZasilkyActions;
import cz.solrero.postmistr.security.auth.PostmistrAuthUtil;
import cz.solrero.postmistr.security.auth.PostmistrUserNamePrincipal;
import cz.solrero.postmistr.security.auth.PostmistrUserTypePrincipal;
import cz.solrero.postmistr.security.user.User;
import cz.solrero.postmistr.security.user.UserAPI;
import cz.solrero.tools.SPConfigure;

/** J38: continuous dispatch of the logged-in user's mail through the list's actions: hand over, take the group, mark as dispatched. */
public class OdchoziZasilkyOdbavovaniTest {

    /**
     * The saved user whose id the take step is expected to write into P000_S010_ID_ZPRACOVAVA.
     */
    private static User user;

    @BeforeClass
    public static void setUp() {
        TestDatabase.prepare();
        // Login is switched on for the whole class; tearDown sets the key back to null after each
        // test.
        SPConfigure.getConfig().set("user.login.allowed", "true");
        user = new User();
        user.setName("odbavuje" + System.nanoTime());
        user.setType("user");
        UserAPI.getInstance().saveUser(user);
        Subject subject = new Subject();
        subject.getPrincipals().add(new PostmistrUserNamePrincipal(user.getName()));
        subject.getPrincipals().add(new PostmistrUserTypePrincipal("user"));
        // From here the actions see the new user as logged in, through the Subject's name and type
        // principals.
        PostmistrAuthUtil.setSubject(subject);
    }

    @After
    public void tearDown() {
        ModalDialogs.answer();
        SPConfigure.getConfig().set("user.login.allowed", null);
    }

    private static OdchoziZasilkaElement zasilka(String nazev) throws Exception {
        OdchoziZasilkaElement z = OdchoziZasilkaElement.factory();
        z.set("P911_ID_TYP_ZASILKY", 3);
        z.set("P000_AD_A001_NAZEV", nazev);
        z.set("P000_AD_A001_OBEC", "Praha");
        z.set("P000_AD_A001_PSC", "11000");
        z.set("P000_PODACI", 4711L);
        z.set("P000_HMOTNOST", 200);
        z.put();
        return z;
    }

    private static Object[] stav(OdchoziZasilkaElement z) {
        DataSource row = DataSource.createTableDataSource("*", "P000KORESP", "P000_ID = " + z.getId(), "", "");
        // The three values are returned in a fixed order, state, group, processing user, so they
        // can be compared as one list.
        return new Object[] { row.getValueAt(0, "P000_P137_ID"), row.getValueAt(0, "P000_SKUPINA_DESC"),
                row.getValueAt(0, "P000_S010_ID_ZPRACOVAVA") };
    }

    @Test
    public void mailGoesThroughHandOverTakeAndDispatch() throws Exception {
        // A unique group name, so the take dialog below selects only rows created by this run.
        final String skupina = "Rozvoz " + System.nanoTime();
        OdchoziZasilkaElement a = zasilka("Odbaveni A"), b = zasilka("Odbaveni B");
        OdchoziZasilkyElement zasilky = PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
        new ElementPanel().setElement(zasilky); // the list shown, as the tree shows it

        // The hand-over asks for the group name, which is typed and confirmed with OK; a second OK
        // is queued for the dialog that follows.
        ModalDialogs.type(skupina, "OK");
        ModalDialogs.add("OK");
        run(zasilky, OdchoziZasilkyActions.PredatKeZpracovaniAction.class);
        // After hand-over, mail a is expected in state 6, in the group, with no processing user.
        assertEquals(Arrays.asList(6, skupina, null), Arrays.asList(stav(a)));

        // In the group-choice dialog every row whose group matches is selected in turn; each
        // setRowSelectionInterval replaces the previous selection, so with several matches the
        // last one stays selected.
        ModalDialogs.add(DBDialog.class, d -> {
            DBTable table = findTable(d);
            for (int i = 0; i < table.getRowCount(); i++) {
                if (skupina.equals(table.getDataSource().getValueAt(i, "P000_SKUPINA_DESC"))) {
                    table.setRowSelectionInterval(i, i);
                }
            }
            ModalDialogs.button(d, "OK").doClick();
        });
        run(zasilky, OdchoziZasilkyActions.VyberSkupinyZasilekAction.class);
        // After taking the group, mail b is expected in state 4 with the logged-in user as
        // processor.
        assertEquals(Arrays.asList(4, skupina, user.getId()), Arrays.asList(stav(b)));

        ModalDialogs.add("OK");
        run(zasilky, OdchoziZasilkyActions.OznacitJakoOdbaveneAction.class);
        // Marking as dispatched moves both mails of the group to state 5.
        assertEquals(5, stav(a)[0]);
        assertEquals(5, stav(b)[0]);
    }

    /** Runs the list's action as its action panel offers it (the Automatické zpracování menu). */
    private static void run(OdchoziZasilkyElement zasilky, Class<? extends UIAction> type) {
        // The action is looked up through the ACTION_PANEL filter, so the assertion fails when the
        // panel does not offer it; it then runs with the list as its environment.
        UIAction action = zasilky.getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL))).getActionByClass(type);
        assertNotNull(type.getSimpleName() + " is not offered", action);
        action.exec(new ExecEnv(zasilky));
    }

    /**
     * Searches the component tree depth first and returns the first DBTable found, or null if
     * none.
     */
    private static DBTable findTable(java.awt.Container c) {
        for (java.awt.Component child : c.getComponents()) {
            if (child instanceof DBTable) {
                return (DBTable) child;
            }
            if (child instanceof java.awt.Container) {
                DBTable t = findTable((java.awt.Container) child);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
