package cz.solrero.tools;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/** Window showing a text file (e.g. a log) read-only. */
public class TextFileViewer extends JFrame {

    private static final long serialVersionUID = 1L;

    private final JTextArea text = new JTextArea();

    public TextFileViewer(String title) {
        super(title);
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(text));
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setSize(800, 600);
        setLocationRelativeTo(null);
    }

    /** Shows the content of the file; a file that cannot be read shows the error instead. */
    public void readFile(File file) {
        try {
            text.setText(new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset()));
        } catch (IOException | RuntimeException e) {
            text.setText("Soubor " + (file == null ? "" : file.getAbsolutePath()) + " nelze přečíst: " + e.getMessage());
        }
        text.setCaretPosition(0);
    }
}
