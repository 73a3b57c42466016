/*
 * Writes consignments into a semicolon-separated text file, one line per item, and names that file
 * from a yearly cislo zaveru kept by DatovySouborConsignmentPolskoAPI. getFileName asks the API
 * for the next cislo zaveru, and successful reads it back out of the output file name and stores
 * it. The number therefore only advances once an export has completed successfully, and until then
 * repeated names reuse the same stored state. exportZasilky validates each item and throws
 * ExportBadFormatException for missing required fields.
 */
package cz.solrero.postmistr.consignment.polsko.export;

import cz.solrero.export.ExportZasilekAPI;
import cz.solrero.export.generalExport.ExportAPI;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.TextFileExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatovySouborConsignmentPolsko extends TextFileExporter {
	
	private String fileName = null;

	protected String initialize() {
		return(null);
	}

	protected List<String> initializeExport(KonvertorZasilek zasilky)
			throws Exception {
		return(null);
	}

	/**
	 * The line is built in memory and written only at the end, so an item that throws leaves
	 * nothing in the file. Nazev, Obec and a positive Hmotnost are required. Missing street and
	 * house numbers only add warnings, which are returned to the caller and may form an empty
	 * list.
	 */
	protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo)
			throws Exception {
		String line = "";
		
		List<String> warningMessage = new ArrayList<String>();
		// 0 - Poradove cislo
		line = line + poradoveCislo + ";";
		// 1 - Relacni identifikator
		line = line + ";";
		// 2 - Adresat Jmeno
		if (!isEmpty(zasilka.getNazev())) {
			line = line + zasilka.getNazev() + ";";
			// 3 - Adresat Ulice
			if (!isEmpty(zasilka.getUlice())) {
				line = line + zasilka.getUlice() + ";";
			} else {
				warningMessage.add("není zadána Ulice");
				line = line + ";";
			}
			// 4- Adresat Cislo Orientacni
			if (!isEmpty(zasilka.getCisloOrientacni())) {
				line = line + zasilka.getCisloOrientacni() + ";";
			} else {
				warningMessage.add("není zadáno Číslo orientační");
				line = line + ";";
			}
			// 5 - Adresat Cislo Popisne
			if (!isEmpty(zasilka.getCisloPopisne())) {
				line = line + zasilka.getCisloPopisne() + ";";
			} else {
				warningMessage.add("není zadáno Číslo popisné");
				line = line + ";";
			}
			// 6 - Adresat PSČ
			if (!isEmpty(zasilka.getPsc())) {
				// A PSC present but rejected by checkPsc aborts the whole item; an empty PSC leaves
				// the column empty.
				String errorMessage = ExportAPI.checkPsc(zasilka.getPsc());
				if (errorMessage != null){
					throw new ExportBadFormatException(errorMessage);
				}
				// Spaces are stripped only after checkPsc has accepted the original value.
				line = line + zasilka.getPsc().replaceAll(" ", "") + ";";
			} else {
				line = line + ";";
			}
			
			// 7 - Adresat Obec
			if (!isEmpty(zasilka.getObec())) {
				line = line + zasilka.getObec() + ";";
			} else {	
				throw new ExportBadFormatException("není zadána Obec");
			}
			// 8 - Adresat Stat
			if (!isEmpty(zasilka.getKodStatu())) {
				line = line + zasilka.getKodStatu() + ";";
			} else {
				// A missing country code defaults to PL.
				line = line + "PL;";
			}
			// 9 - Hmotnost
			if (zasilka.getHmotnost() != null && zasilka.getHmotnost() > 0) {
				// Hmotnost is divided by 1000 before formatting, so a stored 2500 is passed on as
				// 2.5.
				line = line + ExportZasilekAPI.convertNumber(zasilka.getHmotnost() / 1000.0, 2, true, true) + ";";
			} else {
				throw new ExportBadFormatException("není zadána Hmotnost");
			}
			
			// 10 - Dobirka
			if (zasilka.getDobirka() != null && zasilka.getDobirka() > 0) {
				line = line + ExportZasilekAPI.convertNumber(zasilka.getDobirka(), 2, true, true) + ";";
			} else {
				line = line + ";";
			}
			// 11 - Podací číslo
			if (!isEmpty(zasilka.getPodaciCislo())) {
				line = line + "00" + String.valueOf(zasilka.getPodaciCislo()) + ";";
			} else {
				line = line + ";";
			}
			// 12 - Type
			if (zasilka.getDobirka() != null && zasilka.getDobirka() > 0) {
				// The type column mirrors the dobirka column: any positive dobirka gives COD item,
				// and anything else gives P.
				line = line + "COD item;";
			} else {
				line = line + "P;";
			}
			// 13 - Group
			line = line + ";";
			// 14 - Code
			if (zasilka.getDoplnkoveSluzby().contains("50cons")) {
				line = line + "A;";
			} else if (zasilka.getDoplnkoveSluzby().contains("51cons")) {
				line = line + "B;";
			} else {
				line = line + "A";
			}
			// 15 - Konec radku
			line = line + ";";
			writeLine(line);
			return(warningMessage);
		} else {
			// Pole Adresat Jmeno je prazdne - je vyzadovano
			throw new ExportBadFormatException("není zadán Název");
		}
	}

	/**
	 * Gives the file name; its cislo zaveru is stored during successful method
	 * @return file name
	 */
	@Override
	public String getFileName() {
		// A non-empty fileName takes precedence; otherwise a name is generated without storing
		// anything.
		if (!isEmpty(fileName)) {
			return(fileName);
		}
		
		// generate file name
		String cisloZaveru = DatovySouborConsignmentPolskoAPI.getNextCisloZaveru();
		String aktualniRok = String.valueOf(DatovySouborConsignmentPolskoAPI.getAktualniRok());
		// Only the last digit of the current year goes into the name.
		String cisliceRoku = aktualniRok.substring(aktualniRok.length() - 1);
		return("CZPRGA-PLZABA-C-CF-" + cisliceRoku + "-" + cisloZaveru + ".txt");
	}
	
	/**
	 * Decode Cislo zaveru encoded in file name
	 */
	private String decodeCisloZaveru(String name) {
		// Strips either prefix and the extension, then drops the year digit and its dash, so a
		// name ending in 5-3002.txt yields 3002.
		return name.replace("CZPRGA-PLZABA-C-CF-", "").replace("CZPRGA-PLZABA-D-CF-", "").replace(".txt", "").substring(2);
	}

	/**
	 * Reads the number back from the actual output file rather than recomputing it, so the stored
	 * value matches the file that was written. Storage errors are reported as a returned message
	 * instead of being thrown, and null means success.
	 */
	protected String successful(int rowCount) throws Exception {
		// Store cislo zaveru
		try {
			File file = getOutputFile();
			// decode cislo zaveru
			DatovySouborConsignmentPolskoAPI.storeCisloZaveru(decodeCisloZaveru(file.getName()));
		} catch (Exception e) {
			e.printStackTrace();
			return("Chyba pri ukladani cisla zaveru.");
		}
		return(null);
	}

	/* =========================
	 * HELPING METHODS
	 * ========================= */
	private static boolean isEmpty(String text) {
		return (text == null || text.trim().length() == 0);
	}

}
