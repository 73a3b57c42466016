/*
 * Opens a modal dialog around an EvidencniADekadniListkyForm built for the given element. The form
 * receives this dialog as its owner. The dialog offers only a cancel action, and both its minimum
 * and starting size are 890 by 620 pixels.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.edl.EvidencniADekadniListkyElement;

import java.awt.Dimension;
import java.awt.Frame;

public class EvidencniADekadniListkyWindow extends ElementFormDialog {

  private static final int WINDOW_WIDTH = 890;
  private static final int WINDOW_HEIGHT = 620;

  public EvidencniADekadniListkyWindow(Frame parent, EvidencniADekadniListkyElement evidDekElement) {
    super(parent, "EvidecniADekadniListkyWindow", "properties");
    setModal(true);
    EvidencniADekadniListkyForm evidDekForm = new EvidencniADekadniListkyForm(this, evidDekElement);
    // This dialog gets the cancel-only action set, unlike the save-and-cancel set used by the
    // other windows in this package.
    setActions(getCancelOnlyActions());
    setMinimumSize(new Dimension(WINDOW_WIDTH, WINDOW_HEIGHT));
    setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
    setForm(evidDekForm);
    setName("Evidenční a dekádní lístky");
  }

  @Override
  public void maybeCloseWindow() {
    super.maybeCloseWindow();
  }
  
}
