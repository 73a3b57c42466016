/*
 * A modal dialog that hosts a RadyStrediskaForm whose apply also stores the element and raises
 * change events. The title key switches to an alternative key when the customization check is
 * true. The dialog gets save and cancel actions and a 400 by 200 size.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.ui.ElementForm;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.jednacicislo.RadyStrediskaElement;

/**
 * Modalni dialog okona pro formular nastaveni atributu ciselne rady pro stredisko.
 * 
 */
public class RadyStrediskaFormDialog extends ElementFormDialog {
    
    /**
     * Konstruktor ciselne rady ke stredisku.
     */
    public RadyStrediskaFormDialog() {
        super(PostmistrFrame.getInstance(), "radyStrediskaFormDialog", "properties");
        String titleKey = "RadyStrediskaFormDialog.title";
        if (PostmistrCustomizations.isTrineckeZelezarny()) {
            titleKey = "RadyStrediskaFormDialog.title.trinec";
        }
        setTitle(PostmistrI18nMessage.getInstance().getMessage(titleKey));
        setModal(true);
        // This anonymous subclass adds storing and notifying on top of the base form's apply.
        ElementForm form = new RadyStrediskaForm() {
            public boolean apply() throws Exception {
                super.apply();
                boolean result = super.apply();
                // If the base apply reports failure, nothing is stored and no event is fired.
                if (!result) {
                    return false;
                }
                // The stored element's parent, if present, gets a children-changed event so its
                // list of children can refresh. Without a parent, the element fires a change event
                // on itself.
                if ((getElement() instanceof RadyStrediskaElement)) {
                    RadyStrediskaElement pe = (RadyStrediskaElement) getElement();

                    // upravi data v databazi
                    pe.put();

                    // notifikace
                    if (pe.getParentElement() != null) {
                        // Zmenila se mi struktura
                        pe.getParentElement().fireElementChildrenChanged(
                                new ElementEvent(pe.getParentElement()));
                    } else {
                        // Zmenil se moj podelement
                        pe.fireElementChanged(new ElementEvent(pe));
                    }
                }
                // Also returns true when the element is not a RadyStrediskaElement, even though
                // nothing was stored.
                return true;
            }

            public void setup(Element element) {
                super.setup(element);
            }
        };
        setActions(getSaveCancelActions());
        setSize(400, 200);
        setForm(form);
    }
}
