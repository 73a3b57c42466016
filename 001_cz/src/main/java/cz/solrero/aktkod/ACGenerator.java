package cz.solrero.aktkod;

/** User levels carried by activation codes. (No code generation is part of this program.) */
public class ACGenerator {

    public static final long USER_LEVEL_1 = 1;
    public static final long USER_LEVEL_4 = 4;

    private ACGenerator() {
    }
}
