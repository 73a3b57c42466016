/*
 * Copies recipient addresses from outgoing vouchers and shipments into the address book.
 * ulozAdresyDoAdresare collects the recipient contact of each element, runCheckMailAddresses drops
 * those that fail verification, and storeContacts saves the rest one by one through storeContact.
 * When a similar contact already exists or a merge conflicts, storeContacts asks the user through
 * a four-way dialog and retries the same contact with the answer. The static
 * KontaktAPI.refreshPickList flag is shared state that is switched off for the bulk save and
 * switched back on at the end.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.check.Adresa;
import cz.solrero.explorer.Element;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.api.ContactAlreadyExistException;
import cz.solrero.postmistr.api.ContactMergeException;
import cz.solrero.postmistr.api.KontaktAPI;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.poukazky.VydejovaPoukazkaElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.CustomDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Pomocna trida pro prace s kontakty.
 */
public class KontaktyElement {

    /**
     * Ulozi adresy z vydejovych poukazek a odchozich zasilek do adresare.
     *
     * @param elements - poukazky a zasilky
     */
    public static void ulozAdresyDoAdresare(Element[] elements) {
        // Logs the count first, using 0 for a null array, so an empty call still leaves a trace
        // before returning.
        System.out.println("Spusteno ukladani adres z poukazek do adresare. Pocet poukazek je " + (elements == null ? 0 : elements.length) + ".");
        if (elements == null || elements.length <= 0) {
            return;
        }
        List<KontaktElement> addresses = new ArrayList<KontaktElement>();
        // Only VydejovaPoukazkaElement and OdchoziZasilkaElement contribute an address; any other
        // element adds nothing and is logged with a null id.
        for (int i = 0; i < elements.length; i++) {
            Integer id = null;
            if (elements[i] instanceof VydejovaPoukazkaElement) {
                VydejovaPoukazkaElement vydPoukEl = (VydejovaPoukazkaElement) elements[i];
                id = (Integer) vydPoukEl.getId();
                addresses.add(vydPoukEl.getPrijemce());
            } else if (elements[i] instanceof OdchoziZasilkaElement) {
                OdchoziZasilkaElement odchZasEl = (OdchoziZasilkaElement) elements[i];
                id = (Integer) odchZasEl.getId();
                addresses.add(odchZasEl.getAdresat());
            }
            System.out.println("Hodlame ulozit adresu z poukazky s ID = " + id + ".");
        }
        // Saving is attempted only for addresses that passed verification; if none pass, the
        // method returns without showing the summary dialog.
        List<KontaktElement> verifiedAddresses = runCheckMailAddresses(addresses);
        if (verifiedAddresses.size() < 1) {
            System.out.println("Nepodarilo se verifikovat zadnou adresu - nebude se ukaldat");
            return;
        }
        System.out.println("Podarilo se verifikovat " + verifiedAddresses.size() + " adres.");
        int countOfSavedContacts = 0;
        try {
            // If storeContacts throws, the assignment never completes, so the summary below
            // reports 0 saved contacts even when some were stored before the failure.
            countOfSavedContacts = storeContacts(verifiedAddresses);
        } catch (Exception e) {
            // storeContacts leaves the pick-list refresh switched off when an exception escapes
            // it, so the flag is restored here.
            KontaktAPI.refreshPickList = true;
            System.out.println("Chyba pri ukladani adres.");
            e.printStackTrace();
            PostmistrDialogFactory.error(e);
        }
        Object[] params = {countOfSavedContacts};
        PostmistrDialogFactory.show(getMessage("OdchoziZasilkyElement.contact.saveFinished", params));
    }

    /**
     * Kontrola adres. Zobrazi se jen prvni chyba.
     *
     * @param addresses kontakty ke kontrole
     * @return uspesne overene adresy
     */
    private static List<KontaktElement> runCheckMailAddresses(List<KontaktElement> addresses) {
        // An address is kept only if verifyAll returns normally. Each failure is logged, but only
        // the first one opens a dialog, so a batch of bad addresses produces one popup.
        List<KontaktElement> result = new ArrayList<KontaktElement>();
        boolean showError = true;
        for (int i = 0; i < addresses.size(); i++) {
            KontaktElement address = addresses.get(i);
            try {
                address.verifyAll();
                result.add(address);
            } catch (Exception e) {
                System.err.println("Pri kontrole adresy s nazvem " + address.getName() + " doslo k chybe: " + e.getMessage());
                e.printStackTrace();
                if (showError) {
                    showError = false;
                    CustomDialog.exception(e);
                }
            }
        }
        return result;
    }

