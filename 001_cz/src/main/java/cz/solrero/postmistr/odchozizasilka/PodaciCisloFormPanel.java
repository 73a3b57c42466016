/*
 * Shows an outgoing shipment's submission number in a label, next to a "..." button that assigns a
 * number. The button calls pridelitPodaciCislo on the current element and then runs setup again,
 * so the label and button reflect the updated element. The button is enabled only when the panel
 * is not read-only, the element is editable, and the number is missing or empty. readOnly is
 * stored, so a later setup also respects it.
 */
package cz.solrero.postmistr.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.EFormField;
import cz.solrero.explorer.ui.EFormFieldEvent;
import cz.solrero.explorer.ui.EFormFieldListener;
import cz.solrero.postmistr.OdchoziZasilkaElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PodaciCisloFormPanel extends JPanel implements EFormField {

	private OdchoziZasilkaElement element;
	private boolean readOnly;
	JLabel label = new JLabel();
	/**
	 * Does nothing until setup has stored an outgoing shipment.
	 */
	JButton button = new JButton(new AbstractAction("...") {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (PodaciCisloFormPanel.this.element instanceof OdchoziZasilkaElement) {
				PodaciCisloFormPanel.this.element.pridelitPodaciCislo();
				PodaciCisloFormPanel.this.setup(PodaciCisloFormPanel.this.element);
			}
		}
	});

	public PodaciCisloFormPanel() {
		super();
		this.setLayout(new BorderLayout(0, 3));
		this.add(label, BorderLayout.CENTER);
		button.setPreferredSize(new Dimension(20, 20));
		this.add(button, BorderLayout.EAST);
	}

	FormExplorerVisual form = null;

	@Override
	public void addEFormFieldListener(EFormFieldListener listener) {

	}

	public void bindTo(EFormField source) {

	}

	public FormExplorerVisual getForm() {
		return form;
	}

	@Override
	public String getPropertyName() {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public boolean isModified() {
		return false;
	}

	@Override
	public void put(Element element) {

	}

	@Override
	public void removeEFormFieldListener(EFormFieldListener listener) {

	}

	public void setForm(FormExplorerVisual form) {
		this.form = form;

	}

	public void setModified(boolean modified) {

	}

	public void setPropertyName(String propertyName) {

	}

	@Override
	public void setReadOnly(boolean readOnly) {
		// If setReadOnly runs before any setup, the button is disabled because there is no element
		// yet.
		this.readOnly = readOnly;
		if (element instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement oze = element;
			// Pokud je z venku zadano, ze to je readonly, nebo zasilka nema byt editovatelna, nebo ma jiz podaci cislo, neni editovatelne
			button.setEnabled(!readOnly && oze.isElementEditable() &&
					( oze.getPodaciCislo() == null || oze.getPodaciCislo().toString().isEmpty()));
		} else {
			button.setEnabled(false);
		}

	}

	@Override
	public void setup(Element element) {
		// Null clears the display and the previous element.
		if (element == null) {
			this.element = null;
			label.setText(null);
			button.setEnabled(false);
		}
		if (element instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement) element;
			this.element = oze;
			label.setText((oze.getPodaciCislo() != null) ? oze.getPodaciCislo().toString() : "");
			// Like setReadOnly, setup respects editability and read-only state and enables the
			// button only when no number exists.
			button.setEnabled(!readOnly && oze.isElementEditable() &&
					(oze.getPodaciCislo() == null || oze.getPodaciCislo().toString().isEmpty()));
		}
	}

	public void unbind(EFormField source) {

	}

	@Override
	public void formFieldChanged(EFormFieldEvent e) {

	}

}
