/*
 * A text source that cuts each line into columns of fixed widths instead of splitting on a
 * delimiter; file, charset, heading and row reading come from TxtSource, and only split and the
 * model differ. Widths come from the "widths" setting or setWidths.
 */
package cz.solrero.dts.source;

import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;

/** Fixed-width text file; setting "widths" holds the column widths, e.g. "10,20,5". */
public class TxtFixedSource extends TxtSource {
    public static final String KEY_WIDTHS = "widths";
    private int[] widths = new int[0];

    public TxtFixedSource() {
        setDisplayName("Textový soubor s pevnou šířkou");
    }

    public int[] getWidths() { return widths; }

    public void setWidths(int[] widths) { this.widths = widths != null ? widths : new int[0]; resetModel(); }

    /**
     * Accepts commas, semicolons or whitespace between numbers and skips pieces that are not
     * integers, e.g. "10, 20;x 5" gives [10, 20, 5]; null gives an empty array.
     */
    public static int[] parseWidths(String s) {
        List<Integer> r = new ArrayList<Integer>();
        if (s != null) {
            for (String p : s.split("[,;\\s]+")) {
                try {
                    if (!p.isEmpty()) r.add(Integer.parseInt(p));
                } catch (NumberFormatException e) {
                    // not a width
                }
            }
        }
        int[] a = new int[r.size()];
        for (int i = 0; i < a.length; i++) a[i] = r.get(i);
        return a;
    }

    @Override
    public void setupSource(Settings s) {
        super.setupSource(s);
        // Widths change only when the key is present.
        if (s != null && s.get(KEY_WIDTHS) != null) setWidths(parseWidths(s.getString(KEY_WIDTHS)));
    }

    @Override
    public boolean isViable() { return super.isViable() && widths.length > 0; }

    @Override
    protected String[] split(String line) {
        String[] r = new String[widths.length];
        int pos = 0;
        for (int i = 0; i < widths.length; i++) {
            // Each column takes widths[i] characters from pos and is trimmed; a short line gives
            // shorter or empty values, e.g. widths [3, 4] on "abcde" give "abc" and "de".
            int end = Math.min(line.length(), pos + widths[i]);
            r[i] = pos < line.length() ? line.substring(pos, end).trim() : "";
            pos += widths[i];
        }
        return r;
    }

    @Override
    public IDTSSourceModel createModel() throws Exception {
        DefaultSourceModel m = new DefaultSourceModel();
        String[] sample = readLines(1);
        // The heading line is cut with the same widths; a blank or missing piece becomes "Sloupec
        // n". The column count is widths.length, whatever the sample holds.
        String[] head = firstLineIsHeading && sample.length > 0 ? split(sample[0]) : new String[0];
        for (int i = 0; i < widths.length; i++) {
            m.addColumn(new DefaultColumn(i < head.length && !head[i].isEmpty() ? head[i] : "Sloupec " + (i + 1)));
        }
        return m;
    }
}
