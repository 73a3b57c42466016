/*
 * When the postal-code field loses focus, ZipCodeManager looks up the city for the entered code,
 * and an empty city field is filled with the result.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.postmistr.zipmanager.ZipCodeManager;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class DoplnovacMestaFocusListener implements FocusListener {
	private JTextField mestoField = null;

	public DoplnovacMestaFocusListener(JTextField mestoField) {
		this.mestoField = mestoField;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// not implemented here
	}

	@Override
	public void focusLost(FocusEvent e) {
		System.out.println("DoplnovacMestaFocusListener.focusLost()");
		// The listened component must be a JTextField, otherwise this cast throws.
		String psc = ((JTextField) e.getComponent()).getText();
		// An empty postal code causes no lookup, and a city that is already typed is never
		// overwritten.
		if (psc != null && psc.length() > 0 && mestoField != null && mestoField.getText() != null && mestoField.getText().length() == 0) {
			Object posta = ZipCodeManager.getInstance().getCity(psc);
			// A null or non-String lookup result leaves the city field unchanged.
			if (posta instanceof String) {
				mestoField.setText((String) posta);
			}
		}
	}
}
