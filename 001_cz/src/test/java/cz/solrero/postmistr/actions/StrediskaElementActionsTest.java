package cz.solrero.postmistr.actions;

import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.StrediskaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.api.PostmistrAPI;

/** J101: a cost centre added with "Přidat středisko" through its contact form. */
public class StrediskaElementActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	@Test
	public void newCostCentreIsSavedFromItsForm() {
		String name = "Pobočka " + System.nanoTime() % 100000;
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
		new StrediskaElementActions.AddStrediskoAction().exec(new ExecEnv(new StrediskaElement()));
		assertTrue(ModalDialogs.shown().size() >= 1);
		assertTrue(PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap().toString(),
				PostmistrAPI.getNastaveniAPI().getVsechnaStrediskaVcSmazanychMap().containsValue(name));
	}
}
