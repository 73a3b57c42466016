/*
 * Runs an export of the given UzaverkaElement list through PodaciDisketa: the list is wrapped in a
 * KonvertorElementuZasilek, a PodaciDisketa is built with fixed settings, an ExportListenerImpl is
 * registered, and doExport is called. An IOException is printed and shown to the user in an error
 * dialog.
 */
package cz.solrero.postmistr.export.podaciDisketa;

import cz.solrero.export.generalExport.ExportListener;
import cz.solrero.export.podaciDisketaNovy.PodaciDisketa;
import cz.solrero.postmistr.consignment.polsko.export.ExportListenerImpl;
import cz.solrero.postmistr.export.fileExport.KonvertorElementuZasilek;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.postmistr.uzaverky.UzaverkaElement;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class PodaciDisketaExport {
	
	public static void doExport (List<UzaverkaElement> uzaverky) {
		// All five constructor arguments are literals, so every call uses the same directory and
		// settings.
		File parentDirectory = new File ("C:\\temp");
		int poradoveCisloExportu = 5;
		String typPodavatele = "C";
		String cisloPodavatele = "33";
		String cisloSbernePosty = "44";
		
		KonvertorElementuZasilek zasilky = new KonvertorElementuZasilek (uzaverky);
		PodaciDisketa podaciDisketa = new PodaciDisketa(parentDirectory, poradoveCisloExportu, typPodavatele, cisloPodavatele, cisloSbernePosty); 
		ExportListener listener = new ExportListenerImpl();
		// The listener is registered before doExport runs.
		podaciDisketa.addListener(listener);
		try {
			podaciDisketa.doExport(zasilky);
		}
		catch (IOException e) {
			System.out.println("Pri exportu na podaci disketu doslo k chybe.");
			e.printStackTrace();
			PostmistrDialogFactory.error("Doslo k neocekavane chybe pri exportu na podaci disketu. Duvedem je:" + "\n" + e.getLocalizedMessage());
		}
	}

	
	
}
