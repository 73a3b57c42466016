/*
 * Checks the number-series actions end to end through the main window and the database. `show`
 * puts a settings node in the shared `panel`, and `select` then polls that panel's list and
 * selects a row, so `show` must come before each `select`. For each action, the dialog answers are
 * queued with `ModalDialogs.answer` before the action runs through `ModalDialogs.start`, and the
 * stored rows are then read back with `DBUtil.select`. The second test checks on its own that
 * choosing a type in the series-type combo makes it repaint.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.jednacicislo.CiselnaRadaElement;
import cz.solrero.postmistr.jednacicislo.PrvekFormatuJednacihoCislaType;
import cz.solrero.postmistr.jednacicislo.RadyStrediskaElement;
import cz.solrero.postmistr.jednacicislo.ValueConverter;

/** J105: a number series added in "Jednací čísla" with its format, edited, assigned to the owner's centre and removed. */
public class CiselneRadyActionsTest {

	/**
	 * Set once for the whole class; `select` reads whatever list the last `show` displayed in it.
	 */
	private static ElementPanel panel;

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		panel = PostmistrFrame.getInstance().getElementPanel();
	}

	/** The settings node shown in the main window as the tree shows it; the action's environment. */
	private static ExecEnv show(AppElement node) throws Exception {
		// Run on the event thread and awaited, so the panel has switched to the node before the
		// environment is built and rows are polled.
		SwingUtilities.invokeAndWait(() -> PostmistrFrame.getInstance().leftActionPerformed(node));
		return TestMail.env(node);
	}

	/** Waits until the shown list holds a row the test accepts and selects it, as the user clicks it. */
	private static void select(Predicate<Object> row) throws Exception {
		TableExplorerVisual visual = (TableExplorerVisual) panel.getMainVisual();
		// Rows can arrive after `show` returns, so this polls up to 200 times at 50 ms (about 10
		// s); the data server may still be null meanwhile.
		for (int wait = 0; wait < 200; wait++) {
			ElementDataServer eds = visual.getElementDataServer();
			for (int i = 0; eds != null && i < eds.size(); i++) {
				if (row.test(eds.getElementAt(i))) {
					// Copied into an effectively final local so the lambda can use it.
					int index = i;
					SwingUtilities.invokeAndWait(() -> visual.setSelection(new int[] { index }));
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("row not listed");
	}

	private static Object newest() {
		// The condition `1 = 1` matches every row, so this is the highest series id overall; after
		// an add it is taken as the new series, and it is null on an empty table.
		return DBUtil.select("MAX(P261_ID)", "P261RADA", "1 = 1");
	}

	@Test(timeout = 120000)
	public void seriesIsAddedEditedAssignedToTheCentreAndRemoved() throws Exception {
		Object before = newest();
		ExecEnv rady = show(new CiselneRadyElement());
		// Two answers in order: the series form, then the format dialog opened by the "Změnit
		// řadu" click, which adds the current-year and sequence-number elements; hence the two
		// `P263PRVEKFORMATU` rows expected below.
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), ECheckBox.class).get(0).setSelected(true); // numbered automatically
			ModalDialogs.find(d.getContentPane(), ECheckBox.class).get(1).setSelected(true); // duplicates checked
			ModalDialogs.button(d.getContentPane(), "Změnit řadu").doClick(); // the format dialog, answered below
			((ElementFormDialog) d).save();
		}, (Consumer<JDialog>) d -> {
			ModalDialogs.button(d.getContentPane(), PrvekFormatuJednacihoCislaType.AKTUALNI_ROK.getTitle()).doClick();
			ModalDialogs.button(d.getContentPane(), PrvekFormatuJednacihoCislaType.PORADOVE_CISLO.getTitle()).doClick();
		});
		// The action runs through `ModalDialogs.start` and its outcome is taken with `result`, so
		// the queued answers handle the dialogs it opens.
		ModalDialogs.result(ModalDialogs.start(() -> {
			new CiselneRadyActions.AddAction().exec(rady);
			return null;
		}));
		Object id = newest();
		// On failure the message lists the dialogs that were shown.
		assertNotNull(ModalDialogs.shown().toString(), id);
		assertEquals("A", DBUtil.select("P261_AUTOMATICKY", "P261RADA", "P261_ID = " + id));
		assertEquals("A", DBUtil.select("P261_DUPLCHECK", "P261RADA", "P261_ID = " + id));
		// The format is reached through the series' `P262_ID`; counting its element rows checks
		// that both chosen elements were stored.
		Object format = DBUtil.select("P262_ID", "P261RADA", "P261_ID = " + id);
		assertEquals(2, ((Number) DBUtil.select("COUNT(*)", "P263PRVEKFORMATU", "P262_ID = " + format)).intValue());

		// "Upravit řadu" on the selected series: no longer numbered automatically, its format kept
		select(e -> id.equals(((CiselnaRadaElement) e).getId()));
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			ModalDialogs.find(d.getContentPane(), ECheckBox.class).get(0).setSelected(false);
			((ElementFormDialog) d).save();
		});
		ModalDialogs.result(ModalDialogs.start(() -> {
			new CiselneRadyActions.EditAction().exec(rady);
			return null;
		}));
		assertEquals("N", DBUtil.select("P261_AUTOMATICKY", "P261RADA", "P261_ID = " + id));
		// Re-read after the edit, so a format replaced by the edit would show as a different id or
		// count.
		format = DBUtil.select("P262_ID", "P261RADA", "P261_ID = " + id);
		assertEquals(2, ((Number) DBUtil.select("COUNT(*)", "P263PRVEKFORMATU", "P262_ID = " + format)).intValue());

		// "Přiřadit řadu" on the owner's centre: the new series for outgoing mail
		ExecEnv strediska = show(new RadyStredisekElement());
		// `Integer.valueOf(0).equals` also copes with a row whose centre id is null.
		select(e -> Integer.valueOf(0).equals(((RadyStrediskaElement) e).getStrediskoId()));
		ModalDialogs.answer((Consumer<JDialog>) d -> {
			// The first combo in the form is taken as the outgoing series, and it is set to the id
			// object read from the database.
			JComboBox<?> odchozi = ModalDialogs.find(d.getContentPane(), JComboBox.class).get(0);
			odchozi.setSelectedItem(id);
			((ElementFormDialog) d).save();
		});
		ModalDialogs.result(ModalDialogs.start(() -> {
			new RadyStredisekActions.AssignAction().exec(strediska);
			return null;
		}));
		assertEquals(id, DBUtil.select("P261_ODCHOZI", "P260STREDRADY", "P002_ID = 0"));

		// the series in use is removed after the confirmation
		ExecEnv remove = show(new CiselneRadyElement());
		select(e -> id.equals(((CiselnaRadaElement) e).getId()));
		ModalDialogs.answer("Ano");
		ModalDialogs.result(ModalDialogs.start(() -> {
			new CiselneRadyActions.RemoveAction().exec(remove);
			return null;
		}));
		// Exactly one dialog, the confirmation, so removing the assigned series raised no further
		// message.
		assertEquals(1, ModalDialogs.shown().size());
		assertNull(DBUtil.select("P261_ID", "P261RADA", "P261_ID = " + id));
	}

	@Test
	public void typePickedInTheSeriesFormIsRepainted() throws Exception {
		// A one-element array lets the lambda on the event thread set the flag.
		boolean[] repainted = { false };
		SwingUtilities.invokeAndWait(() -> {
			JComboBox<Object> typ = new JComboBox<Object>(ValueConverter.getInstance(
					TypRadyJednacichCiselCellRenderer.TypyRadJednacichCiselDataProvider.class).createComboBoxModel()) {
				@Override
				public void repaint(long tm, int x, int y, int width, int height) {
					repainted[0] = true;
				}
			};
			// Reset after construction so that only a repaint caused by `setSelectedIndex(1)`
			// counts; the model needs at least two entries.
			repainted[0] = false;
			typ.setSelectedIndex(1);
		});
		// Read after `invokeAndWait` returns, so the value set on the event thread is visible
		// here.
		assertTrue(repainted[0]);
	}
}
