/*
 * Exercises the mail-state settings dialog directly, without the tree action. A new dialog gets a
 * fresh element, and its captioned buttons are taken as add, edit and remove. Answers queued
 * through text preset the name shown in the ChooseValueDialog that add or edit opens. In the form,
 * the first list belongs to the outgoing tab and the second to the incoming tab. indexOf finds a
 * state by name either in a list or in a form's first list.
 */
package cz.solrero.postmistr.stav.nastavevni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.nastaveni.stavuzasilek.NastaveniStavuZasilekAPI;
import cz.solrero.postmistr.stav.StavZasilky;
import cz.solrero.postmistr.ui.ChooseValueDialog;

/** J96: mail states added, renamed and removed in the states form (outgoing tab). */
public class NastaveniStavuZasilekFormTest {

	@BeforeClass
	public static void program() {
		// The database is prepared once before both tests.
		TestDatabase.prepare();
		// the mail lists of the main window's tree, whose state pick lists follow the change
		PostmistrFrame.getFactory().createNewDosleZasilkyElement();
		PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
	}

	/**
	 * Builds an answer that presets the value of the ChooseValueDialog opened by the add or edit
	 * button.
	 */
	private static Consumer<JDialog> text(String value) {
		return d -> ((ChooseValueDialog) d).setInitValue(value);
	}

	/**
	 * Returns -1 when no state has the name; the tests use -1 to prove a renamed or removed state
	 * is gone.
	 */
	private static int indexOf(JList<?> list, String name) {
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (name.equals(((StavZasilky) list.getModel().getElementAt(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void stateIsAddedRenamedAndRemoved() {
		NastaveniStavuZasilekDialog dialog = new NastaveniStavuZasilekDialog();
		dialog.setElement(new NastaveniStavuZasilekElement());
		// find returns every button in the form, including ones with no caption. The tests index
		// the captioned buttons only.
		List<JButton> buttons = ModalDialogs.find(dialog.getForm(), JButton.class);
		buttons.removeIf(b -> b.getText() == null || b.getText().isEmpty()); // add, edit, remove
		@SuppressWarnings("unchecked")
		JList<Object> odchozi = ModalDialogs.find(dialog.getForm(), JList.class).get(0);
		// The nanoTime suffix keeps the added state's name from clashing with earlier runs.
		String name = "Stav " + System.nanoTime();
		try {
			ModalDialogs.answer(text(name));
			buttons.get(0).doClick();
			int i = indexOf(odchozi, name);
			assertTrue(i >= 0);

			odchozi.setSelectedIndex(i);
			// Edit is expected to be enabled once a state added by the user is selected.
			assertTrue(buttons.get(1).isEnabled());
			ModalDialogs.answer(text(name + " X"));
			buttons.get(1).doClick();
			assertEquals(-1, indexOf(odchozi, name));
			// A newly opened dialog reads the stored states, proving the rename was saved and not
			// only shown.
			i = indexOf(new NastaveniStavuZasilekDialog().getForm(), name + " X");
			assertTrue(i >= 0);

			odchozi.setSelectedIndex(indexOf(odchozi, name + " X"));
			buttons.get(2).doClick();
			assertEquals(-1, indexOf(odchozi, name + " X"));
			// With the removed state gone and nothing selected, remove is expected to be disabled.
			assertFalse(buttons.get(2).isEnabled());
		} finally {
			// The dialog is disposed even if an assertion fails.
			dialog.dispose();
		}
	}

	@Test
	public void tabSwitchBackToAFixedStateDisablesEditAndRemove() {
		NastaveniStavuZasilekDialog dialog = new NastaveniStavuZasilekDialog();
		dialog.setElement(new NastaveniStavuZasilekElement());
		List<JButton> buttons = ModalDialogs.find(dialog.getForm(), JButton.class);
		buttons.removeIf(b -> b.getText() == null || b.getText().isEmpty()); // add, edit, remove
		JTabbedPane tabs = ModalDialogs.find(dialog.getForm(), JTabbedPane.class).get(0);
		@SuppressWarnings("unchecked")
		JList<Object> dosla = ModalDialogs.find(dialog.getForm(), JList.class).get(1);
		String name = "Stav " + System.nanoTime();
		try {
			// Tab 1 is the incoming mail, whose list is the second JList.
			tabs.setSelectedIndex(1);
			// A fixed state must not be removable.
			dosla.setSelectedIndex(indexOf(dosla, "Zadána")); // fixed state of incoming mail
			assertFalse(buttons.get(2).isEnabled());
			tabs.setSelectedIndex(0);
			ModalDialogs.answer(text(name));
			buttons.get(0).doClick();
			// The outgoing list is found again from the form before the new state is selected.
			JList<?> odchozi = ModalDialogs.find(dialog.getForm(), JList.class).get(0);
			odchozi.setSelectedIndex(indexOf(odchozi, name));
			assertTrue(buttons.get(2).isEnabled());

			// The incoming tab still has its fixed state selected, so switching back to it must
			// disable both edit and remove.
			tabs.setSelectedIndex(1);
			assertFalse(buttons.get(1).isEnabled());
			assertFalse(buttons.get(2).isEnabled());
			tabs.setSelectedIndex(0);
			// Back on the outgoing tab with the new state still selected, the state is removed so
			// the test leaves no stored state behind.
			buttons.get(2).doClick();
		} finally {
			dialog.dispose();
		}
	}

	/** A stored state is found by its name. */
	@Test
	public void stateIsFoundByName() {
		// Relies on the fixed state "Zadána" already being stored.
		assertEquals("Zadána", NastaveniStavuZasilekAPI.getStav("Zadána").getName());
	}

	private static int indexOf(java.awt.Container form, String name) {
		@SuppressWarnings("unchecked")
		JList<Object> list = ModalDialogs.find(form, JList.class).get(0);
		return indexOf(list, name);
	}
}
