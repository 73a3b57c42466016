/*
 * Shared helpers for voucher actions: they find the elements selected in the current view and
 * write one property value onto each of them.
 */
package cz.solrero.postmistr.actions;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.poukazky.PoukazkaElement;

public class PoukazkyActions extends UIActionEnumeration {

    /**
     * Takes the selection from the main visual of the frame's element panel, or else of the
     * control itself, which must then be an ElementPanel. If that selection is null, it falls back
     * to the component form of the control. It returns null when that component is neither an
     * ElementPanel nor a PostmistrFrame.
     */
    protected static Element[] getSelectedPoukazky(ExecEnv env) {
        Element[] selectedPoukazky = null;
        if (env.getControl() instanceof PostmistrFrame) {
            selectedPoukazky = ((PostmistrFrame) env.getControl()).getElementPanel().getMainVisual().getSelectedElements();
        } else {
            selectedPoukazky = ((ElementPanel) env.getControl()).getMainVisual().getSelectedElements();
        }
        if (selectedPoukazky != null) {
            return selectedPoukazky;
        } else if (env.getControlAsComponent() != null) {
            if (env.getControlAsComponent() instanceof ElementPanel) {
                return ((ElementPanel) env.getControlAsComponent()).getSelectedElements();
            } else if (env.getControlAsComponent() instanceof PostmistrFrame) {
                return ((PostmistrFrame) env.getControlAsComponent()).getSelectedElements();
            }
        }
        return null;
    }

    /**
     * Each element must be a PoukazkaElement or the cast throws; an empty array changes nothing.
     */
    public static void hromadnaZmena(Element selectedPoukazky[], String property, Object newValue) {
        for (int i = 0; i < selectedPoukazky.length; i++) {
            PoukazkaElement p = (PoukazkaElement) selectedPoukazky[i];
            p.set(property, newValue);
        }
    }
}
