/*
 * Turns a 60-character scanned postage code into typed fields, and offers the outgoing-mail
 * choices that fit a product code. create(String) stores the raw text on a new instance.
 * parseBarcode then cuts the text at fixed offsets and passes each slice to a setter that checks
 * or converts it: the country is upper-cased, the DPMID and the price are parsed as integers, the
 * weight is converted to grams, and the six-character date is parsed as day, month and two-digit
 * year. getMailTypeSimpleSelect does not use the parsed fields: it maps a product code and a
 * destination country to an array of picker records, each wrapping a freshly built empty outgoing
 * item with a shipment type looked up by name and optional service flags, and it keeps the last
 * result in a static field that all instances share. test() and main are manual entry points that
 * print to standard error.
 */
package cz.solrero.postmistr.barcode.processing;

import cz.solrero.explorer.picker.SimpleSelect;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.PostmistrBasePostAPI;
import cz.solrero.postmistr.PostmistrConfiguration;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.dao.TypZasilkyDAO;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Slouzi pro zpracovani cisla balíku co bylo naskenovano do jednotlivych casti
 */
public class BarcodeProcessingElement {

	/**
	 * Two characters from offsets 0-1, stored upper-cased; setCountry throws for null or empty
	 * input.
	 */
	private String country; // kod zeme
	/**
	 * Offsets 2-3, parsed as a decimal integer.
	 */
	private Integer dpmId; // DPMID
	/**
	 * Nine characters from offsets 4-12, kept as text.
	 */
	private String licenceNumber; // registracni cislo
	/**
	 * Parsed from offsets 13-17 and always held in grams. It stays null until setHmotnost gets a
	 * non-empty value, and until then getHmotnost throws NullPointerException when it unboxes.
	 */
	private Double hmotnost; // hmotnost zasilky v gramech
	/**
	 * Offsets 18-23, read with the pattern ddMMyy, so the time of day is midnight.
	 */
	private java.util.Calendar date; // datum
	/**
	 * Offsets 24-28, parsed with Integer.parseInt, so the value is always an Integer even though
	 * the field is declared as Number.
	 */
	private Number value; // cena
	/**
	 * Eight characters from offsets 29-36.
	 */
	private String counterRegister; // sber cz
	/**
	 * Three characters from offsets 37-39, kept as text.
	 */
	private String kodPostovnihoProduktu; // prodejni cislo 3
	/**
	 * Twelve characters from offsets 40-51.
	 */
	private String registerPostalTotal; // tranzitni castka zaplacena mistem
	// odeslani
	private String padding; // postovni castka 4 mistem doruceni
	/**
	 * Four characters from offsets 56-59, the last slice that parseBarcode reads.
	 */
	private String podpisovyKlic; // podpisovy klic
	/**
	 * The whole raw scanned text. parseBarcode reads every slice from this field, so it must be
	 * set before parsing.
	 */
	private String code; // posledni testovany naskenovany kod
	// vstupni pole testovaciho okna
	TextField textField = new TextField();

	/**
	 * Static, so one array reference is shared by every instance and thread. Each
	 * getMailTypeSimpleSelect call replaces it and returns it directly.
	 */
	private static SimpleSelect.DefaultSimpleSelectRecord[] ssModelTypyZasilek;

	/**
	 * Vrati objekt s vyparsovanym kodem, pro null kod vrati null
	 * 
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public static BarcodeProcessingElement create(String code) throws Exception {
		// ziska kod ze skeneru a vyparsuje ho do objektu
		if (code == null) {
			// A null code gives null rather than an exception, so callers must check the result
			// before using it.
			return null;
		}
		BarcodeProcessingElement barcode = new BarcodeProcessingElement();
		// The raw input is echoed to standard error before parsing, so a bad code is still visible
		// when parsing throws.
		System.err.println(code);
		// The code must be stored before parseBarcode runs, because parseBarcode reads this.code.
		barcode.setCode(code);

		// The new object is both the receiver and the argument here, so this.code and the fields
		// being set belong to the same instance. An exception from any setter propagates, and no
		// partly filled object is returned.
		return barcode.parseBarcode(barcode);
	}

	/**
	 * Provede rozparsovani kodu z barcode skeneru do jednotlivych casti a vrati
	 * parsovany objekt
	 * 
	 * @param barcode
	 *            objekt predstavujici naparsovane hodnoty kodu
	 * @return
	 * @throws Exception 
	 */
	private BarcodeProcessingElement parseBarcode(BarcodeProcessingElement barcode) throws Exception {
		// The offsets need at least 60 characters, and characters after index 59 are ignored. A
		// shorter code throws StringIndexOutOfBoundsException at the first slice that runs past
		// the end; for example, a 45-character code gets through the product-code slice 37-40 and
		// fails at 40-52. The setters run in this order, so a failing slice stops every later
		// field.
		barcode.setCountry(this.code.substring(0, 2));
		barcode.setDpmId(this.code.substring(2, 4));
		barcode.setLicenceNumber(this.code.substring(4, 13));
		// Five weight characters, for example "00250", which becomes 250.0 when the configured
		// unit is grams.
		barcode.setHmotnost(this.code.substring(13, 18));
		barcode.setDate(this.code.substring(18, 24));
		// Five price characters, for example "00150", which becomes 150.
		barcode.setCena(this.code.substring(24, 29));
		barcode.setCounterRegister(this.code.substring(29, 37));
		// The product code slice is exactly three characters wide.
		barcode.setKodPostovnihoProduktu(this.code.substring(37, 40));
		barcode.setRegisterPostalTotal(this.code.substring(40, 52));
		barcode.setPadding(this.code.substring(52, 56));
		barcode.setPodpisovyKlic(this.code.substring(56, 60));
		return barcode;
	}

