/*
 * Imports a semicolon-separated shipment movement file read from a zip archive and stores each
 * valid line as a movement history row of an outgoing shipment. makeImport validates every line
 * and finds the shipment by its first field. saveRowToHistory then skips rows that are already
 * stored or older than a stored one, using generateDate to build the movement time. Progress and
 * errors go to a PostmistrProgressMonitor on the Swing event thread. Shipments whose state changes
 * to one of a set of codes are grouped by P002_ID and passed to automatic addressee notification
 * after the loop.
 */
package cz.solrero.postmistr;

import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.exception.IllegalCountOdchoziZasilka;
import cz.solrero.postmistr.odchozizasilka.SablonaUpozorneniAdresataElement;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;
import cz.solrero.tools.FileUtils;
import cz.solrero.ui.CustomDialog;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class ImportSouboruOPohybuZasilek {



	/**
	 * Expects datum as eight digits (year, month, day) and cas as hours:minutes; the month is
	 * decremented because Calendar months start at 0. Seconds are set to 1 and milliseconds keep
	 * those of the current time, since the Calendar starts from now and is not cleared. Null or
	 * empty input returns null, and shorter strings throw.
	 */
	public static Date generateDate(final String datum,final String cas)
	{
		if ((datum == null) || datum.equals("") ||(cas == null) || cas.equals(""))
		{
			return null;
		}
		Calendar calendar=Calendar.getInstance();
		calendar.set(Calendar.YEAR, Integer.parseInt(datum.substring(0,4)));
		calendar.set(Calendar.MONTH, Integer.parseInt(datum.substring(4,6))-1);
		calendar.set(Calendar.DATE, Integer.parseInt(datum.substring(6,8)));

		String[] time=cas.split(":");

		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
		calendar.set(Calendar.SECOND,1);
		return calendar.getTime();
	}

	/**
	 * Returns true when the row must not be stored: an identical row exists, or a stored row for
	 * the shipment has a higher file number. Returns false for invalid input and after saving,
	 * including when put fails and the error is shown in a dialog.
	 */
	private static boolean saveRowToHistory(final String[] pole,final OdchoziZasilkaElement zasilka, String fileName)
	{
		if ((pole == null) ||pole.length < 5 ||(pole[0] == null))
		{
			return false;
		}
		if (zasilka == null) {
			return false;
		}
		// Strips two leading characters and a four-character extension, so XY12345.txt gives
		// 12345; the rest must parse as an int for the comparison below.
		fileName = fileName.substring(2, fileName.length() - 4);
		Date date=generateDate(pole[3],pole[4]);
		PohybZasilkyItem pzi = new PohybZasilkyItem();
		pzi.set("P066_PC", pole[0]);
		pzi.set("P916_ID", pole[1]);
		pzi.set("P066_POSTA", pole[2]);
		pzi.set("P066_DATUM", date);
		pzi.set("P000_ID", zasilka.getId());
		pzi.set("P066_NAZEVSOUBORU", fileName);

		if (PostmistrAPI.getOdchoziZasilkaAPI().isDuplicityRowInPohybZasilky(pzi)) {
			return true;
		}

		// Each stored value is compared numerically with the current file's number, so a row from
		// a later file wins over this one.
		List<String> rows = PostmistrAPI.getOdchoziZasilkaAPI().getRowsPohybZasilky(pzi);
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				if ((rows.get(i) != null) && (Integer.parseInt(rows.get(i)) > Integer.parseInt(fileName))) {
					return true;
				}
			}
		}

		try {
			pzi.put();
		} catch (Exception e) {
			CustomDialog.exception(e);
		}
		return false;
	}

	// Metoda trimValue odstrani nadbytecne mezery pred a po kazdem retezci v poli
	private static void trimValue(String[] pole) {
		// split never yields null elements, so every element can be trimmed directly; the array is
		// changed in place.
		for(int i = 0; i < pole.length; i++) {
			pole[i] = pole[i].trim();
		}
	}


	public void makeImport(final File file,final PostmistrProgressMonitor ppm,final OdchoziZasilkyElement parent)
	{
		List<OdchoziZasilkaElement> zasilky = new ArrayList<OdchoziZasilkaElement>();
		String line;
	    BufferedReader reader = null;
	    try
	    {
	    	// The helper returns the reader for the text, decoded in code page 852, at index 0 and
	    	// the progress maximum as a Long at index 1.
	    	Object result[]=FileUtils.openZipTxtFile(file,"Cp852");
	    	reader = (BufferedReader) result[0];
	        final Long maximum = (Long) result[1];

	    	// Monitor calls are posted with invokeLater so they run on the event dispatch thread.
	    	SwingUtilities.invokeLater(new Thread() {
	    		@Override
				public void run(){
	    			ppm.setProgressMaximum(maximum);
	    		}
	    	});
	    	
	    	while ((line = reader.readLine()) != null)
	    	{
	    		// Abort is checked before each line; rows already saved stay saved, and the
	    		// shipments collected so far are still notified in finally.
	    		if(ppm.isAbort()){
	    			SwingUtilities.invokeLater(new Thread() {
	    				@Override
						public void run(){
	    					ppm.logPrubeh("Akce přerušena uživatelem");
	    				}
	    			});
	    			break;
	    		}
	    		final int velikostZpracovanychDat=line.length();
	    		SwingUtilities.invokeLater(new Thread() {
	    			@Override
					public void run(){
	    				ppm.setProgressValue(velikostZpracovanychDat);}});
	    		String parts[]=line.split(";");

	    		trimValue(parts);

	    		// Lines with fewer than five fields or an empty first field are logged and
	    		// skipped.
	    		if ((parts.length < 5) || (parts[0] == null) || (parts[0].trim() == null) || (parts[0].trim().equals("")))
	    		{
	    			final String radek=line;
	    			SwingUtilities.invokeLater(new Thread() {
	    				@Override
						public void run(){
	    					ppm.logError("Chybný záznam v importovaném souboru: "+radek);}});
	    			continue;
	    		}

	    		OdchoziZasilkaElement oze = null;
	    		try {
	    			// IllegalCountOdchoziZasilka means several shipments match, and that line is
	    			// skipped; any other exception is shown in a dialog and leaves oze null, so
	    			// the line is then logged as not found.
	    			oze = PostmistrAPI.getOdchoziZasilkaAPI().getByPodaciCislo(parts[0], parent, true);
	    		} catch (IllegalCountOdchoziZasilka e) {
	    			//multinalezeno duplicita
	    			SwingUtilities.invokeLater(new Thread() {
	    				@Override
						public void run(){
	    					ppm.logError("Bylo nalezeno více zásilek "+" s podacím číslem "+parts[0].trim());
	    				}});
	    			continue;
	    		}
	    		catch (Exception e) {
	    			CustomDialog.exception(e);
	    		}

	    		if(oze == null){
	    			SwingUtilities.invokeLater(new Thread() {
	    				@Override
						public void run(){
	    					ppm.logError("Zásilky s podacím číslem "+parts[0].trim()+" nebyla v systému nalezena");}});
	    			continue;
	    		}

	    		// True means a duplicate or newer record exists, so the shipment state below is
	    		// left unchanged.
	    		boolean duplicitaOrNewestStavIsInserted=saveRowToHistory(parts,oze,file.getName());
	    		if(duplicitaOrNewestStavIsInserted)
	    		{
	    			SwingUtilities.invokeLater(new Thread() {
	    				@Override
						public void run(){
	    					ppm.logError("Záznam o pohybu zásilky byl již zaznamenám, nebo je aktuálnější.");
	    				}
	    			});

	    			continue;
	    		}

	    		SwingUtilities.invokeLater(new Thread() {
	    			@Override
					public void run(){
	    				ppm.logPrubeh("Zpracovávám zásilku s podacím číslem "+parts[0].trim());}});

	    		// Only a change into one of the listed state codes queues the shipment, comparing
	    		// without case; a line repeating the previous state does not queue it.
	    		String previousState = oze.gets("P916_ID");
	    		oze.set("P916_ID", parts[1]);
	    		if(!parts[1].equalsIgnoreCase(previousState) && (parts[1].equalsIgnoreCase("82") || parts[1].equalsIgnoreCase("83")
	    			|| parts[1].equalsIgnoreCase("84") || parts[1].equalsIgnoreCase("8O") || parts[1].equalsIgnoreCase("8P")))
	    		{
	    			zasilky.add(oze);
	    		}
	    	}
	    	reader.close();
	    }
	    catch (final Exception ex)
	    {
	    	ex.printStackTrace();
	    	SwingUtilities.invokeLater(new Thread() {
	    		@Override
				public void run(){
	    			ppm.logError("Chyba při importu souboru: "+ex);
	    		}
	    	});
	    }
	    finally
	    {
	    	// Runs after a normal end, an abort or an error: the monitor is marked finished, and
	    	// the collected shipments are grouped and notified with one call per group.
	    	SwingUtilities.invokeLater(new Thread() {
	    		@Override
				public void run(){
                    ppm.finished();
                }
            });

            // posílání zpráv o zásilkách nalezených v importním souboru
            Map<String , List<OdchoziZasilkaElement>> zasilkyKeStrediskam = null;
            zasilkyKeStrediskam = prepareStrediskaForUpozorniOdesilateluPrichozichZasilek(zasilky);
            for (String stredisko : zasilkyKeStrediskam.keySet()) {
                SablonaUpozorneniAdresataElement.automatickaNotifikaceAdresatu(zasilkyKeStrediskam.get(stredisko));
            }
	    }
    }

   // naplneni mapy odchozimi zasilkami nalezenymi v importnim souboru, seskupenymi podle P002_ID
   private static Map<String , List<OdchoziZasilkaElement>> prepareStrediskaForUpozorniOdesilateluPrichozichZasilek(List<OdchoziZasilkaElement> zasilky){
        // Groups by the string value of P002_ID and leaves out shipments whose value is null or
        // empty; each list keeps the order of the input list.
        Map<String, List<OdchoziZasilkaElement>> result = new HashMap<String, List<OdchoziZasilkaElement>>();
        for (OdchoziZasilkaElement zasilka : zasilky){
            if(zasilka.get("P002_ID")!=null){
                String emailPom = zasilka.gets("P002_ID");
                if (emailPom!=null&&!emailPom.equals("")){
                    List<OdchoziZasilkaElement> zasilkyList = result.get(emailPom);
                    if(zasilkyList==null){
                        zasilkyList = new ArrayList<OdchoziZasilkaElement>();
                        result.put(emailPom, zasilkyList);
                    }
                    zasilkyList.add(zasilka);
                }
            }
        }
        return result;
    }
	}
