/*
 * Answers whether a postal code (PSC) belongs to delivery zone A or B, using the
 * zv_doruc_pasmo.csv file written by DorucovaciPasmaDownloader. canSendA and canSendB are static
 * and go through one lazily created instance. On first use, that instance's initData fills both
 * sets together, and the file is not reread afterwards. Both methods answer true when the code is
 * null or empty, or when no data could be loaded.
 */
package cz.solrero.postmistr.dorucovacipasma;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class DorucovaciPasmaService {
	
	private static DorucovaciPasmaService instance = null;
	
	private Set<String> canSendAData = null;
	
	private Set<String> canSendBData = null;

	protected DorucovaciPasmaService() {
	}

	protected static DorucovaciPasmaService getInstance() {		
		if (instance == null) {
			instance =  new DorucovaciPasmaService();
		}
		return instance;
	}	
	
	public static boolean canSendA(String psc) {
		
		if (psc==null || psc.equals("")) {
			return true;
		}
			
		Set<String>  data = getInstance().getCanSendAData();
	
		// The sets are null when the CSV could not be opened, and initData is then tried again on
		// the next call.
		if (data == null) {
			return true;
		}		

		// Whitespace is removed first, so "796 01" matches a stored 79601.
		return data.contains(psc.replaceAll("\\s", ""));
	
	}
	
	private Set<String> getCanSendAData() {
		if (canSendAData == null) {
			initData();
		}
		return canSendAData;
	}
	
	private Set<String> getCanSendBData() {
		if (canSendBData == null) {
			initData();
		}
		return canSendBData;
	}	
	
	public static boolean canSendB(String psc) {
		
		if (psc==null || psc.equals("")) {
			return true;
		}
		
		Set<String>  data = getInstance().getCanSendBData();
		
		if (data == null) {
			return true;
		}
		
		return data.contains(psc.replaceAll("\\s", ""));
		
	}	

	private void initData() {
		
		BufferedReader br = null;
		
		try {
			
			br = new BufferedReader(new FileReader("zv_doruc_pasmo.csv"));
			
			canSendAData = new HashSet<String>();
			canSendBData = new HashSet<String>();
			
			String line = null;
			
			while ((line = br.readLine()) != null) {
				
				String [] row = line.split(";");
				
				// Only rows with exactly three semicolon-separated fields count: column 0 is the
				// code and column 2 the zone. For example, 79601;x;A+B adds 79601 to both sets.
				if (row.length != 3) {
					continue;
				}
				
				if ("A".equals(row[2])) {
					canSendAData.add(row[0]);
				} else if ("B".equals(row[2])) {
					canSendBData.add(row[0]);
				} else if ("A+B".equals(row[2])) {
					canSendAData.add(row[0]);
					canSendBData.add(row[0]);
				}
				
			}
			
			
		} catch (Exception e) {
			
			e.printStackTrace();
			
		} finally {
			
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}		
		
	}

	public static void main (String[] args) {
		
		System.err.println(DorucovaciPasmaService.canSendB("79601"));
		
	}

}
