/*
 * Checks the credit settings page against the test database. The number of action-panel actions
 * depends on whether the licence holds a valid credit activation code. The pending-requests dialog
 * must show Zavřít as its default button and close on Enter. An entered code that does not decode
 * must be refused while the stored code stays unchanged.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.aktkod.dao.AktKodService;
import cz.solrero.postmistr.AktivacniKodDialog;
import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.KreditElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrExecEnvConstants;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;

/** J91: the credit settings; without a valid credit licence only the code actions are offered, and a code that does not decode is not stored. */
public class KreditElementActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void withoutValidCodeOnlyTheCodeActionsAreOffered() {
		// The expected count follows the licence's own state: 5 with a valid credit licence,
		// otherwise 2, namely the two code actions checked below.
		boolean credit = LicenceElement.getInstance().isActivateCodeValid() && LicenceElement.getInstance().isCreditLicence();
		java.util.List<Class<?>> offered = TestMail.offered(KreditElement.getInstance(), PostmistrExecEnvConstants.ACTION_PANEL);
		assertEquals(credit ? 5 : 2, offered.size());
		assertTrue(offered.containsAll(Arrays.asList(KreditElementActions.ZadostOAktivacniKod.class,
				KreditElementActions.ActivationCodeAction.class)));
	}

	@Test(timeout = 60000)
	public void pendingRequestsDialogClosesWithItsDefaultButton() throws Exception { // the Kredit page's "Nevyřízené žádosti"
		// Inserts a request row with an ID drawn from its sequence, so the dialog's list has a row
		// to select; the finally block deletes it even if the action fails.
		int id = cz.solrero.application.DefaultApp.getConn().genId("SEQ_P820ZADOSTI_P820_ID");
		TestMail.sql("INSERT INTO P820ZADOSTI (P820_ID, P820_DATUM, P820_HODNOTA, P820_KOD, P820_STAV) VALUES (?, CURRENT_TIMESTAMP, 100, 'K1', 'NEW')", id);
		java.util.List<String> buttons = new java.util.ArrayList<String>();
		boolean[] closedByEnter = new boolean[1];
		ModalDialogs.answer((java.util.function.Consumer<javax.swing.JDialog>) d -> {
			for (javax.swing.AbstractButton b : ModalDialogs.find(d.getContentPane(), javax.swing.AbstractButton.class)) {
				// Records each button's text, prefixed with "default " when it is the root pane's
				// default button and is showing. The assertion then requires Zavřít to appear only
				// in that default form.
				buttons.add((b == d.getRootPane().getDefaultButton() && b.isShowing() ? "default " : "") + b.getText());
			}
			((cz.solrero.postmistr.ui.ZadostiDialog) d).getElementPanel(null).setSelection(new int[] { 0 }); // a request clicked, then Enter
			javax.swing.JList<?> list = ModalDialogs.find(d.getContentPane(), javax.swing.JList.class).get(0);
			// Sends Enter straight to the list; closedByEnter is true only if the dialog is no
			// longer displayable right after the event.
			list.dispatchEvent(new java.awt.event.KeyEvent(list, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, java.awt.event.KeyEvent.VK_ENTER, '\n'));
			closedByEnter[0] = !d.isDisplayable();
		});
		try {
			javax.swing.SwingUtilities.invokeAndWait(() -> new KreditElementActions().new NevyrizeneZadosti().exec(TestMail.env(KreditElement.getInstance())));
		} finally {
			TestMail.sql("DELETE FROM P820ZADOSTI WHERE P820_ID = ?", id);
		}
		assertTrue(buttons.toString(), buttons.contains("default Zavřít") && !buttons.contains("Zavřít") && closedByEnter[0]);
	}

	@Test
	public void enteredCodeThatDoesNotDecodeIsRefusedAndNotStored() {
		// The stored code is read first, so the final assertion can show it is unchanged.
		String stored = AktivacniKodElement.getInstance().getAktivacniKod();
		// what ActivationCodeAction opens
		AktivacniKodDialog dialog = new AktivacniKodDialog();
		dialog.setElement(new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode()));
		ModalDialogs.find(dialog.getForm(), JTextField.class).get(0).setText("ABCD-EFGH-1234");
		ModalDialogs.answer();
		// save must return false, and the single shown dialog is the refusal message.
		assertFalse(dialog.save());
		assertEquals(1, ModalDialogs.shown().size());
		dialog.dispose();
		// Drops the cached instance, so the next getInstance reads the stored code again.
		AktivacniKodElement.deleteInstance();
		assertEquals(stored, AktivacniKodElement.getInstance().getAktivacniKod());
	}
}
