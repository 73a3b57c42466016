/*
 * Drives the discount-card add and remove actions, answering their modal dialogs with scripted
 * callbacks registered with ModalDialogs before each action runs. The card helper fills the form's
 * first two text fields and saves. The listed helper polls the settings panel's children until the
 * card's presence matches what is expected. The first test checks that a card without a number is
 * refused and that a numbered card can be removed. The second checks that the first card saved
 * with the owner's centre checked becomes that centre's card.
 */
package cz.solrero.postmistr.discountCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import cz.solrero.actions.ExecEnv;
import cz.solrero.db.DBUtil;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.ModalDialogs;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.TestDatabase;
import cz.solrero.postmistr.TestMail;
import cz.solrero.postmistr.discountCard.settings.DiscountCardSettingsElement;
import cz.solrero.ui.MultiSelectionComboBox;

/** J100: a discount card added from the settings list (name and number required), listed there, and removed; cards saved with their centres. */
public class DiscountCardActionsTest {

	@BeforeClass
	public static void program() {
		TestDatabase.prepare();
		PostmistrFrame.getFactory().createNewDosleZasilkyElement(); // made at the program's start: its detail form lists the centres first
	}

	private static Consumer<JDialog> card(String name, String number) {
		return d -> {
			List<JTextField> f = ModalDialogs.find(d.getContentPane(), JTextField.class);
			f.get(0).setText(name);
			f.get(1).setText(number);
			// When save returns false the form stays open, so it is disposed here to let the
			// action return.
			if (!((ElementFormDialog) d).save()) { // a missing value is refused with its message
				d.dispose();
			}
		};
	}

	/** Whether the list shown lists the card, once it does so as expected (or after 10 s). */
	private static boolean listed(ElementPanel list, Object id, boolean expected) throws Exception {
		// It starts at the opposite of the expected value so the loop runs at least once. 200
		// rounds of 50 ms give the 10 s limit, and the last state seen is returned either way.
		boolean found = !expected;
		for (int i = 0; i < 200 && found != expected; i++) {
			Thread.sleep(50);
			ElementEnumeration cards = list.getCurrentChildren();
			// This is reset each round, so a card that has left the list is noticed.
			found = false;
			for (int c = 0; cards != null && c < cards.getSize(); c++) {
				found |= id.equals(((DiscountCard) cards.getElementAt(c)).getId());
			}
		}
		return found;
	}

	@Test
	public void cardIsAddedOnlyWithNumberAndRemoved() throws Exception {
		ElementPanel list = TestMail.show(DiscountCardSettingsElement.getInstance());
		// The nanoTime suffix, below 100000, keeps the names of repeated runs apart, because cards
		// are looked up by name and number.
		String name = "Karta " + System.nanoTime() % 100000;
		ModalDialogs.answer(card(name, ""));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		// The two dialogs are the card form and the message refusing the empty number, and no card
		// is stored for it.
		assertEquals(2, ModalDialogs.shown().size());
		assertNull(DiscountCardAPI.getDiscountCardByNameAndNumber(name, ""));

		ModalDialogs.answer(card(name, "123456"));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		DiscountCard saved = DiscountCardAPI.getDiscountCardByNameAndNumber(name, "123456");
		assertNotNull(saved);
		assertTrue("card not listed", listed(list, saved.getId(), true));

		// The remove action takes the card from the environment's referenced elements.
		ExecEnv env = new ExecEnv(saved);
		env.setRefElements(new Element[] { saved });
		new DiscountCardActions.RemoveDiscountCardAction().exec(env);
		assertNull(DiscountCardAPI.getDiscountCardByNameAndNumber(name, "123456"));
		assertFalse("card still listed", listed(list, saved.getId(), false));
	}

	@Test
	public void twoCardsAreSavedTheFirstForTheCentre() throws Exception {
		String name = "Karta " + System.nanoTime() % 100000;
		Consumer<JDialog> centre = d -> { // the owner's centre (id 0, not yet named) checked in the centres' list
			List<JCheckBox> centres = ModalDialogs.find(ModalDialogs.find(d.getContentPane(),
					MultiSelectionComboBox.class).get(0).getSelectionScrollPanel(), JCheckBox.class);
			centres.get(centres.size() - 1).doClick();
		};
		ModalDialogs.answer(centre.andThen(card(name, "111222")));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		ModalDialogs.add(card(name, "333444"));
		new DiscountCardActions.AddDiscountCardAction().exec(new ExecEnv(DiscountCardSettingsElement.getInstance()));
		assertEquals(ModalDialogs.shown().toString(), 2, ModalDialogs.shown().size()); // the two forms, no error
		DiscountCard first = DiscountCardAPI.getDiscountCardByNameAndNumber(name, "111222");
		assertNotNull(DiscountCardAPI.getDiscountCardByNameAndNumber(name, "333444"));
		// The owner's centre row (P002_ID = 0) must point to the first card's id; the second card
		// was saved without a centre checked.
		assertEquals((Object) first.getId(), ((Number) DBUtil.select("P002_P138_ID", "P002STRED", "P002_ID = 0")).intValue());
	}
}
