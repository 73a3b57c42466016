/*
 * Shared base for targets that write one file: it reads the file, charset and column list from the
 * settings, chooses at open which model columns to write, and deletes the file on rollback.
 * Subclasses call super.open() first so that indexes is filled, then use column(i) and format(v)
 * while writing rows.
 */
package cz.solrero.dts.target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.IDTSColumn;
import cz.solrero.dts.datatype.DataType;
import cz.solrero.dts.target.model.IDTSTargetModel;
import cz.solrero.tools.Settings;

/**
 * Common part of the file targets of exports. Settings: file, charset, columns (names to write,
 * separated by commas; else all columns visible in the wizard).
 */
public abstract class FileTarget extends AbstractTarget {
    public static final String KEY_FILE = "file";
    public static final String KEY_CHARSET = "charset";
    public static final String KEY_COLUMNS = "columns";

    protected File file;
    protected String charset;
    /**
     * Raw comma-separated column names; null or blank selects the columns marked visible in the
     * wizard.
     */
    private String columns;
    /**
     * Model indexes of the written columns in output order; filled by open, so column() cannot be
     * used before open.
     */
    protected int[] indexes;

    /**
     * The default charset stays in use unless the settings give a non-empty one.
     */
    protected FileTarget(String defaultCharset) {
        this.charset = defaultCharset;
    }

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; }

    @Override
    public void setupTarget(Settings s) {
        super.setupTarget(s);
        if (s == null) return;
        if (s.getFile(KEY_FILE) != null) file = s.getFile(KEY_FILE);
        if (s.getString(KEY_CHARSET) != null && !s.getString(KEY_CHARSET).isEmpty()) charset = s.getString(KEY_CHARSET);
        // Unlike file and charset, the column list is taken as given, including null or empty.
        columns = s.getString(KEY_COLUMNS);
    }

    /** Indexes of the model columns to write. */
    protected int[] columnIndexes() {
        IDTSTargetModel m = getTargetModel();
        List<Integer> r = new ArrayList<Integer>();
        if (columns != null && !columns.trim().isEmpty()) {
            // Names are trimmed, unknown names are skipped, and a repeated name writes its column
            // twice. With model columns a, b the list " b, x ,a" gives indexes [1, 0].
            for (String n : columns.split(",")) {
                int i = m.getColumnIndex(n.trim());
                if (i >= 0) r.add(i);
            }
        } else {
            for (int i = 0; i < m.getColumnCount(); i++) if (m.getColumn(i).isWizardVisible()) r.add(i);
        }
        int[] a = new int[r.size()];
        for (int i = 0; i < a.length; i++) a[i] = r.get(i);
        return a;
    }

    @Override
    public void open() throws Exception {
        if (file == null) throw new IllegalStateException("Není zadán cílový soubor");
        indexes = columnIndexes();
        // Missing parent directories are created, so subclasses can then create the file in a new
        // folder.
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
    }

    protected IDTSColumn column(int i) { return getTargetModel().getColumn(indexes[i]); }

    /** Text written for a value. */
    protected static String format(Object v) {
        // Booleans become 1 and 0; other values go through DataType.toText, and a null text
        // becomes an empty string.
        if (v instanceof Boolean) return (Boolean) v ? "1" : "0";
        String s = DataType.toText(v);
        return s == null ? "" : s;
    }

    @Override
    public void closeRollback() throws Exception {
        // Removes the partly written file after a failed run.
        if (file != null) file.delete();
    }
}
