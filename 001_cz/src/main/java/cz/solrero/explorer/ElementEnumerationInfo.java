/*
 * Collects labelled count pairs and a total size for an enumeration, and renders the pairs as one
 * line of text. Captions and counts are parallel lists that addCountInfo fills together, so index
 * i reads the same entry in both.
 */
package cz.solrero.explorer;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts shown about an enumeration (e.g. in the status bar): labelled counts and the total size.
 */
public class ElementEnumerationInfo {

    private final ElementEnumeration enumeration;
    private final List<String> captions = new ArrayList<String>();
    private final List<int[]> counts = new ArrayList<int[]>();
    private int size;

    public ElementEnumerationInfo(ElementEnumeration enumeration) {
        this.enumeration = enumeration;
        // The size is read once here, and a null enumeration gives 0. After this it changes only
        // through setSize and does not follow the enumeration.
        this.size = enumeration != null ? enumeration.getSize() : 0;
    }

    public ElementEnumeration getEnumeration() {
        return enumeration;
    }

    public void addCountInfo(String caption, int count, int total) {
        captions.add(caption);
        counts.add(new int[] { count, total });
    }

    public int getCountInfoCount() {
        return captions.size();
    }

    public String getCaption(int i) {
        return captions.get(i);
    }

    public int getCount(int i) {
        return counts.get(i)[0];
    }

    public int getTotal(int i) {
        return counts.get(i)[1];
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < captions.size(); i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            int[] c = counts.get(i);
            sb.append(captions.get(i)).append(": ").append(c[0]);
            // A total is shown only when it differs from the count, so ("Selected", 3, 10) prints
            // "Selected: 3/10" and ("All", 5, 5) prints "All: 5".
            if (c[1] != c[0]) {
                sb.append('/').append(c[1]);
            }
        }
        return sb.toString();
    }
}
