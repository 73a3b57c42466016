/*
 * Adds an ascending or descending direction on top of the compareElements that a subclass
 * supplies. It also turns the field names a subclass returns from getOrderByFields into ORDER BY
 * text.
 */
package cz.solrero.explorer.sort;

import cz.solrero.explorer.Element;

/**
 * Base of comparators that also give the ORDER BY fields for database enumerations.
 */
public abstract class AbstractElementComparator implements ElementComparator {

    private boolean descending = false;

    public AbstractElementComparator() {
    }

    public abstract int compareElements(Element element1, Element element2);

    public int compare(Element element1, Element element2) {
        int result = compareElements(element1, element2);
        // Descending simply negates the subclass result.
        return descending ? -result : result;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    /** ORDER BY part for the given table alias (null = no alias). */
    public String getOrderByField(String tableAlias) {
        String[] fields = getOrderByFields();
        // The default getOrderByFields returns null, which gives an empty string.
        if (fields == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            // Example: fields {"name", "id"} with alias "t" give "t.NAME, t.ID"; the sort
            // direction is not added to this text.
            sb.append(tableAlias != null ? tableAlias + "." : "").append(f.toUpperCase());
        }
        return sb.toString();
    }

    public String[] getOrderByFields() {
        return null;
    }
}
