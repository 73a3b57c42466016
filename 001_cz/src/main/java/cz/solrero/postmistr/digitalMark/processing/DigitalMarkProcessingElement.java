/*
 * Splits one fixed-width digital mark code line into typed fields, and turns a product code into a
 * list of selectable mail-type records. create stores the raw line in code, then parseBarcode cuts
 * it at fixed character positions and hands each slice to a setter that checks or converts it: the
 * country is uppercased, the DPM id and weight become numbers, the date is parsed as ddMMyy and
 * the price is divided by 100. getMailTypeSimpleSelect reads no parsed field. It takes the product
 * code as an argument, picks a branch by exact string match and builds RecordBuilder records for
 * TypZasilky values with extra services chained on. A product code that matches no branch gives an
 * empty array.
 */
package cz.solrero.postmistr.digitalMark.processing;

import cz.solrero.explorer.picker.SimpleSelect;

import java.awt.TextField;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Data jednoho kodu digitalni znamky rozlozena na jednotliva pole.
 */
public class DigitalMarkProcessingElement {

	/**
	 * Stored uppercased by setCountry, so a code starting "cz" is kept as "CZ"; a null or empty
	 * value is refused before assignment.
	 */
	private String country; // kod zeme
	/**
	 * Null until setDpmId runs; parseBarcode fills it from the two characters after the country.
	 */
	private Integer dpmId;
	private String licenceNumber;
	/**
	 * Stays null when the weight slice is all zeros or was never set; getHmotnost turns that null
	 * into 0.
	 */
	private Double hmotnost;
	private Calendar date; // datum ve tvaru DDMMRR
	/**
	 * Holds a Double once setCena has run and is null before; it is declared as Number, so callers
	 * get it through getCena as a Number.
	 */
	private Number value; // cena, v kodu uvedena v setinach
	private String counterRegister;
	/**
	 * Kept trimmed by parseBarcode, so a two-letter product padded to three characters, such as
	 * "RN ", is stored as "RN" and can match the branches of getMailTypeSimpleSelect.
	 */
	private String kodPostovnihoProduktu;
	private String registerPostalTotal;
	private String padding;
	private String podpisovyKlic;
	/**
	 * The raw line; parseBarcode slices this field, so it must be set before parsing starts.
	 */
	private String code;
	TextField textField = new TextField();

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * A string of spaces passes the check and is stored as is. From parseBarcode the value is
	 * always exactly two characters long, so the null and empty cases arise only for direct
	 * callers.
	 */
	public void setCountry(String country) throws Exception {
		if (country == null || country.equals("")) {
			throw illegalCodeException();
		}
		this.country = country.toUpperCase();
	}

	/**
	 * Only builds the exception; setCountry throws it, and the declared throws Exception lets it
	 * propagate through parseBarcode and create.
	 */
	private Exception illegalCodeException() {
		return new Exception("Kod ma spatny format");
	}

	public Integer getDpmId() {
		return dpmId;
	}

