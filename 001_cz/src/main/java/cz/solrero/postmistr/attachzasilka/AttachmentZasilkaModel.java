/*
 * Defines the shared property model for attachment elements: ID, name, date, size and storage key.
 * Only the name is shown as a table column. One instance is created lazily and shared by every
 * AttachmentZasilkaElement and by the attachments folder for its children.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Date;

public class AttachmentZasilkaModel extends ElementPropertyModel
{
    private static ElementPropertyModel instance = null;

    /**
     * Lazily creates the single instance on the first call and returns that same object
     * afterwards.
     */
    public static ElementPropertyModel getInstance()
    {
        if (instance == null)
        {
            instance = new AttachmentZasilkaModel();
        }
        return instance;
    }

    public void init()
    {
        setModelName("PrilozenyDokumentModel");
        // The ID serves both as primary key and as the description column.
        ElementProperty property = add(new ElementProperty("D001_ID", "ID", String.class));
        property.setPrimaryKey(true);
        property.setDescriptionColumn(true);
        property = add(new ElementProperty("D001_NAZEV", getMessage("nazev"), String.class));
        property.setDisplayNameColumn(true);
        add(new ElementProperty("D001_DATUM", getMessage("datum"), Date.class));
        add(new ElementProperty("D001_VELIKOST", getMessage("velikost"), Number.class));
        // Holds the storage key that AttachmentZasilkaElement passes to FileFileStorage to load or
        // swap the file.
        add(new ElementProperty("D001_STORAGE", "Uloziste", String.class));

        // Only the name appears in table view; the other properties stay in the model without
        // their own column.
        setTableColumns(new String[]
         {
          "D001_NAZEV",
         });
    }

    /**
     * Captions are looked up under the "PrilozenyDokumentModel." prefix, e.g. "nazev" becomes
     * "PrilozenyDokumentModel.nazev".
     */
    private static String getMessage(String code)
    {
        return PostmistrI18nMessage.getInstance().
                getMessage("PrilozenyDokumentModel." + code);
    }
}
