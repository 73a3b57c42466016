/*
 * Builds the modal properties dialog for one položka through a static factory, since the
 * constructor is private. The factory creates the form from the element, lets the form load its
 * fields, and attaches save and cancel actions. It sets a minimum size of 250 by 200 and a
 * starting size of 260 by 250.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement;

import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Represents a single line of an "Evidenční a dekádní lístky" which has its
 * own "properties window".
 */
public class PolozkaEvidencnihoListkuWindow extends ElementFormDialog {
  
  private PolozkaEvidencnihoListkuWindow(JFrame parent)  {
    super(parent, "EvidencniListekWindow", "properties");
  }

  public static PolozkaEvidencnihoListkuWindow createPolozkaEvidencnihoListkuWindow(
      final JFrame parent, final PolozkaEvidencnihoListkuElement polozka) {

    PolozkaEvidencnihoListkuWindow win = new PolozkaEvidencnihoListkuWindow(parent);

    win.setModal(true);
    // The null check runs after the window object exists. A null polozka therefore throws a
    // NullPointerException with this message before any form is built.
    if (polozka == null) {
      throw new NullPointerException("Polozka nemuze byt null");
    }
    PolozkaEvidencnihoListkuForm polozkaForm = new PolozkaEvidencnihoListkuForm(polozka);
    polozkaForm.setup(polozka);
    
    win.setActions(getSaveCancelActions());
    win.setMinimumSize(new Dimension(250, 200));
    win.setSize(260, 250);

    win.setForm(polozkaForm);
    
    return win;
  }
  
  @Override
  public void maybeCloseWindow() {
    super.maybeCloseWindow();
  }
}
