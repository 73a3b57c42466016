package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

/**
 * Forwards the options button of the form to its handler.
 */
class ScanPDFForm_moznostiButton_actionAdapter implements java.awt.event.ActionListener {
  /**
   * The form that receives every event from the options button; it is set once by the constructor.
   */
  private ScanPDFForm adaptee;

  ScanPDFForm_moznostiButton_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Runs on the Swing event thread and passes the event to the form unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.moznostiButton_actionPerformed(e);
  }
}
