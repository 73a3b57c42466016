package cz.solrero.postmistr.indexy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.actions.DatabaseIndicesActions;

/** J108: "Vytvořit indexy" creates every listed index that the database lacks. */
public class NastaveniIndexuTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void missingIndicesAreCreated() throws Exception {
		NastaveniIndexuElement indexy = NastaveniIndexuElement.getInstance();
		// Keeps the loop below from passing on an empty list.
		assertFalse(indexy.getElements().isEmpty());
		ModalDialogs.answer(); // the progress window closes once it has finished
		// run as the action panel runs it, on the event thread
		SwingUtilities.invokeAndWait(() -> new DatabaseIndicesActions.CreateIndeces().exec(new ExecEnv(indexy)));
		// invokeAndWait returns only after exec has returned, so every index is checked after the
		// action.
		for (Object o : indexy.getElements()) {
			DatabaseIndexElement index = (DatabaseIndexElement) o;
			assertTrue(index.getName(), index.exists());
		}
	}
}
