package cz.solrero.ui;

import java.io.File;

import javax.swing.JFileChooser;

import cz.solrero.tools.SPConfigure;

/**
 * File chooser that remembers, per key, the folder (and optionally the file) last used: it opens
 * where saveState() / saveStateWithSelectedFile() left it, the state being kept in the workstation
 * configuration. getSelectedFiles() also gives the single selected file when multi-selection is off.
 */
public class AdvancedFileChooser extends JFileChooser {

    private static final long serialVersionUID = 1L;

    private static final String PREFIX = "advancedFileChooser.";

    private final String key;

    public AdvancedFileChooser(String key) {
        super();
        this.key = key;
        restoreState();
    }

    public String getKey() {
        return key;
    }

    private void restoreState() {
        // With a null key nothing is restored or saved.
        if (key == null) {
            return;
        }
        try {
            // State is kept under "advancedFileChooser.<key>.file" and
            // "advancedFileChooser.<key>.dir".
            String file = SPConfigure.getConfig().get(PREFIX + key + ".file", null);
            String dir = SPConfigure.getConfig().get(PREFIX + key + ".dir", null);
            // A remembered file wins while its folder still exists. Otherwise the remembered
            // folder is used. If neither applies, the chooser opens at its default.
            if (file != null && !file.isEmpty() && new File(file).getParentFile() != null
                    && new File(file).getParentFile().isDirectory()) {
                setSelectedFile(new File(file));
            } else if (dir != null && !dir.isEmpty() && new File(dir).isDirectory()) {
                setCurrentDirectory(new File(dir));
            }
        } catch (Exception e) {
            System.err.println("AdvancedFileChooser: stav '" + key + "' nelze nacist: " + e);
        }
    }

    /** Remembers the current folder for the next chooser with the same key. */
    public void saveState() {
        if (key == null) {
            return;
        }
        File dir = getCurrentDirectory();
        if (dir != null) {
            SPConfigure.getConfig().set(PREFIX + key + ".dir", dir.getAbsolutePath());
        }
        // Clears the remembered file so the next chooser opens only the folder.
        SPConfigure.getConfig().set(PREFIX + key + ".file", "");
    }

    /** Remembers the current folder and the selected file. */
    public void saveStateWithSelectedFile() {
        // This must run first, because it clears the file entry that the next line writes again.
        saveState();
        File file = getSelectedFile();
        if (key != null && file != null) {
            SPConfigure.getConfig().set(PREFIX + key + ".file", file.getAbsolutePath());
        }
    }

    @Override
    public File[] getSelectedFiles() {
        File[] files = super.getSelectedFiles();
        // In single-selection mode the superclass gives an empty array, so the one selected file
        // is wrapped instead.
        if ((files == null || files.length == 0) && getSelectedFile() != null) {
            return new File[] { getSelectedFile() };
        }
        return files;
    }
}
