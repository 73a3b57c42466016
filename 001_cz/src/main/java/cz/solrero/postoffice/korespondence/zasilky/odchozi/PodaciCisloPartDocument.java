/*
 * Filters text typed or pasted into a posting-number part field: it keeps only allowed characters,
 * turns them to upper case and cuts the insertion to the room left.
 */
package cz.solrero.postoffice.korespondence.zasilky.odchozi;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** Text of one part of a posting number: at most maxLength characters, digits only or upper-case letters and digits. */
public class PodaciCisloPartDocument extends PlainDocument {

    private static final long serialVersionUID = 1L;

    private final int maxLength;
    private final boolean jenCislice;

    public PodaciCisloPartDocument(int maxLength, boolean jenCislice) {
        this.maxLength = maxLength;
        this.jenCislice = jenCislice;
    }

    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            // Letters pass only when jenCislice is false; every other character is dropped.
            if (Character.isDigit(c) || !jenCislice && Character.isLetter(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        int volno = maxLength - getLength();
        if (volno <= 0 || sb.length() == 0) {
            return;
        }
        // Example: maxLength 6 with 4 characters held leaves 2, so inserting "ab12" keeps "AB";
        // with no room left or nothing valid, the insertion is ignored.
        super.insertString(offs, sb.length() > volno ? sb.substring(0, volno) : sb.toString(), a);
    }
}
