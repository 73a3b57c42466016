/*
 * Exercises the colour settings list and its per-code elements against the test database. It
 * covers the list's children, the default-colour action and what it stores, event delivery to a
 * NastaveniBarvyButton swatch, and the layout of the shown view mode after a change. The helper
 * child picks one code's element through a property filter and asserts there is exactly one. The
 * test that stores a colour deletes it in finally, so later tests see the default again.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.postmistr.TestDatabase;

/** The colour settings (J110) driven through the explorer: children, property events, notification. */
public class NastaveniBarevTest {

	private static final String KOD = NastaveniBarev.SELECTED_CELL_BG;

	@BeforeClass
	public static void database() {
		TestDatabase.prepare();
	}

	private static NastaveniBarvyElement child(NastaveniBarevElement list, String kod) {
		ElementEnumeration en = list.getChildren(new ElementPropertyFilter(NastaveniBarvyModel.KOD, kod));
		// The enumeration is initialised before its size is read; the assertion then requires
		// exactly one element per code.
		en.ensureInitialized();
		assertEquals(1, en.getSize());
		return (NastaveniBarvyElement) en.getElementAt(0);
	}

	@Test
	public void childrenAreOnePerCodeSortedByNameAndFiltered() {
		NastaveniBarevElement list = new NastaveniBarevElement();
		// A null filter asks for all children; the cast selects the getChildren overload that
		// takes an ElementFilter.
		ElementEnumeration all = list.getChildren((ElementFilter) null);
		all.ensureInitialized();
		assertEquals(NastaveniBarev.getInstance().getKodyNastaveni().length, all.getSize());
		// Compares each adjacent pair with compareTo, so one out-of-order pair fails and the
		// message names both display names.
		for (int i = 1; i < all.getSize(); i++) {
			NastaveniBarvyElement a = (NastaveniBarvyElement) all.getElementAt(i - 1);
			NastaveniBarvyElement b = (NastaveniBarvyElement) all.getElementAt(i);
			assertTrue(a.getDisplayName() + " / " + b.getDisplayName(), a.compareTo(b) <= 0);
		}
		NastaveniBarvyElement cell = child(list, KOD);
		assertEquals(KOD, cell.getKod());
		// The element for a code with no stored colour is expected to carry that code's default
		// colour.
		assertEquals(NastaveniBarev.getInstance().getVychoziBarvu(KOD), cell.getColor());
	}

	@Test
	public void defaultColourActionUpdatesTheSwatchAndIsStored() throws Exception {
		NastaveniBarvyElement cell = child(new NastaveniBarevElement(), KOD);
		NastaveniBarvyButton button = new NastaveniBarvyButton(cell);
		try {
			// Each channel is set separately; the swatch reaches 1, 2, 3 only by following the
			// element's property events.
			cell.set(NastaveniBarvyModel.RGB_RED, 1);
			cell.set(NastaveniBarvyModel.RGB_GREEN, 2);
			cell.set(NastaveniBarvyModel.RGB_BLUE, 3);
			assertEquals(new Color(1, 2, 3), button.getCurrentColor());

			// The action must both reset the colour to the default and store the element, which
			// the non-null id afterwards shows.
			new NastaveniBarvyActions.SetDefaultNastaveniBarvy().exec(new ExecEnv(cell));
			Color vychozi = NastaveniBarev.getInstance().getVychoziBarvu(KOD);
			assertEquals(vychozi, button.getCurrentColor());
			assertNotNull(cell.getId());

			// A fresh list read from the database finds the stored row under the same id, with the
			// default colour.
			NastaveniBarvyElement stored = child(new NastaveniBarevElement(), KOD);
			assertEquals(cell.getId(), stored.getId());
			assertEquals(vychozi, stored.getColor());
		} finally {
			// Deleted so the code falls back to its default for the other tests.
			cell.delete();
		}
	}

	@Test
	public void noEventReachesTheSwatchWhileNotificationIsOff() {
		NastaveniBarvyElement cell = child(new NastaveniBarevElement(), KOD);
		NastaveniBarvyButton button = new NastaveniBarvyButton(cell);
		Color before = button.getCurrentColor();
		cell.setNotifyEnabled(false);
		// Red is set to 7 while notification is off, so the swatch must keep its earlier colour.
		cell.set(NastaveniBarvyModel.RGB_RED, 7);
		assertEquals(before, button.getCurrentColor());
		cell.setNotifyEnabled(true);
		cell.set(NastaveniBarvyModel.RGB_GREEN, 9);
		// The expected red is before's, not 7: the swatch takes only the channel named in the
		// event and does not pick up the change it missed.
		assertEquals(new Color(before.getRed(), 9, before.getBlue()), button.getCurrentColor());
	}

	/** A change reaching the shown form lays out the panels it builds anew. */
	@Test
	public void shownFormLaysOutItsNewPanelsOnAChange() throws Exception {
		NastaveniBarevElement list = new NastaveniBarevElement();
		NastaveniBarevViewMode form = new NastaveniBarevViewMode();
		JFrame frame = new JFrame();
		try {
			// The frame is built and shown on Swing's thread, so the form is displayed when the
			// change reaches it.
			SwingUtilities.invokeAndWait(() -> {
				form.setElement(list);
				frame.add(form);
				frame.pack();
				frame.setVisible(true);
			});
			// The change event is delivered on Swing's thread, as it would be from the program.
			SwingUtilities.invokeAndWait(() -> form.elementChanged(new ElementEvent(list)));
			// An array holder lets the lambda pass the width out; the width is read on Swing's
			// thread after the change has been handled.
			int[] width = new int[1];
			SwingUtilities.invokeAndWait(() -> width[0] = form.getComponent(0).getWidth());
			assertTrue(width[0] > 0);
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
