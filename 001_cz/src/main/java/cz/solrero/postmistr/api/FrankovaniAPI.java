package cz.solrero.postmistr.api;

import cz.solrero.calc.DoplSluzba;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ex.UnsupportedComparatorException;
import cz.solrero.postmistr.MailCounterRowElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.StrediskaEnumerationDBImpl;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postoffice.mailcounter.MailCounterAPI;
import cz.solrero.postoffice.mailcounter.MailCounterRecord;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * API třída pro zjišťování statistik týkajících se frankovacího stroje.
 * 
 */

public class FrankovaniAPI {

	//frankovane postovne v procentech plne ceny
	private Integer slevaFrankovneho = 95;

	/**
	 * Metoda vrátí element obsahující statistiky týkající se frankovaného poštovného ve zvoleném období.
	 * Při předání střediska s hodnotou null jsou zpracována všechna střediska a navíc
	 * jsou přidány souhrnné záznamy za všechna střediska.
	 * 
	 * @param datumOd Začátek období, pro které jsou statistiky zjištovány.
	 * @param datumDo Konec období, pro které jsou statistiky zjištovány.
	 * @param stredisko Objekt identifikující středisko pro které zjisťujeme statistiky.
	 * @param isBezSlevy Flag pro přepočet poštovného. Při hodnotě true je poštovné přepočteno na cenu bez slevy.
	 * @return Element obsahující záznamy se statistikami.
	 */
	
