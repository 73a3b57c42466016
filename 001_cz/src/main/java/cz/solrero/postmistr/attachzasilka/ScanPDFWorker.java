package cz.solrero.postmistr.attachzasilka;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Scanning of documents for a mail: runs the scanner program and lists the PDF files it left in
 * the scanner folder, together with a file the user picked elsewhere. The folder and the program
 * are kept in the configuration (AttachZasilkaService).
 */
public class ScanPDFWorker {

	private Object objectZasilka;
	private File userSelectedFile;
	private String pathScannerDir;
	private String pathScannerProgram;

	/** Id of the mail the scanned documents belong to. */
	public Object getObjectZasikla() {
		return objectZasilka;
	}

	public void setObjectZasilka(Object objectZasilka) {
		this.objectZasilka = objectZasilka;
	}

	public File getPathScannerDir() {
		// A path set here wins over the configuration even when it is empty. A blank result gives
		// null instead of a File.
		String path = pathScannerDir != null ? pathScannerDir : AttachZasilkaService.getUlozistePath();
		return path == null || path.trim().isEmpty() ? null : new File(path);
	}

	/** Sets the scanner folder; save stores it in the configuration. */
	public void setPathScannerDir(String path, boolean save) {
		this.pathScannerDir = path;
		if (save) {
			AttachZasilkaService.setUlozistePath(path);
		}
	}

	public String getPathScannerProgram() {
		// A program set here wins over the configuration, even a blank one, which scan then
		// rejects.
		return pathScannerProgram != null ? pathScannerProgram : AttachZasilkaService.getSCANNER_PATH_PROPERTIES_KEY();
	}

	/** Sets the scanner program; save stores it in the configuration. */
	public void setPathScannerProgram(String path, boolean save) {
		this.pathScannerProgram = path;
		if (save) {
			AttachZasilkaService.setSCANNER_PATH_PROPERTIES_KEY(path);
		}
	}

	/** Starts the scanner program (in the scanner folder). */
	public void scan() throws Exception {
		String program = getPathScannerProgram();
		if (program == null || program.trim().isEmpty()) {
			throw new Exception("Není nastaven program pro skenování.");
		}
		ProcessBuilder pb = new ProcessBuilder(program);
		// Without a usable folder, the program starts in the working directory of this process.
		if (getPathScannerDir() != null && getPathScannerDir().isDirectory()) {
			pb.directory(getPathScannerDir());
		}
		// Does not wait for the program to finish, so new PDFs show up only in a later checkDir.
		pb.start();
	}

	/** A file chosen by the user outside the scanner folder; it is listed by checkDir. */
	public void userSelectFile(File file) {
		this.userSelectedFile = file;
	}

	/** The PDF files of the scanner folder sorted by name, then the file chosen by the user. */
	public ArrayList<File> checkDir() {
		ArrayList<File> files = new ArrayList<File>();
		File dir = getPathScannerDir();
		// The extension test ignores case, so "a.PDF" is listed. listFiles gives null for a
		// missing folder.
		File[] pdfs = dir == null ? null : dir.listFiles((d, name) -> name.toLowerCase().endsWith(".pdf"));
		if (pdfs != null) {
			Arrays.sort(pdfs);
			files.addAll(Arrays.asList(pdfs));
		}
		// File.equals compares paths, so a chosen file inside the folder is listed only once.
		if (userSelectedFile != null && !files.contains(userSelectedFile)) {
			files.add(userSelectedFile);
		}
		return files;
	}
}
