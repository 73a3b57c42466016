/*
 * Forwards action events from the "Vybrat jiný soubor..." menu item to
 * ScanPDFForm.jMenuItem1_actionPerformed, which opens the PDF file chooser.
 */
package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

class ScanPDFForm_jMenuItem1_actionAdapter implements java.awt.event.ActionListener {
  private ScanPDFForm adaptee;

  ScanPDFForm_jMenuItem1_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem1_actionPerformed(e);
  }
}
