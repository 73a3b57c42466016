/*
 * Downloads a zipped resource bundle from a configured base URL when the remote version text
 * differs from the one stored in configuration, and unpacks it into the data folder. It also loads
 * postal code and city pairs from two CSV files into ZipCodeManager. update() first calls
 * isUpdateNeed(), which stores the fetched version in the currentVersion field. That value is
 * written to configuration only after the download and unpacking finish without an exception.
 * load() only reads whatever files are already on disk, so main runs update() before load().
 */
package cz.solrero.postmistr.resourcedownloader;

import cz.solrero.postmistr.zipmanager.ZipCodeManager;
import cz.solrero.tools.SPConfigure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Scanner;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceDownloader {

    private final static Logger logger = LoggerFactory.getLogger(ResourceDownloader.class);
    private static final String UNKNOWN_VERSION = "UNKNOWN_VERSION";
    private static final String VERSION_CONFIG_KEY = "resource.downloader.version";
    private static final String DATA_FOLDER = "data/";
    /**
     * Read once when the class is initialised, so a configuration change needs a restart to take
     * effect; both endpoint URLs below are built by appending to it.
     */
    private static final String BASE_URL = SPConfigure.getConfig().get("resource.downloader.url", "https://updates.example/resources/");
    private static final String RESOURCES_URL = BASE_URL + "download.php";
    private static final String VERSION_URL = BASE_URL + "version.php";
    /**
     * Set by isUpdateNeed() and read afterwards by update(), so it holds the version from the most
     * recent check.
     */
    private String currentVersion = null;

    public void update() {

        logger.info("Starting update resources");
        try {
            if (isUpdateNeed()) {
                updateResorce();
                // Runs after updateResorce(), so a failed download or extraction skips this line
                // and leaves the stored version unchanged; the next update() then tries again.
                updateVersion(currentVersion);
                logger.info("Resources have been updated.");
            }

        } catch (Exception e) {
            logger.error("Update resource error", e);
        }

    }

    public void load() {
        // Each call catches its own IOException, so a missing Slovak file is logged and the Czech
        // file is still loaded.
        updateZipCode("./data/checkpsc_sk.csv");
        updateZipCode("./data/checkpsc_cz.csv");
    }


    private void updateResorce() throws Exception {

        URL website = new URL(RESOURCES_URL);
        Path target = Files.createTempFile("pm_", ".tmp");

        try (InputStream in = website.openStream()) {
            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
        }

        logger.info("Tmp file is " + target);

        unZipIt(target);
    }


    private void updateVersion(String version) {
        if (version != null) {
            SPConfigure.getConfig().set(VERSION_CONFIG_KEY, version);
        }
    }

    private String readFile() throws Exception {
        logger.info("Get version from " + VERSION_URL);
        try (Scanner scanner = new Scanner(new URL(VERSION_URL).openStream(),
                StandardCharsets.UTF_8.toString())) {
            // "\\A" makes the whole stream a single token
            scanner.useDelimiter("\\A");
            // An empty response yields "", which is still compared against the stored version.
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    private boolean isUpdateNeed() throws Exception {
        currentVersion = readFile();

        logger.info("Current version resources is " + currentVersion);

        // If no version was ever stored, the default forces an update unless the server returns
        // exactly that text.
        String lastVersion = SPConfigure.getConfig().get(VERSION_CONFIG_KEY, UNKNOWN_VERSION);

        logger.info("Last version of resources in application is " + lastVersion);

        // The comparison is exact, so any difference in whitespace, such as a trailing newline in
        // the response, counts as a new version.
        if (lastVersion.equals(currentVersion)) {
            logger.info("Resources is uptodate.");
            return false;
        }
        return true;
    }


    public void unZipIt(Path fileZip) throws Exception {

        File destDir = new File(DATA_FOLDER);

        byte[] buffer = new byte[1024];
        ZipInputStream zis = new ZipInputStream(new FileInputStream(fileZip.toFile()));
        ZipEntry zipEntry = zis.getNextEntry();

        while (zipEntry != null) {
            // An entry that escapes the folder throws here and stops the loop; entries extracted
            // before it stay in place.
            File newFile = newFile(destDir, zipEntry);

            logger.info("Unzip " + newFile);

            // the entry replaces its file only once it has been read whole
            File part = new File(newFile.getPath() + ".tmp");
            FileOutputStream fos = new FileOutputStream(part);
            int len;
            // read() returns only bytes of the current entry, up to 1024 at a time, and -1 when
            // that entry ends.
            while ((len = zis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            Files.move(part.toPath(), newFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            zipEntry = zis.getNextEntry();
        }
        zis.closeEntry();
        zis.close();
    }


    /**
     * Resolves the entry inside the target directory and rejects entries that would escape it.
     */
    private File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        // Appending the separator rejects sibling paths that share a prefix: with dest /app/data,
        // the entry "../data2/a" resolves to /app/data2/a, which does not start with "/app/data/".
        // An entry resolving to the folder itself is rejected as well.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }

        return destFile;
    }


    private void updateZipCode(String fileName) {

        logger.info("Loading zipcodes from " + fileName);

        // The files are decoded as Windows-1250.
        try (Stream<String> lines = Files.lines(Paths.get(fileName), Charset.forName("Cp1250"))) {
            // A line is kept only if it is longer than 8 characters and has exactly one comma. For
            // example, "12345,Town" (10 characters) becomes ["12345", "Town"], while "12345,A,B"
            // is dropped.
            lines.filter(s -> s.length() > 8)
                    .filter(s -> s.contains(","))
                    .filter(s -> s.chars().filter(ch -> ch == ',').count() == 1)
                    .map(item -> Arrays.asList(item.split(",")))
                    .forEach(value -> {

                                // This rejects a line with an empty half, such as ",LongTownName",
                                // which splits into ["", "LongTownName"]. It also rejects one
                                // ending in a comma, whose split gives a single element.
                                if (value != null &&
                                        value.size() == 2 &&
                                        value.get(0) != null &&
                                        !value.get(0).isEmpty() &&
                                        value.get(1) != null &&
                                        !value.get(1).isEmpty()
                                       ) {

                                    logger.debug("Add a new items " + value.get(0) + ", " + value.get(1));
                                    ZipCodeManager.getInstance().addCode(value.get(0), value.get(1));

                                }

                            }
                    );
            logger.info("Load zipcodes has been finished.");
        } catch (IOException e) {
            logger.error("Cannot load zipcodes.", e);
        }
    }

    public static void main(String[] args) {
        ResourceDownloader downloader = new ResourceDownloader();

        downloader.update();
        downloader.load();

        // Prints the city that the manager returns for one sample code after loading.
        System.out.println(ZipCodeManager.getInstance().getCity("94621"));

    }
}
