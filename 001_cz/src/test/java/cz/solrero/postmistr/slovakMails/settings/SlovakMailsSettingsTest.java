/*
 * Opens the Slovak mails settings node in the main window, fills the form's text fields by
 * position, presses save and reads the stored values back through the service. The develop flag
 * set for the class makes the customization check true, so the tree has the node.
 */
package cz.solrero.postmistr.slovakMails.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.slovakMails.SlovakMailsService;
import cz.solrero.tools.SPConfigure;

/** J99: the Slovak mails settings form stores the EPH id, the sender id and the return address with "Uložit". */
public class SlovakMailsSettingsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		SPConfigure.getConfig().setBoolean("develop.version", true); // opens the customer gate as the code reads it
	}

	@Test(timeout = 60000)
	public void savedValuesGiveTheEphIdOfTheExample() throws Exception {
		assertTrue(PostmistrCustomizations.isCeskaMuzika()); // the tree adds the node
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(SlovakMailsSettingsElement.getInstance()));
		Container form = (Container) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
		AbstractButton save = ModalDialogs.button(form, "Uložit");
		// Nothing has been edited yet, so save starts disabled; after saving it must be disabled
		// again.
		assertFalse(save.isEnabled());
		SwingUtilities.invokeAndWait(() -> {
			// The fields are taken by position: 0 and 1 form the EPH id, 2 is the sender id and 5
			// is the street. Fields 3 and 4 keep what the form shows. If the form's fields are
			// reordered, these indices break.
			List<JTextField> f = ModalDialogs.find(form, JTextField.class);
			f.get(0).setText("SKA");
			f.get(1).setText("42");
			f.get(2).setText("PODAVATEL01");
			f.get(5).setText("Hlavná 1");
			save.doClick();
		});
		// Worked example: the prefix "SKA" and the number "42" give "SKA0000042", with the number
		// zero-padded to seven digits after the prefix.
		assertEquals("SKA0000042", SlovakMailsService.getEPHIDValue());
		assertEquals("PODAVATEL01", SlovakMailsService.getSenderId());
		assertEquals("Hlavná 1", SlovakMailsService.getAddressBackStreet());
		assertFalse(save.isEnabled());
	}
}