	public Element getMailCounterRowElement(Date datumOd, Date datumDo, StrediskoElement stredisko, boolean isBezSlevy) {   //vraci sestavu o frankovani
		// With a given stredisko only that centre is processed, and the all-centre summary rows in
		// elsAll are never created, because creating them requires stredisko == null.
		StrediskoElement[] strediska = null;
		
		if(stredisko != null) {
			strediska = new StrediskoElement[]{stredisko};
		}
		else {
			// A null stredisko means every centre is processed, deleted ones included, because
			// setOnlyNotDeleted(false) is set before init().
			StrediskaEnumerationDBImpl strediskaEnumeration = new StrediskaEnumerationDBImpl(null);
			strediskaEnumeration.setOnlyNotDeleted(false);
			strediskaEnumeration.init();
			
			ArrayList<StrediskoElement> str = new ArrayList<StrediskoElement>();
			
			for (int i = 0; i < strediskaEnumeration.getSize(); i++) {
				str.add((StrediskoElement)strediskaEnumeration.getElementAt(i));
				}
			strediska = str.toArray(new StrediskoElement[0]);
		}
		MailCounterRecord[] recs = null;
		ArrayList<MailCounterRowElement> els = new ArrayList<MailCounterRowElement>();
		ArrayList<MailCounterRowElement> elsAll = new ArrayList<MailCounterRowElement>();
 
 		// strediska is always non-null at this point, so the final return null is never reached.
 		if(strediska!=null){
			for(int j=0; j<strediska.length; j++){
				StrediskoElement str = strediska[j];
				
					// recs is reused across centres, and a null result skips the centre without
					// adding any rows.
					recs = MailCounterAPI.getRecordsStredisko(datumOd,datumDo,str.getId());
					if(recs!=null){
						for(int i=0;i<recs.length;i++){
							Object typZasilky = PostmistrBasePostAPI.getNazevZasilkyById(recs[i].getP911_id());
							
							int index = -1;
							
							// The scan keeps the last match rather than the first, so if a
							// duplicate per-centre row for the same centre and P911 id ever
							// existed, only the later one would grow.
							for(int k=0;k<els.size();k++){
								MailCounterRowElement row = els.get(k);
								// A row with a null P911 id is only logged, never matched, so a
								// record that should have joined it gets a new row instead.
								if(row.getP911_id()==null){
									System.err.println("Unwanted state - FrankovaniAPI.getMailCounterRowElement()");
									System.err.println("row: "+row);
									System.err.println("row.getP002_id(): "+row.getP002_id());									
									System.err.println("str: "+str);									
									
									System.err.println("row.getP911_id(): "+row.getP911_id());									
									System.err.println("recs[i]: "+recs[i]);									
									System.err.println("recs[i].getP911_id(): "+recs[i].getP911_id());
								}
								else {
									if(row.getP002_id().equals(str.getId()) && (row.getP911_id()).equals(recs[i].getP911_id())){
										index = k;
									}
								}
							}

							// The surcharge is a per-piece amount, and a comma decimal separator
							// is accepted. An unparsable text counts as zero, so the row still
							// carries the base rate.
							BigDecimal priplatek = null;
							if(recs[i].getDoplnkoveSluzby()!=null){
								String toParse = recs[i].getDoplnkoveSluzby().replace(',', '.'); 
								try {
									priplatek = new BigDecimal(toParse);
								}catch(Exception e){
									System.err.println("TiskPrehledFrankovanehoPostovnehoDialog.getTypyzasilek() " + toParse + " Can't parser Number");
									priplatek = new BigDecimal(0);
								}
							}
							else {
								priplatek = new BigDecimal(0);
							}
							// POSTOVNE is (sazba + surcharge) * pocet. For example, rate 20,
							// surcharge 5.5 and 3 pieces give 76.5, with no rounding at this
							// stage.
							if(index<0){
								MailCounterRowElement mac = new MailCounterRowElement();

								mac.setP002_id(str.getId());
								mac.set("P002_ID",str.get("P002_SECONDNAME"));
								mac.setP911_id(recs[i].getP911_id());
								mac.set("P911_ID_TYPZASILKY",typZasilky);
								mac.set("POCET",Integer.valueOf(recs[i].getPocet()));

								//maji se pripocitat i doplnkove sluzby pokud jsou na polozce
								mac.set("POSTOVNE",Double.valueOf(recs[i].getSazba() * recs[i].getPocet() + priplatek.doubleValue() * recs[i].getPocet()));

								mac.setProduktovaSkupina(recs[i].getProduktovaskupina());
								mac.setDoplnSluzbySCenama(recs[i].getDoplnSluzbySCenama());
								
								els.add(mac);
							}
							else{
								MailCounterRowElement row = els.get(index);
								row.set("POCET",Integer.valueOf( ((Number)row.get("POCET")).intValue() + recs[i].getPocet() ));
								
								//maji se pripocitat i doplnkove sluzby pokud jsou na polozce
								row.set("POSTOVNE",Double.valueOf( ((Number)row.get("POSTOVNE")).doubleValue() + recs[i].getSazba()*recs[i].getPocet() + priplatek.doubleValue()*recs[i].getPocet() ));
							}
					
							// The summary rows in elsAll are keyed by P911 id alone, so the same
							// mail type from different centres merges into one row.
							index = -1;
							for(int k=0;k<elsAll.size();k++){
									MailCounterRowElement row = elsAll.get(k);
									if(row.getP911_id()==null) {
										System.err.println("Unwanted state - FrankovaniAPI.getMailCounterRowElement() - 2");
										System.err.println("row: "+row);
										System.err.println("row.getP002_id(): "+row.getP002_id());									
										System.err.println("str: "+str);									
										
										System.err.println("row.getP911_id(): "+row.getP911_id());									
										System.err.println("recs[i]: "+recs[i]);									
										System.err.println("recs[i].getP911_id(): "+recs[i].getP911_id());
									}
									else {
										if((row.getP911_id()).equals(recs[i].getP911_id())){
											index = k;
										}
									}
							}
							
							// The surcharge is parsed again here, so a parse failure is printed
							// only once, by the first parse above.
							priplatek = null;
							if(recs[i].getDoplnkoveSluzby()!=null){
								String toParse = recs[i].getDoplnkoveSluzby().replace(',', '.'); 
								try {
									priplatek = new BigDecimal(toParse);
								}catch(Exception e){
									priplatek = new BigDecimal(0);
								}
							}
							else {
								priplatek = new BigDecimal(0);
							}
							if(index<0){
								// When a single centre was asked for, no summary row is ever
								// created, so index stays negative and this branch adds nothing.
								if(stredisko==null){
									MailCounterRowElement mac = new MailCounterRowElement();
	
									mac.setP002_id(null);
									
									mac.set("P002_ID",null);
									mac.setP911_id(recs[i].getP911_id());
									mac.set("P911_ID_TYPZASILKY",typZasilky);
									mac.set("POCET",Integer.valueOf(recs[i].getPocet()));
									mac.set("POSTOVNE",Double.valueOf(recs[i].getSazba() * recs[i].getPocet() + priplatek.doubleValue() * recs[i].getPocet()));
								  
									mac.setProduktovaSkupina(recs[i].getProduktovaskupina());
									mac.setDoplnSluzbySCenama(recs[i].getDoplnSluzbySCenama());

									elsAll.add(mac);
								}
							}
							else{
								MailCounterRowElement row = elsAll.get(index);
								row.set("POCET",Integer.valueOf( ((Number)row.get("POCET")).intValue() + recs[i].getPocet() ));
								row.set("POSTOVNE",Double.valueOf( ((Number)row.get("POSTOVNE")).doubleValue() + recs[i].getSazba()*recs[i].getPocet() + priplatek.doubleValue()*recs[i].getPocet() ));
							}								
						}
					}

			}
			// Summary rows go after all per-centre rows. Their P002_ID is null, which tells them
			// apart from the per-centre rows.
			for(int i=0; i<elsAll.size(); i++){
				els.add(elsAll.get(i));
			}
			DefaultElement navrat = new DefaultElement();
			for(int i=0; i<els.size(); i++){
				// The stored price is 95% of the full price, so dividing by 95 and multiplying by
				// 100 restores it. For example, 76 gives 80.0, rounded half-up to whole units.
				if(isBezSlevy) {
					Double postovne = (Double)els.get(i).get("POSTOVNE");
					postovne = postovne / slevaFrankovneho * 100;
					//zaokrouhleni
					int decimalPlace = 0;
					BigDecimal bd = new BigDecimal(postovne);
					bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
					postovne = bd.doubleValue();
					
					els.get(i).set("POSTOVNE", postovne);
				}
				navrat.addChild(els.get(i));
			}
			return navrat;
		}
		return null;
	}
	
