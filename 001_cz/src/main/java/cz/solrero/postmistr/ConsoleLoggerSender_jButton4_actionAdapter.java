/*
 * Forwards button clicks to the third button's handler of the given ProtokolovaniSender, so that
 * object serves as the listener's target.
 */
package cz.solrero.postmistr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConsoleLoggerSender_jButton4_actionAdapter implements ActionListener {
  private ProtokolovaniSender adaptee;

  ConsoleLoggerSender_jButton4_actionAdapter(ProtokolovaniSender adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.jButton4_actionPerformed(e);
  }
}
