package cz.solrero.postmistr.nastaveni.databox;

import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.databox.DataBoxServiceAPI;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Interni trida obsahuje metody pro kontrolu parametru nezbytnych pro spravnou
 * cinnost modulu datove schranky (kontrola existence a prav slozky s daty
 * z datove schranky).<br>
 * Trida je singleton.
 */
public class DataBoxSupport {

	private static final String TEXT_PATH_NOT_SET = "Není nastavena cesta k uložišti příloh datových zpráv. Přejete si ji nastavit nyní?";
	private static final String TEXT_PATH_BAD_VALUE = "Cesta k uložišti příloh datových zpráv není správně nastavena. Přejete si nastavit jinou složku?";
	private static final String TEXT_UNSUFFICIENT_PRIV = "Složka nastavená jako cesta k uložišti příloh datových zpráv nemá právo čtení nebo zápisu. Přejete si nastavit jinou složku?";

	/**
	 * Singleton instance
	 */
	private static DataBoxSupport instance = null;

	/**
	 * Vraci singleton instanci.
	 * 
	 * @return Singleton instance
	 */
	public static DataBoxSupport getInstance() {
		// Lazy singleton without synchronization; callers are expected to stay on one thread.
		if (instance == null) {
			instance = new DataBoxSupport();
		}
		return instance;
	}

	/**
	 * Provede kontrolu nastaveni cesty k datovemu uloziti. V pripade, ze datove
	 * uloziste neni nastaveno nebo neexistuje / nema prava, je uzivatel
	 * upozornen a muze vybrat jinou slozku.
	 * 
	 * @return true, pokud je cesta k datovemu uloziti platna nebo byla
	 *         nastavena nova platna cesta, jinak false
	 */
	public boolean checkFileStoragePath() {
		// Any exception, including one from saving the new path, is shown to the user and reported
		// as false.
		try {
			System.out.println("Provede se kontrola cesty k datovemu ulozisti DZ.");
			String path = DataBoxServiceAPI.getInstance().getDataHeapPath();
			String warningMessage = checkFileStorageDirectory(path);
			if (warningMessage == null) {
				return true;
			} else {
				// Repeats until the user declines, cancels the chooser, or picks a readable and
				// writable folder; a folder failing the rights check leads back to the question
				// with the rights warning.
				while (true) {
					int answer = PostmistrDialogFactory.showAnoNe(warningMessage, "Varování");
					// Index 0 is the first button of the yes/no dialog, taken as consent to choose
					// a new folder.
					if (answer == 0) {
						File selectedFile = showFileChooser();
						if (selectedFile == null) {
							return false;
						}
						// A chosen folder is only checked for read and write rights, not
						// existence, since the chooser offers directories only.
						if (checkStoragePriv(selectedFile)) {
							saveStoragePath(selectedFile);
							return true;
						} else {
							warningMessage = TEXT_UNSUFFICIENT_PRIV;
						}
					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			PostmistrDialogFactory.exception(e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Kontrola cesty k datovemu uloziti. V pripade, ze uloziste neni
	 * nastavene nebo je nastavene nevhodne, vraci zpravu.
	 * 
	 * @param path
	 *            Cesta k ulozisti k otestovani.
	 * @return null, pokud cesta odpovida pozadavkum, jinak text zpravy
	 */
	private String checkFileStorageDirectory(String path) {
		// Checks run in order: unset or blank path, then missing or non-directory, then rights;
		// only the first failing check's message is returned.
		String result = null;
		// A path of only whitespace counts as not set.
		if (path == null || path.trim().isEmpty()) {
			result = TEXT_PATH_NOT_SET;
		} else {
			File file = new File(path);
			if (!file.exists() || !file.isDirectory()) {
				result = TEXT_PATH_BAD_VALUE;
			} else {
				if (!checkStoragePriv(file)) {
					result = TEXT_UNSUFFICIENT_PRIV;
				}
			}
		}
		return result;
	}

	/**
	 * Zobrazi dialog file chooser pro vyber adresare k ulozisti datovych
	 * zprav.
	 * 
	 * @return Vybrany adresar nebo null v pripade, ze nebyl vybran adresar
	 *         nebo byl kliknuto na Cancel.
	 */
	private File showFileChooser() {
		File result = null;
		// The string passed to the chooser is its identifier key, not a path.
		AdvancedFileChooser filechooser = new AdvancedFileChooser("DataBoxSupport");
		filechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int answerOpen = filechooser.showOpenDialog(PostmistrFrame.getInstance());
		if (answerOpen == JFileChooser.APPROVE_OPTION) {
			result = filechooser.getSelectedFile();
		}
		return result;
	}

	/**
	 * Kontroluje zda ma dany adresar prava cteni i zapisu.
	 * 
	 * @param file
	 *            Adresar k otestovani
	 * @return true, pokud je k danemu adresari pravo cteni i zapisu, jinak
	 *         false
	 */
	private boolean checkStoragePriv(File file) {
		boolean result = true;
		// Both read and write access are required; either one missing fails the check.
		if (!file.canRead() || !file.canWrite()) {
			result = false;
		}
		return result;
	}

	/**
	 * Ulozi cestu k datovemu storage do konfigurace.
	 * 
	 * @param file
	 *            Cesta k datovemu storage.
	 * @throws Exception
	 *             Vyjimka jde nahoru.
	 */
	private void saveStoragePath(File file) throws Exception {
		DataBoxServiceAPI.getInstance().updateDataHeapPath(file);
		// After the path update succeeds, the user is warned that existing messages stay in the
		// old storage and are not copied.
		PostmistrDialogFactory.warning("Došlo k zmeně datového úložiště.\nNové datové zprávy budou automaticky ukládány do tohoto uložiště. Staré datové zprávy zůstanou uloženy v původním úložišti a nebudou do nového kopírovány!");
	}
}