	/**
	 * Metoda vrací element obsahující detailní statistiky frankovacího stroje za každé středisko.
	 * 
	 * @param datumOd Začátek období, pro které jsou statistiky zjištovány.
	 * @param datumDo Konec období, pro které jsou statistiky zjištovány.
	 * @return Element obsahující atomické elementy obsahující jednotlivé statistiky na vysoké úrovni detailu.
	 * @throws UnsupportedComparatorException
	 */
	public Element getDetailedFrankingStatisticsElement(Date datumOd, Date datumDo) throws UnsupportedComparatorException {
		Map<StrediskoElement, List<MailCounterRowElement>> frankingStatistics = getDetailedFrankingStatisticsMap(datumOd, datumDo);
		return createStatisticsRowsElement(frankingStatistics);
	}
	
	/**
	 * Metoda vrací mapu obsahující detailní statistiky frankovacího stroje za každé středisko.
	 * 
	 * @param datumOd Začátek období, pro které jsou statistiky zjištovány.
	 * @param datumDo Konec období, pro které jsou statistiky zjištovány.
	 * @return Mapa obsahující jednotlivé statistiky na vysoké úrovni detailu. 
	 * Klíčem mapy je přiřazené středisko ({@link StrediskoElement}) a hodnotou je seznam řádků statistik daného střediska.
	 * @throws UnsupportedComparatorException
	 */
	public Map<StrediskoElement, List<MailCounterRowElement>> getDetailedFrankingStatisticsMap(Date datumOd, Date datumDo) throws UnsupportedComparatorException {
		// All centres are listed, deleted ones included. The TreeMap below orders them by name,
		// ignoring case.
		StrediskaEnumerationDBImpl strediskaEnum = new StrediskaEnumerationDBImpl(null);
		strediskaEnum.setOnlyNotDeleted(false);
		strediskaEnum.init();
		int strediskaCount = strediskaEnum.getSize();
		
		//strediska serazena podle nazvu bez ohledu na velikost pismen
		Map<StrediskoElement, List<MailCounterRowElement>> strediskaStatistics = new TreeMap<StrediskoElement, List<MailCounterRowElement>>(new Comparator<StrediskoElement>(){

			@Override
			public int compare(StrediskoElement o1, StrediskoElement o2) {
				// Centres whose names differ only in case are then ordered by id, so each keeps
				// its own entry in the map. A null name throws.
				int result = o1.getName().compareToIgnoreCase(o2.getName());
				if (result == 0) {
					result = String.valueOf(o1.getId()).compareTo(String.valueOf(o2.getId()));
				}
				return result;
			} 
		});
		
		for (int i = 0; i < strediskaCount; i++) {
			StrediskoElement stredisko = (StrediskoElement) strediskaEnum.getElementAt(i);		
			MailCounterRecord[] recs = MailCounterAPI.getRecordsStredisko(datumOd,datumDo,stredisko.getId());
			StrediskoFrankingStatistics strediskoSum = new StrediskoFrankingStatistics();
						
			if (recs != null) {
				//statistiky vypocitat pro kazde stredisko zvlast a pro vstupni pole
				List<MailCounterRowElement> strediskoRows = new ArrayList<MailCounterRowElement>();
				for (int j = 0; j < recs.length; j++) {
					MailCounterRecord currentRow = recs[j];
										
					// Records without a P911 id or without a product group are skipped, although
					// they still count towards recs.length below.
					if (isValid(currentRow)) {											
						MailCounterRowElement addingRow = findStatisticsRow(currentRow, strediskoRows);
						if (addingRow != null) {
							//bylo nalezeno existujici shodne statistiky v poli
							updateStatisticsRow(addingRow, currentRow, strediskoSum);
						}
						else {
							//nove statistiky v poli, zatim nebyly k dispozici nebo jsou obsahove jiné
							strediskoRows.add(createStatisticsRow(currentRow, stredisko, strediskoSum));
						}
					}
				}
				
				// A centre whose records were all invalid still gets an entry, but with an empty
				// list. That entry then produces no output in createStatisticsRowsElement.
				if (recs.length > 0) {
					strediskaStatistics.put(stredisko, strediskoRows);					
					
					//nastaveni globalnich statistik pro zobrazeni pod souhrnem sestavou
					for (MailCounterRowElement element : strediskoRows) {
						// The centre totals are known only after every record has been read, so
						// each row receives a copy of the final sums.
						element.set("STREDISKO_POCET", strediskoSum.count);
						element.set("STREDISKO_POSTOVNE", strediskoSum.priceNoServices); //vysledne sumacni hodnoty
						element.set("STREDISKO_CELKEM", strediskoSum.priceIncludingServices); //vysledne sumacni hodnoty
					}
				}
			}
		}		
		
		return strediskaStatistics;
	}
	
