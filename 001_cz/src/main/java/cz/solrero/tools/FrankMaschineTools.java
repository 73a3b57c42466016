package cz.solrero.tools;

/** Conversions of values handed to the franking machine. */
public class FrankMaschineTools {

    /** Amount in crowns to the machine's units (haléře), rounded. */
    public static Integer modifyFrankValue(double value) {
        // Rounding is used, not a cast: 0.29 * 100 is 28.999999999999996, which a cast would cut
        // to 28.
        return Integer.valueOf((int) Math.round(value * 100));
    }
}
