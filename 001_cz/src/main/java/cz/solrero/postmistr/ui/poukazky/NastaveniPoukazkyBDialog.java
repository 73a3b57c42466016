/*
 * Modal dialog that hosts the voucher B settings form with save and cancel actions and a localized
 * title; the form does the editing, checking and saving once an element is handed to the dialog.
 */
package cz.solrero.postmistr.ui.poukazky;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

/**
 * Dialog pro nastaveni poukazky B
 * @see NastaveniPoukazkyBElementForm
*/
public class NastaveniPoukazkyBDialog extends ElementFormDialog {

    /**
     * The single form shown in this dialog, created together with the dialog.
     */
    private FormExplorerVisual nastaveniPoukazkyBElementForm = new NastaveniPoukazkyBElementForm();

    public NastaveniPoukazkyBDialog() {
        // The frame singleton is the owner, and the title comes from the dialog's own message
        // prefix.
        super(PostmistrFrame.getInstance(),getMessage("title"),"properties");
        setTitle(getMessage("title"));
         setSize(1200,2000);
        super.setModal(true);
        setActions(getSaveCancelActions());
        setForm(nastaveniPoukazkyBElementForm);
    }
    

    @Override
    public void setElement(Element element) {
        // Once the base class has loaded the element, pack() resizes the window to the form's
        // preferred size, replacing the 1200 by 2000 size set in the constructor.
        super.setElement(element);
        pack();
    }
    
    /**
     * Looks up a localized text under the key "NastaveniPoukazkyBDialog." plus the given code.
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("NastaveniPoukazkyBDialog." + code);
    }
}
