package cz.solrero.postmistr.kontrola.adres;

import cz.solrero.postmistr.ui.PostmistrDialogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ExtendedBaseRules;
import org.apache.commons.digester.Rule;
import org.xml.sax.SAXException;

/**
 * Slouzi k obecnemu importu adres do databaze pro budouci kontroly. Data o
 * adresach jsou ve formatu XML.
 * 
 */
public class CZAdressImportWorkerDigeter {

	private String filePath;

	/**
	 * Do parametru zapisuje cestu k souboru Adresy.xml. 
	 * @param filePath
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Vraci soubor podle nastavene cesty. Pokud cesta neni nastavena, vypise
	 * hlasku a vraci NULL.
	 * 
	 * @return File
	 */
	private File getFile() {
		// new File(null) throws NullPointerException, so an unset path shows an error and returns
		// null.
		File file = null;
		// Jestli neni zadana cesta
		try{
			file = new File(filePath);
		} catch (NullPointerException e){
			System.out.println("Nebyl nalezensoubor Adresy.xml, zadana cesta je: " +filePath);
			PostmistrDialogFactory.error("Nebyl nalezen soubor Adresy.xml.");
		}
		return file;
	}

	/**
	 * Otevira xml soubor s adresami pro cteni.
	 * 
	 * @return FileInputStream
	 * @throws FileNotFoundException
	 */
	private InputStream getData() throws FileNotFoundException {
		// If getFile() returned null, this throws NullPointerException instead of
		// FileNotFoundException.
		return new FileInputStream(getFile());
	}

	/**
	 * Metoda pro zpracovani vstupniho proudu dat metodami z Digesteru
	 * 
	 * @param inputStream
	 * @throws IOException
	 * @throws SAXException
	 */
	private void parse(InputStream inputStream) throws IOException,
			SAXException {
		// kontroluje zda je co a jak zpracovat.
		if (inputStream == null) {
			throw new IllegalArgumentException("inputStream");
		}
		Digester digester = new Digester();
		// ExtendedBaseRules supports the extended pattern matching used for nested elements.
		digester.setRules(new ExtendedBaseRules()); // Pro hledani podrizenych
		digester.setValidating(false);
		// Externi entity se nenacitaji
		try {
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

		// V jakem prvku je uloziště pro vytvořené objekty
		digester.addObjectCreate("adresy", AdresaCollection.class);
		// Pro vsechny obce
		digester.addObjectCreate("adresy/oblast/obec", Mesto.class);
		// Copies same-named XML attributes into Mesto properties; the next two rules map MinPSC
		// and MaxPSC onto min and max.
		digester.addSetProperties("adresy/oblast/obec");
		digester.addSetProperties("adresy/oblast/obec", "MinPSC", "min");
		digester.addSetProperties("adresy/oblast/obec", "MaxPSC", "max");
		// Po zpracovani obce ji ulozi do databaze
		digester.addRule("adresy/oblast/obec", new OblastObceRule());

		// CastObce sits above Mesto on the stack, so the addSetNext below attaches it to its obec
		// when the element ends.
		digester.addObjectCreate("adresy/oblast/obec/cast", CastObce.class);
		digester.addSetProperties("adresy/oblast/obec/cast");
		digester.addSetProperties("adresy/oblast/obec/cast", "MinPSC", "min");
		digester.addSetProperties("adresy/oblast/obec/cast", "MaxPSC", "max");

		// Pro kazde cislo popisne a cisla orientacni
		digester.addObjectCreate("adresy/oblast/obec/cast/a",
				CisloPopisneAOrientacni.class);
		digester.addSetProperties("adresy/oblast/obec/cast/a");
		digester.addSetNext("adresy/oblast/obec/cast/a",
				"addCisloPopisneAOrientacni");

		// Pro kazdou ulici
		digester.addObjectCreate("adresy/oblast/obec/cast/ulice", Ulice.class);
		digester.addSetProperties("adresy/oblast/obec/cast/ulice");

		// Pro kazde cislo popisne a cisla orientacni v ulici
		digester.addObjectCreate("adresy/oblast/obec/cast/ulice/a",
				CisloPopisneAOrientacni.class);
		digester.addSetProperties("adresy/oblast/obec/cast/ulice/a");
		digester.addSetNext("adresy/oblast/obec/cast/ulice/a",
				"addCisloPopisneAOrientacni");
		// Each addSetNext fires at its element's end, once its children have been added, which
		// links a street to its part only when the street is complete.
		digester.addSetNext("adresy/oblast/obec/cast/ulice", "addUlice");

		digester.addSetNext("adresy/oblast/obec/cast", "addCastObce");

		digester.parse(inputStream);
	}

	/**
	 * Runs when an obec element ends, while the Mesto is still on top of the stack, and saves it
	 * at once; each municipality goes to the database one by one, not at the end of the parse.
	 */
	private static class OblastObceRule extends Rule {

		public void end() {
			// nacte element, ktery je nahore na zasobniku
			Mesto obec = (Mesto) getDigester().peek();

			System.out.println("Zacinam plnit databazi");
			// A database error is reported and that municipality is skipped; parsing continues
			// with the next one.
			try {
				// ulozi 
				CheckAdressAPI.saveAdress(obec);
			} catch (ClassNotFoundException e) {
				PostmistrDialogFactory.error("Nastala chyba: " + e);
				e.printStackTrace();
			} catch (SQLException e) {
				PostmistrDialogFactory.error("Nastala chyba: " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Vycisti tabulky adres a naplni je daty z xml souboru.
	 * 
	 * @throws IOException
	 * @throws SAXException
	 */
	public void init() throws IOException, SAXException {
		InputStream xmlInputStream = getData();
		// pred importem vycisti databazi
		System.out.println("cisteni databaze");
		// The file is opened before the tables are cleared, so a missing file leaves the data as it
		// is; a failed cleanup is only printed, after which the import still runs.
		try {
			CheckAdressAPI.cleanTables();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// pro kontrolu
		System.out.println("Parsuju soubor");
		// The stream is never closed here.
		parse(xmlInputStream);
	}

}
