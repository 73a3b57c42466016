/*
 * A read-only monospaced text panel showing up to MAX_LINES lines of a file decoded with a chosen
 * charset; setFile reads the lines and setLines shows them. The static readLines is also used by
 * the text sources to read whole files.
 */
package cz.solrero.dts.source;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Shows the first lines of a source file as plain text. */
public class SourcePreview extends JPanel {
    public static final int MAX_LINES = 100;
    private final JTextArea text = new JTextArea(8, 60);
    /**
     * Stored and returned by getMode; the panel itself does not use it.
     */
    private final int mode;
    private String[] lines = new String[0];
    /**
     * Default decoding; setCharset ignores null and affects only later setFile calls.
     */
    private Charset charset = Charset.forName("windows-1250");

    public SourcePreview(int mode) {
        super(new BorderLayout());
        this.mode = mode;
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public int getMode() { return mode; }

    public void setCharset(Charset charset) { if (charset != null) this.charset = charset; }

    public void setFile(File file) {
        setLines(readLines(file, charset, MAX_LINES));
    }

    public void setLines(String[] lines) {
        this.lines = lines != null ? lines : new String[0];
        text.setText(String.join("\n", this.lines));
        // Moves the caret to the start so the view shows the first line.
        text.setCaretPosition(0);
    }

    public String[] getLines() { return lines; }

    /** First max lines of a file (all when max < 0); an unreadable file gives none. */
    public static String[] readLines(File file, Charset cs, int max) {
        List<String> r = new ArrayList<String>();
        // A null path, a missing file or a directory gives an empty array.
        if (file == null || !file.isFile()) return new String[0];
        try (java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(new java.io.FileInputStream(file), cs))) {
            String l;
            while ((l = br.readLine()) != null && (max < 0 || r.size() < max)) r.add(l);
        } catch (Exception e) {
            // A read or decoding error is printed and the lines read so far are returned.
            e.printStackTrace();
        }
        return r.toArray(new String[0]);
    }
}
