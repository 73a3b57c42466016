/*
 * Checks the deletion of old mail against the test database. Two mails dated on either side of the
 * chosen cutoff are inserted, and the action is run with the date dialog and both confirmations
 * answered in advance. Row counts then show what was deleted.
 */
package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertEquals;

import java.sql.Timestamp;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.ui.ChooseValueDialog;

/** J90: "Smazat staré zásilky" deletes the mail older than the chosen date after two confirmations. */
public class DeleteOldZasilkyActionTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	/**
	 * Inserts a mail row of type Z for the given day at 10:00 plus one active P105ZASL row
	 * pointing to it, so count returns 2 while both rows exist.
	 */
	private static Object mail(String datum) throws Exception {
		Object id = DBUtil.insertOrUpdate("P000KORESP", new String[] { "P000_TYP", "P000_DATUM" },
				new Object[] { "Z", Timestamp.valueOf(datum + " 10:00:00") }, "P000_ID", null);
		DBUtil.insertOrUpdate("P105ZASL", new String[] { "P105_AKTIVNI", "P000_ID" }, new Object[] { "A", id }, "P105_ID", null);
		return id;
	}

	private static int count(Object id) {
		return ((Number) DBUtil.select("count(*)", "P000KORESP", "P000_ID = " + id)).intValue()
				+ ((Number) DBUtil.select("count(*)", "P105ZASL", "P000_ID = " + id)).intValue();
	}

	/**
	 * Answers are given in the order the dialogs open: the date first, then the first and the
	 * second confirmation.
	 */
	private static void run(Object... answers) {
		ModalDialogs.answer(answers);
		new DatabaseActions.DeleteOldZasilkyAction().exec(new ExecEnv(null, null, "popupmenu"));
	}

	@Test
	public void mailOlderThanTheChosenDateIsDeletedOnlyAfterBothConfirmations() throws Exception {
		Object old = mail("1985-06-01");
		Object newer = mail("1995-06-01");
		java.util.function.Consumer<JDialog> date = d -> ((ChooseValueDialog) d)
				.setInitValue(java.sql.Date.valueOf("1990-01-01"));

		// Answering "Ne" at the second confirmation keeps the 1985 mail, yet all three dialogs
		// were shown.
		run(date, "Ano", "Ne");
		assertEquals(2, count(old));
		assertEquals(3, ModalDialogs.shown().size());

		// With both confirmations given, only the mail older than 1990-01-01 goes, and the 1995
		// mail is removed by hand afterwards.
		run(date, "Ano", "Ano");
		assertEquals(0, count(old));
		assertEquals(2, count(newer));
		DBUtil.delete("P105ZASL", "P000_ID", newer);
		DBUtil.delete("P000KORESP", "P000_ID", newer);
	}
}
