package cz.solrero.explorer.adresar;

import cz.solrero.ui.SPIcon;

/**
 * Shared look of address book contacts.
 */
public class AdresarKontaktElement {

    /** Icon of a contact. */
    public static final SPIcon kontaktIcon = new SPIcon(AdresarKontaktElement.class.getResource("/resource/img/user_48.png"));

    /**
     * Not instantiable; the class only holds the shared icon.
     */
    private AdresarKontaktElement() {
    }
}
