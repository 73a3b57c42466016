package cz.solrero.postmistr;

/**
 * Type of an address-book item, stored in A001ADRESA.A901_ID: 1 contact, 4 worker.
 */
public class PolozkaAdresareElementType {
    public static final PolozkaAdresareElementType KONTAKT = new PolozkaAdresareElementType(1);
    public static final PolozkaAdresareElementType PRACOVNIK = new PolozkaAdresareElementType(4);

    private final Integer id;

    /**
     * The constructor is private, so KONTAKT and PRACOVNIK are the only instances and can be
     * compared by identity.
     */
    private PolozkaAdresareElementType(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }
}