	//validita zaznamu mailCounteru k dalsimu zpracovani
	private boolean isValid(MailCounterRecord statisticsRecord) {
		if (statisticsRecord.getP911_id() != null && statisticsRecord.getProduktovaskupina() != null){
			return true;
		}
		else {
			return false;
		}
	}
	
	//promenne pro sumu frankovacich udaju
	class StrediskoFrankingStatistics {
		double count = 0;
		double priceNoServices = 0;
		double priceIncludingServices = 0;
	}
	
	/**
	 * A missing or unparsable surcharge counts as 0.0. Unlike the parse in
	 * getMailCounterRowElement, this one does not swallow exceptions other than
	 * NumberFormatException.
	 */
	private double getPriplatek(MailCounterRecord record) {
		double priplatek = 0.0;
		if(record.getDoplnkoveSluzby()!=null){
			try {
				priplatek = Double.parseDouble(record.getDoplnkoveSluzby().replace(',', '.'));				
			} catch (NumberFormatException nfe) {
				System.out.println("Chyba pri parsovani castky za dopl. sluzby.");
				nfe.printStackTrace();
			}
		}
		
		return priplatek;
	}
	
	//vytvoreni nove korenove statistiky
	private MailCounterRowElement createStatisticsRow(MailCounterRecord record, StrediskoElement stredisko, StrediskoFrankingStatistics strediskoSum) {		
		MailCounterRowElement row = new MailCounterRowElement();
		
		row.setP002_id(stredisko.getId());
		row.set("P002_NAZEV", stredisko.get("P002_SECONDNAME"));
		row.setP911_id(record.getP911_id());
		row.set("P911_ID_TYPZASILKY", record.getP911_id());
		row.set("P911_POPIS", PostmistrBasePostAPI.getNazevZasilkyById(record.getP911_id()));
		// POCET holds the piece count of the first record. updateStatisticsRow changes only the
		// POCET key later, not the value passed to setPocet.
		row.set("POCET", record.getPocet());
		strediskoSum.count += record.getPocet();
		row.setPocet(record.getPocet());
		
		// POSTOVNE is (sazba + surcharge) * pocet, rounded to 2 decimal places. For example,
		// (12.30 + 0.5) * 4 gives 51.2.
		double postovne = round((record.getSazba() + getPriplatek(record)) * record.getPocet());
		row.set("POSTOVNE", postovne);
		strediskoSum.priceNoServices += postovne;
				
		row.setProduktovaSkupina(record.getProduktovaskupina());
		row.setDoplnSluzbySCenama(record.getDoplnSluzbySCenama());
		
		//vypocet cen sluzeb a celkové ceny
		double cenaCelkem = round(postovne + record.getServicesPrice());
		row.set("CENA_CELKEM", cenaCelkem);
		strediskoSum.priceIncludingServices += cenaCelkem;

		return row;
	}
	
