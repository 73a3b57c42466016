/*
 * Provides the form inside the type properties dialog, with a name, a default rate and outgoing
 * and incoming check boxes. Each control is bound to a P830_ property of the element through
 * setup. apply runs the base apply, shows a restart notice and requires a non-blank name. It then
 * copies the values onto a UzivatelskyTypZasilky, stores it with put and refreshes the parent
 * settings node so the list shows the change.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.NastaveniUzivatelskychTypu;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.model.UzivatelskyTypZasilky;
import cz.solrero.ui.CustomDialog;

import javax.swing.JLabel;

class UzivatelskyTypElementForm extends FormExplorerVisual {
	ETextField nameField;
	ETextField sazbaField;
	
	ECheckBox doslaCheckBox;
	ECheckBox odchoziCheckBox;
	
	public UzivatelskyTypElementForm() {
		super();
		initUI();		
	}
	
	/**
	 * Absolute layout: labels at x 10 and controls at x 80, with rows 30 px apart.
	 */
	private void initUI() {
		this.setLayout(null);
		this.setOpaque(false);
		JLabel label = new JLabel("Název typu");
		label.setBounds(10, 11, 70, 19);
		this.add(label);
		nameField = new ETextField();
		nameField.setPropertyName("P830_NAZEV");
		nameField.setBounds(80, 10, 200, 21);
		this.add(nameField);

		label = new JLabel("Sazba");
		label.setBounds(10, 41, 70, 19);
		this.add(label);
		sazbaField = new ETextField();
		sazbaField.setPropertyName("P830_SAZBA");
		sazbaField.setBounds(80, 40, 90, 21);
		this.add(sazbaField);
		
		label = new JLabel("Odchozí pošta");
		label.setBounds(10, 71, 70, 19);
		this.add(label);
		odchoziCheckBox = new ECheckBox("P830_ODCHOZI");
		odchoziCheckBox.setBounds(80, 70, 21, 21);
		this.add(odchoziCheckBox);
		
		label = new JLabel("Došlá pošta");
		label.setBounds(10, 101, 70, 19);
		this.add(label);
		doslaCheckBox = new ECheckBox("P830_DOSLA");
		doslaCheckBox.setBounds(80, 100, 21, 21);
		this.add(doslaCheckBox);
	
	}

	@Override
	public void setup(Element element) {
		// Each control reads and writes the element through the property name it was given in
		// initUI.
		nameField.setup(element);
		sazbaField.setup(element);
		odchoziCheckBox.setup(element);
		doslaCheckBox.setup(element);
	}

	/**
	 * Overidento kvůli uložení změn na typu
	 */
	@Override
	public boolean apply() throws Exception {
		if (!super.apply())
			return false;

		// getMessage builds the key "UzivatelskyTypFormDialog.restartNeeded.text". The notice is
		// shown once the base apply succeeds, before the name is checked.
		String restartNeededMessage = UzivatelskyTypElementForm
				.getMessage("restartNeeded.text");
		CustomDialog.show(this, restartNeededMessage, new String[] { "OK" });

		// A missing or whitespace-only name makes apply return false, so nothing is stored.
		if (nameField.getText() == null
				|| nameField.getText().trim().length() <= 0)
			return false;

		if (this.getElement() instanceof UzivatelskyTypZasilky) {
			UzivatelskyTypZasilky el = (UzivatelskyTypZasilky) this
					.getElement();
			el.setNazev(nameField.getText());
			try {
				String sazba = sazbaField.getText();
				if (sazba != null) {
					// Turns a decimal comma into a point, so "12,50" is stored as 12.5. A blank
					// value makes parseDouble throw, which the catch below handles.
					sazba = sazba.replaceAll(",", ".");
					el.setDefaultSazba(Double.parseDouble(sazba));
				}
			} catch (Exception e) {
				// A blank rate is stored as 0.0. Any other text that does not parse, for example
				// "abc", aborts the save with a message and keeps the stored default rate.
				if (sazbaField.getText().trim().length() > 0)
					throw new Exception("Sazba \"" + sazbaField.getText() + "\" není číslo.");
				el.setDefaultSazba(0.0);
			}
			el.setOdchozi(odchoziCheckBox.isSelected());
			el.setDosla(doslaCheckBox.isSelected());
			// put stores the type only after the name, rate and both flags are set.
			el.put();

			// The parent reloads its children, and the event then tells its listeners that the
			// list changed.
			if (el.getParentElement() instanceof NastaveniUzivatelskychTypu) {
				((NastaveniUzivatelskychTypu) el.getParentElement())
						.refreshChildren(null);
				el.getParentElement().fireElementChildrenChanged(
						new ElementEvent(el));
			}
		}
		return true;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage(
				"UzivatelskyTypFormDialog" + '.' + code);
	}
	
}
