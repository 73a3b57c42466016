/*
 * Writes rows as a delimited text file. open creates the file in the configured charset and, with
 * heading on, first writes the selected column names. putRow converts each row through the target
 * model and writes the selected values. closeCommit closes the writer, while closeRollback closes
 * it and then deletes the file. Every line, the heading included, goes through writeLine, which
 * quotes values where needed and ends with CR LF.
 */
package cz.solrero.dts.target;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import cz.solrero.dts.DTSPutRowResult;
import cz.solrero.dts.IDTSRow;
import cz.solrero.tools.Settings;

/**
 * Delimited text file. Settings besides those of FileTarget: delimiter (default ";", "TAB" for a
 * tab), firstLineIsHeading (write the column names first). Values with the delimiter, quotes or
 * line breaks are quoted.
 */
public class TxtTarget extends FileTarget {
    public static final String KEY_DELIMITER = "delimiter";
    public static final String KEY_HEADING = "firstLineIsHeading";

    /**
     * Raw setting; "TAB" in any case or the two characters backslash and t become a real tab when
     * lines are written.
     */
    private String delimiter = ";";
    /**
     * The heading line is on by default; settings without the key leave it unchanged.
     */
    private boolean heading = true;
    private BufferedWriter out;

    public TxtTarget() {
        // windows-1250 is used unless the settings give a non-empty charset.
        super("windows-1250");
    }

    @Override
    public String getDisplayName() { return "Textový soubor"; }

    @Override
    public void setupTarget(Settings s) {
        super.setupTarget(s);
        if (s == null) return;
        // An empty delimiter is kept as given; writeLine then joins values with nothing and never
        // quotes them.
        if (s.getString(KEY_DELIMITER) != null) delimiter = s.getString(KEY_DELIMITER);
        if (s.get(KEY_HEADING) != null) heading = s.getBoolean(KEY_HEADING);
    }

    private String delimiter() {
        // For example "tab", "TAB" and backslash-t all give a tab character; any other value is
        // used unchanged.
        return "TAB".equalsIgnoreCase(delimiter) || "\\t".equals(delimiter) ? "\t" : delimiter;
    }

    @Override
    public void open() throws Exception {
        super.open();
        out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), charset));
        if (heading) {
            String[] names = new String[indexes.length];
            for (int i = 0; i < names.length; i++) names[i] = column(i).getName();
            writeLine(names);
        }
    }

    private void writeLine(Object[] values) throws Exception {
        String d = delimiter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            String s = format(values[i]);
            // A value is wrapped in quotes when it contains the delimiter, a quote or a line
            // break, and its quotes are doubled: with ";" the value a;"b" is written as "a;""b""".
            if (!d.isEmpty() && (s.contains(d) || s.contains("\"") || s.contains("\n") || s.contains("\r"))) {
                s = "\"" + s.replace("\"", "\"\"") + "\"";
            }
            if (i > 0) sb.append(d);
            sb.append(s);
        }
        out.write(sb.toString());
        out.write("\r\n");
    }

    @Override
    public DTSPutRowResult putRow(IDTSRow row) throws Exception {
        Object[] values = getTargetModel().prepareRow(row.getRowData());
        Object[] line = new Object[indexes.length];
        // values holds every model column; indexes picks and orders the columns chosen at open.
        for (int i = 0; i < line.length; i++) line[i] = values[indexes[i]];
        writeLine(line);
        return DTSPutRowResult.EMPTY_RESULT;
    }

    @Override
    public void closeCommit() throws Exception {
        // Setting out to null makes a repeated close a no-op.
        if (out != null) out.close();
        out = null;
    }

    @Override
    public void closeRollback() throws Exception {
        if (out != null) out.close();
        out = null;
        // FileTarget deletes the file only after the writer is closed, so the file is no longer
        // held open.
        super.closeRollback();
    }
}
