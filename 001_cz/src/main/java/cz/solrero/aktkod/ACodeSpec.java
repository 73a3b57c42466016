package cz.solrero.aktkod;

import java.util.Date;

/**
 * A decoded activation code. A code is accepted only when its signature verifies against the
 * vendor's public key; no such key is part of this program, so every code is refused and the
 * program runs in its demo/credit mode.
 */
public class ACodeSpec {

    private final String origCode;
    private int application;
    private int modules;
    private long userLevel;
    private long userNumber;
    private Date validUntil;

    /**
     * Throws IllegalArgumentException for a null or blank code, and for a code whose signature
     * check fails.
     */
    public ACodeSpec(String code) {
        if (code == null || code.trim().isEmpty()) {
            throw new IllegalArgumentException("Aktivační kód není zadán.");
        }
        // The trimmed text is what gets verified and kept, so surrounding whitespace from input
        // never reaches the check.
        this.origCode = code.trim();
        if (!ACService.overPodpis(origCode)) {
            throw new IllegalArgumentException("Neplatný aktivační kód.");
        }
    }

    public String getOrigCode() {
        return origCode;
    }

    public int getApplication() {
        return application;
    }

    /** Bit set of licensed modules (ACodeDataPostmistr constants). */
    public int getModules() {
        return modules;
    }

    public long getUserLevel() {
        return userLevel;
    }

    public long getUserNumber() {
        return userNumber;
    }

    public Date getValidUntil() {
        return validUntil;
    }
}
