/*
 * Builds a fixed-width text submission file for shipments on top of the TextFileExporter base
 * class, one record per shipment. initializeExport writes a version header before any record.
 * exportZasilky then builds each record by appending padded fields in a fixed order. The fields
 * come from the shipment, from the sending centre's settings looked up by the shipment's centre
 * id, and from the configured submitter number. Missing mandatory data throws
 * ExportBadFormatException for that shipment, while missing optional address parts are collected
 * as warnings and returned.
 */
package cz.solrero.postmistr.consignment.slovensko.export;

import cz.solrero.export.ExportZasilekAPI;
import cz.solrero.export.generalExport.ExportAPI;
import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.TextFileExporter;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.consignment.slovensko.nastaveni.ConsignmentSlovenskoNastaveniAPI;
import cz.solrero.poukapi.AuxS;
import cz.solrero.tools.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PodaciSouborConsignmentSlovensko extends TextFileExporter{

	/**
	 * Cp1250 is the Windows Central European code page, so diacritics in names and addresses are
	 * written in that single-byte encoding.
	 */
	protected String getEncoding(){
		return "Cp1250";
	}
	
	protected String initialize(){
		return null;
	}
	
	protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
		// The version header and the line break after it are written before any shipment record.
		writeLine("$VERSION=110");
		getWriter().newLine();
		return null;
	}
	
	public String getFileName() {
		// Only the current date goes into the name, so exports made on the same day get the same
		// file name.
		Date date = DateUtil.getDateNow();
		return "podaci_soubor_"+DateUtil.dateToStringHyphonated(date)+".txt";
	}
	
	protected String successful(int rowCount) throws Exception {
		return null;
	}

	/**
	 * Each field is appended at a fixed position, so the order of the appends and each width
	 * together form the record layout. Adding, removing or resizing one field shifts every column
	 * after it. The AuxS.fillChar blocks of spaces stand for columns that are left empty.
	 */
	protected List<String> exportZasilky(Zasilka zasilka, int poradoveCislo) throws Exception {
		String line = "";
		List<String> warningMessage = new ArrayList<String>();
		Object strediskoId = zasilka.getStrediskoId();
		StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
		
		//VS
		String VS = "";
		if(!isEmpty(zasilka.getVariabilniSymbol())) VS = zasilka.getVariabilniSymbol();
		line += fillRght(VS,' ',35);
		
		//SERVIS
		line += "08";
		
		//HMOTNOST
		if(zasilka.getHmotnost() != null && zasilka.getHmotnost() > 0 ){
			// The weight is divided by ten before formatting and then left-padded with zeros to
			// eight characters, so a weight of 2500 is written as the value 250 with leading
			// zeros.
			String hm = ExportZasilekAPI.convertNumber(zasilka.getHmotnost()/10.0,0,false,false);
			line += fillLft(hm, '0', 8);
		}else{
			// A missing or non-positive weight rejects the whole shipment, so no record is written
			// for it.
			throw new ExportBadFormatException("není zadána Hmotnost");
		}
		
		line += AuxS.fillChar(' ',15);
		
		//NÁZEV ADRESÁT
		if(!isEmpty(zasilka.getNazev())){
			line += fillRght(zasilka.getNazev(), ' ', 35);
		}else{
			throw new ExportBadFormatException("není zadán Název");
		}
		
		String osoba = "";
		if(!isEmpty(zasilka.getOsoba())) osoba = zasilka.getOsoba();
		line += fillRght(osoba,' ',35);
		
		line += AuxS.fillChar(' ',140);

		//MĚSTO + PSČ
		String psc = "";
		if(!isEmpty(zasilka.getPsc())){
			// A postal code that fails checkPsc rejects the shipment with the message checkPsc
			// returned. A valid one has its spaces removed, so "811 01" is written as "81101".
			String errorMessage = ExportAPI.checkPsc(zasilka.getPsc());
			if(errorMessage != null) throw new ExportBadFormatException(errorMessage);
			psc = zasilka.getPsc().replaceAll(" ", "");
		}
		// An empty postal code is allowed and becomes ten spaces.
		line += fillRght(psc, ' ', 10);
		
		if(!isEmpty(zasilka.getObec())){
			line += fillRght(zasilka.getObec(),' ',35);
		}else{
			throw new ExportBadFormatException("není zadána Obec");
		}
		
		line += AuxS.fillChar(' ',10);
		
		//ULICE
		String uliceAdresata = "";
		if(!isEmpty(zasilka.getUlice())){
			uliceAdresata += zasilka.getUlice();
		}else{
			// A missing street only adds a warning, and the street column is written as spaces.
			warningMessage.add("není zadána Ulice");
		}
		line += fillRght(uliceAdresata,' ',35);

		//ČÍSLO DOMU
		String cisloDomuAdresata = "";
		// The descriptive house number wins, and the orientation number is used only when it is
		// empty, so the four-character column holds just one of them.
		if(!isEmpty(zasilka.getCisloPopisne())){
			cisloDomuAdresata += zasilka.getCisloPopisne();
		}else{
			if(!isEmpty(zasilka.getCisloOrientacni())){
				cisloDomuAdresata += zasilka.getCisloOrientacni();
			}else{
				warningMessage.add("není zadáno Číslo popisné ani orientační");
			}
		}
		line += fillRght(cisloDomuAdresata,' ',4);
		
		line += AuxS.fillChar(' ',6);
		
		//ZEME ADRESATA
		String statAdresata = "";
		if(!isEmpty(zasilka.getKodStatu())){
			statAdresata = zasilka.getKodStatu();
		}else{
			// Recipients without a country code are treated as Slovak.
			statAdresata = "SK";
		}
		
		line += fillRght(statAdresata, ' ', 3);
		
		//TELEFON
		String telCisloAdresata = "";
		if(!isEmpty(zasilka.getTelefon())){
			telCisloAdresata = zasilka.getTelefon();
			// The number is passed through checkPhoneNumber with "SK" as the country, and its
			// result is what gets written.
			telCisloAdresata = ExportAPI.checkPhoneNumber(telCisloAdresata,"SK");
		}
		line += fillRght(telCisloAdresata, ' ', 30);
		
		line += AuxS.fillChar(' ',15);
		
		//NÁZEV ODESÍLATELE
		String odesilatelName = "";
		if(!isEmpty(stredisko.getNazevOdesilateleParam())){
			odesilatelName = stredisko.getNazevOdesilateleParam();
		}
		line += fillRght(odesilatelName, ' ', 35);
		
		line += AuxS.fillChar(' ',175);

		//PSČ ODESÍLATELE
		String odesilatelPSC = "";
		// Sender address parts come from the centre's settings by key, and empty values leave
		// their columns blank. Of these, only the street and the house number add warnings.
		if(!isEmpty(stredisko.gets("P002_A001_PSC"))){
			odesilatelPSC = stredisko.gets("P002_A001_PSC");
		}
		line += fillRght(odesilatelPSC, ' ', 10);
		
		//MĚSTO ODESÍLATELE
		String odesilatelMesto = "";
		if(!isEmpty(stredisko.gets("P002_A001_OBEC"))){
			odesilatelMesto = stredisko.gets("P002_A001_OBEC");
		}
		line += fillRght(odesilatelMesto, ' ', 35);
		
		line += AuxS.fillChar(' ',10);
		
		//ULICE ODESÍLATELE
		String uliceOdesilatele = "";
		if(!isEmpty(stredisko.gets("P002_A001_ULICE"))){
			uliceOdesilatele += stredisko.gets("P002_A001_ULICE");
		}else{
			warningMessage.add("není zadána Ulice odesílatele");
		}
		line += fillRght(uliceOdesilatele,' ',35);
		
		//ČÍSLO DOMU ODESÍLATELE
		String cisloDomu = "";
		if(!isEmpty(stredisko.gets("P002_A001_CISP"))){
			cisloDomu = stredisko.gets("P002_A001_CISP");
		}else{
			if(!isEmpty(stredisko.gets("P002_A001_CISO"))){
				cisloDomu += stredisko.gets("P002_A001_CISO");
			}else{
				warningMessage.add("není zadáno číslo popisné ani orientační");
			}
		}
		line += fillRght(cisloDomu, ' ', 4);

		line += AuxS.fillChar(' ',6);
		
		//ZEME ODESÍLATELE
		String kodZemeOdesilatele = "";
		if(!isEmpty(stredisko.gets("P002_A900_ID_STAT"))){
			kodZemeOdesilatele += stredisko.gets("P002_A900_ID_STAT");
		}
		line += fillRght(kodZemeOdesilatele,' ',3);
		
		line += AuxS.fillChar(' ',170);
		
		//DATUM PODÁNÍ
		String datumPodani = DateUtil.dateToString(DateUtil.getDateNow(),true);
		// The submission date is the day of the export, not a date stored on the shipment.
		line += fillRght(datumPodani, ' ', 10);
		
		//ČÍSLO PODAVATELE
		String cisloPodavatele = "";
		if(!isEmpty(ConsignmentSlovenskoNastaveniAPI.getCisloPodavatele())){
			cisloPodavatele = ConsignmentSlovenskoNastaveniAPI.getCisloPodavatele();
		}else{
			warningMessage.add("nen\u043d zad\u0431no \u0438\u043dslo podavatele");
		}
		line += fillRght(cisloPodavatele, ' ', 8);
		
		//PODACÍ ČÍSLO 
		String podaciCislo = "";
		if(!isEmpty(zasilka.getPodaciCislo())){
			podaciCislo = String.valueOf(zasilka.getPodaciCislo());
		}
		// The same value fills both the submission number column and the reference column that
		// follows.
		line += fillRght(podaciCislo, ' ', 35);
		
		//REFERENCE
		line += fillRght(podaciCislo, ' ', 35);
		
		line += AuxS.fillChar(' ',15);
		
		line += "00";
		
		//DOBÍRKA
		String dobirka = "";
		// Cash on delivery is written with two decimals only when positive, otherwise its
		// nine-character column stays blank. The declared value below follows the same rule.
		if(zasilka.getDobirka() != null && zasilka.getDobirka() > 0){
			dobirka = ExportZasilekAPI.convertNumber(zasilka.getDobirka(),2,true,false);
		}
		line += fillRght(dobirka, ' ', 9);
		
		line += "1 ";
		
		line += AuxS.fillChar(' ',1);

		//UDANÁ CENA
		String udanaCena = "";
		if(zasilka.getUdanaCena() != null && zasilka.getUdanaCena() > 0){
			udanaCena = ExportZasilekAPI.convertNumber(zasilka.getUdanaCena(),2,true,false);
		}
		line += fillRght(udanaCena, ' ', 9);
		
		line += "1 ";
		
		line += AuxS.fillChar(' ',4);
		
		line += "00";
		
		line += AuxS.fillChar(' ',35);
		
		line += AuxS.fillChar(' ',241);
		
		//MOBIL
		String mobil = "";
		if(!isEmpty(zasilka.getMobil())){
			mobil = zasilka.getMobil();
		}
		line += fillRght(mobil, ' ', 35);
		
		line += AuxS.fillChar(' ',188);
		
		line += "2";
		
		line += AuxS.fillChar(' ',28);
		
		// The record is written only once it is fully built, so a thrown ExportBadFormatException
		// leaves no partial line in the file.
		writeLine(line);			
		
		// Warnings do not stop the export; they go back to the caller after the record has been
		// written.
		return warningMessage;
	}

	
	/************ PRIVATE ***********/
	
	private String fillRght(String text, char znak, int pocet){
		// Null text yields a field made entirely of the fill character, so absent values keep the
		// column width.
		if(text != null){
			return AuxS.fillRght(text, znak, pocet);
		}else{
			return AuxS.fillChar(znak, pocet);
		}	
	}
	
	/**
	 * Same null handling as fillRght, but the padding goes on the left, as used for the
	 * zero-filled weight.
	 */
	private String fillLft(String text, char znak, int pocet){
		if(text != null){
			return AuxS.fillLft(text, znak, pocet);
		}else{
			return AuxS.fillChar(znak, pocet);
		}	
	}
	
	/**
	 * Whitespace-only strings count as empty, so such values are treated as missing.
	 */
	private static boolean isEmpty(String text)
	{
		return text==null || text.trim().length()==0;
	}
}
