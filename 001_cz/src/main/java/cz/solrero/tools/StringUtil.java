package cz.solrero.tools;

/** Text helpers. */
public class StringUtil {

    /** Wraps the text (it may hold html markup) in html so that a JLabel breaks it into lines. */
    public static String getHtmlText(String text) {
        if (text == null) {
            return null;
        }
        if (text.regionMatches(true, 0, "<html>", 0, 6)) {
            return text;
        }
        return "<html>" + text.replace("\n", "<br>") + "</html>";
    }

    /** Pads the text with zeros on the left to the given length. */
    public static String doplnLevoStraneNuly(int length, String text) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** Breaks the text into lines of at most maxRowLength characters, at spaces where possible. */
    public static String makeArticleWithFixedRowLength(String text, int maxRowLength) {
        if (text == null || maxRowLength <= 0) {
            return text;
        }
        StringBuilder result = new StringBuilder();
        StringBuilder row = new StringBuilder();
        for (String word : text.split(" ")) {
            while (word.length() > maxRowLength) {
                if (row.length() > 0) {
                    result.append(row).append('\n');
                    row.setLength(0);
                }
                result.append(word, 0, maxRowLength).append('\n');
                word = word.substring(maxRowLength);
            }
            if (row.length() > 0 && row.length() + 1 + word.length() > maxRowLength) {
                result.append(row).append('\n');
                row.setLength(0);
            }
            if (row.length() > 0) {
                row.append(' ');
            }
            row.append(word);
        }
        return result.append(row).toString();
    }
}
