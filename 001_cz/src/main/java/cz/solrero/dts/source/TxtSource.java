/*
 * Reads a delimited text file into rows. setupSource or the setters set file, charset, delimiter
 * and heading flag, calling resetModel. createModel names columns from a sample of up to 50 lines;
 * open reads the whole file at once, dropping blank lines, and createNextRow hands out the kept
 * lines one by one through toValues and split, which subclasses replace. joinColumns is a separate
 * helper that rewrites a file whose quoted values span several lines.
 */
package cz.solrero.dts.source;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cz.solrero.dts.DefaultColumn;
import cz.solrero.dts.DefaultRow;
import cz.solrero.dts.IDTSRow;
import cz.solrero.dts.source.model.DefaultSourceModel;
import cz.solrero.dts.source.model.IDTSSourceModel;
import cz.solrero.tools.Settings;

/**
 * Delimited text file. Settings: previewFile, charset, delimiter ("TAB" for a tab),
 * firstLineIsHeading; values may be quoted with ".
 */
public class TxtSource extends AbstractSource {
    public static final String KEY_FILE = "previewFile";
    public static final String KEY_CHARSET = "charset";
    public static final String KEY_DELIMITER = "delimiter";
    public static final String KEY_HEADING = "firstLineIsHeading";
    public static final String DEFAULT_CHARSET = "windows-1250";

    protected File file;
    /**
     * Held as a name; charsetObject falls back to the default when it cannot be resolved.
     */
    protected String charset = DEFAULT_CHARSET;
    private String delimiter = ";";
    protected boolean firstLineIsHeading;
    private SourcePreview preview;
    /**
     * Non-blank lines loaded by open and cleared by close; next is the index of the line
     * createNextRow returns next.
     */
    private List<String> lines;
    private int next;

    public TxtSource() {
        setDisplayName("Textový soubor");
    }

    public TxtSource(File file) {
        this();
        this.file = file;
    }

    public File getFile() { return file; }
    public void setFile(File file) { this.file = file; resetModel(); }
    public String getDelimiter() { return delimiter; }
    public void setDelimiter(String delimiter) { this.delimiter = delimiter; resetModel(); }
    public boolean isFirstLineIsHeading() { return firstLineIsHeading; }
    public void setFirstLineIsHeading(boolean b) { this.firstLineIsHeading = b; resetModel(); }
    public String getCharset() { return charset; }
    public void setCharset(String charset) { if (charset != null && !charset.isEmpty()) this.charset = charset; resetModel(); }

    /** Raw text preview of the file (shown by the wizard). */
    public SourcePreview getPreview() {
        if (preview == null) preview = new SourcePreview(0);
        return preview;
    }

    /** Only keys present in the settings change the source (so a source set up in code keeps its values). */
    @Override
    public void setupSource(Settings s) {
        if (s == null) return;
        File f = s.getFile(KEY_FILE);
        if (f != null) file = f;
        if (s.get(KEY_CHARSET) != null) charset = s.getString(KEY_CHARSET);
        if (s.get(KEY_DELIMITER) != null) delimiter = s.getString(KEY_DELIMITER);
        if (s.get(KEY_HEADING) != null) firstLineIsHeading = s.getBoolean(KEY_HEADING);
        resetModel();
    }

    @Override
    public boolean isViable() { return file != null && file.isFile(); }

    protected Charset charsetObject() {
        try {
            // An unknown, malformed or null name falls back to windows-1250 instead of failing.
            return Charset.forName(charset);
        } catch (Exception e) {
            return Charset.forName(DEFAULT_CHARSET);
        }
    }

    protected String[] readLines(int max) {
        return SourcePreview.readLines(file, charsetObject(), max);
    }

