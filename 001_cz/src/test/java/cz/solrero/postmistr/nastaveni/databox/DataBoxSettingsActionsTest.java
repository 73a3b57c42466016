/*
 * Runs the add, edit and remove actions of the data-box settings against a local ISDS stub, with
 * `databox.url` pointed at the stub's port. Dialog handlers are queued with `ModalDialogs.answer`
 * before each action runs on Swing's thread, and `ModalDialogs.shown` keeps the texts of the
 * dialogs they met. `stored` reads the result back through the data-box service and `fill` types
 * into the form the way a user would. The `finally` block clears the URL and stops the server even
 * when an assertion fails.
 */
package cz.solrero.postmistr.nastaveni.databox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EPasswordField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.actions.DataBoxSettingsActions;
import cz.solrero.postmistr.databox.DataBoxElement;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.tools.SPConfigure;
import stubs.isds.IsdsStub;

/** J109: a data-box account added in the settings (its access tested first: refused with a wrong password), edited and removed (ISDS stand-in). */
public class DataBoxSettingsActionsTest {

	/** The stored box with the code, or null. */
	private static DataBoxElement stored(String code) throws Exception {
		// Scans every box the service returns. `code` must not be null, because `equals` is called
		// on it.
		for (DataBoxElement box : DataBoxServiceAPI.getInstance().getDataBoxes()) {
			if (code.equals(box.gets("L001_CODE"))) {
				return box;
			}
		}
		return null;
	}

	/** Fills the field in after choosing its tab, as the user does. */
	private static void fill(JDialog d, String property, String text) {
		// Takes the first tabbed pane in the dialog and selects the tab holding the field. If
		// several tabs hold that property, the last one wins.
		JTabbedPane tabs = ModalDialogs.find(d.getContentPane(), JTabbedPane.class).get(0);
		for (int i = 0; i < tabs.getTabCount(); i++) {
			if (ModalDialogs.find((java.awt.Container) tabs.getComponentAt(i), JComponent.class).stream()
					.anyMatch(f -> f instanceof EFormField && property.equals(((EFormField) f).getPropertyName()))) {
				tabs.setSelectedIndex(i);
			}
		}
		// Then sets the text of every matching field in the whole content pane; a matching field
		// that is neither a text nor a password field is left unchanged.
		for (JComponent f : ModalDialogs.find(d.getContentPane(), JComponent.class)) {
			if (f instanceof EFormField && property.equals(((EFormField) f).getPropertyName())) {
				if (f instanceof ETextField) {
					((ETextField) f).setText(text);
				} else if (f instanceof EPasswordField) {
					((EPasswordField) f).setText(text);
				}
			}
		}
	}

	/**
	 * The two-minute timeout stops the test if a modal dialog is left without a handler.
	 */
	@Test(timeout = 120000)
	public void accountIsTestedAddedEditedAndRemoved() throws Exception {
		TestDatabase.prepare();
		// Port 0 lets the system choose a free port. The stub accepts one account with login
		// `nastav`, password `n1` and box ID `na12345`.
		HttpServer isds = IsdsStub.start(0, "login=nastav;password=n1;dbID=na12345;firmName=Nastavená s.r.o.");
		// The URL is built from the port the stub actually got.
		SPConfigure.getConfig().set("databox.url", "http://localhost:" + isds.getAddress().getPort() + "/");
		try {
			DataBoxServiceAPI.getInstance().initDataBoxService();
			DataBoxSettingsModulElement modul = new DataBoxSettingsModulElement();
			ElementPanel[] panel = new ElementPanel[1];
			// The panel is read and given the module on Swing's thread; the one-element array
			// carries the panel out of the lambda.
			SwingUtilities.invokeAndWait(() -> {
				panel[0] = PostmistrFrame.getInstance().getElementPanel();
				panel[0].setElement(modul);
			});
			// The environment makes the actions see the settings panel and module as the action
			// panel would give them.
			ExecEnv env = new ExecEnv(null, null, "actionpanel");
			env.setControl(panel[0]);
			env.setRef(modul);

			// add: the form filled in, the access tested, then saved
			ModalDialogs.answer((Consumer<JDialog>) d -> {
				fill(d, "L001_CODE", "na12345");
				fill(d, "L001_DESC", "Podatelna");
				fill(d, "L001_LOGIN", "nastav");
				fill(d, "L001_PASSWORD", "spatne");
				// The first access test uses the wrong password "spatne" and is refused. The
				// second test, with "n1", succeeds.
				ModalDialogs.button(d, "Test pristupnosti").doClick();
				fill(d, "L001_PASSWORD", "n1");
				ModalDialogs.button(d, "Test pristupnosti").doClick();
			}, (Consumer<JDialog>) d -> { }, (Consumer<JDialog>) d -> { });
			// The first handler answers the account form; the two empty handlers close the two
			// access-test messages.
			SwingUtilities.invokeAndWait(() -> new DataBoxSettingsActions.AppendAction().exec(env));
			// Index 0 is the form itself; indexes 1 and 2 are the refused and the successful
			// access tests, in that order.
			assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(1).contains("Datová schránka není přístupná"));
			assertTrue(ModalDialogs.shown().toString(), ModalDialogs.shown().get(2).contains("Datová schránka je přístupná"));
			DataBoxElement box = stored("na12345");
			assertNotNull(box);
			assertEquals("nastav", box.gets("L001_LOGIN"));
			assertEquals("n1", box.gets("L001_PASSWORD"));

			// edit: the account chosen in the settings list gets a new description
			ElementPanel list = ModalDialogs.find(panel[0], ElementPanel.class).get(0);
			// The edit and remove actions work on the row selected in the settings list, so the
			// box is selected before each of them.
			TestMail.select(list, box.getId());
			ModalDialogs.answer((Consumer<JDialog>) d -> fill(d, "L001_DESC", "Spisovna"));
			SwingUtilities.invokeAndWait(() -> new DataBoxSettingsActions.EditAction().exec(env));
			assertEquals("Spisovna", stored("na12345").gets("L001_DESC"));

			// remove after the confirmation
			TestMail.select(list, box.getId());
			// "Ano" confirms the removal.
			ModalDialogs.answer("Ano");
			SwingUtilities.invokeAndWait(() -> new DataBoxSettingsActions.RemoveAction().exec(env));
			assertNull(stored("na12345"));
		} finally {
			// Cleared first so later tests don't reach the stopped stub, then the server stops at
			// once.
			SPConfigure.getConfig().set("databox.url", null);
			isds.stop(0);
		}
	}
}
