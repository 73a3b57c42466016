/*
 * Wraps a verified ACodeSpec and gives its fields in display form: modules as a binary string,
 * user level as decimal text, the rest passed through.
 */
package cz.solrero.aktkod;

import java.util.Date;

/** Readable data of a verified activation code. */
public class ACodeData {

    private final ACodeSpec spec;

    public ACodeData(ACodeSpec spec) {
        this.spec = spec;
    }

    public ACodeSpec getACodeSpec() {
        return spec;
    }

    public String getModules() {
        // For example, modules 5 gives "101".
        return Integer.toBinaryString(spec.getModules());
    }

    public String getUserLevel() {
        return String.valueOf(spec.getUserLevel());
    }

    public Long getUserNumber() {
        return spec.getUserNumber();
    }

    public Date getValidUntil() {
        return spec.getValidUntil();
    }
}
