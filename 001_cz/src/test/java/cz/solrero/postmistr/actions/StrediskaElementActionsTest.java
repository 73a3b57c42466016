/*
 * Tests the cost-centre actions and views on one prepared database shared by all of its tests. One
 * test fills the contact form opened by the add action and checks the new name among all centres,
 * deleted ones included. Two tests open the centre list through the main frame as a tree click
 * does, select the first centre and work with its detail. In one of them every plain button of the
 * detail is clicked and the dialogs it opens are recorded; the other saves the centre and then
 * switches to the settings module. The last test stores a contract row by SQL and checks that
 * cancelling a dialog of the contract form keeps its district.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.explorer.ui.ListExplorerVisual;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.NastaveniElement;
import cz.solrero.postmistr.NastaveniSmlouvyElementForm;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.explorervisual.StrediskaExplorerVisual;
import cz.solrero.postmistr.explorervisual.StrediskoExplorerVisual;

/** J101: a cost centre added with "Přidat středisko" through its contact form; a selected centre's detail and its buttons. */
public class StrediskaElementActionsTest {

	/**
	 * Runs once for the class, so every test works on the same database and on centres left by
	 * earlier tests.
	 */
	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void newCostCentreIsSavedFromItsForm() {
		// The remainder keeps the suffix to at most five digits, so the name differs between runs
		// yet stays short.
		String name = "Pobočka " + System.nanoTime() % 100000;
		// The handler is registered before the action runs; when the form dialog shows, it fills
		// the name and the municipality fields, found by property name, and requires save to
		// succeed.
		ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> {
			for (ETextField f : ModalDialogs.find(d.getContentPane(), ETextField.class)) {
				if (StrediskoElement.STREDISKO_NAZEV.equals(f.getPropertyName())) {
					f.setText(name);
				} else if ("P002_A001_OBEC".equals(f.getPropertyName())) {
					f.setText("Brno");
				}
			}
			assertTrue(((ElementFormDialog) d).save());
		});
		// exec returns only after the modal form has been handled by the handler above.
		new StrediskaElementActions.AddStrediskoAction().exec(new ExecEnv(new StrediskaElement()));
		assertTrue(ModalDialogs.shown().size() >= 1);
		// The map covers deleted centres too, and is printed as the assertion message if the name
		// is not among its values.
		assertTrue(PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap().toString(),
				PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap().containsValue(name));
	}

	@Test
	public void selectedCostCentreShowsItsDetailWhoseButtonsOpenTheirDialogs() throws Exception {
		StrediskaElement strediska = new StrediskaElement(); // as the settings tree adds it
		// leftActionPerformed is the frame's handler for a tree selection, so the list is shown as
		// a tree click would show it.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(strediska));
		StrediskaExplorerVisual visual = (StrediskaExplorerVisual) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
		// Selects the first centre, which relies on at least one centre being in the database.
		SwingUtilities.invokeAndWait(() -> ModalDialogs.find(visual, ListExplorerVisual.class).get(0).setSelectedIndex(0));
		Object detail = ModalDialogs.find(visual, ElementPanel.class).get(0).getMainVisual();
		assertTrue(String.valueOf(detail), detail instanceof StrediskoExplorerVisual);
		// The detail view sits inside a scroll pane; its size is set by hand because the test
		// shows no main window.
		javax.swing.JScrollPane pane = (javax.swing.JScrollPane) SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, (StrediskoExplorerVisual) detail);
		SwingUtilities.invokeAndWait(() -> { // laid out as the main window shows it
			pane.setSize(430, 600);
			pane.doLayout();
			pane.getViewport().doLayout();
		});
		// After layout at 430 × 600 the detail must fill the viewport's width.
		assertEquals(pane.getViewport().getWidth(), ((StrediskoExplorerVisual) detail).getWidth()); // as wide as its view, "Upravit" at its right edge

		List<String> opened = new ArrayList<String>();
		for (JButton b : ModalDialogs.find((StrediskoExplorerVisual) detail, JButton.class)) {
			// Only plain JButton instances are clicked; subclasses, such as a scroll bar's arrows,
			// are skipped.
			if (b.getClass() != JButton.class) { // a scroll bar's arrows
				continue;
			}
			// A new handler for each button records the class of the dialog the button opens and
			// disposes it, so doClick returns.
			ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> {
				opened.add(d.getClass().getSimpleName());
				d.dispose();
			});
			SwingUtilities.invokeAndWait(b::doClick);
			// Exactly one dialog must show per button; the message names the button and the
			// dialogs seen so far.
			assertEquals(b.getText() + ": " + opened, 1, ModalDialogs.shown().size());
		}
		// containsAll lets other dialogs appear as well, as long as each named one was opened by
		// some button.
		assertTrue(opened.toString(), opened.containsAll(Arrays.asList("KontaktFormDialog", "NastaveniSmlouvyDialog", "NastaveniZasilekDialog",
				"NastaveniPausaluDialog", "NastaveniPoukazekDialog", "NastaveniPridelenychCiselProStrediskoDialog", "NastaveniUrovneSlevyDialog")));
	}

	/** A centre saved from its detail ("Upravit", the list's selection is then cleared), then "Nastavení" clicked in the tree. */
	@Test
	public void anotherModuleOpensAfterACentreIsSaved() throws Exception {
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(new StrediskaElement()));
		StrediskaExplorerVisual visual = (StrediskaExplorerVisual) PostmistrFrame.getInstance().getElementPanel().getMainVisual();
		SwingUtilities.invokeAndWait(() -> ModalDialogs.find(visual, ListExplorerVisual.class).get(0).setSelectedIndex(0));
		StrediskoExplorerVisual detail = (StrediskoExplorerVisual) ModalDialogs.find(visual, ElementPanel.class).get(0).getMainVisual();
		// The handler must be in place before the click, because "Upravit" opens a modal form that
		// would block Swing's thread.
		ModalDialogs.answer((java.util.function.Consumer<JDialog>) d -> assertTrue(((ElementFormDialog) d).save()));
		SwingUtilities.invokeAndWait(ModalDialogs.button(detail, "Upravit")::doClick);

		NastaveniElement nastaveni = new NastaveniElement();
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(nastaveni));
		// The element panel must now show the settings element, which proves the switch was not
		// stopped by the earlier save.
		assertEquals(nastaveni, PostmistrFrame.getInstance().getElementPanel().getElement());
	}

	/** J101: a centre's contract (district, customer number, sender type) stays when the posting code's dialog is cancelled. */
	@Test
	public void cancelledPostingCodeKeepsTheContract() throws Exception {
		// UPDATE OR INSERT … MATCHING keyed on P011_ID makes the row the same whether or not an
		// earlier run left it.
		TestMail.sql("UPDATE OR INSERT INTO P011SMLOZ (P011_ID, P011_OBVOD, P011_ZAKCIS, P011_TYP_POD) VALUES (901, '12', '345678', 'U') MATCHING (P011_ID)");
		StrediskoElement stredisko = new StrediskoElement(901, "Pobočka se smlouvou");
		// P011_ID ties the centre to the contract row stored just above.
		stredisko.set("P011_ID", 901);
		NastaveniSmlouvyElementForm form = new NastaveniSmlouvyElementForm();
		SwingUtilities.invokeAndWait(() -> form.setElement(stredisko));
		// The next dialog is answered with its "Storno" button.
		ModalDialogs.answer("Storno");
		// The form's first button is taken as the one opening the posting-code dialog.
		SwingUtilities.invokeAndWait(ModalDialogs.find(form, JButton.class).get(0)::doClick);
		assertEquals(1, ModalDialogs.shown().size());
		// The district read from the form must still be "12", the value stored by the SQL above.
		assertEquals("12", form.getSmlZas().get("P011_OBVOD"));
	}
}
