package cz.solrero.explorer.adresar;

import cz.solrero.explorer.picker.SimpleSelect;

/**
 * Code list of Czech banks (A903BANKA): value A903_ID, text "code name".
 */
public class BankySimpleSelect extends SimpleSelect {

    private static final long serialVersionUID = 1L;

    public BankySimpleSelect() {
        // The text is a SQL expression joining code and name with "||". The list is cached as
        // "simpleSelect.banky", sorted by code, has no WHERE part and starts with an empty item.
        super("simpleSelect.banky", "A903BANKA", "A903_ID", "A903_BANIS || ' ' || A903_NAZEV", "A903_BANIS", null, null, true);
    }
}
