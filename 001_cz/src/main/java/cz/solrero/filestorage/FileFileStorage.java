/*
 * Copies files into a directory tree under a configured root and uses the path relative to that
 * root as the identifier. Every operation resolves the root through getRoot, so setRootDirPath
 * must be called with a non-blank path first; until then each call fails with an IOException. save
 * makes a new identifier, load resolves one back to a file, and swapFile overwrites the content
 * behind an existing one.
 */
package cz.solrero.filestorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * File storage in a directory: a saved file is copied to rootDir/yyyyMM/uuid_name and its path
 * relative to the root is its identifier.
 */
public class FileFileStorage implements FileStorage {

    /**
     * Trimmed on every use by getRoot, so leading or trailing spaces in the configured value do no
     * harm.
     */
    private String rootDirPath;

    public FileFileStorage() {
    }

    public void setRootDirPath(String rootDirPath) {
        this.rootDirPath = rootDirPath;
    }

    private File getRoot() throws IOException {
        if (rootDirPath == null || rootDirPath.trim().isEmpty()) {
            throw new IOException("Není nastavena složka úložiště souborů.");
        }
        return new File(rootDirPath.trim());
    }

    /** Copies the file into the storage; returns its identifier. */
    public String save(File file) throws IOException {
        // The identifier has the form <yyyyMM>/<random UUID>_<original name>. The UUID keeps two
        // saves of the same name in one month from colliding, and the original name stays readable
        // at the end.
        String id = new SimpleDateFormat("yyyyMM").format(new Date()) + "/" + UUID.randomUUID() + "_" + file.getName();
        File target = new File(getRoot(), id);
        // Creates the month folder the first time a file lands in it; the copy below would fail if
        // the folder were missing.
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return id;
    }

    @Override
    public File load(String id) throws IOException {
        // A null identifier is reported as a missing file, so callers see the same exception type
        // as for an absent one.
        if (id == null) {
            throw new FileNotFoundException("Soubor bez identifikace v úložišti.");
        }
        File file = new File(getRoot(), id);
        if (!file.exists()) {
            throw new FileNotFoundException("Soubor " + file.getAbsolutePath() + " v úložišti neexistuje.");
        }
        return file;
    }

    @Override
    public void swapFile(String id, File newFile) throws IOException {
        // Resolves the identifier just as load does, so the new content replaces the old file in
        // place and the identifier stays valid.
        File target = new File(getRoot(), id);
        target.getParentFile().mkdirs();
        Files.copy(newFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
