package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

/**
 * Forwards the view button of the form to its handler.
 */
class ScanPDFForm_viewButton_actionAdapter implements java.awt.event.ActionListener {
  /**
   * The form that receives view clicks; it is set once by the constructor.
   */
  private ScanPDFForm adaptee;

  ScanPDFForm_viewButton_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Runs on the Swing event thread and passes the event to the form unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.viewButton_actionPerformed(e);
  }
}