    /** Splits one line into values. */
    protected String[] split(String line) {
        // "TAB" in any case, or backslash followed by t, means a tab; any other delimiter may be
        // several characters long, and an empty or null one gives the whole line as one value.
        String d = "TAB".equalsIgnoreCase(delimiter) || "\\t".equals(delimiter) ? "\t" : delimiter;
        if (d == null || d.isEmpty()) return new String[] { line };
        List<String> r = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean inQuotes = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                // Inside quotes a doubled quote is one literal quote and the enclosing quote marks
                // are dropped, e.g. with ";" the line a;"b;""c""";d gives a, b;"c" and d.
                if (inQuotes && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                    cur.append('"');
                    i++;
                } else {
                    inQuotes = !inQuotes;
                }
            } else if (!inQuotes && line.startsWith(d, i)) {
                r.add(cur.toString());
                cur.setLength(0);
                // Skips the rest of a multi-character delimiter.
                i += d.length() - 1;
            } else {
                cur.append(c);
            }
        }
        // The last value is added after the loop, so n delimiters give n+1 values and an empty
        // line gives one empty value.
        r.add(cur.toString());
        return r.toArray(new String[0]);
    }

    @Override
    public IDTSSourceModel createModel() throws Exception {
        DefaultSourceModel m = new DefaultSourceModel();
        String[] sample = readLines(50);
        int n = 0;
        // The column count is the largest number of values on any sample line, the heading
        // included, so a short first line does not cut columns.
        for (String l : sample) n = Math.max(n, split(l).length);
        String[] head = firstLineIsHeading && sample.length > 0 ? split(sample[0]) : new String[0];
        for (int i = 0; i < n; i++) {
            // Blank or missing heading names become "Sloupec n", numbered from 1.
            String name = i < head.length && !head[i].trim().isEmpty() ? head[i].trim() : "Sloupec " + (i + 1);
            m.addColumn(new DefaultColumn(name));
        }
        return m;
    }

    @Override
    public void open() throws Exception {
        if (file == null || !file.isFile()) throw new IOException("Soubor neexistuje: " + file);
        lines = new ArrayList<String>();
        // Blank lines are skipped, so they neither become rows nor count toward the progress
        // total.
        for (String l : readLines(-1)) if (!l.trim().isEmpty()) lines.add(l);
        // With a heading, rows start at the second kept line; e.g. 11 kept lines with a heading
        // give a total of 10.
        next = firstLineIsHeading && !lines.isEmpty() ? 1 : 0;
        setProgress(0);
        setProgressTotal(lines.size() - next);
    }

    @Override
    public IDTSRow createNextRow() {
        if (lines == null || next >= lines.size()) return null;
        setProgress(getProgress() + 1);
        // The index moves on after the line is taken; progress grows by one per row handed out.
        return new DefaultRow(toValues(lines.get(next++)));
    }

    /** Values of one data line. */
    protected Object[] toValues(String line) {
        return split(line);
    }

    @Override
    public void close() throws Exception {
        lines = null;
    }

    /** Rewrites the file so that a record broken over several lines inside quotes is one line again. */
    public static void joinColumns(File file, Charset charset) {
        if (file == null || !file.isFile()) return;
        Charset cs = charset != null ? charset : Charset.forName(DEFAULT_CHARSET);
        try {
            List<String> out = new ArrayList<String>();
            StringBuilder cur = null;
            for (String l : readAllLines(file, cs)) {
                // Lines are joined with a space while the joined text holds an odd number of quote
                // characters, meaning a quoted value is still open; e.g. a;"b and c";d become a;"b
                // c";d.
                cur = cur == null ? new StringBuilder(l) : cur.append(' ').append(l);
                if (cur.chars().filter(c -> c == '"').count() % 2 == 0) {
                    out.add(cur.toString());
                    cur = null;
                }
            }
            // A quote still open at the end keeps the joined remainder as the last line.
            if (cur != null) out.add(cur.toString());
            // The file is overwritten in the same charset; an IO error is printed, and a failed
            // read leaves the file as it was.
            Files.write(file.toPath(), out, cs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static List<String> readAllLines(File file, Charset cs) throws IOException {
        List<String> r = new ArrayList<String>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), cs))) {
            for (String l = in.readLine(); l != null; l = in.readLine()) r.add(l);
        }
        return r;
    }
}
