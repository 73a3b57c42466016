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
		boolean credit = LicenceElement.getInstance().isActivateCodeValid() && LicenceElement.getInstance().isCreditLicence();
		java.util.List<Class<?>> offered = TestMail.offered(KreditElement.getInstance(), PostmistrExecEnvConstants.ACTION_PANEL);
		assertEquals(credit ? 5 : 2, offered.size());
		assertTrue(offered.containsAll(Arrays.asList(KreditElementActions.ZadostOAktivacniKod.class,
				KreditElementActions.ActivationCodeAction.class)));
	}

	@Test(timeout = 60000)
	public void pendingRequestsDialogClosesWithItsDefaultButton() throws Exception { // the Kredit page's "Nevyřízené žádosti"
		java.util.List<String> buttons = new java.util.ArrayList<String>();
		javax.swing.JDialog[] shown = new javax.swing.JDialog[1];
		ModalDialogs.answer((java.util.function.Consumer<javax.swing.JDialog>) d -> {
			shown[0] = d;
			for (javax.swing.AbstractButton b : ModalDialogs.find(d.getContentPane(), javax.swing.AbstractButton.class)) {
				buttons.add((b == d.getRootPane().getDefaultButton() && b.isShowing() ? "default " : "") + b.getText());
			}
		}); // its default button pressed, as Enter does
		javax.swing.SwingUtilities.invokeAndWait(() -> new KreditElementActions().new NevyrizeneZadosti().exec(TestMail.env(KreditElement.getInstance())));
		assertTrue(buttons.toString(), buttons.contains("default Zavřít") && !buttons.contains("Zavřít") && !shown[0].isDisplayable());
	}

	@Test
	public void enteredCodeThatDoesNotDecodeIsRefusedAndNotStored() {
		String stored = AktivacniKodElement.getInstance().getAktivacniKod();
		// what ActivationCodeAction opens
		AktivacniKodDialog dialog = new AktivacniKodDialog();
		dialog.setElement(new AktivacniKodElement(AktKodService.aktKodDAO().loadAppCode()));
		ModalDialogs.find(dialog.getForm(), JTextField.class).get(0).setText("ABCD-EFGH-1234");
		ModalDialogs.answer();
		assertFalse(dialog.save());
		assertEquals(1, ModalDialogs.shown().size());
		dialog.dispose();
		AktivacniKodElement.deleteInstance();
		assertEquals(stored, AktivacniKodElement.getInstance().getAktivacniKod());
	}
}
