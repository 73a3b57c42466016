package cz.solrero.tools;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field document that accepts only a number: digits, with at most the given count of decimal
 * places after a point or comma, a leading minus when negative numbers are allowed, and at most
 * maxLength characters (0 = no limit).
 */
public class NumericDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final int decimals;
    private final boolean negative;
    private final int maxLength;

    public NumericDocument(int decimals, boolean negative, int maxLength) {
        this.decimals = decimals;
        this.negative = negative;
        this.maxLength = maxLength;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        String current = getText(0, getLength());
        String result = current.substring(0, offs) + str + current.substring(offs);
        String pattern = (negative ? "-?" : "") + "\\d*" + (decimals > 0 ? "([.,]\\d{0," + decimals + "})?" : "");
        if ((maxLength > 0 && result.length() > maxLength) || !result.matches(pattern)) {
            return;
        }
        super.insertString(offs, str, a);
    }
}
