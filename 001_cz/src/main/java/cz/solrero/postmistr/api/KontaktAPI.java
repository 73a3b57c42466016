package cz.solrero.postmistr.api;

import cz.solrero.db.DBUtil;
import cz.solrero.db.DataSource;
import cz.solrero.db.PickListClick;
import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.adresar.KontaktModel;
import cz.solrero.postmistr.pickList.ChooseContactPickListClick;

import java.util.ArrayList;
import java.util.List;

/**
 * tato třída má více API metod pro práci s kontakty v adresáři
 */
public class KontaktAPI {

    public static boolean refreshPickList = true;

    /**
     * uložení nebo update kontaktu v adresáři
     * 
     * @param element
     * @return
     * @throws Exception
     */
    public KontaktElement put(KontaktElement element) throws Exception {
        if (element == null)
            return null;

        // Only properties whose names start with one of these prefixes are written; any other
        // property of the element is left out of the insert or update.
        String[] tableColumns = element.getPropertyModel().getPropertyNames(new String[] { "A001_", "A900_ID_STAT", "A903", "A901_ID", "A902_ID" });
        Object id = DBUtil.insertOrUpdate("A001ADRESA", tableColumns, element.getPropertyValues(tableColumns), "A001_ID", element.getId());

        element.setId(id);

        // po kazdym ulozeni se vyvola metoda refresh kontaktoveho
        // pickListu. Ta aktualizuje DataSource
        PickListClick plc = PickListFactory.getChooseContactPickList().getPickListClick();
        // Setting the static refreshPickList to false skips rebuilding the contact pick list after
        // a save or bulk delete. It is read on every call and is shared by all instances.
        if (refreshPickList && plc != null && plc instanceof ChooseContactPickListClick) {
            ChooseContactPickListClick cpplc = (ChooseContactPickListClick) plc;
            cpplc.buildSource();
        }
        return element;
    }

    /**
     * odstraneni vice kontaktu najednou
     * 
     * @param contacts
     * @throws Exception
     */
    public void deleteAll(KontaktElement[] contacts) throws Exception {
        // Ids are joined by their string form without quotes, so they must be values SQL accepts
        // unquoted inside IN (...).
        Object[] deletedIds = new Object[contacts.length];
        Object[] deletedIdsKeys = new Object[contacts.length];

        for (int i = 0; i < deletedIds.length; i++) {
            deletedIds[i] = contacts[i].getId();
            deletedIdsKeys[i] = "A001_ID";
        }

        String wherePart = " A001_ID IN " + makeWherePart(deletedIds);

        System.out.println("Mazu nasledujici kontakty: " + wherePart);

        DBUtil.delete("A001ADRESA", wherePart);

        // po kazdem smazani se vyvola metoda refresh kontaktoveho
        // pickListu. Ta aktualizuje DataSource
        PickListClick plc = PickListFactory.getChooseContactPickList().getPickListClick();
        if (refreshPickList && plc != null && plc instanceof ChooseContactPickListClick) {
            ChooseContactPickListClick cpplc = (ChooseContactPickListClick) plc;
            cpplc.buildSource();
        }
    }

    /**
     * sestavi seznam ID ve tvaru "(id1, id2, ...)" pro podminku IN
     * 
     * @param deletedIds
     * @return
     */
    private String makeWherePart(Object[] deletedIds) {
        // Builds "(id1, id2, ...)", e.g. ids 5, 8, 13 give "(5, 8, 13)".
        StringBuilder deletedIdsSet = new StringBuilder("(");
        if (deletedIds.length > 0)
            deletedIdsSet.append(deletedIds[0]);

        for (int i = 1; i < deletedIds.length; i++) {
            deletedIdsSet.append(", " + deletedIds[i]);
        }
        deletedIdsSet.append(")");

        return deletedIdsSet.toString();
    }

    /**
     * smazani jednoho kontaktu
     * 
     * @param element
     * @throws Exception
     */
    public void delete(KontaktElement element) throws Exception {
        DBUtil.delete("A001ADRESA", "A001_ID", element.getId());

        // po kazdem smazani se vyvola metoda refresh kontaktoveho
        // pickListu. Ta aktualizuje DataSource
        PickListClick plc = PickListFactory.getChooseContactPickList().getPickListClick();
        // Unlike put and deleteAll, this path ignores refreshPickList and always rebuilds the pick
        // list.
        if (plc != null && plc instanceof ChooseContactPickListClick) {
            ChooseContactPickListClick cpplc = (ChooseContactPickListClick) plc;
            cpplc.buildSource();
        }
    }

