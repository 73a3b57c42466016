package cz.solrero.postmistr.eshop.communication;

import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.ui.AdvancedFileChooser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Trida resi ukladani objednavek elektronickych obchodu do souboru na disku nebo jejich
 * importovani ze souboru na disku.
 */
public class EShopExchangeFile extends EShopExchange {

	/**
	 * Shared by export and import. Both choose loops overwrite it, so a value set through setFile
	 * is replaced whenever a file dialog runs.
	 */
	private File file;

	/**
	 * @param shop
	 */
	public EShopExchangeFile(EShopElement shop) {
		super(shop);
	}

	/**
	 * Metoda ulozi predane spocteny list objednavek do souboru.
	 * 
	 * @param orders List
	 * @throws IOException , pokud dojde k chybe pri zapisu do souboru
	 */
	@Override
	public void exportOrders(List<EShopOrderElement> orders) throws Exception {
		// An empty list writes nothing and opens no dialog. A null list throws here.
		if (orders.size() < 1)
			return;

		// Vybira cilovy soubor pro export
		if (!this.chooseAndCheckFileForExport())
			return;

		FileWriter fileWriter = null;
		try {
			System.out.println("Export objednavek do souboru byl zahajen. Provede se prevod do xml");
			// The XML is built fully in memory before the file is opened, so a conversion failure
			// leaves an existing file untouched.
			StringWriter writer = super.ordersToXML(orders);
			// FileWriter truncates an existing file and writes in the platform default charset.
			fileWriter = new FileWriter(file);
			// This logs the absolute path followed by the name again, e.g. "/tmp/a.xml/a.xml", so
			// it is not a usable path.
			System.out.println("Provede se zapis xml do souboru." + file.getAbsolutePath() + File.separator
					+ file.getName());
			fileWriter.write(writer.toString());
		} // try
		catch (Exception e) {
			// Rethrown unchanged. The finally block still closes the writer, and a partially
			// written file stays on disk.
			throw e;
		} finally {
			if (fileWriter != null)
				fileWriter.close();
		}

	}

	/**
	 * Returns true only when file holds a target the user accepted. On false, file keeps the last
	 * chosen value or null.
	 */
	private boolean chooseAndCheckFileForExport() {
		int answer;
		// Opakuje tak dlouho, dokud uzivatel nevybere soubor nebo nezrusi
		// operaci.
		// Soubor vybiran jako JFilleChooser.
		do {
			file = chooseFileForExport();
			if (file == null)
				// uzivatel se rozhodl ukoncit vybirani souboru
				// napr. vyclicel z filechooseru
				return false;

			// Kontroluje existenci a opravneni soubor
			if (!fileExist()) {
				// Soubor neexistuje, muze byt nouze k ulozeni
				return true;
			}

			// Soubor uz existuje - uzivatel se bude rozhodovat, jestli chce
			// prepsat
			// existujici soubor
			answer = PostmistrDialogFactory.showAnoNe(this.getMessage("fileExists"), this.getMessage("varovani"));
			// Declining the overwrite reopens the chooser rather than cancelling the export.
			if (answer != JOptionPane.YES_OPTION)
				// Uzivatel se rozhodl nepouzit existujici soubor, pokusi se
				// tedy vybrat jiny
				continue;

			// Uzivatel se rozhodl pouzit existujici soubor, rozkouma jeste
			// opravneni
			if (!file.canWrite()) {
				// Here YES means pick another file and NO cancels the whole export, the reverse
				// sense of the overwrite question.
				answer = PostmistrDialogFactory.showAnoNe(this.getMessage("unsufficientPrivForWrite"), this.getMessage("error"));
				if (answer == JOptionPane.YES_OPTION)
					// Uzivatel se rozhodl vybrat jiny soubor
					continue;

				// Uzivatel se rozhodl ukoncit operaci
				return false;
			}
			// Zde jiz je urcity soubor, kam lze zapisovat
			return true;
		} while (true);
	}

	/**
	 * Metoda nabidne dialog pro vyber souboru, do ktereho se budou ukladat
	 * objednavky. Jedna se o "save" dialog.
	 * 
	 * @return File
	 */
	private File chooseFileForExport() {
		// The key string is passed to the chooser as given. Export and import use separate keys.
		AdvancedFileChooser fileChooser = new AdvancedFileChooser(
				"cz.solrero.postmistr.eshop.communication.EShopExchangeFile.chooseFileForExport");
		fileChooser.setDialogTitle(this.getMessage("exportIntoFile"));
		int returnVal = fileChooser.showSaveDialog(PostmistrFrame.getInstance());
		if (returnVal != JFileChooser.APPROVE_OPTION)
			return null;

		return fileChooser.getSelectedFile();
	} // chooseFileForExport

