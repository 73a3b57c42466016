package cz.solrero.postmistr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the button action to ProtokolovaniSender.jButton1_actionPerformed.
 */
class ConsoleLoggerSender_jButton1_actionAdapter implements ActionListener
{
  ProtokolovaniSender adaptee;

  ConsoleLoggerSender_jButton1_actionAdapter(ProtokolovaniSender adaptee)
  {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e)
  {
    adaptee.jButton1_actionPerformed(e);
  }
}
