/*
 * Two-step wizard that first lists the records to be checked and then runs the checks on them
 * using the given ControlsList. The constructor stores the controls list, sets the background
 * image and a 500×500 size, and then init adds the steps in their display order. PrubehStep first
 * receives the unfiltered records. ZobrazeniZasilekStep replaces them with its current, possibly
 * filtered, set when the user moves on.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.control.ControlsList;
import cz.solrero.ui.wizardmodern.WizardModern;
import cz.solrero.ui.wizardmodern.WizardModernEvent;

public class KontrolaWizard extends WizardModern {
    private ControlsList kontrolyElement;

    public KontrolaWizard(Element zasilky, ControlsList kontrolyElement) {
        // Passes a null filter, so the first step shows no filter checkbox.
        this(zasilky, kontrolyElement, null);
    }
    
    public KontrolaWizard(Element zasilky, ControlsList kontrolyElement, ElementFilter volitelnyFilter) {
        super(true);
        this.kontrolyElement = kontrolyElement;
        setProgressPanelBackgroundImage(PostmistrIcon.KONTROLA_ODCHOZICH_WIZARD.getImage());
        setSize(500, 500);
        init(zasilky, volitelnyFilter);

    }

    private void init(Element zasilky, ElementFilter volitelnyFilter) {
        setName("Kontrola záznamů");

        // The order of addStep calls is the order of the steps.
        ZobrazeniZasilekStep zobrazeniZasilekStep = new ZobrazeniZasilekStep(zasilky, volitelnyFilter);
        addStep(zobrazeniZasilekStep);

        PrubehStep prubehStep = new PrubehStep();
        prubehStep.setZasilky(zasilky);
        prubehStep.setControlsList(kontrolyElement);
        addStep(prubehStep);

        // Initial enabled states only: buttons 4 and 2 on, 1 and 8 off. Each step's stepIsVisible
        // sets them again.
        setEnabledButton(4, true);
        setEnabledButton(1, false);
        setEnabledButton(2, true);
        setEnabledButton(8, false);
    }

    public void wizardCancelled(WizardModernEvent e) {
        // Hides the wizard panel itself; the hosting KontrolaWindow disposes of its own frame
        // through its listener.
        setVisible(false);
    }

    public boolean wizardCancelling(WizardModernEvent e) throws Exception {
        return true;
    }

}
