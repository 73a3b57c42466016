package cz.solrero.export;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/** Helpers of the mail export formats. */
public class ExportZasilekAPI {
    /**
     * A number as text with the given decimal places: fixedDecimals keeps trailing zeros (1.5 with
     * 2 gives "1.50", else "1.5"); decimalComma writes "," instead of ".". Null gives "".
     */
    public static String convertNumber(Serializable number, int decimals, boolean fixedDecimals, boolean decimalComma) {
        if (number == null) return "";
        BigDecimal bd = new BigDecimal(number.toString().trim().replace(',', '.')).setScale(Math.max(decimals, 0), RoundingMode.HALF_UP);
        if (!fixedDecimals) {
            bd = bd.stripTrailingZeros();
            if (bd.scale() < 0) bd = bd.setScale(0);
        }
        String s = bd.toPlainString();
        return decimalComma ? s.replace('.', ',') : s;
    }
}
