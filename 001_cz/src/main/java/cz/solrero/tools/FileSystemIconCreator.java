package cz.solrero.tools;

import cz.solrero.ui.SPIcon;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/** Small icons that the operating system shows for files of a type, cached by extension. */
public class FileSystemIconCreator {

    private static final FileSystemIconCreator instance = new FileSystemIconCreator();
    private final Map<String, SPIcon> icons = new HashMap<String, SPIcon>();

    public static FileSystemIconCreator getInstance() {
        return instance;
    }

    /** Icon of files named like the given name; null when the system has none. */
    public synchronized SPIcon getSmallIcon(String fileName) {
        String ext = FileUtils.getExtension(fileName);
        // Misses are cached as null too, so a type without an icon is not probed again. Keys are
        // lower-case extensions.
        if (icons.containsKey(ext)) {
            return icons.get(ext);
        }
        SPIcon result = null;
        try {
            // The system icon is looked up for an existing file, hence an empty temporary file
            // with the same extension, deleted right after.
            File sampleFile = File.createTempFile("icon", "." + ext);
            try {
                Icon icon = FileSystemView.getFileSystemView().getSystemIcon(sampleFile);
                if (icon != null) {
                    result = new SPIcon(icon);
                }
            } finally {
                sampleFile.delete();
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("Nelze ziskat ikonu pro " + fileName + ": " + e);
        }
        icons.put(ext, result);
        return result;
    }
}