    /**
     * Metoda doplni do zjistene shody kontaktu (updatedContact) hodnoty z
     * newContact. Prazdna hodnota v updatedContact se doplni z newContact.
     * Neprazdna hodnota se nemeni, kdyz je stejna, nebo se jedna o shodne psc
     * ci ulici. Jinak u textovych hodnot rozhoduje <code>override</code>.
     * 
     * @param newContact
     * @param updatedContact
     * @param override
     *            je-li true, nova hodnota prepise puvodni; je-li false,
     *            puvodni zustane; je-li null, vyhodi se pri konfliktu vyjimka
     * @throws ContactMergeException
     *             v pripade kolize se neprovede update ale vyhodi se vyjimka s
     *             detailnimy informacemi o kolizi.
     */
    public void mergeContacts(KontaktElement newContact, KontaktElement updatedContact, Boolean override) throws ContactMergeException {
        String[] properties = KontaktModel.getInstance().getPropertyNames();
        for (String propertyName : properties) {
            Object newPropertyValue = newContact.get(propertyName);
            Object updatedPropertyValue = updatedContact.get(propertyName);

            boolean updateContactProperty = true;

            // A null new value never clears an existing one.
            if (newPropertyValue == null) {
                // neni co doplnit
                continue;
            }

            // nova hodnota neni null, je potreba kontrolovat jestli staci, aby se doplnila
            if (updatedPropertyValue != null) {
                // hodnota v updatedContact neni null
                if (newPropertyValue instanceof String) {
                    String newPropertyValueString = ((String) newPropertyValue).trim();
                    // The trimmed value is what gets written, so stored text never keeps the
                    // surrounding spaces of the new contact.
                    newPropertyValue = newPropertyValueString;
                    // For a String property the stored value is cast to String as well, so both
                    // contacts must hold Strings there.
                    String updatedPropertyValueString = ((String) updatedPropertyValue).trim();
                    if (newPropertyValueString.isEmpty()) {
                        // nova je prazdna
                        updateContactProperty = false;
                    } else if (updatedPropertyValueString.isEmpty()) {
                        // dodelame novou hodnotu puvodni prazdne
                        updateContactProperty = true;
                    } else if (updatedPropertyValueString.equalsIgnoreCase(newPropertyValueString)) {
                        // obe neprazdne jsou spolu stejne
                        updateContactProperty = false;
                    } else if ("A001_PSC".equalsIgnoreCase(propertyName) && equalsPsc(newPropertyValueString, updatedPropertyValueString)) {
                        updateContactProperty = false;
                    } else if ("A001_ULICE".equalsIgnoreCase(propertyName) && equalsStreets(newPropertyValueString, updatedPropertyValueString)) {
                        updateContactProperty = false;
                    } else {
                        // hodnoty se lisi, rozhoduje override
                        if (override == null) {
                            // With override == null the first differing text property aborts the
                            // merge. Properties handled earlier in the loop are already set on
                            // updatedContact.
                            throw createContactMergeException(newContact, updatedContact, propertyName);
                        } else {
                            updateContactProperty = override;
                        }
                    }
                } else {
                    // Non-text values that differ always throw, whatever override says.
                    if (!updatedPropertyValue.equals(newPropertyValue)) {
                        throw createContactMergeException(newContact, updatedContact, propertyName);
                    } else {
                        // jsou stejne, ovsem oba neprazdne
                        updateContactProperty = true;
                    }
                }
            }

            if (updateContactProperty) {
                updatedContact.set(propertyName, newPropertyValue);
            }
        }
    }

    private ContactMergeException createContactMergeException(KontaktElement newContact, KontaktElement updatedContact, String propertyName) {
        ContactMergeException exception = new ContactMergeException();
        exception.setContactName(updatedContact.gets("A001_NAZEV"));

        ElementProperty column = KontaktModel.getInstance().getProperty(propertyName);
        exception.setContactColumnName(column.getCaption());
        exception.setActuallContactColumnValue(updatedContact.get(propertyName));
        exception.setNewContactColumnValue(newContact.get(propertyName));
        return exception;
    }

