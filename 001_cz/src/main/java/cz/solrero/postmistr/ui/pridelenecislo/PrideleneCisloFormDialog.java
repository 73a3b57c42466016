/*
 * Modal dialog with save and cancel actions that wraps PrideleneCisloForm in a tabbed visual. The
 * anonymous subclass extends apply: after the tabs apply, a PrideleneCisloElement is stored with
 * put() and listeners are notified. If the element has a parent, the parent fires a
 * children-changed event; otherwise the element fires its own changed event.
 */
package cz.solrero.postmistr.ui.pridelenecislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.pridelenecislo.PrideleneCisloElement;

public class PrideleneCisloFormDialog extends ElementFormDialog {
    private TabbedFormExplorerVisual tabs = null;
    
    public PrideleneCisloFormDialog() {
        super(PostmistrFrame.getInstance(), "prideleneCisloFormDialog", "properties");
        setTitle("Jednací čísla");
        setModal(true);
        
        tabs = new TabbedFormExplorerVisual(new FormExplorerVisual[] {new PrideleneCisloForm() }) {
            public boolean apply() throws Exception{
                super.apply();
                // A false result from the tabs stops here, before anything is stored or announced.
                if(super.apply() == false) return false;
                if (getElement() instanceof PrideleneCisloElement) {
                    PrideleneCisloElement pe = (PrideleneCisloElement)getElement();
                    pe.put();
                    // Listeners of the parent are told through its children-changed event, since
                    // the list showing this series is held by the parent.
                    if (pe.getParentElement() != null){
                        pe.getParentElement().fireElementChildrenChanged(new ElementEvent(pe.getParentElement()));
                    } else {
                        pe.fireElementChanged(new ElementEvent(pe));
                    }
                }
                return true;
            }
            
            public void setup(Element element) {
                super.setup(element);
            }
        };
        
        setActions(getSaveCancelActions());
        setSize(400, 415);
        setForm(tabs);
        tabs.setDeferredSetup(false);
    }
    
}