	/**
	 * Metoda provede kontrolu, zda soubor existuje.
	 * 
	 * @return true, pokud soubor existuje
	 */
	private boolean fileExist() {
		// A directory counts as not existing, so it is accepted as a target without the overwrite
		// question.
		return file.exists() && file.isFile();
	} // fileExist

	/**
	 * Metoda nacte objednavky z nastaveneho souboru. Jedna se vlastne o metodu
	 * zajistujici "rozebrani" zadaneho xml souboru a vytvoreni prislusnych
	 * objednavkovych elementu.
	 * 
	 * @return List vyparsovanych objednavek.
	 * @throws IOException , pokud dojde k chybe pri pokusu o cteni ze souboru.
	 */
	@Override
	public List<EShopOrderElement> importOrders() throws Exception {
		// Vybere soubor, ze ktereho bude importovat
		if (!this.chooseAndCheckFileForImport())
			return null;

		FileInputStream is = null;
		try {
			System.out.println("Provede se parsovani objednavek ze souboru." + file.getAbsolutePath() + File.separator
					+ file.getName());
			// The UI message is Czech with diacritics, while console output stays ASCII.
			fireMessagePublished(
					"Zahájeno načítání objednávek do zadaného souboru:\n" + file.getAbsolutePath() + "...");
			is = new FileInputStream(file);
			// The stream must be set before XMLToOrders, which reads from it.
			super.setInputStream(is);
			List<EShopOrderElement> orders = super.XMLToOrders();
			int orderCount = 0;
			if (orders != null)
				orderCount = orders.size();
			System.out.println("Pocet vyparsovanych objednavek je " + orderCount);
			// The processing-date dialog appears only when at least one order was parsed. A null
			// or empty result is returned without it.
			if (orderCount > 0) {
				// mam nejake objednavky k ulozeni do databaze, tedy take mam
				// nastavit datum zpracovani
				// tak ho tedy zjistim od uzivatele
				Date date = super.chooseDateOfProcessing();
				super.setOrdersDate(orders, date);
			}
			return orders;
		} catch (Exception e) {
			throw e;
		} // try - catch
		finally {
			// Closed after parsing, even on exception, so all reading must finish inside
			// XMLToOrders.
			if (is != null)
				is.close();
		}
	}

	/**
	 * Unlike export, a missing file is an error here. YES selects again, NO cancels.
	 */
	private boolean chooseAndCheckFileForImport() {
		String road;
		int answer;
		// Vybiram soubor, dokud neco nevyberu nebo se uzivatel nerozhodne
		// zastavit volbu.
		do {

			file = chooseFileForImport();
			if (file == null)
				// uzivatel se rozhodl nevybrat zadny soubor
				return false;

			road = null;
			// Existence is checked before readability so the message names the actual cause.
			if (!file.exists()) {
				// soubor neexistuje
				road = this.getMessage("fileNotExists");
			} else if (!file.canRead()) {
				// k souboru existuje, leda nelze cist
				road = this.getMessage("unsufficientPrivForRead");
			}
			if (road == null)
				// Uzivatel provedl spravnou volbu souboru, konci dotazovani
				return true;

			answer = PostmistrDialogFactory.showAnoNe(road, this.getMessage("error"));
			if (answer == JOptionPane.YES_OPTION) {
				// Uzivatel vybere jiny soubor, bude znovu vybirat.
				continue;
			}
			// Uzivatel se rozhodl vybiraci rutinu shodit, vraci false
			return false;
		} while (true);
	}

	/**
	 * Metoda nabidne dialog pro vyber souboru, ze ktereho budu importovat. Jedna
	 * se o "open" dialog.
	 * 
	 * @return File
	 */
	private File chooseFileForImport() {
		AdvancedFileChooser fileChooser = new AdvancedFileChooser(
				"cz.solrero.postmistr.eshop.communication.EShopExchangeFile.chooseFileForImport");
		fileChooser.setDialogTitle(this.getMessage("importFromFile"));
		int returnVal = fileChooser.showOpenDialog(PostmistrFrame.getInstance());

		if (returnVal != JFileChooser.APPROVE_OPTION)
			return null;

		return fileChooser.getSelectedFile();
	} // chooseFileForImport

	/**
	 * @return File
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Nastavi objekt File, se kterym se bude zde pracovat.
	 * 
	 * @param file The file to set.
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Pomocna metoda podporujici internationalizaci.
	 * 
	 * @param key
	 * @return
	 */
	private static String getMessage(String key) {
		// Keys get the class-name prefix, e.g. "error" becomes "EShopExchangeFile.error".
		return PostmistrI18nMessage.getInstance().getMessage("EShopExchangeFile." + key);
	}

}
