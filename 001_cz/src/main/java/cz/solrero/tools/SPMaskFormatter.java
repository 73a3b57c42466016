package cz.solrero.tools;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/** Formatters of edited cells and fields: whole numbers, decimal numbers and limited upper-case text. */
public class SPMaskFormatter extends DefaultFormatter {

    private static final long serialVersionUID = 1L;

    private final Pattern pattern;
    private final boolean upperCase;

    protected SPMaskFormatter(String regex, Class<?> valueClass, boolean upperCase) {
        this.pattern = Pattern.compile(regex);
        this.upperCase = upperCase;
        setValueClass(valueClass);
        setOverwriteMode(false);
        setCommitsOnValidEdit(false);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        String value = text == null ? "" : text.trim();
        if (upperCase) {
            value = value.toUpperCase();
        }
        if (!pattern.matcher(value).matches()) {
            throw new ParseException(value, 0);
        }
        if (value.isEmpty()) {
            return null;
        }
        if (getValueClass() == BigDecimal.class) {
            return new BigDecimal(value.replace(',', '.'));
        }
        return value;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        return value == null ? "" : value.toString();
    }

    /** A whole number of at most the given count of digits, kept as text. */
    public static SPMaskFormatter celeCisloAsString(int digits) {
        return new SPMaskFormatter("\\d{0," + digits + "}", String.class, false);
    }

    /** A decimal number (BigDecimal) with at most the given counts of digits before and after the point. */
    public static SPMaskFormatter desetinneCislo(int digits, int decimals) {
        return new SPMaskFormatter("(\\d{0," + digits + "}([.,]\\d{0," + decimals + "})?)?", BigDecimal.class, false);
    }

    /** Upper-case text of at most the given count of characters. */
    public static SPMaskFormatter textVelkaPismenaOmezenyPocetZnaku(int length) {
        return new SPMaskFormatter(".{0," + length + "}", String.class, true);
    }
}
