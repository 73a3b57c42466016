/*
 * A fixed set of scale types, each with a database id, a display name and the serial line settings
 * that AScale reads through the package-private fields. getTypeByDBID maps a stored id back to its
 * type.
 */
package cz.solrero.postoffice.scale.scales;

/** Supported scale types; the DB id is P063_ID of table P063VAHA. */
public class ScaleType {

    public static final ScaleType NONE = new ScaleType(0, "Bez váhy", 0, 0, 0, 0);
    public static final ScaleType LESAK_ZEMAN_CAS = new ScaleType(1, "Lesák Zeman CAS", 9600, 8, 0, 1);
    public static final ScaleType LESAK_ZEMAN_CSS = new ScaleType(2, "Lesák Zeman CSS", 2400, 7, 2, 1);

    /**
     * Lookup table for getTypeByDBID; a new constant must also be added here before it can be
     * found by its id.
     */
    private static final ScaleType[] ALL = {NONE, LESAK_ZEMAN_CAS, LESAK_ZEMAN_CSS};

    private final int dbId;
    private final String name;
    final int baudRate;
    final int databits;
    final int parity;
    final int stopbits;

    private ScaleType(int dbId, String name, int baudRate, int databits, int parity, int stopbits) {
        this.dbId = dbId;
        this.name = name;
        this.baudRate = baudRate;
        this.databits = databits;
        this.parity = parity;
        this.stopbits = stopbits;
    }

    /**
     * Linear search of ALL, where a null or unknown id yields NONE, e.g. id 7 gives NONE.
     */
    public static ScaleType getTypeByDBID(Integer id) {
        for (ScaleType t : ALL) {
            if (id != null && t.dbId == id) {
                return t;
            }
        }
        return NONE;
    }

    public int getDbId() {
        return dbId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
