/*
 * Forwards button clicks to the first button's handler of the given ProtokolovaniSender, so that
 * object serves as the listener's target.
 */
package cz.solrero.postmistr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConsoleLoggerSender_jButton2_actionAdapter implements ActionListener
{
  ProtokolovaniSender adaptee;

  ConsoleLoggerSender_jButton2_actionAdapter(ProtokolovaniSender adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton2_actionPerformed(e);
  }
}
