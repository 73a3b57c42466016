/*
 * Loads print kinds and print form definitions from tisk.xml with a namespace-aware SAX parser,
 * acting as its own content handler. The results are kept in two lists that callers read
 * afterwards. getInstance creates the single instance on first use and parses once at that point.
 * Events are routed by the formulare flag: outside it only druh entries are collected, and inside
 * it startElementFormulare and endElementFormulare fill PrintFormElement objects from attributes
 * and buffered text. getFormulare then filters the stored forms by print kind.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.postmistr.PostmistrBasePostAPI;

import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class PrintEngine extends DefaultHandler {
	/**
	 * Set by getInstance, which also runs the one-time parse.
	 */
	private static PrintEngine instance;
	/**
	 * Parse results: print kinds read outside formulare and finished forms read inside it. Nothing
	 * removes entries from either list.
	 */
	ArrayList<DruhTiskuElement> druhTisku = new ArrayList<DruhTiskuElement>();
	ArrayList<PrintFormElement>	printForms = new ArrayList<PrintFormElement>();

	private PrintEngine() {
	}

	public static PrintEngine getInstance() {
		if (instance == null) {
			instance = new PrintEngine();
			instance.init();
		}
		return instance;
	}

	protected void initFromXML () {
		// Passed to XMLReader.parse as a system identifier, so the reader opens the file itself.
		String fileName = "tisk.xml";

		// SAX parseru musím povolit jmenné prostory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// Every failure is only printed. A parse that stops midway keeps what was collected so
		// far, and the instance is still returned.
		try {
			// Získání instance SAX parseru
			SAXParser saxParser = spf.newSAXParser();
			// Získání objektu XMLReader
			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(this);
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
	 * Parser state shared between callbacks: druhName marks an open druh outside formulare,
	 * formulare marks the form section, and currentForm and currentParam hold the element being
	 * filled until its end tag.
	 */
	boolean druhName = false;
	boolean druhyTisku = false;
	boolean formulare = false;
	DruhTiskuElement currentDruh = null;
	PrintFormElement currentForm = null;
    PrintParameterElement currentParam = null;

	//stav automatu - pri parsovani formularu nastavim priznak, ve kterem elementu prave jsem
	int currentContent = -1;
	/**
	 * Codes stored in currentContent by startElementFormulare; endElementFormulare sets it back to
	 * 0.
	 */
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



	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	/**
	 * Gathers text inside formulare. SAX may split one text run across several characters calls,
	 * so the pieces are joined here and reset at each start and end tag.
	 */
	StringBuffer characterBuffer = new StringBuffer();


	/**
	 * Start tag inside formulare. A form tag opens a new form, and the dotisk, param, groupcond
	 * and cond tags attach to that open form, so they must sit inside a form element. A select
	 * param is held in currentParam so the following option tags can add their values before its
	 * end tag attaches it.
	 */
	public void startElementFormulare(String uri,String localName,String qName,Attributes attributes) throws SAXException {
		characterBuffer = new StringBuffer();//buffer pro text uvnitr elementu nastavim na prazdnou hodnotu
		if(localName.equals("form")) {
			currentForm = new PrintFormElement();
		}
        if(localName.equals("dotisk")) {
            boolean defaultValue = "true".equals(attributes.getValue("default"));
            DotiskElement dotisk = new DotiskElement(attributes.getValue("param"), attributes.getValue("name"),defaultValue);

            currentForm.addDotisk(dotisk);
        }
        // Options are taken only while a select param is open; an option anywhere else is ignored.
        if(localName.equals("option") && currentParam != null) {
            String value = attributes.getValue("value");
            currentParam.addOption(value);
        }
        if(localName.equals("param")) {

            int type = PrintParameterElement.getType(attributes.getValue("type"));
            String defaultValue = attributes.getValue("default");
            PrintParameterElement param = new PrintParameterElement(attributes.getValue("param"),
                                                                    attributes.getValue("name"),
                                                                    type,
                                                                    defaultValue);
            if(type == PrintParameterElement.TYPE_SELECT) { //prvky select se pridaji az na konci elementu, protoze musim jeste naparsovat options
                currentParam = param;
            } else {
                currentForm.addParam(param);
            }
        }
        // Each groupcond attribute becomes a key/value pair on the form, keyed by its local name.
        if(localName.equals("groupcond")) {
        	for (int i=0; i< attributes.getLength(); i++) {
        		String key = attributes.getLocalName(i);
        		String value = attributes.getValue(i);
        		currentForm.addGroupCond(key, value);
        	}
        }
		// One cond tag may carry several conditions, and each recognised attribute is handled on
		// its own. A type code that PostmistrBasePostAPI cannot resolve is skipped.
		if(localName.equals("cond")) {
			for (int i=0; i< attributes.getLength(); i++) {
				if("typ".equals(attributes.getLocalName(i))) {
					Object id = PostmistrBasePostAPI.getIdZasilkyByCode(attributes.getValue(i));
					if(id != null) {
						currentForm.addAllowedId(id);
					}
				}
				if("typDobirka".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					Object id = PostmistrBasePostAPI.getIdPoukazkyByCode(code);
					// The code bez-dobirky is stored as id -1 whatever the lookup returned, so -1
					// appears among the form's allowed cash-on-delivery ids.
					if(code != null && code.equals("bez-dobirky")) {
						id = Integer.valueOf(-1);
					}
					if(id != null) {
						currentForm.addAllowedDobirkaId(id);
					}
				}
				if("udanaDo".equals(attributes.getLocalName(i))) {
					String cena = attributes.getValue(i);
					// A non-numeric amount is printed, and the form's limit stays as it was; the
					// same holds for udanaOd.
					try {
						int udana = Integer.parseInt(cena);
						currentForm.setUdanaDo(udana);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if("udanaOd".equals(attributes.getLocalName(i))) {
					String cena = attributes.getValue(i);
					try {
						int udana = Integer.parseInt(cena);
						currentForm.setUdanaOd(udana);
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if("doplnkovaSluzba".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					try {
						if(code != null) {
							currentForm.addNutnaDoplnkovaSluzba(code);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				if("notDoplnkovaSluzba".equals(attributes.getLocalName(i))) {
					String code = attributes.getValue(i);
					try {
						if(code != null) {
							currentForm.addZakazanaDoplnkovaSluzba(code);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		if(localName.equals("druh")) {currentContent = CC_DRUH;}
		if(localName.equals("id")) {currentContent = CC_ID;}
		if(localName.equals("file")) {currentContent = CC_FILE;}
		if(localName.equals("name")) {currentContent = CC_NAME;}
		if(localName.equals("rows")) {currentContent = CC_ROWS;}
		if(localName.equals("columns")) {currentContent = CC_COLS;}
		if(localName.equals("korespFilter")) {currentContent = CC_KORESPFILTER;}
        if(localName.equals("parameters")) {currentContent = CC_PARAMS;}
        if(localName.equals("width")) {currentContent = CC_WIDTH;}
        if(localName.equals("height")) {currentContent = CC_HEIGHT;}
	}

	/**
	 * End tag inside formulare; the buffered text is applied to the open form. The form end tag
	 * stores the form and clears currentForm. The text is used untrimmed, so numeric tags such as
	 * rows must hold bare digits, or the value is left unset after the printed exception.
	 */
	public void endElementFormulare (String uri,String localName,String qName) throws SAXException {
		String text = characterBuffer.toString();
		if(localName.equals("form")) {
			printForms.add(currentForm);
			currentForm = null;
		}

		// form -> params
		if(localName.equals("param")) {
            // Only select params are still pending here; other params were added at their start
            // tag.
            if(currentParam != null) {
                currentForm.addParam(currentParam);
            }
            currentParam = null;
		}

		if(localName.equals("druh")) {//konec elementu druh
			currentForm.setDruhId(text);
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("id")) {//konec elementu id
			currentForm.setId(text);
			currentContent = 0;	//tady by to trochu chtelo "vypinac" elementu, kterej je go na tomto levelu, protoze se plete s id,idFormu..
		}
		if(localName.equals("file")) {//konec elementu file
			currentForm.setFormFile(text);
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("name")) {
			currentForm.setName(text);
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("rows")) {
			try {
				int i = Integer.parseInt(text);
				currentForm.setRows(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("columns")) {
			try {
				int i = Integer.parseInt(text);
				currentForm.setColumns(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("korespFilter")) {
			BasicElementFilter bif = new BasicElementFilter(text);

			currentForm.setZasilkyFilter(bif);
			currentContent = 0;		//vypinac..
		}
		if(localName.equals("parameters")) {
			currentContent = 0;		//vypinac..
		}
        if(localName.equals("width")) {
            try {
                int i = Integer.parseInt(text);
                currentForm.setWidth(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentContent = 0;     //vypinac..
        }
        if(localName.equals("height")) {
            try {
                int i = Integer.parseInt(text);
                currentForm.setHeight(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentContent = 0;     //vypinac..
        }
		// There is no start-tag case for cellCountOrder, but its text is still in the buffer,
		// because the buffer collects all text inside formulare.
		if(localName.equals("cellCountOrder")) {
			try {
				int i = Integer.parseInt(text);
				currentForm.setCellCountOrder(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			currentContent = 0;		//vypinac..
		}
		// Reset so that a parent tag read at its end sees only the text after its last child.
		characterBuffer = new StringBuffer();
	}

	/**
	 * The flags are set before dispatch, so the formulare start tag itself passes through
	 * startElementFormulare. Outside formulare only druh tags matter, and each one opens a print
	 * kind whose id comes from its attribute.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,	Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if(localName.equals("druhyTisku")) {druhyTisku = true;}
		if(localName.equals("formulare")) {formulare = true;}
		if (formulare) {
			startElementFormulare(uri, localName, qName, attributes);
		} else {
			if(localName.equals("druh")) {
				currentDruh = new DruhTiskuElement();
				currentDruh.setId(attributes.getValue("id"));
				druhName = true;
			}
		}
	}

	/**
	 * Inside formulare text is buffered. Outside it, each chunk within an open druh is passed
	 * straight to setName.
	 */
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		String text = new String(ch,start,length);



		if(formulare) {
			characterBuffer.append(text);
		} else {
			if(currentDruh != null && druhName) {
				currentDruh.setName(text);
			}
		}
	}

	/**
	 * The flags are cleared before dispatch, so the formulare end tag takes the outside branch.
	 * There, only druh end tags act, storing the finished print kind.
	 */
	@Override
	public void endElement(String uri, String localName, String qName)	throws SAXException {
		if(localName.equals("druhyTisku")) {druhyTisku = false;}
		if(localName.equals("formulare")) {formulare = false;}
		if (formulare) {
			endElementFormulare(uri, localName, qName);
		} else {
			if(localName.equals("druh")) {
				druhTisku.add(currentDruh);
				currentDruh = null;
				druhName = false;
			}
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	protected void init() {
		initFromXML();

	}

	/**
	 * Builds a new array on each call from the stored list.
	 */
	public DruhTiskuElement[] getDruhTiskuElements() {
		return druhTisku.toArray(new DruhTiskuElement[0]);
	}

	/**
	 * Returns, in file order, the forms whose druh text equals the argument, compared with the
	 * argument's equals. A null argument gives null, and no match gives an empty array.
	 */
	public PrintFormElement[] getFormulare (Object druhTiskuId) {
		if(druhTiskuId == null) { //pokud nemam zadny druh, vracim null
			return null;
		}
		ArrayList<PrintFormElement> kNavratu = new ArrayList<>();
		for (int i=0 ; i<printForms.size(); i++) {
			if(druhTiskuId.equals(printForms.get(i).getDruhId())) {
				kNavratu.add(printForms.get(i));
			}
		}
		return kNavratu.toArray(new PrintFormElement[0]);
	}


}