	// testovaci okno pro rucni zadani kodu
	public void test() {
		// EXIT_ON_CLOSE ends the whole JVM when this window is closed.
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JPanel panel = new JPanel(new FlowLayout());

		// An AWT TextField is placed inside a Swing panel. Its text is read on each click, and the
		// parsed object is not stored anywhere.
		this.textField.setPreferredSize(new Dimension(200, 21));
		panel.add(this.textField);
		JButton button = new JButton("Zpracuj");
		button.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// getText returns an empty string rather than null for an empty field. That
					// empty text passes the null check and then fails on the first substring, and
					// the stack trace is printed.
					BarcodeProcessingElement barCode = BarcodeProcessingElement
							.create(textField.getText());
					// This class does not override toString, so the output is the Object form
					// (class name and hash code), not the parsed fields.
					System.err.println(barCode.toString());
				} catch (Exception ex) {
					// Parse failures are caught and printed, so the window stays open for the next
					// attempt.
					ex.printStackTrace();
				}
			}
		});
		panel.add(button);
		frame.add(panel);
		frame.setSize(300, 300);
		frame.setVisible(true);
	}

	/**
	 * test2.create(zasilka) resolves to the ZasilkaElement overload, which returns null here, so
	 * this prints "null". The static create(String) is not involved.
	 */
	public static void main(String[] args) {
		BarcodeProcessingElement test2 = new BarcodeProcessingElement();
		ZasilkaElement zasilka = new OdchoziZasilkaElement();
		// The shipment type set here is not read by create(ZasilkaElement).
		zasilka.setTypZasilky(PostmistrBasePostAPI.getIdZasilkyByCode("LPT"));
		System.err.println(test2.create(zasilka));
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return this.code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return this.country;
	}

	/**
	 * Nastavuje stat urceni
	 * @param country
	 *            the country to set
	 * @throws Exception 
	 */
	public void setCountry(String country) throws Exception {
		// parseBarcode always passes two characters, so this check only affects direct callers.
		if(country == null || country.equals("")){
			throw illegalCodeException();
		}
		// Upper-casing lets lower-case input such as "cz" be stored as "CZ".
		this.country = country.toUpperCase();
	}

	/**
	 * The exception is only built and returned, so the caller must throw it, as setCountry does.
	 */
	private Exception illegalCodeException() {
		return new Exception("Kod ma spatny format");
	}

	/**
	 * @return the dpmId
	 */
	public Integer getDpmId() {
		return this.dpmId;
	}

	/**
	 * @param dpmId
	 *            the dpmId to set
	 */
	public void setDpmId(String dpmId) {
		// The two characters are read as a decimal number, so a leading "0" is allowed. For
		// example, "12" gives 12 and "08" gives 8. A space or letter in these two characters
		// throws NumberFormatException.
		this.dpmId = Integer.parseInt(dpmId);
	}

	/**
	 * @param licenceNumber
	 *            the licenceNumber to set
	 */
	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	/**
	 * @return the licenceNumber
	 */
	public String getLicenceNumber() {
		return this.licenceNumber;
	}

	/**
	 * @param cena
	 *            the Cena to set
	 */
	public void setCena(String cena) {
		// Integer.parseInt accepts leading zeros and a leading sign, so "00150" gives 150 and
		// "-0015" gives -15. Spaces or letters throw NumberFormatException.
		this.value = Integer.parseInt(cena);

	}

	/**
	 * @return the Cena
	 */
	public Number getCena() {
		return this.value;
	}

	/**
	 * @param counterRegister
	 *            the counterRegister to set
	 */
	public void setCounterRegister(String counterRegister) {
		this.counterRegister = counterRegister;
	}

	/**
	 * @return the counterRegister
	 */
	public String getCounterRegister() {
		return this.counterRegister;
	}

	/**
	 * @param kodPostovnihoProduktu
	 *            the kodPostovnihoProduktu to set
	 */
	public void setKodPostovnihoProduktu(String kodPostovnihoProduktu) {
		this.kodPostovnihoProduktu = kodPostovnihoProduktu;
	}

	/**
	 * @return the kodPostovnihoProduktu
	 */
	public String getKodPostovnihoProduktu() {
		return this.kodPostovnihoProduktu;
	}

	/**
	 * @param registerPostalTotal
	 *            the registerPostalTotal to set
	 */
	public void setRegisterPostalTotal(String registerPostalTotal) {
		this.registerPostalTotal = registerPostalTotal;
	}

	/**
	 * @return the registerPostalTotal
	 */
	public String getRegisterPostalTotal() {
		return this.registerPostalTotal;
	}

	/**
	 * @param padding
	 *            the padding to set
	 */
	public void setPadding(String padding) {
		this.padding = padding;
	}

	/**
	 * @return the padding
	 */
	public String getPadding() {
		return this.padding;
	}

	/**
	 * @param podpisovyKlic
	 *            the podpisovyKlic to set
	 */
	public void setPodpisovyKlic(String podpisovyKlic) {
		this.podpisovyKlic = podpisovyKlic;
	}

	/**
	 * @return the podpisovyKlic
	 */
	public String getPodpisovyKlic() {
		return this.podpisovyKlic;
	}

	/**
	 * @return the date
	 */
	public java.util.Calendar getDate() {
		return this.date;
	}

	/**
	 * konvertovat String do datu
	 * @param date
	 * @throws Exception 
	 */
	private void setDate(String date) throws Exception {
		// datum v kodu ma 6 znaku (dva znaky pro rok)
		DateFormat formatter = new SimpleDateFormat("ddMMyy");
		// SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over into
		// a later date instead of failing. The two-digit year is placed in the window from 80
		// years before to 20 years after the current date. Text that cannot be parsed throws
		// ParseException.
		Date pomDate = formatter.parse(date);
		// The Calendar uses the default time zone and locale. A new formatter is built on each
		// call, so no formatter state is shared between calls.
		Calendar cal = Calendar.getInstance();
		cal.setTime(pomDate);
		this.date = cal;
	}

	/**
	 * @return the hmotnost
	 */
	public double getHmotnost() {
		// Unboxing the Double field throws NullPointerException if no weight has been set.
		return this.hmotnost;

	}

	/**
	 * Hmotnost se nastavuje v gramech
	 * @param hmotnost
	 *            the hmotnost to set
	 * @throws Exception 
	 */
	public void setHmotnost(String hmotnost) throws Exception {
		//prvni zbavim se predrazujuci 0
		if (hmotnost != null) {
			// The look-ahead keeps the last character, so at least one digit is always left:
			// "00250" gives "250" and "00000" gives "0". Only an empty input stays empty.
			hmotnost = hmotnost.replaceFirst("^0*(?=.)", "");
			// Null or empty input leaves any earlier weight unchanged rather than clearing it.
			if (!hmotnost.isEmpty()) {
				// Double.parseDouble also accepts a decimal point, so "001.5" gives 1.5.
				double hmotnostDouble = Double.parseDouble(hmotnost);
				// When the configuration does not report grams, the value is taken as kilograms
				// and scaled: "00002" gives 2 and then 2000.0.
				if(!PostmistrConfiguration.isWeightUnitGram())
				{
					hmotnostDouble = hmotnostDouble * 1000;
				}
				this.hmotnost = hmotnostDouble;				
			}
		}
	}
				
	/**
	 * Pro zvolene parametry vrati vektor typu zasilek co je mozno vyplnit
	 * 
	 * @param kodPostovnihoProduktu
	 * @param kodStatu
	 * @return
	 */
	public SimpleSelect.DefaultSimpleSelectRecord[] getMailTypeSimpleSelect(
			String kodPostovnihoProduktu, String kodStatu) {
		SimpleSelect.DefaultSimpleSelectRecord pom = new SimpleSelect.DefaultSimpleSelectRecord();

		new ArrayList<OdchoziZasilkaElement>();
		OdchoziZasilkaElement odchZasEl = OdchoziZasilkaElement.factoryEmpty();
		odchZasEl.setStredisko(0);
		// One DAO serves all the by-name type lookups in this call.
		TypZasilkyDAO typZasilkyDAO = new TypZasilkyDAO();
		// The region lookup runs before branching, for every product code, including codes whose
		// branches never read it.
		boolean isStatInEvropa = PostmistrAPI.getOtherPostmistrAPI()
				.isStateInEvropa(kodStatu);
		// Resetting to an empty array means an unmatched product code returns a length-0 array,
		// not the previous call's choices. A null product code throws NullPointerException at the
		// first equals below.
		ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[0];

		if (kodPostovnihoProduktu.equals("OLZ")) {

			/*
			 * OBZ CZ
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

			// Every entry follows the same pattern: a fresh empty item with stredisko 0, a
			// shipment type looked up by name, optional service flags, then a record whose id is
			// that item and whose text is the label. Because each entry gets its own item, flags
			// set on one entry never appear on another.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("OSP"));
			odchZasEl.setStredisko(0);
			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Obyčejné standardní psaní");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Obps"));
			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Obyčejné psaní");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("R")) {
			/*
			 * DOZ CZ
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

			// Two registered types, with no service flags.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("DB")) {
			/*
			 * Doporucene baliky
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// One entry, type "DopB", with no flags.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DopB"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučený balíček");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CP")) {
			/*
			 * Cenne psani
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// One entry, type "CPS", with no flags.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CB")) {
			/*
			 * Cenne Baliky
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// One entry, type "CB", with no flags.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CB"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenný balík");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("ZO")) {
			/*
			 * OBZ do zahranici
			 */

			if (isStatInEvropa == true) {
				// Inside Europe only the priority type "OBZ prior" is offered.
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO
						.getIdZasilkyByNazev("OBZ prior"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Obyčejná zásilka - evropské země - prioritní");
				ssModelTypyZasilek[0] = pom;
			} else if (isStatInEvropa == false) {
				// Outside Europe the economic type "OBZE" is added as the second choice after the
				// priority one.
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO
						.getIdZasilkyByNazev("OBZ prior"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Obyčejná zásilka - mimoevropské země - prioritní");
				ssModelTypyZasilek[0] = pom;

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("OBZE"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Obyčejná zásilka - mimoevropské země - ekonomická");
				ssModelTypyZasilek[1] = pom;
			}

		} else if (kodPostovnihoProduktu.equals("ZR")) {
			/*
			 * DOZ do zahranici
			 */

			if (isStatInEvropa == true) {
				// Both region branches use type "DOZP"; only the label text differs.
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DOZP"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Doporučená zásilka - evropské země - prioritní");
				ssModelTypyZasilek[0] = pom;
			} else if (isStatInEvropa == false) {
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DOZP"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Doporučená zásilka - mimoevropské země - prioritní");
				ssModelTypyZasilek[0] = pom;

			}

		} else if (kodPostovnihoProduktu.equals("ZCP")) {

			/*
			 * Cenne psani zahranici
			 */
			if (isStatInEvropa == true) {
				// Both region branches use type "CPP"; only the label text differs.
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPP"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Cenné psaní - evropské země - prioritní");
				ssModelTypyZasilek[0] = pom;
			} else if (isStatInEvropa == false) {
				ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

				odchZasEl = OdchoziZasilkaElement.factoryEmpty();
				odchZasEl.setStredisko(0);
				odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPP"));

				pom = new SimpleSelect.DefaultSimpleSelectRecord();
				pom.setId(odchZasEl);
				pom.setValueAsText("Cenné psaní - mimoevropské země -prioritní");
				ssModelTypyZasilek[0] = pom;
			}

		} else if (kodPostovnihoProduktu.equals("RD")) {
			/*
			 * DOZ + DOD
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

			// The same two types as product "R", in reverse order, each with service flag "03Z"
			// set.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard + Dodejka");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka + Dodejka");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("DBD")) {
			/*
			 * Doporucene baliky + doručenka
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// The same as product "DB", plus flag "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DopB"));
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučený balíček + Dodejka");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CPD")) {
			/*
			 * Cenne Psani + Doručenka
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// The same as product "CP", plus flag "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní + Dodejka");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CBD")) {
			/*
			 * Cenne baliky + doručenka
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// The same as product "CB", plus flag "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CB"));
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenný balík + Dodejka");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("RV")) {
			/*
			 * Doporucena + doruceni do vlastnich rukou
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];
			// The two types of product "R", each with flag "01EMSBO".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("RBV")) {
			/*
			 * Doporucene baliky + doz do ruk
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// Type "DopB" with flag "01EMSBO".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DopB"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučený balíček + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CPV")) {
			/*
			 * Cenne Psani + Doz do ruk
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

			// The two entries share type "CPS"; this first one has only flag "01EMSBO".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

			/*
			 * Cenne Psani + Doz do ruk + Dodejka
			 */
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			// The second entry also sets "03Z", so it needs its own item rather than the first
			// entry's.
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní + Dodejka + Dodání do vlastních rukou");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("CBV")) {
			/*
			 * Cenne baliky + Doz do ruk
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];

			// The same layout as product "CPV", but with type "CB".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CB"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenný balík + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CB"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenný balík + Dodejka + Dodání do vlastních rukou");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("RDV")) {

			/*
			 * DOZ + DODEJKA + Doz do ruk
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[2];
			// Both entries carry both flags "01EMSBO" and "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard + Dodejka + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka + Dodejka + Dodání do vlastních rukou");
			ssModelTypyZasilek[1] = pom;

		} else if (kodPostovnihoProduktu.equals("DBV")) {
			/*
			 * Doporucene baliky + doz do ruk + Dodejka
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// One entry, type "DopB", with both flags "01EMSBO" and "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DopB"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučený balíček+ Dodejka + Dodání do vlastních rukou");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("RVN")) {
			/*
			 * Doporucena + doz do ruk + nevracet a neukladat
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[4];

			// Four entries: types "DoZS" and "Dops", each with flags "01EMSBO", "41C" and "20C";
			// the third and fourth entries repeat the first two and add "03Z".
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("41C", true);
			odchZasEl.setSluzbaChecked("20C", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou"
					+ " + „Nevracet, vložit do schránky“ a „Neukládat");
			ssModelTypyZasilek[0] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("41C", true);
			odchZasEl.setSluzbaChecked("20C", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou"
					+ " + „Nevracet, vložit do schránky“ a „Neukládat");
			ssModelTypyZasilek[1] = pom;

			// From here on the entries repeat the first two with "03Z" added.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("DoZS"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("41C", true);
			odchZasEl.setSluzbaChecked("20C", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka standard + Dodejka + Dodání do vlastních rukou"
					+ " + „Nevracet, vložit do schránky“ a „Neukládat");
			ssModelTypyZasilek[2] = pom;

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("Dops"));
			odchZasEl.setSluzbaChecked("01EMSBO", true);
			odchZasEl.setSluzbaChecked("41C", true);
			odchZasEl.setSluzbaChecked("20C", true);
			odchZasEl.setSluzbaChecked("03Z", true);

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Doporučená zásilka + Dodejka + Dodání do vlastních rukou"
					+ " + „Nevracet, vložit do schránky“ a „Neukládat");
			ssModelTypyZasilek[3] = pom;

		} else if (kodPostovnihoProduktu.equals("CP1")) {
			/*
			 * Cenne Psani + Udana cena 5
			 */
			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			// Products "CP1" and "CP2" both produce a plain "CPS" item with no flags, so only the
			// label tells them apart.
			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní + Udaná cena do 5 000 Kč");
			ssModelTypyZasilek[0] = pom;

		} else if (kodPostovnihoProduktu.equals("CP2")) {
			/*
			 * Cenne Psani + Udana cena 30
			 */

			ssModelTypyZasilek = new SimpleSelect.DefaultSimpleSelectRecord[1];

			odchZasEl = OdchoziZasilkaElement.factoryEmpty();
			odchZasEl.setStredisko(0);
			odchZasEl.setTypZasilky(typZasilkyDAO.getIdZasilkyByNazev("CPS"));

			pom = new SimpleSelect.DefaultSimpleSelectRecord();
			pom.setId(odchZasEl);
			pom.setValueAsText("Cenné psaní + Udaná cena do 30 000 Kč");
			ssModelTypyZasilek[0] = pom;
		}
		// The shared static array itself is returned, so changes a caller makes to its elements
		// are seen through the field until the next call replaces it.
		return ssModelTypyZasilek;
	}

	/**
	 * Vytvoreni objektu ze ZasilkaElementu, zatim vzdy vrati null
	 * @param  zasilkaElement
	 * @return
	 */
	public BarcodeProcessingElement create(ZasilkaElement zasilkaElement) {
		if (zasilkaElement == null) {
			return null;
		}
		return null;
	}
}
