/*
 * Forwards action events from the "Změnit složku" menu item to
 * ScanPDFForm.jMenuItem4_actionPerformed, which lets the user choose a new scanner folder.
 */
package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

class ScanPDFForm_jMenuItem4_actionAdapter implements
		java.awt.event.ActionListener {
	private ScanPDFForm adaptee;

	ScanPDFForm_jMenuItem4_actionAdapter(ScanPDFForm adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuItem4_actionPerformed(e);
	}
}
