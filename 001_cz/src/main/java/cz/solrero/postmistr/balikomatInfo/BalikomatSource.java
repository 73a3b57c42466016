/*
 * Loads parcel lockers from a semicolon-separated file and serves them as a list and by postcode.
 * init reads the file through parse, which finds columns by their header names. With full
 * initialization, init also builds the postcode map; otherwise getBalikomat builds it on the first
 * lookup. The parsed list is kept as returned and handed to callers.
 */
package cz.solrero.postmistr.balikomatInfo;

import cz.solrero.postmistr.postaInfo.PostaABalikomat;
import cz.solrero.postmistr.postaInfo.PostaCollection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

public class BalikomatSource{

	private static final String FILE_NAME = "zv_balikomaty.csv";

	
	// list post ze zpracovaneho souboru
	private List<PostaABalikomat> balikomaty;
	
	/**
	 * Keyed by postcode exactly as read from the file; filled by initMapping.
	 */
	private Map<String, PostaABalikomat> pscToBalikomatMap;
	
	// flag pro zavolanou metodu init()
	private boolean initialized = false;

	// NÁZEV BALÍKOMATU
	private String NAZEV_BALIKOMATU_V_SOUBORU = "NÁZEV BALÍKOMATU";
	// PSČ BALÍKOMATU
	private String OZNACENI_PSC_BALIKOMATU_V_SOUBORU = "PSČ BALÍKOMATU";
	private String OZNACENI_ULICE_V_SOUBORU = "ULICE";
	private String OZNACENI_CISLA_ORIENTACNIHO_V_SOUBORU = "Č.ORIENT.";
	private String OZNACENI_CISLA_POPISNEHO_V_SOUBORU = "Č.P.";

	/**
	 * The name is relative, so the file is resolved against the process working directory.
	 */
	private File getFile() {
		File file = new File(FILE_NAME);
		return file;
	}

	private InputStream getData() throws FileNotFoundException {
		return new FileInputStream(getFile());
	}
	
	
	/**
	 * The stream argument is only checked for null; rows are read through a new reader on the file
	 * from getFile. An empty file makes the first readLine return null, and the header split then
	 * throws NullPointerException.
	 */
	private List<PostaABalikomat> parse(InputStream inputStream) throws IOException, SAXException {
		if (inputStream == null) {
			throw new IllegalArgumentException("inputStream");
		}

		String line = "";
		String cvsSplitBy = ";";
		
		// An index stays 0 when its header name is absent, so a missing column reads column 0
		// instead.
		Integer nazevBalikomatuPosition = 0;
		Integer pscBalikomatuPostition = 0;
		Integer uliceBalikomatuPosition = 0;
		Integer cisloPopisnePosition = 0;
		Integer cisloOrientacniPosition = 0;
		
		PostaCollection postaCollection = new PostaCollection();
		BufferedReader bufferedReader = new BufferedReader(new FileReader(getFile()));	
		
		//Nactu hlavicku souboru, a na zaklade ni provedu mapovani jednotlivych polozek
		String hlavicka = bufferedReader.readLine();
		String[] hlavickaParsed = hlavicka.split(cvsSplitBy);
		
		// Header names match case-insensitively but must otherwise be exact, including diacritics
		// and no extra spaces; for the header "PSČ BALÍKOMATU;NÁZEV BALÍKOMATU" the postcode index
		// is 0 and the name index is 1.
		for(int i=0; i<hlavickaParsed.length; i++){
			if( hlavickaParsed[i].toString().equalsIgnoreCase( NAZEV_BALIKOMATU_V_SOUBORU ) ){
				nazevBalikomatuPosition = i;
			}
			else if( hlavickaParsed[i].toString().equalsIgnoreCase( OZNACENI_PSC_BALIKOMATU_V_SOUBORU ) ){
				pscBalikomatuPostition = i;
			}
			else if( hlavickaParsed[i].toString().equalsIgnoreCase( OZNACENI_ULICE_V_SOUBORU ) ){
				uliceBalikomatuPosition = i;
			}
			else if( hlavickaParsed[i].toString().equalsIgnoreCase( OZNACENI_CISLA_ORIENTACNIHO_V_SOUBORU ) ){
				cisloPopisnePosition = i;
			}
			else if( hlavickaParsed[i].toString().equalsIgnoreCase( OZNACENI_CISLA_POPISNEHO_V_SOUBORU ) ){
				cisloOrientacniPosition = i;
			}
		}		
		
		//Provedu parsovani jednotlivych radku
    while ((line = bufferedReader.readLine()) != null) {
    	// String.split drops trailing empty fields, so the row "a;b;;" yields two entries; any
    	// index past them throws ArrayIndexOutOfBoundsException and ends the whole parse.
    	String[] balikomatParsed = line.split(cvsSplitBy);
    	PostaABalikomat postaABalikomat = new PostaABalikomat();
    	
    	// The locker name is stored in the town field.
    	postaABalikomat.setMesto(balikomatParsed[nazevBalikomatuPosition]);
    	postaABalikomat.setPsc((balikomatParsed[pscBalikomatuPostition]));
    	
    	postaCollection.addPosta(postaABalikomat);
    }  
		
		return postaCollection.getVsechnyPosty();
	}

	
	
	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * If reading or parsing throws, initialized stays false and any earlier list is kept. Passing
	 * false defers the postcode map to the first getBalikomat call.
	 */
	public void init(boolean fullInitialization) throws IOException, SAXException {

			InputStream xmlInputStream = this.getData();
			
			this.balikomaty = this.parse(xmlInputStream);
			
			if (fullInitialization) {
				this.initMapping();
			}
			
			this.initialized = true;

	}

	/**
	 * A later row with the same postcode overwrites an earlier one, so a lookup returns the last
	 * locker listed for that postcode.
	 */
	private void initMapping() {
		this.pscToBalikomatMap = new HashMap<String, PostaABalikomat>();

		for (PostaABalikomat balikomat: balikomaty) {
			this.pscToBalikomatMap.put(balikomat.getPsc(), balikomat);
		}
	}

	public PostaABalikomat getBalikomat(String psc) {
		if (null == this.pscToBalikomatMap) {
			this.initMapping();
		}
		
		// Spaces are removed from the query only: "110 00" becomes "11000", which matches only
		// keys stored without spaces. A null postcode throws NullPointerException.
		return this.pscToBalikomatMap.get(psc.replace(" ", ""));
	}

	public List<PostaABalikomat> getVsechnyBalikomaty() {
		return this.balikomaty;
	}
	
}
