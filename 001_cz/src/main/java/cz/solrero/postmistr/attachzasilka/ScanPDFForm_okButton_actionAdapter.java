package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

/**
 * Forwards the OK button of the form to its handler.
 */
class ScanPDFForm_okButton_actionAdapter implements java.awt.event.ActionListener {
  /**
   * The form that receives OK clicks; it is set once by the constructor.
   */
  private ScanPDFForm adaptee;

  ScanPDFForm_okButton_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Runs on the Swing event thread and passes the event to the form unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.okButton_actionPerformed(e);
  }
}
