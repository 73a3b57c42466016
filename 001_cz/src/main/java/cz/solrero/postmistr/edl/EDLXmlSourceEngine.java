/*
 * Loads the item templates of evidence slips from edl.xml with a SAX parser and serves them by
 * validity date. The shared instance is created lazily and parses the file once in getInstance.
 * Each polozky element opens a block whose platnost attribute is its validity date. Inside a
 * block, startElement and endElement pass the work to the Formulare handlers, which build one
 * PolozkaEvidencnihoListkuElement per polozka from its druh, name, sazba and cond children. When a
 * block closes, its list is stored in polozkyByDate, and getPolozky later picks the latest block
 * valid before a given date and filters its items by type and rate level.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.calc.RateLevel;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.TypDobirkovePoukazkyElement;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.PolozkaOrigin;
import cz.solrero.postmistr.edl.PolozkaEvidencnihoListkuElement.TypPolozky;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Obstarava data ze souboru edl.xml Stara se o naplneni EDL daty
 */
public class EDLXmlSourceEngine extends DefaultHandler {
	/**
	 * id typu poukazky pro polozky bez dobirky
	 */
	public static final int BEZ_DOBIRKY_TYP_POUKAZKY_ID = Integer.MIN_VALUE;
	private static EDLXmlSourceEngine instance = null;

	private EDLXmlSourceEngine() {
	}

	public static EDLXmlSourceEngine getInstance() {
		// The first call parses the file. On a parse error the stack trace is printed, and the
		// instance is still returned with whatever was read before the failure.
		if (instance == null) {
			instance = new EDLXmlSourceEngine();
			instance.init();
		}

		return instance;
	}

