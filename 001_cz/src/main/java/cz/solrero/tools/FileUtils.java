package cz.solrero.tools;

import java.awt.Component;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

/** File helpers: copying, temporary files, reading, opening files in their programs, running programs. */
public class FileUtils {

    /** Extension of a file or file name, lower case without the dot; "" when there is none. */
    public static String getExtension(Object file) {
        if (file == null) {
            return "";
        }
        // Any other object is taken by its toString, such as a plain name.
        String name = file instanceof File ? ((File) file).getName() : file.toString();
        String ext = SPFile.getExtension(name);
        return ext == null ? "" : ext.toLowerCase();
    }

    /** A new empty temporary file ending with the text (e.g. ".pdf"), deleted when the program ends. */
    public static File getTmpFile(String suffix) throws IOException {
        File file = File.createTempFile("postmistr", suffix);
        file.deleteOnExit();
        return file;
    }

    public static void copyFile(File source, File target) throws IOException {
        // An existing target is overwritten.
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /** Whole text file (UTF-8). */
    public static String readFromFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Opens a text file, or the first file of a zip archive, for reading in the charset. Returns
     * {BufferedReader, Long size in bytes of the text}.
     */
    public static Object[] openZipTxtFile(File file, String charset) throws IOException {
        ZipInputStream zip = new ZipInputStream(new FileInputStream(file));
        ZipEntry entry = null;
        // A file that is not a zip gives no entry or an exception here. Both cases fall back to
        // reading the file as plain text.
        try {
            entry = zip.getNextEntry();
        } catch (IOException e) {
            entry = null;
        }
        InputStream in;
        long size;
        if (entry != null) {
            in = zip;
            // Some archives leave the entry size unknown (-1), and the archive's file length is
            // used instead.
            size = entry.getSize() >= 0 ? entry.getSize() : file.length();
        } else {
            zip.close();
            in = new FileInputStream(file);
            size = file.length();
        }
        // The returned reader owns the underlying stream, and the caller must close it.
        return new Object[] { new BufferedReader(new InputStreamReader(in, Charset.forName(charset))), Long.valueOf(size) };
    }

    /** Opens the file in the program the system associates with it. */
    public static void shellExec(File file) throws IOException {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
            Desktop.getDesktop().open(file);
        } else if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
            // start takes the first quoted argument as the window title, so an empty title goes
            // before the path.
            new ProcessBuilder("cmd", "/c", "start", "\"\"", file.getAbsolutePath()).start();
        } else {
            new ProcessBuilder("xdg-open", file.getAbsolutePath()).start();
        }
    }

    /** Runs the program with the parameters (a command line; "quoted parts" stay whole) and waits for its exit code. */
    public static int shellExecWithParamWaitFor(File program, String params) throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(program.getAbsolutePath());
        if (params != null) {
            StringBuilder part = new StringBuilder();
            boolean quoted = false;
            boolean any = false;
            // Quotes are dropped and toggle grouping, and "" yields an empty argument. Example: a
            // "b c" "" gives [a, b c, ""].
            for (char c : params.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    any = true;
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (any) {
                        command.add(part.toString());
                        part.setLength(0);
                        any = false;
                    }
                } else {
                    part.append(c);
                    any = true;
                }
            }
            if (any) {
                command.add(part.toString());
            }
        }
        // The program runs in its own folder with its output on this process's console. waitFor
        // blocks the calling thread until the program exits.
        Process process = new ProcessBuilder(command).directory(program.getAbsoluteFile().getParentFile()).inheritIO().start();
        return process.waitFor();
    }

    /** Lets the user choose where to save a copy of the file; false when cancelled. */
    public static boolean saveFileWithFileChooser(Component parent, File file, String chooserId, String defaultName)
            throws IOException {
        String dirKey = "fileChooser." + chooserId + ".dir";
        // Each chooserId remembers its own last folder. With none stored, the chooser opens in its
        // default folder.
        JFileChooser chooser = new JFileChooser(SPConfigure.getConfig().get(dirKey));
        if (defaultName != null) {
            chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), defaultName));
        }
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File target = chooser.getSelectedFile();
        copyFile(file, target);
        // The folder is remembered only after the copy has succeeded.
        SPConfigure.getConfig().set(dirKey, target.getParentFile() == null ? null : target.getParentFile().getAbsolutePath());
        return true;
    }
}
