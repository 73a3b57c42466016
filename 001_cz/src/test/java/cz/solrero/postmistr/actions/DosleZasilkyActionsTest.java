/*
 * Checks which actions the incoming-mail list element offers, by the environment name given to its
 * action filter: the popup menu, the action panel, the navigation panel and the keystroke
 * environment. TestMail.offered returns the classes in the order they are offered, so the tests
 * check membership and, where it matters, position.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;

/** The actions the incoming-mail list offers in each environment. */
public class DosleZasilkyActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void incomingListOffersItsJobsInTheActionPanelAndOnlyNewAndSearchInThePopup() {
		Element dosle = PostmistrFrame.getFactory().createNewDosleZasilkyElement();
		// The new-mail action must be the first popup entry, and the closing job Uzaverka must not
		// appear in the popup at all.
		List<Class<?>> popup = TestMail.offered(dosle, "popupmenu");
		assertEquals(DosleZasilkyActions.NewZasilkaAction.class, popup.get(0));
		assertTrue(popup.contains(PostmistrSimpleSearchAction.class));
		assertFalse(popup.contains(DosleZasilkyActions.Uzaverka.class));

		List<Class<?>> panel = TestMail.offered(dosle, PostmistrExecEnvConstants.ACTION_PANEL);
		List<Class<?>> expected = new ArrayList<Class<?>>();
		expected.add(DosleZasilkyActions.ExportDoslychZasilek.class);
		expected.add(DoslaZasilkaActions.TiskVykazuAction.class);
		expected.add(DosleZasilkyActions.UzavreniPodeje.class);
		expected.add(DosleZasilkyActions.Uzaverka.class);
		// Only the first four action-panel entries are checked in order; later entries are checked
		// just by membership.
		assertEquals(expected, panel.subList(0, 4));
		assertTrue(panel.contains(ZasilkaActions.HromadneVyplneni.class));
		assertFalse(panel.contains(DosleZasilkyActions.NewZasilkaAction.class));

		List<Class<?>> navigation = TestMail.offered(dosle, PostmistrExecEnvConstants.NAVIGATION_PANEL);
		assertTrue(navigation.contains(DosleZasilkyActions.DeleteZasilkaAction.class));
		assertFalse(navigation.contains(PostmistrSimpleSearchAction.class));
	}

	@Test
	public void keystrokeEnvironmentGivesTheAccelerators() {
		Element dosle = PostmistrFrame.getFactory().createNewDosleZasilkyElement();
		// The keystroke environment is queried for the UIAction objects themselves, since those
		// carry the accelerators: Ctrl+M for the bulk fill and plain F11 for Uzaverka.
		UIActionEnumeration keys = dosle.getActions(new UIActionFilter(new ExecEnv(null, null, "keystroke")));
		UIAction hromadne = keys.getActionByClass(ZasilkaActions.HromadneVyplneni.class);
		assertNotNull(hromadne);
		assertEquals(KeyStroke.getKeyStroke('M', InputEvent.CTRL_MASK), hromadne.getMenuAccelerator());
		assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0),
				keys.getActionByClass(DosleZasilkyActions.Uzaverka.class).getMenuAccelerator());
	}
}
