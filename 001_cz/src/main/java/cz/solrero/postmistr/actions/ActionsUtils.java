package cz.solrero.postmistr.actions;

import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.PostmistrCustomizations;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.ZasilkyElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActionsUtils {

    /** An empty instance of Element. */
    public final static Element NO_ELEMENT = new DefaultElement();

    /**
     * Smaze (z tabulky Elements DB) zadane elementy
     * 
     * @param elements
     *            elementy, ktere se budou mazat
     * @return posledni smazany element
     */
    public static Element deleteForced(Element... elements) {
        // An empty selection is detected only by the first slot, and the result is NO_ELEMENT,
        // which callers compare by identity.
        if (elements == null || elements.length == 0 || elements[0] == null) {
            // no item selected
            System.err.println("Zadne elementy ke smazani");
            return NO_ELEMENT;
        }

        Element lastElement = null;
        
        
        // delete 
        for (Element element : elements) {
            try {
                // Notifications are switched off for each delete so listeners do not refresh once
                // per element. The previous setting is restored after a successful delete.
                boolean notifyEnabled = element.isNotifyEnabled();
                element.setNotifyEnabled(false); // prevent listeners
                element.delete();
                element.setNotifyEnabled(notifyEnabled);
                lastElement = element;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The parent of the last deleted element is refreshed once for the whole batch. If nothing
        // was deleted, or the element has no parent, NO_ELEMENT is returned and no refresh
        // happens.
        if (lastElement == null || lastElement.getParentElement() == null) {
            return NO_ELEMENT;
        } else if (lastElement.getParentElement() instanceof ZasilkyElement) {
            ZasilkyElement zasilkyElement = (ZasilkyElement) lastElement.getParentElement();
            zasilkyElement.refreshMails();
        } else {
            lastElement.getParentElement().fireElementChildrenChanged(
                    new ElementEvent(lastElement.getParentElement()));
        }

        return lastElement;
    }
    
    /**
     * Uses the first element's display name and the total count in the confirmation text. A null
     * or empty array is not checked here. The returned value is the dialog's button index, and
     * callers treat 0 as confirmation.
     */
    public static int deleteQuestion(Component parent, Element... elements) {
        int result = -1;
        Element el = elements[0];
        // The leading space is added only when a name exists, so the message reads correctly
        // without one.
        String displayName = (el.getDisplayName() != null) ? (" " + el.getDisplayName()) : ""; 
        result = PostmistrDialogFactory.showAnoNe(PostmistrI18nMessage.getInstance()
                .getMessageWithParams("ActionsUtils.delete.messages.confirm", new Object[] { elements.length, displayName }),
                PostmistrI18nMessage.getInstance().getMessageWithParams("ActionsUtils.delete.messages.confirm.title",
                        new Object[] { elements.length }));
        return result;
    }

    /**
     * Smaze (z tabulky Elements DB) zadane elementy, k mazani vyzve uzivatele
     * 
     * @param elements
     *            elementy, ktere se budou mazat
     * @return posledni smazany element
     */
    public static Element delete(Component parent, Element... elements) {
        int result = -1;

        // Falls back to the main frame so the error dialog always has an owner.
        if (parent == null) {
            parent = PostmistrFrame.getInstance();
        }
        if (elements == null || elements.length == 0 || elements[0] == null) {
            // no item selected
            PostmistrDialogFactory.error(parent,
                    getMessage("ActionsUtils.delete.messages.confirm.error"));
            return NO_ELEMENT;
        }

        result = deleteQuestion(parent, elements);
        // Deletion runs only when the user confirms with 0. Any other answer, including closing
        // the dialog, returns NO_ELEMENT.
        if (result == 0) {
            return deleteForced(elements);
        } else {
            return NO_ELEMENT;
        }
        
    }
    
    /**
     * Vraci pocet uzavrene zasilky ze vsech vybranych.
     * 
     * @param zasilkyKZmazani
     *             vyber mazanych zasilek
     * @return
     *          pocet uzavrenych z vyberu
     */
    public static int getPocetUzavrenych(Element[] zasilkyKZmazani) {
        // Counts only ZasilkaElement items that refuse deletion. Other element types and nulls are
        // ignored, and a null array gives 0.
        int pocetUzavrenych = 0;
        if (zasilkyKZmazani != null) {
            for (int i = 0; i < zasilkyKZmazani.length; i++) {
                if (zasilkyKZmazani[i] instanceof ZasilkaElement) {
                    if (!((ZasilkaElement)zasilkyKZmazani[i]).canDeleteZasilka()) {
                        pocetUzavrenych++;
                    }
                }
            }
        }
        return pocetUzavrenych;
    }
    
    /**
     * Vraci pozadovane vicekusove zasilky.
     * Vicekusove zasilky jsou pouze vrateny v poli, ale maze se jinak.
     * 
     * @param zasilkyKZmazani
     *             seznam, ktery kontrolujeme
     * @return
     *             seznam vicekusovych zasilek s nadrazenou zasilkou (ignorovane k mazani v hlavnim kodu)
     */
    private static ArrayList<Element> getVicekusoveZasilky(Element[] zasilkyKZmazani) {
        ArrayList<Element> vicekusoveZasilky = new ArrayList<Element>();
        // Expects a non-null array, which canDeleteZasilky guarantees through its callers' checks.
        for (int i = 0; i < zasilkyKZmazani.length; i++) {
            if (zasilkyKZmazani[i] instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement odchoziZasilkaElement = (OdchoziZasilkaElement) zasilkyKZmazani[i];
                if ((odchoziZasilkaElement.isVicekusova()) && (odchoziZasilkaElement.get(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PARENT) != null)) {
                    vicekusoveZasilky.add(zasilkyKZmazani[i]);
                }
            }
        }
        return vicekusoveZasilky;
    }

    
    /**
     * Kontroluje povoleni smazani zasilka ze vsech vybranych.
     * Kdyz neni povoleno, hlidac(PostmistrDialogFactory) bude oznamovat proc ne.
     * Kdyz je povoleno, hlidac (PostmistrDialogFactory) se zepta uzivatele na potvrzeni.
     * Vrati pouze true/false.
     * Vicekusove zasilky jsou z predaneho pole odstraneny (pole je upraveno na miste).
     * 
     * @param zasilkyKZmazani vybrane elementy
     * @return true kdyz lze mazat (is OK to delete)
     */
    private static boolean canDeleteZasilky(Component parent, Element... zasilkyKZmazani) {

        // This extra check on old mails applies only to that customization and is skipped in
        // develop builds.
        if (PostmistrCustomizations.isTrineckeZelezarny() && !PostmistrCustomizations.isDevelopVersion()) {
            // additional permission check for deleting or editing old mails
            String errorMessage = ZasilkyElement.checkPermissionForDeletingOrEditingOldMails(zasilkyKZmazani); 
            if (errorMessage != null) {
                PostmistrDialogFactory.error(parent, errorMessage);
                return false;
            }
        } 
        
        // specialni kontrola na vicekusove zasilky
        ArrayList<Element> vicekusoveZasilky = getVicekusoveZasilky(zasilkyKZmazani);
        int pocetUzavrenych; 
        // Only multi-piece mails that have a parent are excluded. The user is told once, and the
        // rest of the selection proceeds.
        if (vicekusoveZasilky.size() > 0) {
            PostmistrDialogFactory.error(parent, "Vícekusové zásilky mohou být mazány pouze přes okno pro rozdělení zásilek (F10). Vícekusové zásilky budou vynechány.");
            // If every selected item is a multi-piece mail, nothing is left to delete, so the
            // dialog above is the only outcome.
            if (vicekusoveZasilky.size() == zasilkyKZmazani.length) {
                return false;
            } else {
                // kopiruj pole, bez viceksovek
                List<Element> list = new ArrayList<Element>(Arrays.asList(zasilkyKZmazani)); 
                for (int i = 0; i < vicekusoveZasilky.size(); i++) {
                    // Removes every occurrence that is equal to the element, not just the first
                    // one.
                    list.removeAll(Arrays.asList(vicekusoveZasilky.get(i)));
                } 
                // The list is never longer than the array, so toArray writes back into the
                // caller's own array rather than allocating a new one. Callers such as
                // deleteCheckUzavrene therefore pass on the shortened selection. For example, 5
                // selected with 2 multi-piece leaves 3 items at the front.
                zasilkyKZmazani = list.toArray(zasilkyKZmazani);
                // vymaz zbytek pole, aby v nem nezustaly vynechane zasilky
                Arrays.fill(zasilkyKZmazani, list.size(), zasilkyKZmazani.length, null);
            }
        }
        // This counts the selection after the multi-piece items are gone, so they never take part
        // in the closed-mail check.
        pocetUzavrenych = getPocetUzavrenych(zasilkyKZmazani);
        if (pocetUzavrenych > 0) {
            // When closed mails are present and allowed, the warning dialog replaces the normal
            // delete question, so the user is asked only once.
            if (PostmistrConfiguration.isDeleteUzavreneZasilkyAllowed()) {
                String message = PostmistrI18nMessage.getInstance().getMessageWithParams("ActionsUtils.potvrdSmazaniUzavrenych.message", new Object[] { pocetUzavrenych });
                String title = PostmistrI18nMessage.getInstance().getMessage("ActionsUtils.potvrdSmazaniUzavrenych.title", "Opravdu smazat zásilky?");
                return PostmistrDialogFactory.showAnoNeWarning(message, title) == 0; 
            } else {
                PostmistrDialogFactory.error(parent,  "Uzavřené zásilky není možné mazat. Operace mazání bude přerušena.");
                return false;
            }
        } else {
            return deleteQuestion(parent, zasilkyKZmazani) == 0;            
        }
    }
    
    /**
     * Zepta se uzivatele na potvrzeni smazani vybranych poukazek.
     * Vrati pouze true/false.
     * 
     * @param zasilkyKZmazani vybrane elementy
     * @return true kdyz lze mazat (is OK to delete)
     */
    private static boolean canDeletePoukazky(Component parent, Element... zasilkyKZmazani) {
        return deleteQuestion(parent, zasilkyKZmazani) == 0;            
    }
    

    /**
     * Smaze (z tabulky Elements DB) vsechny elementy, ktere lze smazat.
     * Nejprve potvrzuje smazani a dalsi potvrzeni v pripade uzavrenych zasilek.
     * 
     * @param zasilkyKZmazani
     *            elementy, ktere se budou mazat
     * @return true, pokud byl nejaky element smazan
     */
    public static boolean deleteCheckUzavrene(Component parent, Element... zasilkyKZmazani) {
        if (zasilkyKZmazani == null || zasilkyKZmazani.length == 0 || zasilkyKZmazani[0] == null) {
            // no item selected
            PostmistrDialogFactory.error(parent, getMessage("ActionsUtils.delete.messages.confirm.error"));
            return false;
        } else {
            if (canDeleteZasilky(parent, zasilkyKZmazani)) {
                // pokud je mazani povoleno, smaz
                return deleteForced(zasilkyKZmazani) != NO_ELEMENT;
            } else {
                return false;
            }
        }
    }

    /**
     * Smaze (z tabulky Elements DB) vsechny elementy, ktere lze smazat.
     * Nejprve potvrzuje smazani.
     * 
     * @param zasilkyKZmazani
     *            elementy, ktere se budou mazat
     * @return true, pokud byl nejaky element smazan
     */
    public static boolean deleteCheckUzavrenePoukazky(Component parent, Element... zasilkyKZmazani) {
        if (zasilkyKZmazani == null || zasilkyKZmazani.length == 0 || zasilkyKZmazani[0] == null) {
            // no item selected
            PostmistrDialogFactory.error(parent, getMessage("ActionsUtils.delete.messages.confirm.error"));
            return false;
        } else {
            // Vouchers skip the closed-mail and multi-piece checks and use only the plain
            // confirmation.
            if (canDeletePoukazky(parent, zasilkyKZmazani)) {
                // pokud je mazani povoleno, smaz
                return deleteForced(zasilkyKZmazani) != NO_ELEMENT;
            } else {
                return false;
            }
        }
    }

    // ************************************************************************
    // private section
    // ************************************************************************

    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

}
