/*
 * Fills an Excel workbook built from the epa.xls template with a sender block and one row per
 * consignment. initializeExport looks up the centre (stredisko) of the first consignment and
 * writes the sender address into row 2. exportZasilky writes one consignment into columns 0 to 20
 * of row ODSAZENI + poradoveCislo. Both methods copy cell formats from template cells so that
 * written cells keep the template styling. Both also return warnings for missing optional fields
 * and throw ExportBadFormatException when a required field is missing.
 */
package cz.solrero.postmistr.consignment.polsko.export;

import cz.solrero.export.ExportZasilekAPI;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.ExcelFileExporter;
import cz.solrero.export.generalExport.file.ExcelFileWriter;
import cz.solrero.postmistr.NastaveniOdchoziElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.tools.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import jxl.format.CellFormat;

/**
 * Mezinarodni obdobna ePA - Polsko
 */
public class MezinarodniEPAConsignmentPolsko extends ExcelFileExporter {

	/** Odsazení položek zásilek */
	public static final int ODSAZENI = 4;

	/**
	 * A null value makes getFileName build a default name from the current date.
	 */
	private String fileName = null;

	protected String initialize() {
		return null;
	}

	protected String successful(int pocetZasilek) throws Exception {
		// vraci konecnou zpravu
		return null;
	}

	public String getFileName() {
		if (fileName != null) {
			return fileName;
		} else {
			// The default name is "ePA_C_" followed by the current date, as formatted by
			// DateUtil.dateToStringOrdered, and ".xls".
			return "ePA_C_" + DateUtil.dateToStringOrdered(DateUtil.getDateNow()) + ".xls";
		}
	}
	
	protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
		List<String> spaceMessage = new ArrayList<String>();

		// legenda k barvám buněk
		write(0, 13, 1, "povinný údaj");
		write(0, 13, 2, "prázdné pole");

		write(0, 0, 2, "Odesílatel/Sender:");
		
		// popis sloupců
		write(0, 13, 4, "Udaná cena Declared value [PLN]");
		write(0, 15, 4, "VS dobírkové poukázky\nCOD Reference number");
		write(0, 16, 4, "VS zásilky\nPostal item reference number");
		write(0, 17, 4, "Poznámka\nNote");
		write(0, 19, 4, "Datum podání\nPosting date");
		
		// čtu style pro žluté pole
		CellFormat format = ((ExcelFileWriter) this.getWriter()).getCellFormat(0, 1, 2);

		NastaveniOdchoziElement.getInstance();
		// The sender is taken from the first consignment's centre only, so the converter must hold
		// at least one consignment or the iterator's next() throws.
		Zasilka prvni = zasilky.iterator().next();
		Integer idStrediska = prvni.getStrediskoId();
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(
				idStrediska);
		
