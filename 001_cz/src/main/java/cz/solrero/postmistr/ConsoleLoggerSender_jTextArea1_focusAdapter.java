/*
 * Forwards focus-gained events to the text area handler of the given ConsoleLoggerSender; all
 * other focus events fall through to FocusAdapter's empty defaults.
 */
package cz.solrero.postmistr;

import cz.solrero.tools.ConsoleLoggerSender;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConsoleLoggerSender_jTextArea1_focusAdapter extends FocusAdapter
{
  private ConsoleLoggerSender adaptee;

  ConsoleLoggerSender_jTextArea1_focusAdapter(ConsoleLoggerSender adaptee)
  {
    this.adaptee = adaptee;
  }

  public void focusGained(FocusEvent e)
  {
    adaptee.jTextArea1_focusGained(e);
  }
}
