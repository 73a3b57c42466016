/*
 * Tests the consignment settings as the user sees them in the main window. The Polish and Slovak
 * settings nodes are shown as if chosen in the tree. Their buttons are clicked with the input
 * prompts already answered, and the stored values are read back from SPConfigure and the services.
 * Class setup turns on develop.version so that the customization checks pass and the nodes are
 * available. The contracts test saves contracts through the Hibernate DAO and checks which ones
 * the contracts list returns and shows as tabs.
 */
package cz.solrero.postmistr.consignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import java.awt.Container;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.consignment.nastaveni.ConsignmentContractsElement;
import cz.solrero.postmistr.consignment.nastaveni.data.bo.ConsignmentContractElement;
import cz.solrero.postmistr.consignment.nastaveni.ui.ConsignmentContractTab;
import cz.solrero.postmistr.consignment.polsko.nastaveni.ConsignmentPolskoNastaveniElement;
import cz.solrero.postmistr.consignment.polsko.nastaveni.ConsignmentPolskoPodaciCislaService;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniAPI;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniElement;
import cz.solrero.tools.SPConfigure;
import cz.solrero.wsds.dao.impl.AbstractHibernateDAOImpl;

/** J98: the Polish and Slovak consignment settings forms of the settings tree (customer gate opened by develop.version); the consignment contracts list. */
public class ConsignmentNastaveniTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		// Set once before any test, so the isConsignment...Enabled checks asserted below return
		// true.
		SPConfigure.getConfig().setBoolean("develop.version", true);
	}

	/** The settings node shown in the main window as the user chooses it in the tree; its form. */
	static Container show(Element node) throws Exception {
		// The node is chosen on the event thread; the form is read afterwards from the element
		// panel's main visual.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(node));
		return (Container) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
	}

	private static Consumer<JDialog> value(String text) {
		// Builds a dialog answer that types the text into the dialog's first text field.
		return d -> ModalDialogs.find(d.getContentPane(), JTextField.class).get(0).setText(text);
	}

	/**
	 * Joins the label texts one per line, so a test can search for the HTML markup of a shown
	 * number.
	 */
	private static String labels(Container form) {
		StringBuilder s = new StringBuilder();
		for (JLabel l : ModalDialogs.find(form, JLabel.class)) {
			s.append(l.getText()).append('\n');
		}
		return s.toString();
	}

	@Test(timeout = 60000)
	public void polishSeriesStartIsSetAndAStartAboveTheEndIsRefused() throws Exception {
		assertTrue(PostmistrCustomizations.isConsignmentPolskoEnabled()); // the tree adds the node
		Container form = show(ConsignmentPolskoNastaveniElement.getInstance());
		// The form's first button changes the series start, and it is pressed again later in the
		// test.
		AbstractButton zmenitStart = ModalDialogs.find(form, AbstractButton.class).get(0);
		ModalDialogs.answer(value("500"));
		SwingUtilities.invokeAndWait(zmenitStart::doClick);
		// The typed 500 is stored padded to eight digits: "00000500".
		assertEquals("00000500", SPConfigure.getConfig().get(ConsignmentPolskoPodaciCislaService.PODACI_CISLO_BEZ_DOBIRKY_START_KEY));
		assertEquals("00000500", ConsignmentPolskoPodaciCislaService.getPodaciCisloCurrentPart(false));
		// The form's label shows the full number with the current part in bold.
		assertTrue(labels(form), labels(form).contains("4 5900773 3 <b>00000500</b>"));

		// 900 becomes the series end through the form's third button.
		ModalDialogs.answer(value("900")); // the end of the series
		SwingUtilities.invokeAndWait(ModalDialogs.find(form, AbstractButton.class).get(2)::doClick);
		// A start of 901 lies above the end of 900, so it should be refused; "OK" answers the
		// refusal message.
		ModalDialogs.answer(value("901"), "OK");
		SwingUtilities.invokeAndWait(zmenitStart::doClick);
		// Exactly two dialogs are expected: the value prompt and the refusal message.
		assertEquals(2, ModalDialogs.shown().size());
		// After the refusal, the start part must still be 500.
		assertEquals("00000500", ConsignmentPolskoPodaciCislaService.getPodaciCisloStartPart(false));
	}

	@Test(timeout = 60000)
	public void slovakDepotAddressIsStored() throws Exception {
		assertTrue(PostmistrCustomizations.isConsignmentSlovenskoEnabled());
		Container form = show(ConsignmentSlovenskoNastaveniElement.getInstance());
		ModalDialogs.answer(value("Depo Bratislava"));
		// The form's fourth button sets the depot address.
		SwingUtilities.invokeAndWait(ModalDialogs.find(form, AbstractButton.class).get(3)::doClick); // the depot address
		assertEquals("Depo Bratislava", ConsignmentSlovenskoNastaveniAPI.getDepoAddress());
	}

	private static void contract(String name, boolean deleted) {
		ConsignmentContractElement c = new ConsignmentContractElement();
		c.set(ConsignmentContractElement.NAME, name);
		c.setCountry("PL");
		c.setCurrency("PLN");
		c.setDeleted(deleted);
		// Contracts are saved directly through the DAO, without any form.
		new AbstractHibernateDAOImpl().saveOrUpdate(c);
	}

	/** The contracts list (C010_AKTIVNI 'N'/'Y' as the list's filter reads it): a saved contract is listed and shown as a tab, a deleted one is not. */
	@Test(timeout = 60000)
	public void savedContractIsListedAndADeletedOneIsNot() throws Exception {
		contract("Smlouva PL", false);
		contract("Smlouva zrušená", true);
		ConsignmentContractsElement smlouvy = new ConsignmentContractsElement();
		ElementEnumeration children = smlouvy.getChildren();
		// Two contracts were saved, but only the one not flagged deleted is listed.
		assertEquals(1, children.getSize());
		assertEquals("Smlouva PL", ((ConsignmentContractElement) children.getElementAt(0)).get(ConsignmentContractElement.NAME));
		// The deleted contract keeps its row in C010CONTRACT and is only flagged DELETED_YES.
		assertEquals(ConsignmentContractElement.DELETED_YES, DBUtil.select(ConsignmentContractElement.DELETED, "C010CONTRACT",
				new String[] {ConsignmentContractElement.NAME}, new Object[] {"Smlouva zrušená"}));
		TabbedFormExplorerVisual shown = (TabbedFormExplorerVisual) show(smlouvy);
		// The visual opens one tab per listed contract, so the deleted one gets none.
		assertEquals(1, shown.getTabPane().getTabCount());
		assertEquals("Smlouva PL", ((ConsignmentContractTab) shown.getForm(0)).getContract().get(ConsignmentContractElement.NAME));
	}
}
