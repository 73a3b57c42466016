/*
 * Base class for exchanging e-shop orders as XML. Subclasses implement importOrders and
 * exportOrders, and can use XMLToOrders to parse a "pozasilky" document and ordersToXML to write
 * one. Parsing reads from an InputStream or an InputStreamReader that must be set beforehand; if
 * both are set, both are parsed and the reader's result wins. Parse progress and errors go to the
 * registered EShopListener instances. chooseDateOfProcessing and setOrdersDate let a caller ask
 * the user for one date and stamp it on every order.
 */
package cz.solrero.postmistr.eshop.communication;

import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.eshop.data.bo.EShopElement;
import cz.solrero.postmistr.eshop.data.bo.EShopOrderElement;
import cz.solrero.postmistr.eshop.shop.EShopListener;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.postmistr.ui.ChooseValueDialog;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.DateUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.locale.converters.DateLocaleConverter;
import org.apache.commons.digester.Digester;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Trida se stara o importovani objednavek a o jejich exportovani do pozadovaneho formatu.
 */
public abstract class EShopExchange
{
	
	// konstanty obsahujici pojmenovani elementu v exportovanem XML souboru
    private static final String ROOT_ELEMENT = "pozasilky";
    private static final String ORDER_ELEMENT = "zaznam";
    private static final String ADRESAT_ELEMENT = "adresat";
    private static final String ADRESA_ELEMENT = "adresa";
    /**
     * The delivery post's "nazev" and "psc" tags share names with the addressee's own tags and
     * differ only by being nested under dodaciPosta.
     */
    private static final String DODACI_POSTA_ELEMENT = "dodaciPosta";
    private static final String DODACI_POSTA_NAZEV_ELEMENT = "nazev";
    private static final String DODACI_POSTA_PSC_ELEMENT = "psc";
    private static final String NAZEV_ELEMENT = "nazev";
    private static final String KONTAKTNI_OSOBA_ELEMENT = "konOsoba";
    private static final String PSC_ELEMENT = "psc";
    private static final String STAT_ELEMENT = "stat";
    private static final String ULICE_ELEMENT = "ulice";
    private static final String OBEC_ELEMENT = "obec";
    private static final String TELEFON_ELEMENT = "telefon";
    private static final String DATUM_ELEMENT = "datum";
    private static final String POZNAMKA_ELEMENT = "poznamka";
    private static final String PODACI_CISLO_ELEMENT = "podaciCislo";
    private static final String UDANA_CENA_ELEMENT = "udanaCena";
    private static final String HMOTNOST_ELEMENT = "hmotnost";
    private static final String DOBIRKA_ELEMENT = "dobirka";
    private static final String ID = "id";
    private static final String TYP_ZASILKY = "typZasilky";
    private static final String VS = "vs";
    private static final String STAV_UHRAZENI = "stavUhrazeni";
    private static final String STAV_DORUCENI = "stavDoruceni";
    private static final String EMAIL_ELEMENT = "email";

    // listener, ktery dostava konkretni zpravy o prubehu exportu/importu
    private List<EShopListener> listeners;
    // eshop, ktery je vybrany k exportu
    private EShopElement shop;
    // streamreader, kde v pripade zdrojovych dat je XML predavan v mem streamreaderu
    private InputStreamReader inputStreamReader = null;
    // streamreader, kde v pripade zdrojovych dat je XML predavan v mem streamu
    private InputStream inputStream = null;
    
    /**
     * The shop is only stored here; subclasses reach it through getShopElement.
     */
    public EShopExchange(EShopElement shop)
    {
    	this.shop = shop;
    }

    public EShopElement getShopElement() {
		return shop;
	}

	/**
	 * Input for XMLToOrders; it must be set before parsing, together with or instead of the stream
	 * below.
	 */
	public void setInputStreamReader(InputStreamReader isr) {
    	inputStreamReader = isr;
	}

    public void setInputStream(InputStream is) {
    	inputStream = is;
	}

