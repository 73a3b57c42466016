package cz.solrero.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Text field holding a file path; a click opens a file chooser, and a confirmed choice sets the
 * path and notifies the field's action listeners.
 */
public class FileChooseField extends JTextField {

    private static final long serialVersionUID = 1L;

    private int fileSelectionMode = JFileChooser.FILES_ONLY;

    public FileChooseField() {
        super();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A disabled field ignores clicks, so the chooser can't change its path.
                if (isEnabled()) {
                    chooseFile();
                }
            }
        });
    }

    /** JFileChooser.FILES_ONLY, DIRECTORIES_ONLY or FILES_AND_DIRECTORIES. */
    public void setFileSelectionMode(int mode) {
        this.fileSelectionMode = mode;
    }

    public File getFile() {
        String text = getText();
        // Blank or whitespace-only text counts as no file, and spaces around the path are trimmed
        // off.
        return text == null || text.trim().isEmpty() ? null : new File(text.trim());
    }

    public void setFile(File file) {
        setText(file == null ? "" : file.getAbsolutePath());
    }

    /** Opens the chooser; returns true when a file was chosen. */
    public boolean chooseFile() {
        AdvancedFileChooser chooser = new AdvancedFileChooser("fileChooseField");
        chooser.setFileSelectionMode(fileSelectionMode);
        File current = getFile();
        if (current != null) {
            if (current.isDirectory() && fileSelectionMode == JFileChooser.DIRECTORIES_ONLY) {
                // The chooser starts in the parent of a chosen directory. A root has no parent, so
                // the root itself is used.
                chooser.setCurrentDirectory(current.getParentFile() != null ? current.getParentFile() : current);
            }
            chooser.setSelectedFile(current);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION && chooser.getSelectedFile() != null) {
            setFile(chooser.getSelectedFile());
            // State is saved only after an approved choice. A cancelled dialog leaves the saved
            // state unchanged.
            chooser.saveState();
            // Listeners run after the text is set, so getFile() already returns the new choice.
            fireActionPerformed();
            return true;
        }
        return false;
    }
}