		if (! isEmpty(stredisko.getSecondNazev())) {
			String nazevP = stredisko.getSecondNazev();
			createCell(0, 1, 2, nazevP, format);
		}
		if (! isEmpty(stredisko.gets("P002_A001_PSC"))) {
			// Spaces are removed from the postcode, so "110 00" becomes "11000".
			String pscP = stredisko.gets("P002_A001_PSC").replaceAll(" ", "");
			createCell(0, 2, 2, pscP, format);
		}
		// The municipality is required: without it the method throws at the end and none of the
		// remaining address fields are written.
		if (! isEmpty(stredisko.gets("P002_A001_OBEC"))) {
			String obecP = stredisko.gets("P002_A001_OBEC");
			createCell(0, 3, 2, obecP, format);
			if (! isEmpty(stredisko.gets("P002_A001_CASTOBCE"))) {
				String castObceP = stredisko.gets("P002_A001_CASTOBCE");
				createCell(0, 4, 2, castObceP, format);
			}
			if (! isEmpty(stredisko.gets("P002_A001_ULICE"))) {
				String uliceP = stredisko.gets("P002_A001_ULICE");
				createCell(0, 5, 2, uliceP, format);
			} else {
				spaceMessage.add("není zadána Ulice");
			}
			if (! isEmpty(stredisko.gets("P002_A001_CISP"))) {
				String cpP = stredisko.gets("P002_A001_CISP");
				createCell(0, 6, 2, cpP, format);
			} else {
				spaceMessage.add("není zadáno Číslo popisné adresy podavatele");
			}
			if (! isEmpty(stredisko.gets("P002_A001_CISO"))) {
				String cisoP = stredisko.gets("P002_A001_CISO");
				createCell(0, 7, 2, cisoP, format);
			} else {
				spaceMessage.add("není zadáno Číslo orientační adresy podavatele");
			}
			// The sender country falls back to "CZ" when the centre has no country set.
			String zeme = null;
			if (!isEmpty(stredisko.gets("P002_A900_ID_STAT"))) {
				zeme = stredisko.gets("P002_A900_ID_STAT");
			} else { 
				zeme = "CZ";
			}
			createCell(0, 8, 2, zeme, format);

			// The summary message is appended last, and the success wording is used only when no
			// warnings were collected above.
			String chyba = null;
			if (spaceMessage.isEmpty()) {
				chyba = "Informace o podavateli byly úspěšně vyexportovány.";
			} else {
				chyba = "Informace o podavateli byly vyexportovány.";
			}
			spaceMessage.add(chyba);
			return spaceMessage;

		} else {
			throw new ExportBadFormatException("není zadána Obec adresy podavatele");
		}

	}

	/**
	 * Export zásilky
	 */
	protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception {
		List<String> spaceMessage = new ArrayList<String>();
		
		// The template cell in column 12, row 1 supplies the style for data cells, and the cell in
		// row 2 supplies the style for the blank columns 9, 10, 13 and 16 to 18.
		CellFormat format = ((ExcelFileWriter) this.getWriter()).getCellFormat(0, 12, 1);
		CellFormat formatLast = ((ExcelFileWriter) this.getWriter()).getCellFormat(0, 12, 2);
		
		String strCislo = "";
		if (!isEmpty(zasilka.getPodaciCislo())) {
			// The posting number is prefixed with "00", so 12345 becomes "0012345".
			strCislo = "00" + String.valueOf(zasilka.getPodaciCislo());
			createCell(0, 0, ODSAZENI + poradoveCislo, strCislo, format);			
		}
		createCell(0, 0, ODSAZENI + poradoveCislo, strCislo, format);
		
		// A missing name aborts the whole consignment with an exception rather than a warning.
		if (!isEmpty(zasilka.getNazev())) {
			String nazevPr = zasilka.getNazev();
			createCell(0, 1, ODSAZENI + poradoveCislo, nazevPr, format);
		} else {
			throw new ExportBadFormatException("není zadán Název");
		}
		// The postcode is optional; when it is empty, column 2 of the row is not written at all.
		if (! isEmpty(zasilka.getPsc())) {
			String pscPr = zasilka.getPsc().replaceAll(" ", "");
			createCell(0, 2, ODSAZENI + poradoveCislo, pscPr, format);
		}
		if (! isEmpty(zasilka.getObec())) {
			String obecPr = zasilka.getObec();
			createCell(0, 3, ODSAZENI + poradoveCislo, obecPr, format);
			// Optional fields are written as empty strings when missing, so every column from 3
			// onward gets a cell.
			String castObcePr = "";
			if (! isEmpty(zasilka.getCastObce())) {
				castObcePr = zasilka.getCastObce();
			}
			createCell(0, 4, ODSAZENI + poradoveCislo, castObcePr, format);
			String ulicePr = "";
			if (! isEmpty(zasilka.getUlice())) {
				ulicePr = zasilka.getUlice();
			} else {
				spaceMessage.add("není zadána Ulice");
			}
			createCell(0, 5, ODSAZENI + poradoveCislo, ulicePr, format);
			String cisoPr = "";
			if (! isEmpty(zasilka.getCisloOrientacni())) {
				cisoPr = zasilka.getCisloOrientacni();
			} else {
				spaceMessage.add("není zadáno Číslo orientační");
			}
			createCell(0, 6, ODSAZENI + poradoveCislo, cisoPr, format);
			
			String cpPr = "";
			if (!isEmpty(zasilka.getCisloPopisne())) {
				cpPr = zasilka.getCisloPopisne();
			} else {	
				spaceMessage.add("není zadáno Číslo bytu");
			}
			createCell(0, 7, ODSAZENI + poradoveCislo, cpPr, format);

			String zeme = "";
			if (!isEmpty(zasilka.getKodStatu())) {
				zeme = zasilka.getKodStatu(); 
			} else {
				// The recipient country defaults to "PL" when no country code is set.
				zeme = "PL";
			}
			createCell(0, 8, ODSAZENI + poradoveCislo, zeme, format);
			
			createCell(0, 9, ODSAZENI + poradoveCislo, "", formatLast);
			createCell(0, 10, ODSAZENI + poradoveCislo, "", formatLast);
			// The weight must be non-null and positive; it is divided by 1000 and formatted to two
			// decimals by ExportZasilekAPI.convertNumber.
			if (zasilka.getHmotnost() == null || !(zasilka.getHmotnost().doubleValue() > 0)) {
				throw new ExportBadFormatException("není zadána Hmotnost");
			} else {
				String hmotnost = ExportZasilekAPI.convertNumber(zasilka.getHmotnost() / 1000, 2, true, true);
				createCell(0, 11, ODSAZENI + poradoveCislo, hmotnost, format);
			}
			// The services code always contains "71". It is prefixed with "4/COD+" when cash on
			// delivery is positive. It then gets "+11/B" only when "51cons" is present without
			// "50cons", and otherwise "+A". Finally "+9" is added if "52cons" is present. For
			// example, COD 500 with {51cons, 52cons} gives "4/COD+71+11/B+9".
			String sluzby = "";
			if (zasilka.getDobirka() != null && zasilka.getDobirka().doubleValue() > 0) {
				sluzby += "4/COD+";
			}
			sluzby += "71";
			if (zasilka.getDoplnkoveSluzby().contains("50cons")) {
				sluzby += "+A";
			} else if (zasilka.getDoplnkoveSluzby().contains("51cons")){
				sluzby += "+11/B";
			} else {
				sluzby += "+A";
			}
			if (zasilka.getDoplnkoveSluzby().contains("52cons")){
				sluzby += "+9";
			}
			createCell(0, 12, ODSAZENI + poradoveCislo, sluzby, format);
			
			createCell(0, 13, ODSAZENI + poradoveCislo, "", formatLast);
			// The COD amount column stays empty unless the amount is positive.
			String dobirka = "";
			if (zasilka.getDobirka() != null && zasilka.getDobirka().doubleValue() > 0) {
				dobirka = ExportZasilekAPI.convertNumber(zasilka.getDobirka(), 2, true, true);
			}
			createCell(0, 14, ODSAZENI + poradoveCislo, dobirka, format);
			String varSymbol = "";
			if (! isEmpty(zasilka.getVariabilniSymbol())) {
				varSymbol = zasilka.getVariabilniSymbol();
			}
			createCell(0, 15, ODSAZENI + poradoveCislo, varSymbol, format);
			
			createCell(0, 16, ODSAZENI + poradoveCislo, "", formatLast);
			createCell(0, 17, ODSAZENI + poradoveCislo, "", formatLast);
			createCell(0, 18, ODSAZENI + poradoveCislo, "", formatLast);
			
			// The posting date and time are the moment of export, not a value stored on the
			// consignment, and one Date instance feeds both columns so they agree.
			Date datum = DateUtil.getDateNow();
			createCell(0, 19, ODSAZENI + poradoveCislo, DateUtil.dateToString(datum), format);
			
			GregorianCalendar g = new GregorianCalendar();
			g.setTime(datum);
			int hodiny = g.get(GregorianCalendar.HOUR_OF_DAY);
			int minuty = g.get(GregorianCalendar.MINUTE);
			// Only minutes are zero-padded, so 9:05 is written as "9:05" and 14:07 as "14:07".
			String minValue = String.valueOf(minuty);
			if (minuty < 10) {
				minValue = "0" + minuty;
			}
			String time = hodiny + ":" + minValue;

			createCell(0, 20, ODSAZENI + poradoveCislo, time, format);
		} else {
			throw new ExportBadFormatException("není zadána Obec");
		}
		// Warnings collected in spaceMessage are returned to the caller.
		return spaceMessage;
	}

	protected File getTemplate() {
		// The path is relative, so the template is resolved against the process working directory.
		File myFile = new File("epa.xls");
		return myFile;
	}

	private static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty, just like null.
		if (s == null || s.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Setting null restores the date-based default name.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
