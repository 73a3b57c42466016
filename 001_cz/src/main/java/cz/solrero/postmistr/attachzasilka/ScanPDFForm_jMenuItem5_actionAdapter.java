package cz.solrero.postmistr.attachzasilka;

import java.awt.event.ActionEvent;

/**
 * Forwards the "Změnit program" menu item of the form to its handler.
 */
class ScanPDFForm_jMenuItem5_actionAdapter implements java.awt.event.ActionListener {
  /**
   * The form that receives every event from this menu item; it is set once by the constructor.
   */
  private ScanPDFForm adaptee;

  ScanPDFForm_jMenuItem5_actionAdapter(ScanPDFForm adaptee) {
    this.adaptee = adaptee;
  }

  /**
   * Runs on the Swing event thread and passes the event to the form unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem5_actionPerformed(e);
  }
}
