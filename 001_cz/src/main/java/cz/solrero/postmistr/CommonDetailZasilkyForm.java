/*
 * Base for detail forms that follow the selection made in another explorer view. When that
 * selection changes, the form shows the selected element. If nothing is selected it falls back to
 * an element carried by the reply chain of the event, and finally to the shared null element, so
 * setElement is never given null.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.NullElement;
import cz.solrero.explorer.VisualChangedEvent;
import cz.solrero.explorer.VisualContentInfo;
import cz.solrero.explorer.VisualEvent;
import cz.solrero.explorer.VisualSelectionEvent;
import cz.solrero.explorer.ui.EFormFieldListener;

public abstract class CommonDetailZasilkyForm extends FormExplorerVisual implements EFormFieldListener
{
  @Override
  public void otherVisualSelectionChanged(VisualSelectionEvent e)
  {
    System.err.println("OtherVisualSelectionChanged:setNewElement( " + e.getSourceVisual().getSelectedElement() + ")");
    setNewElement(e.getSourceVisual().getSelectedElement(), e);
  }

  public void otherVisualElementChanged(VisualChangedEvent e)
  {
  }

  private void setNewElement(Element newElement, VisualEvent e)
  {

    // Used only when nothing is selected: it looks at the event this one replies to and at the
    // event that one replies to; if the latter is an ElementEvent, its element is used.
    if (newElement == null && e.getInReplyTo() != null && e.getInReplyTo().getInReplyTo() instanceof ElementEvent)
    {
      newElement = ((ElementEvent) e.getInReplyTo().getInReplyTo()).getElement();
    }

    if (newElement == null)
    {
      newElement = NullElement.getInstance();
    }

    setElement(newElement);
  }

  public void visualContentInfo(VisualContentInfo i)
  {
  }

}
