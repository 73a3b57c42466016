/*
 * Listener called with the chosen file when a PDF file is selected.
 */
package cz.solrero.postmistr.attachzasilka;

import java.io.File;
import java.util.EventListener;

public interface ScanPDFElementSelectedListener extends EventListener {
	public void pdfFileSelected (File file);
}
