/*
 * Forwards action events from the "Otevřít složku" menu item to
 * ScanPDFForm.jMenuItem3_actionPerformed, which opens the scanner folder.
 */
package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

class ScanPDFForm_jMenuItem3_actionAdapter implements java.awt.event.ActionListener {
	private ScanPDFForm adaptee;

	ScanPDFForm_jMenuItem3_actionAdapter(ScanPDFForm adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.jMenuItem3_actionPerformed(e);
	}
}
