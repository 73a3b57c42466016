/*
 * Marks outgoing shipments as paid from a fixed-width text file, one line at a time. Each line
 * whose first character is '2' is split into columns, matched to a shipment by amount, variable
 * symbol and column 1, and given a paid state with the date from column 3. Lines starting with '1'
 * go to a handler whose body is empty, and other lines are ignored. Progress is reported to the
 * monitor by characters read, and reading stops when the monitor reports an abort. Per-line
 * problems are logged to the monitor, while any other exception ends the import with a stack
 * trace.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.exception.IllegalCountOdchoziZasilka;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.ArrayUtil;
import cz.solrero.tools.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class ImportBezdokladovychDobirekService {

	public static void makeImport(File soubor, PostmistrProgressMonitor progressDialog, OdchoziZasilkyElement oze) {
		
		try{
			BufferedReader reader = new BufferedReader(new FileReader(soubor));

			// The maximum is the file size in bytes, but the value below adds up line lengths
			// without their line terminators.
			progressDialog.setProgressMaximum(soubor.length());
			String line = null;
			int pocetPrevodovychVet = 0;
			int vplacenePoukazky = 0;
			int nesparovane = 0;
			int rowCount = 0;
			int velikostZpracovanychDat = 0;
			while((line = reader.readLine()) != null) {				
				velikostZpracovanychDat += line.length();
				progressDialog.setProgressValue(velikostZpracovanychDat);
				rowCount++;
				if (progressDialog.isAbort()) {
					progressDialog.logPrubeh("Import přerušen užiavatelem.");
					break;
				} 				
				// Blank or whitespace-only lines are skipped here, because charAt(0) on an empty
				// line would throw.
				if (line.trim().length() == 0) continue;
				if (line.charAt(0) == '1') {
					zpracujPrevodovouVetu(progressDialog, line);
					pocetPrevodovychVet++;
				}
				if (line.charAt(0) == '2') {					
					zpracujPlatebniVetu(progressDialog, line, nesparovane);
					vplacenePoukazky++;
				} 
 
			}
			reader.close();

			progressDialog.finished();
			
		}catch(Exception ex) { ex.printStackTrace();}		 
	}
 
	private static void zpracujPlatebniVetu(PostmistrProgressMonitor progressDialog, String line, int nesparovane) {
		// Columns used below: index 1 is the third lookup key, 3 the payment date, 4 the amount
		// and 5 the variable symbol.
		ArrayList<String> sloupce =  ArrayUtil.explode(new int[]{1,13,6,10,11,10,10}, line);
//		# Číslo účtu příjemce (Merkur)	účet protiúčtu	číslo kontroly/EVIDENCE	datum uhrazení v úplné podobě	částka uhrazená v Kč	číslo VS	číslo SS
		
		String varSymb = sloupce.get(5);
		String castkaStr = sloupce.get(4);
		BigDecimal castka = null;
		try{
			System.err.println("Prevadim castku: "+castkaStr);
			// The trim removes padding from the fixed-width field; a non-numeric amount is logged
			// and the rest of the line is skipped.
			castka = new BigDecimal(castkaStr.trim());
		}catch(Exception ex2){
			ex2.printStackTrace();
			progressDialog.logError("Nepodařilo se zpracovat zásilku s VS "+varSymb+" na částku "+castka);
			return; 
		}

		String podaciCislo = sloupce.get(1);

		Object id = null;
		try{
			// A count error ends this line's processing; any other exception leaves id null, so
			// the null check below handles it.
			id = PostmistrAPI.getOdchoziZasilkaAPI().zasilkaByDobirka(castka, varSymb, podaciCislo);
		}catch(IllegalCountOdchoziZasilka e){
			progressDialog.logError("Nalezeno více zásilek s VS "+varSymb+" na částku "+castka);
			nesparovane++;
			return;
		}catch(Exception e){
			progressDialog.logError("Nalezeno více zásilek s VS "+varSymb+" na částku "+castka);
		}
        	
		if (id == null) {
			progressDialog.logError("Nenalezena žádná zásilka s VS "+varSymb+" na částku "+castka);
			nesparovane++;
			return;
		}
		
		try{
			Date datumUhrazeni = DateUtil.convertToDate(sloupce.get(3));
			// A date that fails to convert lands in the same catch as a failed status update.
			PostmistrAPI.getOdchoziZasilkaAPI().setStavUhrazeniOK(id, datumUhrazeni);
		}catch(Exception e){
			progressDialog.logError("Nepodařilo se zpracovat zásilku s VS "+varSymb+" na částku "+castka );
		}
		// This progress entry is written even when setting the paid state failed above.
		progressDialog.logPrubeh("Zpracovávaná zásilka s VS " + varSymb + " na částku "+castka);
	}

	private static void zpracujPrevodovouVetu(PostmistrProgressMonitor progressDialog, String line) {}
	private void zpracujKontrolniVetu(String veta) {}
}