	/**
	 * Integer.valueOf reads the field as decimal, so "07" gives 7, "08" gives 8 and "10" gives 10.
	 * A leading "#" throws NumberFormatException.
	 */
	public void setDpmId(String dpmId) {

		this.dpmId = Integer.valueOf(dpmId);
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public void setCena(String cena) {
		// The field is in hundredths, so "01250" parses to 1250.0 and is stored as 12.5; the
		// result is a binary double, so amounts such as 0.01 are not exact. A non-numeric slice
		// throws NumberFormatException, which stops parseBarcode before the later fields are set.
		this.value = Double.parseDouble(cena) / 100;

	}

	public Number getCena() {

		// Returns null if setCena was never called.
		return value;
	}

	public void setCounterRegister(String counterRegister) {
		this.counterRegister = counterRegister;

	}

	public String getCounterRegister() {
		return counterRegister;
	}

	public void setKodPostovnihoProduktu(String kodPostovnihoProduktu) {
		this.kodPostovnihoProduktu = kodPostovnihoProduktu;

	}

	public String getKodPostovnihoProduktu() {
		return kodPostovnihoProduktu;
	}

	public void setRegisterPostalTotal(String registerPostalTotal) {
		this.registerPostalTotal = registerPostalTotal;

	}

	public String getRegisterPostalTotal() {
		return registerPostalTotal;
	}

	public void setPadding(String padding) {
		this.padding = padding;

	}

	public String getPadding() {
		return padding;
	}

	public void setPodpisovyKlic(String podpisovyKlic) {
		this.podpisovyKlic = podpisovyKlic;

	}

	public String getPodpisovyKlic() {
		return podpisovyKlic;
	}

	public Calendar getDate() {
		return date;
	}

	/**
	 * Private, and its only caller in this class is parseBarcode, so the date can be set only by
	 * parsing a whole code.
	 */
	private void setDate(String datum) throws Exception {
		// A new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
		// state. It is lenient by default, so an out-of-range day such as 32 rolls over into the
		// next month instead of failing. The two-digit year is resolved to a year within 80 years
		// before and 20 years after the time the formatter is created.
		DateFormat formatter = new SimpleDateFormat("ddMMyy");
		// parse throws ParseException when the slice does not start with parsable digits; the time
		// of day comes out as midnight in the default time zone.
		Date pomDate = formatter.parse(datum);
		// Calendar.getInstance uses the default time zone and locale, and setTime replaces its
		// current time with the parsed one.
		Calendar cal = Calendar.getInstance();
		cal.setTime(pomDate);
		this.date = cal;
	}

	public double getHmotnost() {
		// Returns 0 both for a weight of zero and for a weight never set, so callers cannot tell
		// the two apart.
		return hmotnost != null ? hmotnost : 0;
	}

	public void setHmotnost(String hmotnost) throws Exception {
		if (hmotnost != null) {
			// Removes leading zeros only. "00250" becomes "250" and is stored as 250.0, while
			// "00000" becomes empty and the field is left unchanged, which is null for a new
			// element.
			hmotnost = hmotnost.replaceFirst("^0*", "");
			if (!hmotnost.isEmpty()) {
				// Non-numeric text throws NumberFormatException here, an unchecked exception, even
				// though the method declares throws Exception.
				double hmotnostDouble = Double.parseDouble(hmotnost);
				this.hmotnost = hmotnostDouble;
			}
		}

	}

	/**
	 * A null line yields null rather than an exception. The line must be at least 60 characters
	 * long, or a substring call in parseBarcode throws StringIndexOutOfBoundsException; characters
	 * from position 60 on are ignored.
	 */
	public static DigitalMarkProcessingElement create(final String line) throws Exception {

		if (line == null) {
			return null;
		}
		DigitalMarkProcessingElement barcode = new DigitalMarkProcessingElement();
		// Each line is echoed to standard error before parsing, including lines that then fail.
		System.err.println(line);
		// Must come before parseBarcode, which reads its slices from this code field.
		barcode.setCode(line);
		// The new element is both the receiver and the argument, so parseBarcode reads code from
		// the same object it fills. Any exception from a setter propagates, and no element is
		// returned.
		return barcode.parseBarcode(barcode);

	}

	// Rozlozi kod na pole podle pevnych pozic znaku
	private DigitalMarkProcessingElement parseBarcode(DigitalMarkProcessingElement barcode) throws Exception {
		// Slices are [start, end): country 0-2, DPM id 2-4, licence number 4-13, weight 13-18,
		// date 18-24, price 24-29, counter register 29-37, product code 37-40, postal total 40-52,
		// padding 52-56, key 56-60. The setters run in this order, so a bad country stops parsing
		// before any numeric field is read.
		barcode.setCountry(code.substring(0, 2));
		barcode.setDpmId(code.substring(2, 4));
		barcode.setLicenceNumber(code.substring(4, 13));
		barcode.setHmotnost(code.substring(13, 18));
		barcode.setDate(code.substring(18, 24));
		barcode.setCena(code.substring(24, 29));
		// From here on, the slices are stored as plain strings with no checks; only the product
		// code is altered, by trimming.
		barcode.setCounterRegister(code.substring(29, 37));
		// Trimmed so that "R  " becomes "R" and "RN " becomes "RN"; the other string slices keep
		// any padding.
		barcode.setKodPostovnihoProduktu(code.substring(37, 40).trim());
		barcode.setRegisterPostalTotal(code.substring(40, 52));
		barcode.setPadding(code.substring(52, 56));
		barcode.setPodpisovyKlic(code.substring(56, 60));
		return barcode;
	}
	
	/**
	 * Reads only its first argument; a null product code is printed as "null" and then fails with
	 * NullPointerException on the first equals. Matching is exact and case-sensitive, the first
	 * matching branch wins, and records come out in the order they are added.
	 */
	public SimpleSelect.DefaultSimpleSelectRecord[] getMailTypeSimpleSelect(String kodPostovnihoProduktu, String kodStatu) {

		System.out.println("Process items by code: " + kodPostovnihoProduktu);
		// A raw List, so toArray returns Object[] and the cast on return is needed.
		List records = new ArrayList();
		RecordBuilder builder;

		// Obcejne zasilky
		if (kodPostovnihoProduktu.equals("OLN")) {
			// Plain options with no services; the OLZ branch builds the same two types with d1
			// added.
			builder = new RecordBuilder(TypZasilky.OLZ);
			builder.setValueAsText("Obyčejné standardní psaní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.OBPS);
			builder.setValueAsText("Obyčejné psaní");
			records.add(builder.build());

		} else if (kodPostovnihoProduktu.equals("OLZ")) { // OLZ
			// Same types as OLN; the only difference is d1, which matches the "D+1" in each label.
			builder = new RecordBuilder(TypZasilky.OLZ);
			builder.setValueAsText("Obyčejné standardní psaní + D+1");
			records.add(builder.d1().build());

			builder = new RecordBuilder(TypZasilky.OBPS);
			builder.setValueAsText("Obyčejné psaní + D+1");
			records.add(builder.d1().build());
			// Doporucene
		} else if (kodPostovnihoProduktu.equals("RN")) { // RN
			// Domestic registered items pair DOPS with DOZS. The later domestic branches add
			// services through dodejka, dodaniDoVlastnichRukou, nevracet, neukladat and d1, and
			// the labels name the added services.
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard");
			records.add(builder.build());

		} else if (kodPostovnihoProduktu.equals("R")) { // R
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + D1");
			records.add(builder.d1().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + D1");
			records.add(builder.d1().build());

		} else if (kodPostovnihoProduktu.equals("ZO")) { // ZO
			// The first three records share OBZ_PRIOR and add no services, so only their labels
			// differ; the fourth is OBZE.
			builder = new RecordBuilder(TypZasilky.OBZ_PRIOR);
			builder.setValueAsText("Obyčejná zásilka - evropské země do EU- prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.OBZ_PRIOR);
			builder.setValueAsText("Obyčejná zásilka - evropské země mimo EU- prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.OBZ_PRIOR);
			builder.setValueAsText("Obyčejná zásilka - mimoevropské země - prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.OBZE);
			builder.setValueAsText("Obyčejná zásilka - mimoevropské země - ekonomická");
			records.add(builder.build());

		} else if (kodPostovnihoProduktu.equals("ZRD")) { // ZRD
			// Doporucena zasilka do zahranici
			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			// Foreign types DOZP_* and CPP_* take the MimoCR variants of the receipt and
			// personal-delivery services. Domestic types DOPS, DOZS and CPS_CENNE_PSANI take
			// dodejka and dodaniDoVlastnichRukou.
			builder.setValueAsText("Doporučená zásilka - evropské země do EU- prioritní + Dodejka");
			records.add(builder.dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_MIMO_EVROPA);
			builder.setValueAsText("Doporučená zásilka -  - mimoevropské země - prioritní + Dodejka");
			records.add(builder.dodejkaMimoCR().build());

		} else if (kodPostovnihoProduktu.equals("ZR")) { // ZR
			// The first two records are both DOZP_EVROPA with no services and differ only in
			// label.
			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka - evropské země - prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka - evropské země mimo EU- prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.DOZP_MIMO_EVROPA);
			builder.setValueAsText("Doporučená zásilka - mimoevropské země - prioritní");
			records.add(builder.build());

		} else if (kodPostovnihoProduktu.equals("CPD")) { // CPD
			builder = new RecordBuilder(TypZasilky.CPS_CENNE_PSANI);
			builder.setValueAsText("Cenné psaní + Dodejka");
			// A single option: CPS_CENNE_PSANI with dodejka.
			records.add(builder.dodejka().build());

			
		} else if (kodPostovnihoProduktu.equals("ZCP")) { // ZCP
			// Valuable letters abroad with no services, split by the EVROPA and MIMO_EVROPA types.
			builder = new RecordBuilder(TypZasilky.CPP_EVROPA);
			builder.setValueAsText("Cenné psaní - evropské země - prioritní");
			records.add(builder.build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText("Cenné psaní - mimoevropské země -prioritní");
			records.add(builder.build());
		} else if (kodPostovnihoProduktu.equals("ZCD")) { // ZCD
			builder = new RecordBuilder(TypZasilky.CPP_EVROPA);
			builder.setValueAsText("Cenné psaní - evropské země do EU - prioritní + dodejka");
			// Each record chains dodejkaMimoCR; the second and third share CPP_MIMO_EVROPA and
			// differ only in label.
			records.add(builder.dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText("Cenné psaní - mimoevropské země - prioritní + dodejka");
			records.add(builder.dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText("Cenné psaní - evropské země mimo EU - prioritní + dodejka");
			records.add(builder.dodejkaMimoCR().build());

		} else if (kodPostovnihoProduktu.equals("ZCV")) { // ZCV
			builder = new RecordBuilder(TypZasilky.CPP_EVROPA);
			builder.setValueAsText("Cenné psaní - evropské země do EU - prioritní +  Dodání do vlastních rukou");
			// Five records: two with personal delivery abroad only, and three that also chain
			// dodejkaMimoCR.
			records.add(builder.dodaniDoVlastnichRukouMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText("Cenné psaní - mimoevropské země - prioritní +  Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_EVROPA);
			builder.setValueAsText(
					"Cenné psaní - evropské země do EU - prioritní +  Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText(
					"Cenné psaní - mimoevropské země - prioritní +  Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.CPP_MIMO_EVROPA);
			builder.setValueAsText("Cenné psaní - evropské země mimo EU - prioritní +  Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

		} else if (kodPostovnihoProduktu.equals("RD")) { // RD
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + D+1 + Dodejka");
			// Chains dodejka and d1 on both types, listing DOZS before DOPS, the reverse of RN.
			records.add(builder.dodejka().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + D+1 + Dodejka");
			records.add(builder.dodejka().d1().build());

		} else if (kodPostovnihoProduktu.equals("RN2")) { // RN2
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodejka + „Nevracet, vložit do schránky“");
			// Lists DOZS first and adds dodejka with nevracet.
			records.add(builder.dodejka().nevracet().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodejka + „Nevracet, vložit do schránky“");
			records.add(builder.dodejka().nevracet().build());

		} else if (kodPostovnihoProduktu.equals("RN1")) { // RN1
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodejka");
			records.add(builder.dodejka().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodejka");
			records.add(builder.dodejka().build());

		} else if (kodPostovnihoProduktu.equals("RDN")) { // RDN
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka D+1 standard + Dodejka + „Nevracet, vložit do schránky“ ");
			// Same services as RN2 plus d1, which is called first in the chain.
			records.add(builder.d1().dodejka().nevracet().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka D+1 + Dodejka + „Nevracet, vložit do schránky“ ");
			records.add(builder.d1().dodejka().nevracet().build());

		} else if (kodPostovnihoProduktu.equals("ZRV")) { // ZRV
			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka evropské země do EU + Dodání do vlastních rukou");
			// Six records in pairs, without and with dodejkaMimoCR. EU and non-EU European
			// destinations both use DOZP_EVROPA, and non-European ones use DOZP_MIMO_EVROPA.
			records.add(builder.dodaniDoVlastnichRukouMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka evropské země do EU + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka evropské země mimo EU + Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_EVROPA);
			builder.setValueAsText("Doporučená zásilka evropské země mimo EU + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_MIMO_EVROPA);
			builder.setValueAsText("Doporučená zásilka mimoevropské země + Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().build());

			builder = new RecordBuilder(TypZasilky.DOZP_MIMO_EVROPA);
			builder.setValueAsText("Doporučená zásilka mimoevropské země + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukouMimoCR().dodejkaMimoCR().build());

		} else if (kodPostovnihoProduktu.equals("RN3")) { // RN3
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou");
			// Personal delivery only, with DOPS before DOZS.
			records.add(builder.dodaniDoVlastnichRukou().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukou().build());

		} else if (kodPostovnihoProduktu.equals("RV")) { // RV
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + D+1 + Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukou().d1().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + D+1 + Dodání do vlastních rukou");
			records.add(builder.dodaniDoVlastnichRukou().d1().build());

		} else if (kodPostovnihoProduktu.equals("CPV")) { // CPV
			builder = new RecordBuilder(TypZasilky.CPS_CENNE_PSANI);
			builder.setValueAsText("Cenné psaní + Dodání do vlastních rukou");
			// Two valuable-letter options; the second adds dodejka ahead of personal delivery in
			// the chain.
			records.add(builder.dodaniDoVlastnichRukou().build());

			builder = new RecordBuilder(TypZasilky.CPS_CENNE_PSANI);
			builder.setValueAsText("Cenné psaní + Dodání do vlastních rukou + dodejka");
			records.add(builder.dodejka().dodaniDoVlastnichRukou().build());
		} else if (kodPostovnihoProduktu.equals("RN5")) { // RN5
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().build());

		} else if (kodPostovnihoProduktu.equals("RDV")) { // RDV
			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + D+1 + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().d1().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + D+1 + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().d1().build());

		} else if (kodPostovnihoProduktu.equals("RN6")) { // RN6
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + Dodejka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().nevracet().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + Dodejka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().nevracet().build());

		} else if (kodPostovnihoProduktu.equals("RAN")) { // RAN
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + D+1 + Dodejka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			// Carries nevracet, dodejka and personal delivery plus d1 on each of the two types.
			records.add(builder.dodaniDoVlastnichRukou().dodejka().nevracet().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + D+1 + Dodejka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().nevracet().d1().build());

		} else if (kodPostovnihoProduktu.equals("RVN")) { // RVN
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			// Three DOZS/DOPS pairs, each with personal delivery, nevracet and d1; the second pair
			// adds neukladat, and the third adds dodejka on top of that.
			records.add(builder.dodaniDoVlastnichRukou().nevracet().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().d1().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().d1().build());

			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().d1().dodejka().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + D+1 + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().d1().dodejka().build());

		} else if (kodPostovnihoProduktu.equals("RN4")) { // RN4
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().build());

		} else if (kodPostovnihoProduktu.equals("RN5")) { // RN5
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().dodejka().d1().build());

		} else if (kodPostovnihoProduktu.equals("RN6")) { // RN6
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + Dodání do vlastních rukou + Dodejka + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().dodejka().d1().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + Dodání do vlastních rukou + Dodejka + „Nevracet, vložit do schránky“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().dodejka().d1().build());

		} else if (kodPostovnihoProduktu.equals("RN7")) { // RN7
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
			// Personal delivery with nevracet and neukladat, no d1 and no dodejka.
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().build());

		} else if (kodPostovnihoProduktu.equals("RN8")) { // RN8
			builder = new RecordBuilder(TypZasilky.DOZS);
			builder.setValueAsText(
					"Doporučená zásilka standard +  Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
			// As RN7 with dodejka added last in the chain.
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().dodejka().build());

			builder = new RecordBuilder(TypZasilky.DOPS);
			builder.setValueAsText(
					"Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
			records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().dodejka().build());

		} else if (kodPostovnihoProduktu.equals("CP") || kodPostovnihoProduktu.equals("CP1")
				|| kodPostovnihoProduktu.equals("CP2") || kodPostovnihoProduktu.equals("CP3")
				|| kodPostovnihoProduktu.equals("CP4") || kodPostovnihoProduktu.equals("CP5")
				|| kodPostovnihoProduktu.equals("CP6") || kodPostovnihoProduktu.equals("CP7")
				|| kodPostovnihoProduktu.equals("CP8") || kodPostovnihoProduktu.equals("CP9")) {

			// The bare code CP and CP1 through CP9 all give one plain CPS_CENNE_PSANI record with
			// no services.
			builder = new RecordBuilder(TypZasilky.CPS_CENNE_PSANI);
			builder.setValueAsText("Cenné psaní");
			records.add(builder.build());

		}

		// An array of exact size lets toArray fill and return it instead of allocating another; an
		// unmatched code gives an empty array.
		SimpleSelect.DefaultSimpleSelectRecord[] arr = new SimpleSelect.DefaultSimpleSelectRecord[records.size()];
		return (SimpleSelect.DefaultSimpleSelectRecord[]) records.toArray(arr);
	}

	/**
	 * Appends three DOZS/DOPS pairs to the list passed in, each with personal delivery and
	 * nevracet; the second pair adds neukladat and the third adds dodejka as well. Unlike the RVN
	 * branch, none of them chains d1.
	 */
	private void rvn(List records) {
		RecordBuilder builder;
		builder = new RecordBuilder(TypZasilky.DOZS);
		builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().build());

		builder = new RecordBuilder(TypZasilky.DOPS);
		builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().build());

		builder = new RecordBuilder(TypZasilky.DOZS);
		builder.setValueAsText("Doporučená zásilka standard + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().build());

		builder = new RecordBuilder(TypZasilky.DOPS);
		builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat“");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().build());

		builder = new RecordBuilder(TypZasilky.DOZS);
		builder.setValueAsText("Doporučená zásilka standard +  Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().dodejka().build());

		builder = new RecordBuilder(TypZasilky.DOPS);
		builder.setValueAsText("Doporučená zásilka + Dodání do vlastních rukou + „Nevracet, vložit do schránky“ a „Neukládat + Dodejka");
		records.add(builder.dodaniDoVlastnichRukou().nevracet().neukladat().dodejka().build());
	}
}
