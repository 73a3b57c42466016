/*
 * Shared property model for parcel movement records. init defines P066_ID as the primary key and
 * P066_DATUM as the name column, and sets a table of date, status description and post office.
 * getInstance creates the single instance on its first call.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.properties.ElementProperty;
import cz.solrero.explorer.properties.ElementPropertyModel;

import java.sql.Date;

public class PohybZasilkyItemModel extends ElementPropertyModel {
    private static PohybZasilkyItemModel instance;
    public void init() {
        setModelName("pohybZasilkyItemModel");
        p = add(new ElementProperty("P066_ID","ID", Integer.class));
        p.setPrimaryKey(true);		
        p = add(new ElementProperty("P916_ID","ID STAVU", String.class));
        p = add(new ElementProperty("P066_POSTA","Pošta", String.class));
        p = add(new ElementProperty("P066_DATUM","Datum", Date.class));
        p.setNameColumn(true);
        p = add(new ElementProperty("P066_PC","Podací číslo", String.class));
        p = add(new ElementProperty("P000_ID","ID zásilka", String.class));
        // P066_NAZEVSOUBORU has an empty label and is not among the table columns.
        p = add(new ElementProperty("P066_NAZEVSOUBORU","", String.class));
        p = add(new ElementProperty("P916_POPIS","Stav", String.class));
        setTableColumns(new String[] {"P066_DATUM","P916_POPIS","P066_POSTA"});
    }	
    public static PohybZasilkyItemModel getInstance() {
        if (instance==null) {
            instance = new PohybZasilkyItemModel();
        }
        return instance;
    }
}
