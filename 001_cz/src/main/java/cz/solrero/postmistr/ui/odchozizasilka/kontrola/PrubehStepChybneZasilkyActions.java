/*
 * Action set for the error tab of PrubehStep. It holds a single default action, GoToAction. When
 * GoToAction runs on a KontrolaResult, it takes the checked element and selects it through the API
 * that matches its type: the outgoing-shipment API for an OdchoziZasilkaElement, or the
 * money-order API for a VydejovaPoukazkaElement. Any other reference is ignored.
 */
package cz.solrero.postmistr.ui.odchozizasilka.kontrola;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.odchozizasilka.kontrola.KontrolaResult;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;

public class PrubehStepChybneZasilkyActions extends UIActionEnumeration {

    public PrubehStepChybneZasilkyActions() {
        init();
    }

    @Override
    public void init() {
        // Clearing first means that calling init again does not add a second GoToAction.
        clear();

        // The inherited field a keeps the added action so that it can be marked as the set's
        // default.
        a = adda(new GoToAction());

        a.setDefault();
    }

    public static class GoToAction extends UIAction {

        @Override
        public void exec(ExecEnv env) {
            // The superclass exec runs before the selection logic.
            super.exec(env);
            Element element = env.getRef();
            if (element instanceof KontrolaResult) {
                KontrolaResult kontrolaResult = (KontrolaResult)element;
                // Shipment elements are tested first; an element of neither type leaves the
                // selection unchanged.
                if (kontrolaResult.getElement() instanceof OdchoziZasilkaElement) {
                    kontrolaResult.getElement().getName();
                    OdchoziZasilkaElement zasilka = (OdchoziZasilkaElement) kontrolaResult.getElement();

                    PostmistrAPI.getOdchoziZasilkaAPI().setSelectedElement(zasilka);
                }
                else if (kontrolaResult.getElement() instanceof VydejovaPoukazkaElement) {
                    kontrolaResult.getElement().getName();
                    VydejovaPoukazkaElement poukazka = (VydejovaPoukazkaElement) kontrolaResult.getElement();

                    PostmistrAPI.getPenezniPoukazkaAPI().setSelectedElement(poukazka);
                }
            }
        }
    }
}
