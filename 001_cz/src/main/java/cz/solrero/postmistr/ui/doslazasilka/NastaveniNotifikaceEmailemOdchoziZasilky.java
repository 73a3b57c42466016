/*
 * A variant of the email notification settings form that only changes the text of the activation
 * checkbox, after the parent form has built its panels.
 */
package cz.solrero.postmistr.ui.doslazasilka;

import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.odchozizasilka.NastaveniNotifikaceEmailForm;

public class NastaveniNotifikaceEmailemOdchoziZasilky extends NastaveniNotifikaceEmailForm{
    
    public NastaveniNotifikaceEmailemOdchoziZasilky(String name) {
            super(name);
    }
    
    @Override
    protected void initPanels() {
        super.initPanels();
        // Set after super.initPanels, so this text takes the place of whatever the parent gave the
        // checkbox.
        activeCB.setText(PostmistrI18nMessage.getInstance().getMessage("nastaveniDosla.upozornenipracovniku.informovatpracovniky", "Informovat pracovníky o došlých zásilkách"));
    }
    
}
