package cz.solrero.postmistr;

import cz.solrero.explorer.AbstractPropertyElement;

/**
 * Element reprezentujici zaznam v adresari.
 * Je navrzen jako abstraktni trida, zbytek struktury je v potomcich.
 * Kazdy potomek urcuje, jaky ma typ.
 */

public abstract class PolozkaAdresareElement extends AbstractPropertyElement {

    /**
     * Vraci typ polozky adresare.
     */
    public abstract PolozkaAdresareElementType getType();
}
