package cz.solrero.log;

import cz.solrero.tools.SPConfigure;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Maintenance of the log directory (logFile.dir): deleting old logs and packing them into a zip. */
public class LogManager {

    /** Deletes the log files (*.txt) in the directory last changed before the date. */
    public static void clearLogDir(String dir, Date olderThan) {
        if (dir == null || olderThan == null) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Deletes only regular files ending ".txt", in any case, that are strictly older than
            // the date. Subdirectories and other files are kept.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".txt") && file.lastModified() < olderThan.getTime()) {
                // A failed delete is silent; the file stays for the next run.
                if (file.delete()) {
                    System.out.println("Smazan stary log " + file.getName());
                }
            }
        }
    }

    /** Packs all files of the log directory into the zip file. */
    public static void saveLog(File zipFile) throws LogPackingException, IOException {
        if (zipFile == null) {
            throw new LogPackingException("Nebyl zadán soubor pro uložení protokolů.");
        }
        String dirName = SPConfigure.getConfig().get("logFile.dir");
        // Without logFile.dir, the working directory is packed.
        File dir = new File(dirName == null || dirName.isEmpty() ? "." : dirName);
        // The list is taken before the zip is created. A zip already lying in the log directory is
        // listed, and is skipped below so it is not read while being overwritten.
        File[] files = dir.listFiles();
        if (files == null) {
            throw new LogPackingException("Složka protokolů " + dir.getAbsolutePath() + " neexistuje.");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // Only files directly in the directory are packed; subdirectories are not.
            for (File file : files) {
                if (file.isFile() && !file.getAbsoluteFile().equals(zipFile.getAbsoluteFile())) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    Files.copy(file.toPath(), zip);
                    zip.closeEntry();
                }
            }
        }
    }
}
