/*
 * Builds a modal settings dialog with two tabs, ScaleSettingsForm and ScalePortSettingsForm, that
 * are edited together and saved through the tab container's apply.
 */
package cz.solrero.postmistr.scale;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;

import javax.swing.JFrame;

public class ScaleSettingsWindow extends ElementFormDialog {

    public ScaleSettingsWindow(JFrame parent) {
        super(parent, "ScaleSettingsWindow", "properties");

        setModal(true);

        ScaleSettingsForm obecneForm = new ScaleSettingsForm();
        ScalePortSettingsForm portForm = new ScalePortSettingsForm();

        TabbedFormExplorerVisual tabs = new TabbedFormExplorerVisual(
                new FormExplorerVisual[] { obecneForm, portForm }) {
            // Saves only when the edited element is a ScaleSettingsElement and super.apply()
            // succeeded. put() writes the values, then both change events let listeners such as
            // ScaleSettingsViewMode redraw. Any other outcome prints an error and returns false.
            public boolean apply() throws Exception {
                Element el = getElement();
                if (el instanceof ScaleSettingsElement) {
                    if (super.apply()) {
                        ((ScaleSettingsElement) el).put();
                        // Fired after put() so that redrawing listeners see the values it wrote.
                        el.fireElementChanged(new ElementEvent(el));
                        el.fireElementChildrenChanged(new ElementEvent(el));
                        return true;
                    }
                }
                System.err
                        .println("Nepodarilo sa ulozit nastavenia vahy.");
                return false;
            }
        };

        setActions(getSaveCancelActions());
        setSize(450, 380);
        setForm(tabs);
        tabs.setDeferredSetup(false);
    }

    public void maybeCloseWindow() {
        super.maybeCloseWindow();
    }
}
