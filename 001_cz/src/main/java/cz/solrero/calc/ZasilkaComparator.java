/*
 * Sorts mail types by name using Czech collation, with a null name treated as empty. Types with
 * equal names are then ordered by plain string comparison of their codes.
 */
package cz.solrero.calc;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** Orders mail types by name (Czech collation), then by code. */
public class ZasilkaComparator implements Comparator<Zasilka> {

    private final Collator collator = Collator.getInstance(new Locale("cs", "CZ"));

    public ZasilkaComparator() {
    }

    @Override
    public int compare(Zasilka a, Zasilka b) {
        int r = collator.compare(a.getNazev() == null ? "" : a.getNazev(), b.getNazev() == null ? "" : b.getNazev());
        return r != 0 ? r : a.getKod().compareTo(b.getKod());
    }
}
