/*
 * Builds the popup-menu actions for one attachment: show, save, a separator and delete. Each
 * action's exec first runs the base UIAction.exec and then acts only when the environment's
 * reference is an AttachmentZasilkaElement, silently ignoring anything else. The real work is
 * delegated to that element (zobrazPrilohu, saveAttachments, delete). Any exception the element
 * throws is caught inside the action, shown in an error dialog and printed, so it never reaches
 * the caller.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import javax.swing.Popup;

public class AttachmentZasilkaActions extends UIActionEnumeration
{
    public void init()
    {
        // Clearing first keeps a repeated init from registering each action twice.
        clear();
        UIAction action = adda(new ZobrazitPrilohu());
        action.addEnv(null, null, "popupmenu");
        // Marks the show action as the default one of this enumeration.
        action.setDefault();
        action = adda(new UlozitPrilohu());
        action.addEnv(null, null, "popupmenu");
        // The separator also gets the popup environment, so it appears in the menu between save
        // and delete.
        action = adda(new UIActionSeparator());
        action.addEnv(null, null, "popupmenu");
        action = adda(new OdstranitPrilohu());
        action.addEnv(null, null, "popupmenu");

    }
    public static class ZobrazitPrilohu extends UIAction
    {
        Popup popup;
        public ZobrazitPrilohu()
        {
            setName("Zobrazit přílohu");
            setIcon(PostmistrIcon.SCANNER_16);
        }
        public void exec(ExecEnv env)
        {
            // Debug output to stderr on every invocation, including when the reference is not an
            // attachment.
            System.err.println("Zobrazit zasilku "+env.getRef());
            super.exec(env);
            // Any other reference type falls through with no effect and no message.
            if (env.getRef() instanceof AttachmentZasilkaElement)
            {
                try
                {
                    AttachmentZasilkaElement pom = (AttachmentZasilkaElement) env.getRef();
                    pom.zobrazPrilohu();
                }
                catch (Exception e)
                {
                    PostmistrDialogFactory.error(e);
                    e.printStackTrace();
                }

            }

        }
    }
    public static class UlozitPrilohu extends UIAction
    {
        Popup popup;
        public UlozitPrilohu()
        {
            setName("Uložit přílohu");
            setIcon(PostmistrIcon.SAVE_SMALL);
        }
        public void exec(ExecEnv env)
        {
            super.exec(env);
            if (env.getRef() instanceof AttachmentZasilkaElement)
            {
                try
                {
                    AttachmentZasilkaElement pom = (AttachmentZasilkaElement) env.getRef();
                    boolean result = false;
                    // A false result produces no message at all, so only a confirmed save shows
                    // the success dialog.
                    result = pom.saveAttachments();
                    if(result)
                    {
                        PostmistrDialogFactory.show("Soubor byl úspěšně uložen.");
                    }
                }
                catch (Exception e)
                {

                    PostmistrDialogFactory.error(e);
                    e.printStackTrace();
                }

            }

        }
    }
    public static class OdstranitPrilohu extends UIAction
    {
        Popup popup;
        public OdstranitPrilohu()
        {
            setName("Odstranit přílohu");
            setIcon(PostmistrIcon.DELETE2_16);
        }
        public void exec(ExecEnv env)
        {
            super.exec(env);
            if (env.getRef() instanceof AttachmentZasilkaElement)
            {
                try
                {
                    AttachmentZasilkaElement pom = (AttachmentZasilkaElement) env.getRef();
                    // delete() already catches and prints failures of the API call itself, so only
                    // errors raised after it, such as from the base element delete, reach this
                    // catch.
                    pom.delete();
                }
                catch (Exception e)
                {

                    PostmistrDialogFactory.error(e);
                    e.printStackTrace();
                }
            }
        }
    }
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().
                getMessage("PrilozenyDokumentActions." + code);
    }
}