	/**
     * Import z eshopu do Postmistra. Konkretni implementaci provede potomstvo.
     * 
     * @return importovane objednavku
     * @throws Exception 
     */
    public abstract List<EShopOrderElement> importOrders() throws Exception;

    /**
     * Export do eshopu z Postmistra. Konkretni implementaci provede potomstvo.
     * 
     * @throws Exception 
     */
    public abstract void exportOrders(List<EShopOrderElement> orders) throws Exception;
    
	/**
	 * Parsuje objednavky v XML do objektu {@link EShopOrderElement}.
	 * 
	 */
	protected List<EShopOrderElement> XMLToOrders() {
        // With no input set, the method returns null without notifying any listener.
        if (inputStream == null && inputStreamReader == null) {
        	return null;
        }
		
		// vytvorim parser
        // nastaveni formatovani data
		String pattern = "dd.MM.yyyy";
		// Dates are read with a fixed day.month.year pattern in the default locale. Lenient
		// parsing rolls out-of-range parts over, e.g. day 32 of month 1 becomes day 1 of month 2.
		Locale loc = Locale.getDefault();
        DateLocaleConverter dlc = new DateLocaleConverter(loc, pattern);
        dlc.setLenient(true); 
        // The converter is registered globally in ConvertUtils, so it stays in force for later
        // Date conversions done through beanutils, not just this parse.
        ConvertUtils.register(dlc, Date.class);

        // pravidla parsovani
        Digester digester = new Digester();
        digester.setValidating(false);
        // The root element creates the Orders object. Each zaznam creates an EShopOrderElement,
        // and when that element ends, addOrder passes it to the Orders object.
        digester.addObjectCreate(ROOT_ELEMENT, Orders.class);
        digester.addObjectCreate(ROOT_ELEMENT + "/" + ORDER_ELEMENT, EShopOrderElement.class);
        digester.addSetNext(ROOT_ELEMENT + "/" + ORDER_ELEMENT, "addOrder");
        
        // parsovani vlastnosti objednavky
        String path = ROOT_ELEMENT + "/" + ORDER_ELEMENT + "/";
        // Each rule sets the body text of the child element as a bean property, converted to the
        // property's type, e.g. "<hmotnost>2.5</hmotnost>" becomes the order's hmotnost.
        digester.addBeanPropertySetter(path + DATUM_ELEMENT, "datum");
        digester.addBeanPropertySetter(path + POZNAMKA_ELEMENT, "poznamka");
        digester.addBeanPropertySetter(path + PODACI_CISLO_ELEMENT, "podaciCislo");
        digester.addBeanPropertySetter(path + UDANA_CENA_ELEMENT, "udanaCena");
        digester.addBeanPropertySetter(path + HMOTNOST_ELEMENT, "hmotnost");
        digester.addBeanPropertySetter(path + DOBIRKA_ELEMENT, "dobirka");
        // Tag and property names differ here: typZasilky fills "typ" and id fills "eshopID".
        digester.addBeanPropertySetter(path + TYP_ZASILKY, "typ");
        digester.addBeanPropertySetter(path + VS, "vs");
        digester.addBeanPropertySetter(path + ID, "eshopID");

        // parsovani vlastnosti adresata objednavky
        path = ROOT_ELEMENT + "/" + ORDER_ELEMENT + "/" + ADRESAT_ELEMENT + "/" + ADRESA_ELEMENT + "/";
        // These patterns have no wildcard, so they match only direct children of adresat/adresa,
        // and the nazev and psc inside dodaciPosta are not caught here.
        digester.addBeanPropertySetter(path + NAZEV_ELEMENT, "adresatNazev");
        digester.addBeanPropertySetter(path + KONTAKTNI_OSOBA_ELEMENT, "adresatKontaktniOsoba");
        digester.addBeanPropertySetter(path + PSC_ELEMENT, "adresatPSC");
        digester.addBeanPropertySetter(path + STAT_ELEMENT, "adresatStat");
        digester.addBeanPropertySetter(path + ULICE_ELEMENT, "adresatUlice");
        digester.addBeanPropertySetter(path + OBEC_ELEMENT, "adresatObec");
        digester.addBeanPropertySetter(path + TELEFON_ELEMENT, "adresatTelefon");
        digester.addBeanPropertySetter(path + EMAIL_ELEMENT, "adresatEmail");

        // parsovani vlastnosti doracovaci posty objednavky
        path = ROOT_ELEMENT + "/" + ORDER_ELEMENT + "/" + ADRESAT_ELEMENT + "/" + ADRESA_ELEMENT + "/" + DODACI_POSTA_ELEMENT + "/";
        // The longer path sends the delivery post's nazev and psc to their own properties.
        digester.addBeanPropertySetter(path + DODACI_POSTA_NAZEV_ELEMENT, "dodaciPostaNazev");
        digester.addBeanPropertySetter(path + DODACI_POSTA_PSC_ELEMENT, "dodaciPostaPsc");

        Orders orders = null;
        // provedu parsovani v zavislosti na tom, v jakem forme jsou predana data XML
        try
        {
            // externi entity se nenacitaji
            digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // If the parser does not support one of these features, setFeature throws and the
            // catch below reports it as a format error.
            digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            System.out.println("Budu provadet parsovani objednavek pri importu.");
    		// Both inputs may be set; the stream is parsed first, and a reader result then
    		// replaces it.
    		if (inputStream != null) {
				orders = (Orders) digester.parse(inputStream);
    		}
    		if (inputStreamReader != null) {
				orders = (Orders) digester.parse(inputStreamReader);
    		}
            // vracim vyparsovane objednavky
            if (orders != null)
            {
                // The count is taken from the list that the addOrder calls filled.
                System.out.println("Pocet vyparsovanych objednavek je " + orders.orders.size());
                fireMessagePublished("Načítání dokončeno. Počet načtených objednávek je " + orders.orders.size());
            }
            else
            {
            	// A parse that returns nothing is reported to listeners as a bad input format.
            	fireErrorPublished("Špatný formát vsupních dat.");
            }
        }
        catch (Exception e)
        {
            // Any parse or setup failure is printed and published as the same format error, and
            // the method then returns null.
            e.printStackTrace();
            fireErrorPublished("Špatný formát vsupních dat.");
        }
        // Callers get null for no input, a failed parse or an empty parse result, and a list only
        // on success.
        if (orders != null)
        {
            return orders.orders;
        }
        return null;
	}

