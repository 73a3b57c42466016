package cz.solrero.tools;

import java.text.Collator;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/** Comparisons of texts for pick lists: without diacritics, case or punctuation. */
public class StringComparisonUtil {

    private static RuleBasedCollator collator;

    private static synchronized Collator getCollator() throws ParseException {
        if (collator == null) {
            // Czech ordering; punctuation is removed before comparing
            collator = new RuleBasedCollator(((RuleBasedCollator) Collator.getInstance(new Locale("cs", "CZ"))).getRules());
            collator.setStrength(Collator.SECONDARY);
        }
        return collator;
    }

    /** Upper-case text without diacritics ("Žďár" gives "ZDAR"). */
    public static String removeDiakritiku(String text) {
        if (text == null) {
            return null;
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(new Locale("cs", "CZ"));
    }

    /** Trims the text and replaces runs of white space by a single space. */
    public static String normalizeSpaces(String text) {
        return text == null ? null : text.trim().replaceAll("\\s+", " ");
    }

    private static String removePunctation(String text) {
        return text == null ? "" : text.replaceAll("[\\p{Punct}\\s]", "");
    }

    /** The value starts with the prefix, case ignored. */
    public static boolean startsWith(String prefix, String value) {
        if (prefix == null || value == null || value.length() < prefix.length()) {
            return false;
        }
        return value.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWithIgnorePunctation(String prefix, String value) {
        return startsWith(removePunctation(prefix), removePunctation(value));
    }

    public static int compareIgnorePunctation(String s1, String s2) throws ParseException {
        return getCollator().compare(removePunctation(s1), removePunctation(s2));
    }
}