	//navyseni hodnot odpovidajici hodnotam prave porovnavane stavajici statistiky
	private void updateStatisticsRow(MailCounterRowElement row, MailCounterRecord record, StrediskoFrankingStatistics strediskoSum) {
		//pocet
		int pocet = ((Number)row.get("POCET")).intValue() + record.getPocet();
		row.set("POCET", pocet);
		strediskoSum.count += record.getPocet();
		
		//postovne - nastaveni nove hodnoty a i navyseni globalnich statistik
		double currentPostovne = ((Number)row.get("POSTOVNE")).doubleValue();
		double addedPostovne = round((record.getSazba() + getPriplatek(record)) * record.getPocet());
		// The row total is rounded again after adding, while the centre sum adds only the rounded
		// increment. Both stay at 2 decimal places.
		double totalPostovne = round(currentPostovne + addedPostovne);
		row.set("POSTOVNE", totalPostovne);
		strediskoSum.priceNoServices += addedPostovne;
		
		//nastaveni ceny sluzby a celkove ceny
		Map<DoplSluzba, Double> addedServicePrices = row.getDoplnSluzbySCenama();
		Map<DoplSluzba, Double> currentServicePrices = record.getDoplnSluzbySCenama();

		//navyšení hodnot cen sluzeb			
		for (DoplSluzba currentService : currentServicePrices.keySet()) {
			for (DoplSluzba addedService : addedServicePrices.keySet()) {
				if (addedService.getKod().equalsIgnoreCase(currentService.getKod())) {
					double currentServicePrice = currentServicePrices.get(currentService);
					double addedServicePrice = addedServicePrices.get(addedService);					
					double totalServicePrice = round(addedServicePrice + currentServicePrice);
					addedServicePrices.put(addedService, totalServicePrice);									
				}
			}
		}
		
		//celková cena dopl sluzeb
		double totalServicesPrice = 0.0;
		for (Double addedServicePrice : addedServicePrices.values()) {
			totalServicesPrice += addedServicePrice;
		}
		
		// The row total uses the summed service prices, whereas the centre total adds this
		// record's getServicesPrice(). The two are computed separately.
		double totalPriceIndludingServices = round(totalPostovne + totalServicesPrice);
		row.set("CENA_CELKEM", totalPriceIndludingServices);
		strediskoSum.priceIncludingServices += round(addedPostovne + record.getServicesPrice());
	}

	/**
	 * Rounding goes through new BigDecimal(double), so the exact binary value decides the half-up
	 * case, and 2 decimal places are used by default.
	 */
	private static double round(double unrounded) {
		return round(unrounded, 2);
	}
	
