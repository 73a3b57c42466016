package cz.solrero.calc;

/**
 * Discount level of the tariff (rate level and discount step). The price multiplier of each level
 * is read from the tariff file (lines "R;code;multiplier").
 */
public class RateLevel {

    public static final String XML_CODE_RATE_LEVEL_1_DISCOUNT_0 = "RL1D0";
    public static final String XML_CODE_RATE_LEVEL_1_DISCOUNT_1 = "RL1D1";
    public static final String XML_CODE_RATE_LEVEL_2_DISCOUNT_0 = "RL2D0";

    public static final RateLevel RATE_LEVEL_0_DISCOUNT_0 = new RateLevel("");
    public static final RateLevel RATE_LEVEL_1_DISCOUNT_0 = new RateLevel(XML_CODE_RATE_LEVEL_1_DISCOUNT_0);
    public static final RateLevel RATE_LEVEL_1_DISCOUNT_1 = new RateLevel(XML_CODE_RATE_LEVEL_1_DISCOUNT_1);
    public static final RateLevel RATE_LEVEL_2_DISCOUNT_0 = new RateLevel(XML_CODE_RATE_LEVEL_2_DISCOUNT_0);

    private final String codeInXml;

    /**
     * Private, so the four constants are the only instances and levels can be compared by
     * identity.
     */
    private RateLevel(String codeInXml) {
        this.codeInXml = codeInXml;
    }

    public String getCodeInXml() {
        return codeInXml;
    }

    /** Price multiplier of this level from the tariff (1 when the tariff gives none). */
    public double getKoeficient() {
        // Asks the shared tariff on every call, so the first use loads the tariff file. A code
        // with no R line gives 1.
        return Tarif.get().getKoeficient(codeInXml);
    }

    @Override
    public String toString() {
        // The level with an empty code prints as "RL0D0", so it never shows as a blank string.
        return codeInXml.isEmpty() ? "RL0D0" : codeInXml;
    }
}
