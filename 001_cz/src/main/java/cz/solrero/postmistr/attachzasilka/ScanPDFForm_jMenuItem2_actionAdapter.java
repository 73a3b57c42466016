/*
 * Forwards action events from the "Odstranit" menu item to ScanPDFForm.jMenuItem2_actionPerformed,
 * which removes the selected file from the list.
 */
package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

class ScanPDFForm_jMenuItem2_actionAdapter implements java.awt.event.ActionListener {
  private ScanPDFForm adaptee;

  ScanPDFForm_jMenuItem2_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem2_actionPerformed(e);
  }
}
