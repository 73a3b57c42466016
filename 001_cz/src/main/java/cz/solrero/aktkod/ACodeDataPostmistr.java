/*
 * Adds the module bit constants, the original code text and the licence order on top of ACodeData.
 */
package cz.solrero.aktkod;

/** Module bits of the post-room program's activation code. */
public class ACodeDataPostmistr extends ACodeData {

    /**
     * Each constant is a distinct power of two, so they combine with bitwise OR into the spec's
     * modules value; for example, FRANKOVANI | MONEY_S3 is 5.
     */
    public static final int FRANKOVANI = 1;
    public static final int DATOVE_SCHRANKY = 2;
    public static final int MONEY_S3 = 4;
    public static final int ROZSIRENE_KONTROLY_ADRES = 8;
    public static final int PPL_AND_INTIME = 16;
    public static final int MONEY_S4 = 32;
    public static final int MONEY_S5 = 64;
    public static final int ODBC_FILTR = 128;

    public ACodeDataPostmistr(ACodeSpec spec) {
        super(spec);
    }

    public String getActivationCode() {
        return getACodeSpec().getOrigCode();
    }

    public int getPoradiLicence() {
        // The user level serves as the licence order, and the cast keeps only its low 32 bits.
        return (int) getACodeSpec().getUserLevel();
    }
}