	private static double round(double unrounded, int precision)
	{
		BigDecimal bd = new BigDecimal(unrounded);
		BigDecimal rounded = bd.setScale(precision, RoundingMode.HALF_UP);
		
		return rounded.doubleValue();
	}	
	
	//tvorba elementu z mapy statistik, navic vkladani globalnich mezisoucetu do stredisek
	private Element createStatisticsRowsElement(Map<StrediskoElement, List<MailCounterRowElement>> strediskaStatistics) {		
		DefaultElement statisticsRowsElement = new DefaultElement();				
		
		// Centres come in name order from the TreeMap. The name is printed only on a centre's
		// first row.
		for (List<MailCounterRowElement> strediskoRows : strediskaStatistics.values()) {
			for (int i = 0; i < strediskoRows.size(); i++) {
				MailCounterRowElement row = strediskoRows.get(i);				
				
				if (i == 0) {
					//nastavi tisk nazvu strediska u prvni sestavy
					row.set("print_stredisko", true);
				}
				else {
					//u dalsich radku se nazev strediska netiskne
					row.set("print_stredisko", false);
				}
								
				row.set("print_stredisko_statistics", false);
				statisticsRowsElement.addChild(row);

				// A sum element follows each centre's last row, carrying the totals copied onto
				// every row of that centre.
				if (i == strediskoRows.size() - 1) {
					//za posledni zaznam strediska vlozi element s globalnimi soucty pro dane stredisko
					DefaultPropertyElement strediskoSumElement = new DefaultPropertyElement();
					strediskoSumElement.set("print_stredisko_statistics", true);
					
					strediskoSumElement.set("STREDISKO_POCET", row.get("STREDISKO_POCET"));
					strediskoSumElement.set("STREDISKO_POSTOVNE", row.get("STREDISKO_POSTOVNE"));
					strediskoSumElement.set("STREDISKO_CELKEM", row.get("STREDISKO_CELKEM"));
					
					statisticsRowsElement.addChild(strediskoSumElement);
				}					
			}
		}		
		
		return statisticsRowsElement;		
	}
	
	//hledani statistiky ve statistickych rowElementech shodne v typu zasilky a kodech doplnkovych sluzeb
	private MailCounterRowElement findStatisticsRow(MailCounterRecord record, List<MailCounterRowElement> rows) {
		// P911 ids are assumed to be Integer here, so any other type would throw a
		// ClassCastException.
		Integer recordTypId = (Integer)record.getP911_id(); 
		Map<DoplSluzba, Double> recordServices = record.getDoplnSluzbySCenama();
		
		for(int k = 0; k < rows.size(); k++){
			MailCounterRowElement row = rows.get(k);

			Integer rowTypId = row.geti("P911_ID_TYPZASILKY");					
			Map<DoplSluzba, Double> rowServices = row.getDoplnSluzbySCenama();						

			if (recordTypId.equals(rowTypId) && additionalServicesMatch(recordServices, rowServices)) {
				//byla nalezena shoda potrebnych atributu s aktualnim zaznamem
				return row;
			}
		}
		
		return null;
	}
	
	/**
	 * The check compares only service codes, not prices. Maps of equal size with the same codes
	 * match, and duplicate codes within a map could still match a different set.
	 */
	private boolean additionalServicesMatch(Map<DoplSluzba, Double> currentRowServices, Map<DoplSluzba, Double> addedRowServices) {		
		if (currentRowServices.size() != addedRowServices.size()) {
			return false;
		}
					
		//vytvoreni seznamu kodu sluzeb z mapy
		List<String> currentServicesCode = new ArrayList<String>();
		for (DoplSluzba service : currentRowServices.keySet()) {
			currentServicesCode.add(service.getKod());
		}
		
		//ve statisticke mape musi byt kody jako všechny v currentRowServices jinak vrátí neshodu
		for (DoplSluzba service : addedRowServices.keySet()) {
			if (!currentServicesCode.contains(service.getKod())) {
				return false;
			}
		}
		
		//ok, obsahuji stejné kody
		return true;
	}	
	
}
