/*
 * Checks two behaviours of AdresarKontaktuElement. Its children can be narrowed by a property
 * filter and ordered by a property comparator. Changing a listed contact fires contentsChanged at
 * that contact's row. Three contacts share a note marker that is unique per run, so the filter
 * returns only them, and the finally block deletes them whatever the outcome.
 */
package cz.solrero.postmistr.adresar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementPropertyFilter;
import cz.solrero.explorer.sort.DefaultElementPropertyComparator;
import cz.solrero.explorer.sort.ElementComparator;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.api.PostmistrAPI;

/** The address book list's children filtered and sorted, and a changed contact reaching the list's view. */
public class AdresarKontaktuElementTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void contactsAreFilteredSortedAndAChangedOneRefreshesItsRow() throws Exception {
		// The unique marker keeps contacts from other runs or tests out of the filtered children.
		String znacka = "test-" + System.nanoTime();
		List<KontaktElement> kontakty = new ArrayList<KontaktElement>();
		for (String nazev : new String[] { "Bednář", "Adámek", "Čermák" }) {
			KontaktElement k = KontaktElement.factory();
			k.set("A001_NAZEV", nazev);
			k.set("A001_POZNAMKA", znacka);
			PostmistrAPI.getKontaktAPI().put(k);
			kontakty.add(k);
		}
		try {
			AdresarKontaktuElement adresar = new AdresarKontaktuElement();
			ElementEnumeration en = adresar.getChildren(new ElementPropertyFilter("A001_POZNAMKA", znacka));
			// The comparator's true flag yields descending order on the name: Čermák, Bednář,
			// Adámek. That puts the middle name, Bednář, at index 1.
			en.setComparators(new ElementComparator[] {
					new DefaultElementPropertyComparator(adresar.getChildrenPropertyModel().get("A001_NAZEV"), true) });
			// Loads the filtered, sorted children before getSize and getElementAt are read.
			en.ensureInitialized();
			assertEquals(3, en.getSize());
			List<Object> nazvy = new ArrayList<Object>();
			for (int i = 0; i < en.getSize(); i++) {
				nazvy.add(((KontaktElement) en.getElementAt(i)).get("A001_NAZEV"));
			}
			assertEquals("Čermák", nazvy.get(0));
			assertEquals("Adámek", nazvy.get(2));

			final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
			en.addListDataListener(new ListDataListener() {
				public void intervalAdded(ListDataEvent e) {
				}

				public void intervalRemoved(ListDataEvent e) {
				}

				public void contentsChanged(ListDataEvent e) {
					events.add(e);
				}
			});
			// After sorting, index 1 holds the Bednář contact, so the change below should be
			// reported for row 1.
			KontaktElement shown = (KontaktElement) en.getElementAt(1);
			shown.set("A001_OSOBA", "Jan Bednář");
			// The empty task returns only after the tasks queued on the event thread before it
			// have run, so a row notification posted there is delivered before the checks.
			SwingUtilities.invokeAndWait(() -> { });
			assertTrue(events.size() > 0);
			// Earlier events may exist, so only the most recent one is checked; its index0 must be
			// the changed contact's row.
			assertEquals(1, events.get(events.size() - 1).getIndex0());
		} finally {
			for (KontaktElement k : kontakty) {
				PostmistrAPI.getKontaktAPI().delete(k);
			}
		}
	}
}
