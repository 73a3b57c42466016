/*
 * Modal save/cancel dialog that hosts a PoukazkaAccountElementForm and opens on a new, empty
 * PoukazkaAccountElement. Every later setElement call resizes the window to fit its contents.
 */
package cz.solrero.postmistr.poukazky.account;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementFormDialog;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class PoukazkaAccountDialog
     extends ElementFormDialog {
    
    PoukazkaAccountElementForm ucetForm = null;
    
    public PoukazkaAccountDialog() {
        super(PostmistrFrame.getInstance(),getMessage("title"),"properties");
        ucetForm = new PoukazkaAccountElementForm();
        setTitle(getMessage("title"));
        // This size does not last, because setElement at the end of the constructor calls pack.
        setSize(400,415); 
        super.setModal(true);
        setActions(getSaveCancelActions());
        setForm(ucetForm);
        setElement(new PoukazkaAccountElement());
    }
    
    @Override
    public void setElement(Element element) {
        super.setElement(element);
        pack();
    }

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("PoukazkaAccountDialog."+code);
    }    
}
