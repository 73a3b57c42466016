/*
 * Pick list for choosing a contact that accepts inexact input and shows values as plain text.
 * Clicks are handled by one VyberKontaktuPickListClick held per instance.
 */
package cz.solrero.postmistr.adresar;

import cz.solrero.db.PickList;
import cz.solrero.db.PickListClick;

/**
 * PickList pro vyber kontaktu.
 */
public class VyberKontaktuPickList extends PickList {

    VyberKontaktuPickListClick pickListClick = new VyberKontaktuPickListClick();

    public VyberKontaktuPickList() {
        setVyzadujePresne(false);
    }

    @Override
    public String getShowValueFor(Object value) {
        // A null value shows as an empty string; any other value uses its toString.
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    @Override
    public PickListClick getPickListClick() {
        return pickListClick;
    }
}
