package cz.solrero.postmistr.discountCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.discountCard.settings.DiscountCardSettingsElement;

/** J100: a discount card added from the settings list (name and number required) and removed. */
public class DiscountCardActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
	}

	private static Consumer<JDialog> card(String name, String number) {
		return d -> {
			List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText(name);
			f.get(1).setText(number);
			if (!((ElementFormDialog) d).save()) { // a missing value is refused with its message
				d.dispose();
			}
		};
	}

	@Test
	public void cardIsAddedOnlyWithNumberAndRemoved() {
		String name = "Karta " + System.nanoTime() % 100000;
		ModalDialogs.answer(card(name, ""));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		assertEquals(2, ModalDialogs.shown().size());
		assertNull(DiscountCardAPI.getDiscountCardByNameAndNumber(name, ""));

		ModalDialogs.answer(card(name, "123456"));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		DiscountCard saved = DiscountCardAPI.getDiscountCardByNameAndNumber(name, "123456");
		assertNotNull(saved);

		ExecEnv env = new ExecEnv(saved);
		env.setRefElements(new Element[] { saved });
		new DiscountCardActions.RemoveDiscountCardAction().exec(env);
		assertNull(DiscountCardAPI.getDiscountCardByNameAndNumber(name, "123456"));
	}
}
