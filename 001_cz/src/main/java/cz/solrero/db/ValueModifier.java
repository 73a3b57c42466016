package cz.solrero.db;

import cz.solrero.tools.SPConfigure;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Converts a value between its stored form and the form shown and typed by the user:
 * modifyValue (shown -> stored) and modifyValueDBOut (stored -> shown).
 */
public class ValueModifier {

    private static final int ROUND = 1;
    private static final int WEIGHT = 2;

    /** Amounts in whole crowns. */
    public static final ValueModifier FINANCE_NAKORUNU = new ValueModifier(ROUND, 0, null);

    private static final ValueModifier HMOTNOST = new ValueModifier(WEIGHT, 3, null);

    private final int kind;
    private final int scale;
    private final String currency;

    protected ValueModifier(int kind, int scale, String currency) {
        this.kind = kind;
        this.scale = scale;
        this.currency = currency;
    }

    /** Amounts in euro, with cents. */
    public static ValueModifier createNewEuroModifier() {
        return new ValueModifier(ROUND, 2, "EUR");
    }

    /** Amounts in zloty, with grosz. */
    public static ValueModifier createNewZlotyModifier() {
        return new ValueModifier(ROUND, 2, "PLN");
    }

    /** Weight: stored in grams, shown in the unit of setting weight.unit (g or kg). */
    public static ValueModifier getHmotnostVM() {
        return HMOTNOST;
    }

    public String getCurrency() {
        return currency;
    }

    /** Shown/typed value -> stored value. */
    public Object modifyValue(Object value) {
        BigDecimal d = toDecimal(value);
        if (d == null) {
            // Values that are not numbers (null, blank or unparsable text) pass through unchanged.
            return value;
        }
        if (kind == WEIGHT) {
            // Weights are not rounded on the way in. With kg, a typed 1.5 is stored as 1500.0
            // grams.
            return (inKg() ? d.multiply(BigDecimal.valueOf(1000)) : d).doubleValue(); // stored weights are Doubles, as DBUtil.value reads them
        }
        // HALF_UP at the modifier's scale: 12.345 in euro gives 12.35, and 12.5 in whole crowns
        // gives 13.
        return kind == ROUND ? d.setScale(scale, RoundingMode.HALF_UP) : d;
    }

    /** Stored value -> shown value. */
    public Object modifyValueDBOut(Object value) {
        BigDecimal d = toDecimal(value);
        if (d == null) {
            return value;
        }
        if (kind == WEIGHT) {
            // 1234 grams is shown as 1.234 kg, and 1234.5 as 1.235. In grams the value is shown
            // unrounded.
            return inKg() ? d.divide(BigDecimal.valueOf(1000), scale, RoundingMode.HALF_UP) : d;
        }
        return kind == ROUND ? d.setScale(scale, RoundingMode.HALF_UP) : d;
    }

    private static boolean inKg() {
        SPConfigure c = SPConfigure.getConfig();
        // The setting is read on every conversion, so a change applies to the next value. With no
        // configuration, grams are used.
        return c != null && "kg".equals(c.get("weight.unit", "g"));
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            // Going through toString keeps a Double such as 0.1 as 0.1 rather than its binary
            // expansion.
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && !((String) v).trim().isEmpty()) {
            try {
                // A comma is taken as the decimal separator: "1,5" gives 1.5. Text with grouping
                // characters does not parse.
                return new BigDecimal(((String) v).trim().replace(',', '.'));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
