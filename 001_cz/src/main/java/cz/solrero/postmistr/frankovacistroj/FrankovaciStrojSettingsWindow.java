/*
 * Opens a modal dialog that edits franking machine settings in two tabs, a general form and a port
 * form, with save and cancel actions. The tabbed form overrides apply: after the inherited apply
 * succeeds, the bound FrankovaciStrojSettingsElement is written with put, and change events are
 * fired to the element's listeners.
 */
package cz.solrero.postmistr.frankovacistroj;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.ui.TabbedFormExplorerVisual;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import javax.swing.JFrame;

public class FrankovaciStrojSettingsWindow extends ElementFormDialog
    {
        public FrankovaciStrojSettingsWindow(JFrame parent)
        {
            super(parent, "FrankovaciStrojSettingsWindow", "properties");
            setModal(true);
            FrankovaciStrojSettingsForm obecneForm = new FrankovaciStrojSettingsForm();
            FrankovaciStrojPortSettingsForm portForm = new FrankovaciStrojPortSettingsForm();
            
            TabbedFormExplorerVisual form = new TabbedFormExplorerVisual(new FormExplorerVisual[] {
                obecneForm,
                portForm
                }) {
                    // Fails without saving unless the bound element is a
                    // FrankovaciStrojSettingsElement, and stops before put when the inherited
                    // apply returns false.
                    public boolean apply() throws java.lang.Exception
                    {
                        Element el= getElement();
                        if (el instanceof FrankovaciStrojSettingsElement)
                        {
                            if( !super.apply() == true )
                            {
                                System.err.println("Nepodarilo sa ulozit nastavenia frankovaciho stroje.");
                                return false;
                            }
                            else
                            {
                                ((FrankovaciStrojSettingsElement)el).put();
                                
                                // Both events are fired only after put has run, so listeners that
                                // re-read the element see the values just written.
                                el.fireElementChanged(new ElementEvent(el));
                                el.fireElementChildrenChanged(new ElementEvent(el));
                                return true;
                            }
                        }
                        System.err.println("Nepodarilo sa ulozit nastavenia frankovaciho stroje.");
                        return false;
                    }
                };
            
            setActions(getSaveCancelActions());
            setSize(410, 370);
            setForm(form);
            form.setDeferredSetup(false);
        }
        
        @Override
        public void maybeCloseWindow() {
            super.maybeCloseWindow();
        }
        
    /**
     * Prefixes every message key with FrankovaciStrojSettingsWindow. before the bundle lookup.
     */
    private static String getMessage( String code ) {
        return PostmistrI18nMessage.getInstance().getMessage( "FrankovaciStrojSettingsWindow." + code );
    } 
    }
