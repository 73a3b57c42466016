/*
 * Edits a CiselnaRadaElement. The two checkboxes go through the elements array. The type combo is
 * filled from the shared converter for the type data provider. A read-only field shows the
 * element's format text. setup loads the checkboxes, shows the format text and selects the
 * element's type id. apply writes the checkboxes and the selected type id back before returning
 * the superclass result. A button opens a dialog on the element's format object and then shows
 * that object's text again.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.ECheckBox;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.ETextField;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.CiselnaRadaElement;
import cz.solrero.postmistr.jednacicislo.FormatJednacihoCislaElement;
import cz.solrero.postmistr.jednacicislo.ValueConverter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CiselnaRadaForm extends FormExplorerVisual {
	private JPanel centerPanel;
	private JComboBox typCB;

	/**
	 * Only doplnovatChB and duplicityChB are in elements. prideleneCislo has no binding and is
	 * display-only.
	 */
	private ECheckBox doplnovatChB = new ECheckBox("P261_AUTOMATICKY");
	private ECheckBox duplicityChB = new ECheckBox("P261_DUPLCHECK");
	private ETextField prideleneCislo = new ETextField();

	private EFormField[] elements = { doplnovatChB, duplicityChB };

	public CiselnaRadaForm() {
		initGUI();
		setName(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaForm.name"));
	}

	private void initGUI() {
		BorderLayout thisLayout = new BorderLayout();
		this.setLayout(thisLayout);
		this.setPreferredSize(new java.awt.Dimension(482, 296));
		{
			centerPanel = new JPanel();
			this.add(centerPanel, BorderLayout.CENTER);
			centerPanel.setLayout(null);
			{
				// The model and the renderer come from the same converter. The combo items are
				// compared with getTypId in setup and passed to setTypId in apply, so they must be
				// values of the same kind.
				typCB = new JComboBox(ValueConverter.getInstance(
						TypRadyJednacichCiselCellRenderer.TypyRadJednacichCiselDataProvider.class)
						.createComboBoxModel());
				
				typCB.setRenderer(ValueConverter
						.getInstance(
								TypRadyJednacichCiselCellRenderer.TypyRadJednacichCiselDataProvider.class)
						.getListCellRenderer());
			}

			JLabel iconLabel = new JLabel(PostmistrIcon.PRIDELENA_CISLA_BIG);
			iconLabel.setBounds(10, 10, 64, 64);
			centerPanel.add(iconLabel);

			JLabel typText = new JLabel(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaForm.typRady"));
			typText.setBounds(90, 30, 170, 21);

			typCB.setBounds(153, 30, 150, 21);
			centerPanel.add(typCB);
			centerPanel.add(typText);

			String textKey = "CiselnaRadaForm.doplnovatChB.text";
			// When the customization flag is set, a suffixed message key is used, giving a
			// different checkbox label.
			if (PostmistrCustomizations.isTrineckeZelezarny()) {
				textKey += ".trinec";
			}
			
			doplnovatChB.setText(PostmistrI18nMessage.getInstance().getMessage(textKey));
			doplnovatChB.setBounds(15, 90, 250, 21);
			centerPanel.add(doplnovatChB);
			duplicityChB.setText(PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaForm.duplicityChB.text"));
			duplicityChB.setBounds(15, 115, 350, 21);
			centerPanel.add(duplicityChB);
			
			// Read-only; its text changes only in setup and after the format dialog.
			prideleneCislo.setEditable(false);
			prideleneCislo.setBounds(15, 145, 170, 21);
			centerPanel.add(prideleneCislo);

			JButton button = new JButton(
					PostmistrI18nMessage.getInstance().getMessage("CiselnaRadaForm.zmenitRadu"),
					PostmistrIcon.PRIDELENA_CISLA.getScaledInstance(16));
			button.setBounds(187, 145, 165, 21);
			centerPanel.add(button);
			button.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The handler works only on a CiselnaRadaElement; any other element type just
					// logs to standard error.
					if (getElement() instanceof CiselnaRadaElement) {
						CiselnaRadaElement element = (CiselnaRadaElement) getElement();
						FormatJednacihoCislaDialog dialog = new FormatJednacihoCislaDialog();
						FormatJednacihoCislaElement format = element.getFormat();
						dialog.setElement(format);
						dialog.setVisible(true);

						// The text is refreshed from the same format object once setVisible
						// returns.
						upravPrideleneCislo(format);
					} else {
						System.err.println("Element je instanci spatne tridy");
					}
				}
			});

		}
	}

	/**
	 * A null value leaves the previous text in place; any other value is shown through toString.
	 */
	private void upravPrideleneCislo(Object value) {
		if (value != null) {
			prideleneCislo.setText(value.toString());
		}
	}

	public void setup(Element element) {
		FormExplorerVisual.setupUtils(elements, element);

		// Runs after setupUtils so the checkboxes are loaded first; the format text and the combo
		// selection are set only for a CiselnaRadaElement.
		if (getElement() instanceof CiselnaRadaElement) {
			CiselnaRadaElement el = (CiselnaRadaElement) getElement();
			upravPrideleneCislo(el.getFormat().toString());
			typCB.setSelectedItem(el.getTypId());
		}
	}

	public boolean apply() throws Exception {
		FormExplorerVisual.applyUtils(elements, getElement());

		if (getElement() instanceof CiselnaRadaElement) {
			CiselnaRadaElement el = (CiselnaRadaElement) getElement();

			// The type id is written only for a CiselnaRadaElement, after the checkbox values have
			// been applied.
			el.setTypId(typCB.getSelectedItem());
		}

		return super.apply();
	}

	public boolean verify() throws Exception {
		// Every input is accepted; this form does no field validation.
		return true;
	}

}