	/**
	 * Exportuje objednavky ve formatu XML pro eshopy.
	 * 
	 * @throws Exception
	 */
	protected StringWriter ordersToXML(List<EShopOrderElement> orders) throws Exception {
        // The orders list must not be null, because size() is called on it before anything else.
        System.out.println("Budu exportovat objednavky, jejichz pocet je " + orders.size());

        // vytvarim XML writer
        DocumentBuilderFactory dbfac = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = dbfac.newDocumentBuilder();
        Document doc = docBuilder.newDocument();
        // The root is filled in the loop and attached to the document only after all orders are
        // added.
        Element rootElement = doc.createElement(ROOT_ELEMENT);
        Element orderElement;
        Element adresatElement;
        Element adresaElement;
        Element dodaciPostaElement;
        Element openTagElement;
        Text text;
        // provedu vygenerovani XML
        for (EShopOrderElement order: orders)
        {
	        // Each order becomes a zaznam holding adresat/adresa with the addressee fields and
	        // then dodaciPosta, followed by the order fields. These paths match the ones
	        // XMLToOrders reads.
	        orderElement = doc.createElement(ORDER_ELEMENT);

	        // vytvarim top elementy
	        adresatElement = doc.createElement(ADRESAT_ELEMENT);
	        adresaElement = doc.createElement(ADRESA_ELEMENT);
	        dodaciPostaElement = doc.createElement(DODACI_POSTA_ELEMENT);

	        // vytvarim elementy adresata a jejich obsah
	        openTagElement = doc.createElement(NAZEV_ELEMENT);
	        // initString turns null or whitespace-only values into empty text, so every tag is
	        // written even when it has no value.
	        text = doc.createTextNode(initString(order.getAdresatNazev()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(KONTAKTNI_OSOBA_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatKontaktniOsoba()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(PSC_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatPSC()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(STAT_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatStat()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(ULICE_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatUlice()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(OBEC_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatObec()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(TELEFON_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatTelefon()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);
	        
	        openTagElement = doc.createElement(EMAIL_ELEMENT);
	        text = doc.createTextNode(initString(order.getAdresatEmail()));
	        openTagElement.appendChild(text);
	        adresaElement.appendChild(openTagElement);

	        // vytvarim elementy dodaci posty v ramci adresy
	        openTagElement = doc.createElement(DODACI_POSTA_NAZEV_ELEMENT);
	        text = doc.createTextNode(initString(order.getDodaciPostaNazev()));
	        openTagElement.appendChild(text);
	        // The posta name and PSC are appended inside the dodaciPosta element, apart from the
	        // addressee's own nazev and psc with the same tag names.
	        dodaciPostaElement.appendChild(openTagElement);
	        openTagElement = doc.createElement(DODACI_POSTA_PSC_ELEMENT);
	        text = doc.createTextNode(initString(order.getDodaciPostaPsc()));
	        openTagElement.appendChild(text);
	        dodaciPostaElement.appendChild(openTagElement);

	        // propojuji elementy adresy
	        adresaElement.appendChild(dodaciPostaElement);
	        adresatElement.appendChild(adresaElement);
	        orderElement.appendChild(adresatElement);

	        // vytvarim ostatni elementy objednavky
	        openTagElement = doc.createElement(DATUM_ELEMENT);
	        // The date is formatted by DateUtil and then passed through initString like the text
	        // fields.
	        text = doc.createTextNode(initString(DateUtil.dateToString(order.getDatum())));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(POZNAMKA_ELEMENT);
	        text = doc.createTextNode(initString(order.getPoznamka()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(PODACI_CISLO_ELEMENT);
	        text = doc.createTextNode(initString(order.getPodaciCislo()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(UDANA_CENA_ELEMENT);
	        // String.valueOf always gives non-blank text, so initString leaves it unchanged; e.g.
	        // a value of 120 is written as it prints.
	        text = doc.createTextNode(initString(String.valueOf(order.getUdanaCena())));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(HMOTNOST_ELEMENT);
	        text = doc.createTextNode(initString(String.valueOf(order.getHmotnost())));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(DOBIRKA_ELEMENT);
	        text = doc.createTextNode(initString(String.valueOf(order.getDobirka())));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        
	        openTagElement = doc.createElement(TYP_ZASILKY);
	        // The type bypasses initString: null becomes empty text, and anything else becomes its
	        // String.valueOf form.
	        text = doc.createTextNode(order.getTyp() == null ? "" : String.valueOf(order.getTyp()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(VS);
	        text = doc.createTextNode(initString(order.getVs()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(ID);
	        text = doc.createTextNode(initString(order.getEshopID()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        // The payment and delivery states are written, but XMLToOrders has no rules for them,
	        // so an import does not read them back.
	        openTagElement = doc.createElement(STAV_UHRAZENI);
	        text = doc.createTextNode(initString(order.getStavUhrazeni()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        openTagElement = doc.createElement(STAV_DORUCENI);
	        text = doc.createTextNode(initString(order.getStavDoruceni()));
	        openTagElement.appendChild(text);
	        orderElement.appendChild(openTagElement);

	        // propojuji element objednavky s rootelementem
	        rootElement.appendChild(orderElement);
        }

        // pripoju rootelement
        doc.appendChild(rootElement);

        // The output keeps the XML declaration, is indented, and declares UTF-8. Because it goes
        // to a StringWriter, a caller writing bytes has to encode them as UTF-8 to match.
        TransformerFactory transfac = TransformerFactory.newInstance();
        Transformer trans = transfac.newTransformer();
        trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        trans.setOutputProperty(OutputKeys.INDENT, "yes");
        trans.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        DOMSource source = new DOMSource(doc);

        // exportuji
        trans.transform(source, result);
        System.out.println("XML s objednavkama je: /n" + writer);
        // The caller gets the filled writer and takes the XML from its toString.
        return writer;
	}
	
	/**
     * Vybere datum zpracovani vsech objednavek pri exportu (OUT).
     * 
     */
    public Date chooseDateOfProcessing() {
        // zeptam se na zmenu data na vsech objednavkach
        int i = PostmistrDialogFactory.showAnoNe(
                getMessage("zmenaDataQuestion.text"),
                getMessage("zmenaDataQuestion.title"));
        // 0 = potvrzeno
        if (i != 0) {
            // Declining returns null, and setOrdersDate treats null as no change, so the two can
            // be chained directly.
            return null;
        }
        // The dialog opens in date mode, sized 300 by 190, with the main frame as its parent.
        ChooseValueDialog vd = new ChooseValueDialog(PostmistrFrame.getInstance(), PostmistrIcon.HROMADNA_AKCE_48, getMessage("ZmenaDataAction.dialog.title"), getMessage("ZmenaDataAction.dialog.text"), ChooseValueDialog.DATE, 300, 190);
        vd.setVisible(true);
        return (Date)vd.getValue(); 
    }

	/**
	 * Nastavi objednavkam zadane datum. 
	 * 
	 * @param orders seznam objednavek
	 * @param date datum, na ktery se maji objednavky nastavit
	 */
	public void setOrdersDate(List<EShopOrderElement> orders, Date date)
	{
		// A null date leaves every order's date unchanged.
		if (date != null) {
			for (EShopOrderElement order : orders) {
				order.setDatum(date);
			}
		}
	}

	/**
	 * Upravi zadany textovy retezec tak, aby byl prazdny retezec "" v pripade hodnoty null nebo v pripade prazdneho retezce.
	 * 
	 * @param text text ke zpracovani.
	 * @return upraveny text.
	 */
	private String initString(String text) {
		// trim is used only for the test, so a non-blank value keeps its surrounding spaces, e.g.
		// " Praha " stays " Praha ".
		if (text == null || text.trim().isEmpty()) {
			text = "";
		}
		return text;
	}
    
	/**
	 * Prida listener na importovani objednavek.
	 * 
	 * @param listener
	 */
	public void addListener(EShopListener listener) {
		// The list is created on the first registration, so before that the fire methods return at
		// once.
		if (listeners == null) {
			listeners = new ArrayList<EShopListener>();
		}
		// Duplicates are skipped, so a listener added twice still gets each message only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Odebere listener.
	 * 
	 * @param listener listener
	 */
	public void removeListener(EShopListener listener) {
		// Removing before any listener was added does nothing.
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Rozesila informacni zpravu pres listener.
	 * 
	 */
	protected void fireMessagePublished(String message) {
		// With no listeners, messages are dropped silently.
		if (listeners == null) {
			return;
		}
		// Listeners are called in the order they were registered.
		for (EShopListener listener : listeners) {
			listener.messagePublished(message);
		}
	}
	
	/**
	 * Rozesila chybovou zpravu pres listener.
	 * 
	 */
	protected void fireErrorPublished(String errorMessage) {
		if (listeners == null) {
			return;
		}
		for (EShopListener listener : listeners) {
			listener.errorPublished(errorMessage);
		}
	}
	
	/**
	 * Keys get the class name as a prefix, e.g. "zmenaDataQuestion.text" is looked up as
	 * "EShopExchange.zmenaDataQuestion.text".
	 */
	private static String getMessage(String code) {
        return PostmistrI18nMessage.getInstance().getMessage("EShopExchange" + "." + code);
    }
}