    private static int storeContacts(List<KontaktElement> addresses) throws Exception {
        // Refreshing the pick list is turned off for the bulk save. It is turned back on before
        // the last put, so the list refreshes once.
        KontaktAPI.refreshPickList = false;
        Boolean overrideOrLeaveAllContacts = null;
        Boolean overrideOrLeaveContact = null;
        Boolean saveAllContactsAsNew = null;
        Boolean saveContactAsNew = null;
        KontaktElement contact = null;
        KontaktElement lastSavedContact = null;
        int countOfSavedContacts = 0;
        ukladani:
        for (int i = 0; i < addresses.size() || contact != null;) {
            if (contact == null) {
                // Each newly taken contact starts from the batch-wide choices, so an answer given
                // only for one contact (options 0 or 1) does not carry over to the next one.
                contact = addresses.get(i++);
                overrideOrLeaveContact = overrideOrLeaveAllContacts;
                saveContactAsNew = saveAllContactsAsNew;
            }
            try {
                KontaktElement savedContact = storeContact(contact, saveContactAsNew, overrideOrLeaveContact);
                // The count goes up for each storeContact call that returns normally, whether it
                // stored the contact as new or merged it into an existing one.
                countOfSavedContacts++;
                if (savedContact != null) {
                    lastSavedContact = savedContact;
                }
                // Clearing the contact moves the loop to the next address instead of retrying this
                // one.
                contact = null;
            } catch (ContactAlreadyExistException caee) {
                // Answers 0 and 1 decide only this contact: 0 saves it as new and 1 merges it.
                // Answers 2 and 3 make the same choice and keep it for the rest of the batch. Any
                // other answer, such as a closed dialog, stops the whole save.
                int answer = askUserForContactSaving(contact);
                switch (answer) {
                    case 0:
                        saveContactAsNew = true;
                        break;
                    case 1:
                        saveContactAsNew = false;
                        break;
                    case 2:
                        saveContactAsNew = true;
                        saveAllContactsAsNew = true;
                        break;
                    case 3:
                        saveContactAsNew = false;
                        saveAllContactsAsNew = false;
                        break;
                    default:
                        // pri ruseni okna se prerusi ukladani
                        break ukladani;
                }
            } catch (ContactMergeException cme) {
                // The same four answers choose override (0 or 2) or keep (1 or 3) for the
                // conflicting values. Options 2 and 3 keep that choice for all later contacts, and
                // the next pass retries the merge.
                int answer = askUserForContactMerging(cme);
                switch (answer) {
                    case 0:
                        overrideOrLeaveContact = true;
                        break;
                    case 1:
                        overrideOrLeaveContact = false;
                        break;
                    case 2:
                        overrideOrLeaveContact = true;
                        overrideOrLeaveAllContacts = true;
                        break;
                    case 3:
                        overrideOrLeaveContact = false;
                        overrideOrLeaveAllContacts = false;
                        break;
                    default:
                        // pri ruseni okna se prerusi ukladani
                        break ukladani;
                }
            }
        }
        // Refresh is switched back on before the final put, so saving the last stored contact a
        // second time triggers one pick-list refresh for the whole batch.
        KontaktAPI.refreshPickList = true;
        if (lastSavedContact != null) {
            lastSavedContact.put();
        }
        return countOfSavedContacts;
    }

    private static KontaktElement storeContact(KontaktElement contact, Boolean saveAsNew, Boolean override) throws Exception {
        // Duplicate lookup uses name, person, the first word of the street and postcode. For
        // example, "Hlavni 12" is searched as "Hlavni", which also matches other house numbers on
        // that street.
        String name = contact.getName();
        String person = contact.gets(KontaktModel.A001_OSOBA);
        Adresa address = contact.getAdresa();
        String psc = address.getPsc();
        String street = address.getUlice();
        if (street != null) {
            String[] streetParts = street.trim().split(" ");
            if (streetParts.length > 0) {
                street = streetParts[0];
            }
        }
        System.out.println("Bude se ukladat adresa: name=" + name + ", person=" + person + ", address=" + address + ", street=" + street + ", psc=" + psc + ".");
        List<KontaktElement> contacts = PostmistrAPI.getKontaktAPI().findKontakt(name, person, street, psc);
        System.out.println("Existuje " + contacts.size() + " adres, ktere jsou \"shodne\".");
        KontaktElement contactToSave = null;
        if (contacts.size() > 0) {
            // A match with no decision yet throws ContactAlreadyExistException; storeContacts
            // catches it, asks the user and calls again with saveAsNew set.
            if (saveAsNew == null) {
                ContactAlreadyExistException exception = new ContactAlreadyExistException();
                throw exception;
            }
            if (saveAsNew) {
                contactToSave = contact;
            } else {
                // On merge, only the first match is used; the new contact's data go into it
                // through mergeContacts with the override choice, and the existing record is what
                // gets saved and returned.
                KontaktElement existingContact = contacts.get(0);
                System.out.println("Adresa se bude slucovat s kontktem v adresari, ktery ma id=" + existingContact.getId());
                PostmistrAPI.getKontaktAPI().mergeContacts(contact, existingContact, override);
                contactToSave = existingContact;
            }
        } else {
            contactToSave = contact;
        }
        if (contactToSave != null) {
            contactToSave.put();
        }
        return contactToSave;
    }

    /**
     * The dialog shows the contact name and returns the chosen option index that storeContacts
     * maps to its save-as-new decision.
     */
    private static int askUserForContactSaving(KontaktElement contact) {
        String[] params = {contact.gets(KontaktModel.A001_NAZEV)};
        String message = getMessage("OdchoziZasilkyElement.contact.saveAsNew", params);
        String title = getMessage("OdchoziZasilkyElement.contact.alreadySaved");
        Component parent = PostmistrFrame.getInstance();
        return PostmistrDialogFactory.showAnoNeAnovseNevse(parent, message, title);
    }

    private static int askUserForContactMerging(ContactMergeException exception) {
        // The merge message shows the contact name, the conflicting column, its current value and
        // the new value. Both values are turned into text with toString.
        String[] params = {exception.getContactName(), exception.getContactColumnName(), exception.getActuallContactColumnValue().toString(), exception.getNewContactColumnValue().toString()};
        String message = getMessage("OdchoziZasilkyElement.contact.mergeConflict", params);
        String title = getMessage("OdchoziZasilkyElement.contact.alreadySaved");
        Component parent = PostmistrFrame.getInstance();
        return PostmistrDialogFactory.showAnoNeAnovseNevse(parent, message, title);
    }

    /**
     * Unlike KontaktModel.getMessage, the code is used as given with no prefix, so callers pass
     * full keys such as "OdchoziZasilkyElement.contact.alreadySaved".
     */
    private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage(code);
    }

    private static String getMessage(String code, Object[] params) {
        return PostmistrI18nMessage.getInstance().getMessageWithParams(code, params);
    }
}