    /**
     * Case-insensitive. A street also matches when it equals the first space-separated word of the
     * other, e.g. "HLAVNI" and "Hlavni 12". A multi-word street without its number does not match
     * that way.
     */
    private boolean equalsStreets(String street1, String street2) {
        street1 = street1.trim().toUpperCase();
        street2 = street2.trim().toUpperCase();
        if (street1.equalsIgnoreCase(street2))
            return true;
        else {
            String[] street1parts = street1.split(" ");
            String[] street2parts = street2.split(" ");

            if (street2parts.length > 0 && street1.equals(street2parts[0]))
                return true;

            if (street1parts.length > 0 && street2.equals(street1parts[0]))
                return true;
        }
        return false;
    }

    /**
     * Treats "11000" and "110 00" as equal by inserting a space after the third character. Both
     * codes need at least three characters, or substring throws.
     */
    private boolean equalsPsc(String psc1, String psc2) {
        psc1 = psc1.trim();
        psc2 = psc2.trim();
        if (psc1.equalsIgnoreCase(psc2))
            return true;

        String psc1WithSpace = psc1.substring(0, 3) + " " + psc1.substring(3);
        String psc2WithSpace = psc2.substring(0, 3) + " " + psc2.substring(3);

        if (psc1.equalsIgnoreCase(psc2WithSpace) || psc2.equalsIgnoreCase(psc1WithSpace))
            return true;

        return false;
    }

    /**
     * metoda vyhleda kontakty podle nazvu, osoby, ulice a psc. Ulice se hleda
     * podle zacatku, psc i ve tvaru s mezerou za treti cislici.
     * 
     * @param name
     * @return seznam nalezenych kontaktu
     */
    public List<KontaktElement> findKontakt(String name, String person, String street, String psc) {
        return findKontakt(name, person, street, psc, true);
    }

    /**
     * je-li useNullValues false, parametry s hodnotou null se do podminky
     * nezahrnou
     */
    public List<KontaktElement> findKontakt(String name, String person, String street, String psc, boolean useNullValues) {
        String wherePart = "";

        if (name != null || useNullValues)
            wherePart = SQLBuilder.getWhereLikePair("A001_NAZEV", name, true);

        if (person != null || useNullValues)
            wherePart += (wherePart.isEmpty() ? "" : " AND ") + SQLBuilder.getWhereLikePair("A001_OSOBA", person, true);

        // The trailing "%" turns the street into a prefix match.
        if (street != null || useNullValues)
            wherePart += (wherePart.isEmpty() ? "" : " AND ") + SQLBuilder.getWhereLikePair("A001_ULICE", street == null ? null : street + "%", true);

        String pscWherePart;
        // For a code of three or more characters, both the typed form and the form with a space
        // after the third character are searched, e.g. "11000" also finds "110 00".
        if (psc == null || psc.length() < 3)
            pscWherePart = SQLBuilder.getWherePair("A001_PSC", psc);
        else {
            pscWherePart = "(" + SQLBuilder.getWherePair("A001_PSC", psc) + " OR " + SQLBuilder.getWherePair("A001_PSC", psc.substring(0, 3) + " " + psc.substring(3)) + ")";
        }

        // When useNullValues is true, every null parameter still adds its condition to the query.
        if (psc != null || useNullValues)
            wherePart += (wherePart.isEmpty() ? "" : " AND ") + pscWherePart;

        String selectPart = ElementPropertyModel.getSelectPartFromNames(PostmistrFrame.getFactory().createNewKontaktModel().getPropertyNames(new String[] { "A001_" }));

        DataSource dataSource = DataSource.createTableDataSource(selectPart, "A001ADRESA", wherePart, "", "");
        List<KontaktElement> contacts = new ArrayList<KontaktElement>();
        for (int i = 0; i < dataSource.getRowCount(); i++) {
            contacts.add(fill(dataSource, i));
        }

        return contacts;
    }

    private KontaktElement fill(DataSource dataSource, int index) {
        KontaktElement contact = KontaktElement.factory();
        DBUtil.fill(dataSource, index, contact);
        return contact;
    }
}
