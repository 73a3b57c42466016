package cz.solrero.filestorage;

import java.io.File;
import java.io.IOException;

/** Storage of files under identifiers (e.g. attachments of data box messages and of mails). */
public interface FileStorage {

    /** The stored file of the identifier. */
    File load(String id) throws IOException;

    /** Replaces the content stored under the identifier by the file. */
    void swapFile(String id, File newFile) throws IOException;
}