	protected void initFromXML() {
		String fileName = "edl.xml";

		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		try {
			// externi entity se nenacitaji
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			SAXParser saxParser = spf.newSAXParser();

			XMLReader xmlReader = saxParser.getXMLReader();

			xmlReader.setContentHandler(this);

			// The file name is passed as a system identifier, not loaded as a classpath resource.
			xmlReader.parse(fileName);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parse state: printForms collects the items of the current block, currentForm is the polozka
	 * being built, and currentDate is the block's validity date. formulare is true only inside a
	 * polozky element.
	 */
	ArrayList<PolozkaEvidencnihoListkuElement> printForms = new ArrayList<PolozkaEvidencnihoListkuElement>();
	HashMap<Date, ArrayList<PolozkaEvidencnihoListkuElement>> polozkyByDate = new HashMap<Date, ArrayList<PolozkaEvidencnihoListkuElement>>();
	boolean druhName = false;
	boolean formulare = false;
	PolozkaEvidencnihoListkuElement currentForm = null;
	Date currentDate = null;
	/**
	 * Records which leaf element (druh, id or name) is open; the end handler sets it back to 0.
	 */
	int currentContent = -1;
	static int CC_DRUH = 1;
	static int CC_ID = 2;
	static int CC_FILE = 3;
	static int CC_NAME = 4;
	static int CC_ROWS = 5;
	static int CC_COLS = 6;
	static int CC_KORESPFILTER = 7;
	static int CC_PARAMS = 8;
	static int CC_HEIGHT = 9;
	static int CC_WIDTH = 10;

	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * Holds the text of the current element. It is cleared at every start and end tag inside a
	 * block, so at an end tag it holds only the text since the last tag, which for a leaf element
	 * is its content.
	 */
	StringBuffer characterBuffer = new StringBuffer();

	/**
	 * A polozka must already be open when sazba, cond, druh or name arrive, since each of them
	 * writes into currentForm.
	 */
	public void startElementFormulare(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		characterBuffer = new StringBuffer();
		if (localName.equals("polozka")) {
			currentForm = new PolozkaEvidencnihoListkuElement();
			currentForm.setOrigin(PolozkaOrigin.SABLONA);
		}
		if (localName.equals("sazba")) {
			// The weight comes from the hmotnost attribute. A value that does not parse is printed
			// and leaves the weight at 0, and only a positive weight is stored.
			int hmotnost = 0;
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("hmotnost".equals(attributes.getLocalName(i))) {
					String hmotnostStr = attributes.getValue(i);
					try {
						hmotnost = Integer.parseInt(hmotnostStr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("typ".equals(attributes.getLocalName(i))) {
					String rateLevel = attributes.getValue(i);
					currentForm.setRateLevel(rateLevel);
				}
			}
			if (hmotnost > 0)
				currentForm.setHmotnost(hmotnost);
		}
		// typy zasilek
		if (localName.equals("cond")) {
			// Each recognised attribute on a cond narrows the item. Shipment and money-order type
			// codes are mapped to ids and skipped when the lookup returns null. udanaOd and
			// udanaDo set the bounds of the declared value; a value that is not an integer is
			// printed and ignored.
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("typ".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					Object id = PostmistrBasePostAPI.getIdZasilkyByCode(code);
					if (id != null)
						currentForm.addAllowedId(id);
				}
				if ("typDobirka".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					Object id = PostmistrBasePostAPI.getIdPoukazkyByCode(code);
					if (id != null)
						currentForm.addAllowedDobirkaId(id);
				}
				if ("dobirka".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					// dobirka=false allows only the no-cash-on-delivery id. true allows every
					// money-order type the API lists, and any other value adds nothing.
					if ("false".equals(code)) {
						currentForm.addAllowedDobirkaId(BEZ_DOBIRKY_TYP_POUKAZKY_ID);
					} else if ("true".equals(code)) {
						// vsechny typy poukazek
						for (Object typPoukazky : PostmistrBasePostAPI.getTypPoukazkyList())
							currentForm.addAllowedDobirkaId(((TypDobirkovePoukazkyElement) typPoukazky).getId());
					}
				}
				if ("udanaDo".equals(attributes.getLocalName(i))) {

					String cena = attributes.getValue(i);
					try {
						int udana = Integer.parseInt(cena);
						currentForm.setUdanaDo(udana);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("udanaOd".equals(attributes.getLocalName(i))) {
					String cena = attributes.getValue(i);
					try {
						int udana = Integer.parseInt(cena);
						currentForm.setUdanaOd(udana);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if ("doplnkovaSluzba".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					try {
						if (code != null)
							currentForm.addNutnaDoplnkovaSluzba(code);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		if (localName.equals("druh")) {
			currentContent = CC_DRUH;
		}
		if (localName.equals("id")) {
			currentContent = CC_ID;
		}
		if (localName.equals("name")) {
			currentContent = CC_NAME;
		}
	}

	public void endElementFormulare(String uri, String localName, String qName) throws SAXException {
		String text = characterBuffer.toString();

		if (localName.equals("polozka")) {
			if (currentForm.getTypPolozky().equals(TypPolozky.SE_SAZBAMI)) {
				System.out.println("EDLXmlSourceEngine.endElementFormulare() Se sazbami");
			}
			// Finished items are added to the block's list in document order.
			printForms.add(currentForm);
			currentForm = null;
		}
		if (localName.equals("name")) {
			currentForm.setName(text);
			currentContent = 0;
		}
		if (localName.equals("druh")) {
			// Only the text "s" marks an item with rates; any other text gives BEZ_SAZEB. The raw
			// text is kept as the druh id.
			if (text.equals("s"))
				currentForm.setTypPolozky(TypPolozky.SE_SAZBAMI);
			else
				currentForm.setTypPolozky(TypPolozky.BEZ_SAZEB);
			currentForm.setDruhId(text);
			currentContent = 0;
		}
		if (localName.equals("id")) {
			currentContent = 0;
		}
		characterBuffer = new StringBuffer();
	}

	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equals("polozky")) {
			formulare = true;
			// A new block starts a new list, so the list already stored under an earlier date
			// stays as it was.
			printForms = new ArrayList<PolozkaEvidencnihoListkuElement>();
			/**
			 * nacist datum platnosti
			 */
			for (int i = 0; i < attributes.getLength(); i++) {
				if ("platnost".equals(attributes.getLocalName(i))) {
					String datum = attributes.getValue(i);
					try {
						// Parsed with the default locale's medium date format. If parsing fails,
						// the trace is printed and currentDate keeps its previous value.
						currentDate = SimpleDateFormat.getDateInstance().parse(datum);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// This also runs for the polozky tag itself, where it only clears the character buffer.
		if (formulare) {
			startElementFormulare(uri, localName, qName, attributes);
		}
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		String text = new String(ch, start, length);
		if (formulare) {
			characterBuffer.append(text);
		}
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("polozky")) {
			// formulare is cleared first so that the closing polozky tag is not passed to
			// endElementFormulare. A block is stored only once some date has been parsed.
			formulare = false;
			if (currentDate != null)
				polozkyByDate.put(currentDate, printForms);
		}
		if (formulare) {
			endElementFormulare(uri, localName, qName);
		}
	}

	public void endDocument() throws SAXException {
		super.endDocument();
	}

	protected void init() {
		initFromXML();
	}

	/**
	 * Vrati pole polozek z podkladu edl.xml pro dane datum vstoupeni
	 */
	public PolozkaEvidencnihoListkuElement[] getPolozky(Date datum, TypPolozky tp, RateLevel rateLevel) {
		// pouzivame polozky s platnosti pred datem.
		// Prochazim vsechny a bereme nejpozdejsi pred datem

		Set dates = polozkyByDate.keySet();

		// Chooses the latest validity date that lies strictly before datum. With blocks valid from
		// day 10 and from day 20 and a query for day 20, the day-10 block is used because before
		// is strict. If no block qualifies, an empty array is returned.
		Date date = null;
		for (Iterator iterator = dates.iterator(); iterator.hasNext();) {
			Date d = (Date) iterator.next();
			if (date == null && d.before(datum)) {
				date = d;
			}
			if (date != null && (date.before(d)) && d.before(datum)) {
				date = d;
			}
		}
		if (date == null)
			return new PolozkaEvidencnihoListkuElement[0];
		System.out.println(
				"EDLXmlSourceEngine.getPolozky() Beru s platnosti Od: " + SimpleDateFormat.getDateInstance().format(date));
		ArrayList<PolozkaEvidencnihoListkuElement> kNavratu = new ArrayList<PolozkaEvidencnihoListkuElement>();

		ArrayList<PolozkaEvidencnihoListkuElement> kPrehledani = polozkyByDate.get(date);
		// An item is returned when its type equals tp and one of three things holds: no rate level
		// was given, the given level's XML code is empty, or it equals the item's rate level.
		// Items of type VSECHNY are returned whatever tp and rateLevel are.
		for (int i = 0; i < kPrehledani.size(); i++) {
			TypPolozky typPolozky = kPrehledani.get(i).getTypPolozky();
			RateLevel urovenSlevy = kPrehledani.get(i).getRateLevel();
			/**
			 * pokud je zadany jen typ polozky, tak je rate level = null.
			 * Potom chci vratit vsechny polozky daneho typu
			 */
			if (rateLevel == null) {

			}
			// pokud je zadany typ polozky a uroven slevy - beru polozky daneho typu
			// s touto urovni slevy
			// polozky typu VSECHNY se vraci vzdy
			if (tp.equals(typPolozky)&&(rateLevel==null || 
					(rateLevel!=null&&rateLevel.getCodeInXml().isEmpty()||
					((Object) rateLevel).equals(urovenSlevy)))|| 
					typPolozky.equals(TypPolozky.VSECHNY)) {
				kNavratu.add(kPrehledani.get(i));
			}
			
		}
		return kNavratu.toArray(new PolozkaEvidencnihoListkuElement[0]);
	}

}
