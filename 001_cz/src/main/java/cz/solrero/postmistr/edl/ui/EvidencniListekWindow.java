/*
 * Opens a modal dialog around a new EvidencniListekForm. The form is loaded from the given element
 * before being attached, and the dialog offers save and cancel actions.
 */
package cz.solrero.postmistr.edl.ui;

import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.edl.EvidencniListekElement;
import cz.solrero.postmistr.edl.EvidencniListkyElement.EVLEventType;

import java.awt.Dimension;

import javax.swing.JFrame;

public class EvidencniListekWindow extends ElementFormDialog {
  
  public EvidencniListekWindow(JFrame parent, EvidencniListekElement ele, EVLEventType eventType)  {
    super(parent, "EvidencniListekWindow", "properties");
    
    // A null element is rejected before any form is built, because setup and apply need it.
    if (ele == null) {
      throw new IllegalArgumentException();
    }
    
    setModal(true);
    EvidencniListekForm elForm = new EvidencniListekForm(eventType);
    elForm.setup(ele);
    
    setActions(getSaveCancelActions());
    setMinimumSize(new Dimension(200, 200));
    setSize(new Dimension(230, 200));

    setForm(elForm);
  }

  public void maybeCloseWindow() {
    super.maybeCloseWindow();
  }
}
