package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import cz.solrero.calc.KalkApi;
import cz.solrero.db.ValueModifier;

/**
 * Size of a parcel in cm: a size category of the tariff (S, M, L, XL) typed in becomes the size
 * that stands for it, a number is kept as a whole positive number, nothing else is a size.
 */
public class RozmerValueModifier extends ValueModifier {

    private static final RozmerValueModifier INSTANCE = new RozmerValueModifier();

    private RozmerValueModifier() {
        super(0, 0, null);
    }

    public static RozmerValueModifier getInstance() {
        return INSTANCE;
    }

    @Override
    public Object modifyValue(Object value) {
        return naRozmer(value);
    }

    @Override
    public Object modifyValueDBOut(Object value) {
        // The same conversion is applied in both directions.
        return naRozmer(value);
    }

    private static Integer naRozmer(Object value) {
        int cm;
        if (value instanceof Number) {
            // Numbers are truncated but text is rounded: 12.7 as a number gives 12, as text gives
            // 13.
            cm = ((Number) value).intValue();
        } else if (value != null && !value.toString().trim().isEmpty()) {
            String s = value.toString().trim().toUpperCase();
            try {
                // A decimal comma is accepted, e.g. "12,4" gives 12.
                cm = (int) Math.round(Double.parseDouble(s.replace(',', '.')));
            } catch (NumberFormatException e) {
                // Text that is not a number is looked up as a size category.
                cm = KalkApi.getRozmerProKategorii(s);
            }
        } else {
            return null;
        }
        // Zero and negative sizes become null, meaning no size.
        return cm > 0 ? Integer.valueOf(cm) : null;
    }
}
