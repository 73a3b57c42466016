/*
 * Checks that workstation settings written through the settings element or the configuration
 * setters survive a reload of the configuration, and that the settings view shows the stored
 * delete flag as a message label. The instance initializer saves the three touched keys and
 * `restore` writes them back after each test, so tests share the global `SPConfigure` store
 * without leaving their values behind.
 */
package cz.solrero.postmistr.nastaveni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.tools.SPConfigure;

/** Workstation settings written through the program's settings, read again after a reload and shown in its messages. */
public class NastaveniAplikaceConfigurationTest {

	/**
	 * Keys saved before and restored after each test; a value changed under any other key is not
	 * put back.
	 */
	private static final String[] KEYS = { NastaveniAplikaceModel.WEIGHT_UNIT, "delete.locked", "delete.log" };
	private final Map<String, String> saved = new HashMap<String, String>();

	{
		// JUnit 4 creates a new instance for every test method, so this snapshot is taken again
		// before each test; keys with no value are kept as null.
		for (String key : KEYS) {
			saved.put(key, SPConfigure.getConfig().get(key));
		}
	}

	@After
	public void restore() {
		for (String key : KEYS) {
			// A key that had no value is set back to null, the same call the weight-unit test uses
			// to clear the unit.
			SPConfigure.getConfig().set(key, saved.get(key));
		}
	}

	@Test
	public void weightUnitSavedInTheSettingsIsReadAfterReload() throws Exception {
		NastaveniAplikaceElement settings = new NastaveniAplikaceElement();
		settings.set(NastaveniAplikaceModel.WEIGHT_UNIT, "kg");
		settings.put();

		// `init` reloads the stored configuration, so the following reads show what was persisted
		// and not only what was set in memory.
		SPConfigure.getConfig().init();
		assertFalse(PostmistrConfiguration.isWeightUnitGram());
		assertEquals("kg", new NastaveniAplikaceElement().get(NastaveniAplikaceModel.WEIGHT_UNIT));

		// With the unit cleared and reloaded, the unit reads as grams again.
		SPConfigure.getConfig().set(NastaveniAplikaceModel.WEIGHT_UNIT, null);
		SPConfigure.getConfig().init();
		assertTrue(PostmistrConfiguration.isWeightUnitGram());
	}

	@Test
	public void settingsViewShowsTheStoredDeleteFlagThroughItsChoiceMessage() {
		PostmistrConfiguration.setDeleteUzavreneZasilkyAllowed(false);
		SPConfigure.getConfig().init();
		assertFalse(PostmistrConfiguration.isDeleteUzavreneZasilkyAllowed());
		NastaveniAplikaceElement settings = new NastaveniAplikaceElement();
		NastaveniAplikaceViewMode view = new NastaveniAplikaceViewMode();
		view.setup(settings);
		// The failure message lists every label text found in the view.
		assertTrue(texts(view).toString(), texts(view).contains("Mazání uzavřených zásilek není povoleno."));

		PostmistrConfiguration.setDeleteUzavreneZasilkyAllowed(true);
		// `elementChanged` makes the existing view show the new flag without another `setup`.
		view.elementChanged(new ElementEvent(settings));
		assertTrue(texts(view).contains("Mazání uzavřených zásilek je povoleno."));
	}

	@Test
	public void unusableDayCountsOfTheLogCleanupReadAsUnset() {
		PostmistrConfiguration.setPocetDnuUchovaniLogu("30");
		SPConfigure.getConfig().init();
		assertEquals(Integer.valueOf(30), PostmistrConfiguration.getPocetDnuUchovaniLogu());
		// "30" reads as 30, while "-1" and the empty string both read as null.
		PostmistrConfiguration.setPocetDnuUchovaniLogu("-1");
		assertNull(PostmistrConfiguration.getPocetDnuUchovaniLogu());
		PostmistrConfiguration.setPocetDnuUchovaniLogu("");
		assertNull(PostmistrConfiguration.getPocetDnuUchovaniLogu());
	}

	/**
	 * Walks the component tree depth-first and collects label texts. `JLabel` is itself a
	 * `Container`, so it must be tested first or its text would be skipped.
	 */
	private static List<String> texts(Container c) {
		List<String> result = new ArrayList<String>();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				result.add(((JLabel) child).getText());
			} else if (child instanceof Container) {
				result.addAll(texts((Container) child));
			}
		}
		return result;
	}
}
