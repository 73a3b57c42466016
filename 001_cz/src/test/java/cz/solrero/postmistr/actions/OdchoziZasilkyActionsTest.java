/*
 * Checks the outgoing-mail list element's actions in the popup menu and the action panel. The list
 * is created by the frame's factory on the prepared test database, with no user logged in. The
 * tests check that the element's actions come from OdchoziZasilkyActions, which actions are
 * offered where, which ones share a menu position, and that the continuous-dispatch actions stay
 * hidden without a login.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;

/** The outgoing list's actions (OdchoziZasilkyActions) in the popup menu and the action panel. */
public class OdchoziZasilkyActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void outgoingListOffersNewAndSearchInThePopupAndItsJobsInTheActionPanel() {
		OdchoziZasilkyElement list = PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
		assertEquals(OdchoziZasilkyActions.class, list.getActionClass());

		// The popup must offer exactly these two actions in this order; any extra entry fails the
		// equality.
		assertEquals(Arrays.<Class<?>>asList(OdchoziZasilkyActions.NewZasilkaAction.class, PostmistrSimpleSearchAction.class),
				TestMail.offered(list, "popupmenu"));

		List<Class<?>> panel = TestMail.offered(list, PostmistrExecEnvConstants.ACTION_PANEL);
		// Each panel job is checked by membership alone, with the class's simple name as the
		// message, so order and extra entries do not matter.
		for (Class<?> job : Arrays.<Class<?>>asList(OdchoziZasilkyActions.TiskAction.class, OdchoziZasilkaActions.TiskVykazuAction.class,
				OdchoziZasilkyActions.ExportDisketaAction.class, OdchoziZasilkyActions.ElektronickyPodaciArchAction.class,
				OdchoziZasilkyActions.ExportNAPIAction.class, OdchoziZasilkyActions.ImportZasilekAction.class,
				OdchoziZasilkyActions.KontrolaZasilekAction.class, DosleZasilkyActions.Uzaverka.class,
				ZasilkaActions.HromadneVyplneni.class)) {
			assertTrue(job.getSimpleName(), panel.contains(job));
		}
		// Creating and deleting a mail must not appear in the action panel.
		assertFalse(panel.contains(OdchoziZasilkyActions.NewZasilkaAction.class));
		assertFalse(panel.contains(OdchoziZasilkyActions.DeleteZasilkaAction.class));
	}

	@Test
	public void actionPanelGroupsTheDataFileJobsUnderOneMenu() {
		UIActionEnumeration panel = PostmistrFrame.getFactory().createNewOdchoziZasilkyElement()
				.getActions(new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.ACTION_PANEL)));
		// Both data-file jobs must carry the same non-null menu position, which groups them under
		// one menu; printing has a null position and so is not grouped.
		String menu = panel.getActionByClass(OdchoziZasilkyActions.ExportDisketaAction.class).getMenuPosition();
		assertNotNull(menu);
		assertEquals(menu, panel.getActionByClass(OdchoziZasilkyActions.ImportPodaciDisketyAction.class).getMenuPosition());
		assertNull(panel.getActionByClass(OdchoziZasilkyActions.TiskAction.class).getMenuPosition());
	}

	@Test
	public void continuousDispatchIsNotOfferedWithNoLogin() { // J38: it works on the logged-in user's mail
		// The list is built with no login, so both actions that work on the logged-in user's mail
		// must be absent.
		List<Class<?>> panel = TestMail.offered(PostmistrFrame.getFactory().createNewOdchoziZasilkyElement(), PostmistrExecEnvConstants.ACTION_PANEL);
		assertFalse(panel.contains(OdchoziZasilkyActions.PredatKeZpracovaniAction.class));
		assertFalse(panel.contains(OdchoziZasilkyActions.VyberSkupinyZasilekAction.class));
	}
}
