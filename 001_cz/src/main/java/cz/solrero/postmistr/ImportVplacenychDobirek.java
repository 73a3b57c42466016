package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.exception.IllegalCountOdchoziZasilka;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.DateUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.util.Date;

/**Tato třída se využívá v souborovém explroreru - naimportuje data uhrazení z dobírek, zapíše
 * datum uhrazení u platbou dotčených zásilek a uloží je do databáze.
 * 
 *
 */
public class ImportVplacenychDobirek {
	
	/**Zpracuje soubor, naimportuje data ze souboru.
	 * 
	 * @param soubor - file, ze kterého se budou data importovat. 
	 * @param progressDialog - progressDialog -  ve kterém se provádí monitorování průběhu importu.
	 * @param oze - {@link OdchoziZasilkyElement}, při importu se nepoužívá.
	 */
	static public void makeImport(File soubor, PostmistrProgressMonitor progressDialog, OdchoziZasilkyElement oze) {
		
		// Any exception here, including a line shorter than 46 characters reaching the substrings
		// below, ends the whole import; the error is logged and finished() is called, but the counters are not logged.
		try {
			BufferedReader reader = new BufferedReader(new FileReader(soubor));
			String line = null;
			
			// Counters logged in bold once the file is read; rowCount includes blank lines, so
			// logged row numbers match the file.
			int sumacniPlatby = 0;
			int vplacenePoukazky = 0;
			int nesparovane = 0;
			int rowCount = 0;
			
			while ((line = reader.readLine()) != null) {
				
				rowCount++;
				
				// Abort is checked before each line, so lines already processed stay written; the
				// summary is still logged after a break.
				if (progressDialog.isAbort()){
					progressDialog.logPrubeh("Import přerušen uživatelem.");
					break;
				}
				
				if (line.trim().length() == 0) {
					continue;
				}
				
				// Record type is taken from the first character: '1' is only counted, '2' is
				// matched to a shipment, and any other line is ignored.
				if (line.charAt(0) == '1') {
					//Sumacni platba
					progressDialog.logPrubeh("Řádek " + rowCount + " obsahuje sumační platbu");
					sumacniPlatby ++;
				}
				
				if (line.charAt(0) == '2') {
					vplacenePoukazky ++;
					
					//Ciselna castka uhrazeni
					String castkaStr = line.substring(21,32).trim();
					BigDecimal castka = null;
					try{
						castka = new BigDecimal(castkaStr);
					}catch(Exception ex2){
						ex2.printStackTrace();
						continue;
					}
					
					//Variabilni symbol zasilky
					String varSymb = line.substring(36,46);
					
					//idZasilky
					Object id = null;
					try {
						// Matching needs both amount and variable symbol; more than one hit and no
						// hit are both logged and counted as unmatched, and nothing is written.
						id = PostmistrAPI.getOdchoziZasilkaAPI().zasilkaByDobirka(castka, varSymb);
					} catch (IllegalCountOdchoziZasilka e) {
						progressDialog.logError("Nalezeno více zásilek s VS " + varSymb + " na částku " + castka);
						nesparovane ++;
						continue;
					}
					if (id == null) {
						progressDialog.logError("Nenalezena žádná zásilka s VS " + varSymb + " na částku " + castka);
						nesparovane ++;
						continue;
					}
					
					//zapsat stav uhrazeni
					Date datumUhrazeni = DateUtil.convertToDate(line.substring(8,18));
					PostmistrAPI.getOdchoziZasilkaAPI().setStavUhrazeniOK(id, datumUhrazeni);
					progressDialog.logPrubeh("Zpracovaná zásilka s VS " + varSymb + " na částku " + castka);
				}
			}
		    
		    reader.close();
		    
		    progressDialog.logPrubehBold("Počet sumačních plateb: " + sumacniPlatby);
		    progressDialog.logPrubehBold("Počet vplacených poukázek: " + vplacenePoukazky);
		    progressDialog.logPrubehBold("Počet nespárovaných záznamů: " + nesparovane);
		    
		    progressDialog.finished();
		} catch (Exception ex) {
		    ex.printStackTrace();	
		    progressDialog.logError("Chyba při importu: " + ex);
		    progressDialog.finished();
		}
		
	}

}
