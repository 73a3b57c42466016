/*
 * Document filter that upper-cases text on both insert and replace, using the default locale's
 * rules, before passing it on. The length of the inserted text and the offsets are passed on
 * unchanged.
 */
package cz.solrero.postmistr;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Prevadi vkladany text na velka pismena.
 */
public class UppercaseDocumentFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
        // Null text is passed through as null rather than converted, so a removal-only replace or
        // an empty insert behaves as it does without the filter.
        super.insertString(fb, offset, text == null ? null : text.toUpperCase(), attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        super.replace(fb, offset, length, text == null ? null : text.toUpperCase(), attrs);
    }
}
