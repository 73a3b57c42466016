/*
 * Builds the XML submission sheet (EPH document) of shipments for the Slovak post and writes it as
 * podaciHarok.xml through the XMLFileExporter base class. initializeExport fills the root
 * attributes and the InfoEPH header, including the sender taken from the first shipment.
 * exportZasilkaToElement builds one Zasielka element per shipment, and finishExportProcess hangs
 * the Zasielky container under the root. Every address goes through the inner Adresa class. Its
 * setters validate each value with checkParameter, so a missing required field or a too-long value
 * stops the export with an exception. SlovakMailsService supplies the configured EPHID, sender ID,
 * return address and the class code for a shipment type.
 */
package cz.solrero.postmistr.slovakMails;

import cz.solrero.export.generalExport.ExportBadFormatException;
import cz.solrero.export.generalExport.KonvertorZasilek;
import cz.solrero.export.generalExport.Zasilka;
import cz.solrero.export.generalExport.file.XMLFileExporter;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.DateUtil;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Třída pro XML export zásilek do elektronického podacího hárku
 * pro SK Poštu.
 */
public class PodaciHarokExport extends XMLFileExporter {
	
	// struktúra XML dokumentu:
	private static final String ELEMENT_ROOT = "EPH";	// koreňový element
		
/* Začiatok XML dokumentu */
	
	private static final String ELEMENT_INFOEPH = "InfoEPH";
	private static final String ELEMENT_MENA = "Mena";
	private static final String ELEMENT_TYPEPH = "TypEPH";
	private static final String ELEMENT_EPHID = "EPHID";
	private static final String ELEMENT_DATE = "Datum";
	private static final String ELEMENT_MAILCOUNT = "PocetZasielok";
	
	private static final String ELEMENT_UHRADA = "Uhrada";
	private static final String ELEMENT_ZPUSOBUHRADY = "SposobUhrady";		// 3-neplatené odosielateľom
	private static final String ELEMENT_SUMAUHRADY = "SumaUhrady";
	
	private static final String ELEMENT_DRUHPPP = "DruhPPP";
	private static final String ELEMENT_DRUHZASILKY = "DruhZasielky";		// 1-listové
	private static final String ELEMENT_ZPUSOBZPRACOVANI = "SposobSpracovania";		// 4-urgentná
	
	private static final String ELEMENT_SENDER = "Odosielatel";
	private static final String ELEMENT_SENDERID = "OdosielatelID";
	private static final String ELEMENT_NAME = "Meno";
	private static final String ELEMENT_COMPANY = "Organizacia";
	private static final String ELEMENT_STREET = "Ulica";
	private static final String ELEMENT_CITY = "Mesto";
	private static final String ELEMENT_PSC = "PSC";
	private static final String ELEMENT_COUNTRY = "Krajina";
	private static final String ELEMENT_PHONE = "Telefon";
	private static final String ELEMENT_EMAIL = "Email";
	private static final String ELEMENT_ACCOUNT = "CisloUctu";
	
	private static final String ELEMENT_MAILS = "Zasielky";
	private static final String ELEMENT_MAIL = "Zasielka";
	
	private static final String ELEMENT_INFO = "Info";
	private static final String ELEMENT_BARCODE = "CiarovyKod";
	private static final String ELEMENT_MAILID = "ZasielkaID";
	private static final String ELEMENT_WEIGHT = "Hmotnost";
	private static final String ELEMENT_DOBIRKA = "CenaDobierky";
	private static final String ELEMENT_CLASS = "Trieda";		// 1-prioritná; 2-ekonomická
	private static final String ELEMENT_TRANSFERSYMBOL = "SymbolPrevodu";
	private static final String ELEMENT_NOTE = "Poznamka";
	private static final String ELEMENT_PIECESCOUNT = "PocetKusov";		// zatial uvažujem 1 kus na list
	private static final String ELEMENT_MAILCONTENT = "ObsahZasielky";		// 0 - nie peniaze, 1 -peniaze
	
	private static final String ELEMENT_ADDRESSBACK = "Spat";
	private static final String ELEMENT_RECIPIENT = "Adresat";
	
	private static final String ELEMENT_POUZITE_SLUZBY = "PouziteSluzby";
	private static final String ELEMET_SLUZBA = "Sluzba";

/* Koniec XML dokumentu */
	
	@Override
	public String getFileName() {
		return "podaciHarok.xml";
	}

	@Override
	protected String getRootElementName() throws Exception {
		return ELEMENT_ROOT;
	}

	@Override
	protected Element createZasilkyElement() throws Exception {
		Element mailsElement = createElement(ELEMENT_MAILS);
		return mailsElement;
	}

	@Override
	protected String finishExportProcess() {
		// Appends the Zasielky container to the root after InfoEPH, which initializeExport already
		// appended, so the header comes first in the document. Returning null passes no message
		// back to the base class.
		insertElementIntoElement(getRootElement(), getZasilkyElement());
		return null;
	}

	@Override
	protected Element exportZasilkaToElement(Zasilka zasilka, int poradoveCislo) throws Exception {
		Element mailElement = createElement(ELEMENT_MAIL);
		
		Adresa recipientAddress = new Adresa(zasilka, Adresa.ADRESAT);
		Element recipient = createAdresaElement(recipientAddress, ELEMENT_RECIPIENT);
		insertElementIntoElement(mailElement, recipient);
		
		Adresa backAddress = new Adresa(zasilka, Adresa.ZPET);
		Element back = createAdresaElement(backAddress, ELEMENT_ADDRESSBACK);
		insertElementIntoElement(mailElement, back);
		
		Element infoElement = createElement(ELEMENT_INFO);
		insertElementIntoElement(mailElement, infoElement);
		
		// The submission number is optional here but may not exceed 35 characters after trimming.
		// A null value is still passed to the element writer.
		String podaciCislo = checkStringParameter(zasilka.getPodaciCislo(), ELEMENT_BARCODE, false, 35);
		createTextElementIntoElement(infoElement, ELEMENT_BARCODE, podaciCislo);
		String barcode = zasilka.getCarovyKod();
		if(!isEmpty(barcode)){		// pouze první část čárového kódu
			// Keeps at most the first 10 characters; a shorter barcode is written whole.
			barcode = barcode.substring(0, Math.min(10, barcode.length()));
			createTextElementIntoElement(infoElement, ELEMENT_MAILID, barcode);
		}
		
		// Weight is required: checkNullDouble throws NullPointerException when it is null, so the
		// null test below always passes. Dividing by 1000 turns 250 into 0.25 before it is
		// written.
		Double weight = checkNullDouble(zasilka.getHmotnost(), ELEMENT_WEIGHT);
		if(weight!=null) weight /= 1000;
		createTextElementIntoElement(infoElement, ELEMENT_WEIGHT, String.valueOf(weight));
		
		Double dobirka = zasilka.getDobirka();
		// Cash on delivery is written only for positive amounts; zero or null leaves out both this
		// element and DruhPPP further down.
		if(dobirka!=null&&dobirka>0)	createTextElementIntoElement(infoElement, ELEMENT_DOBIRKA, String.valueOf(dobirka));
		
		//trida zasilky; 1: 'LZ_prior' a 'PT...'
		String trida = SlovakMailsService.getTridaZasilky(zasilka.getTypZasilky());
		createTextElementIntoElement(infoElement, ELEMENT_CLASS, trida);
		
		// A new sender Adresa is built for each shipment only to read its account number, which
		// already has the form account/bank code and is limited to 40 characters.
		Adresa senderAddress = new Adresa(zasilka, Adresa.ODESILATEL);
		String accountNumber = checkStringParameter(senderAddress.getCisloUctu(), ELEMENT_ACCOUNT, false, 40);
		if(accountNumber != null)
			createTextElementIntoElement(infoElement, ELEMENT_ACCOUNT, accountNumber);
		
		String varSymbol = checkStringParameter(zasilka.getVariabilniSymbol(), ELEMENT_TRANSFERSYMBOL, false, 10);
		if(varSymbol != null)
			createTextElementIntoElement(infoElement, ELEMENT_TRANSFERSYMBOL, varSymbol);
		
		String note = checkStringParameter(zasilka.getPoznamka(), ELEMENT_NOTE, false, 200);
		if(note != null)
			createTextElementIntoElement(infoElement, ELEMENT_NOTE, note);
		
		if(dobirka != null && dobirka > 0)
			createTextElementIntoElement(infoElement, ELEMENT_DRUHPPP, "5");	//5 - listové dobierky
		
		createTextElementIntoElement(infoElement, ELEMENT_PIECESCOUNT, "1");	// 1 kus
		
		createTextElementIntoElement(infoElement, ELEMENT_MAILCONTENT, "0");	// neobsahují peniaze
		
		// pouzité služby
		Element pouziteSluzbyElement = createElement(ELEMENT_POUZITE_SLUZBY);
		List<String> sluzbyList = zasilka.getDoplnkoveSluzby();
		
		// The services element is attached before it is filled. Children added below through the
		// same reference still appear, and the element stays in the output even when no VR service
		// is present.
		insertElementIntoElement(mailElement, pouziteSluzbyElement);
		
		for(int i=0; i<sluzbyList.size(); i++){
			if(sluzbyList.get(i).equals("VR"))	// jenom vlastnoruční
				createTextElementIntoElement(pouziteSluzbyElement, ELEMET_SLUZBA, sluzbyList.get(i));
		}
			
		return mailElement;
	}

	@Override
	protected List<String> initializeExport(KonvertorZasilek zasilky) throws Exception {
		
		// attributy koreňoveho elementu (EPH)
		getRootElement().setAttribute("xmlns", "http://ekp.posta.sk/LOGIS/Formulare/Podaj_v03");
		getRootElement().setAttribute("verzia", "3.0");
		
		// hlavičkové údaje dokumentu (InfoEph)
		Element infoEPH = createElement(ELEMENT_INFOEPH);
		insertElementIntoElement(getRootElement(), infoEPH);
		
		createTextElementIntoElement(infoEPH, ELEMENT_MENA, "EUR");
		createTextElementIntoElement(infoEPH, ELEMENT_TYPEPH, "1");		// 1 .. podací hárok
		// getEPHIDValue left-pads the number with zeros so that prefix plus number reach 10
		// characters. For example, prefix ABC and number 42 give ABC0000042. With no number
		// configured only the prefix is used, and anything over 10 characters throws
		// ExportBadFormatException.
		String ephID = checkStringParameter(SlovakMailsService.getEPHIDValue(), ELEMENT_EPHID, false, 10);
		createTextElementIntoElement(infoEPH, ELEMENT_EPHID, ephID);
		
		// aktuálny dátum
		String date = DateUtil.dateToStringOrdered(DateUtil.getDateNow());
		createTextElementIntoElement(infoEPH, ELEMENT_DATE, date);
		
		// The count comes from the converter's size, not from the number of Zasielka elements
		// actually built.
		createTextElementIntoElement(infoEPH, ELEMENT_MAILCOUNT, String.valueOf(zasilky.size()));
		
		Element uhrada = createElement(ELEMENT_UHRADA);
		insertElementIntoElement(infoEPH, uhrada);
		// 3-neplatené odosielateľom
		createTextElementIntoElement(uhrada, ELEMENT_ZPUSOBUHRADY, "3");
		// suma s dvoma desatinnými miestami
		createTextElementIntoElement(uhrada, ELEMENT_SUMAUHRADY, "0.00");
		
		// 1-listové
		createTextElementIntoElement(infoEPH, ELEMENT_DRUHZASILKY, "1");
		
		// 4-urgentná
		createTextElementIntoElement(infoEPH, ELEMENT_ZPUSOBZPRACOVANI, "4");
		
		// The header sender is built from the first shipment's cost centre only; the other
		// shipments are not consulted for it.
		Zasilka firstMail = zasilky.iterator().next();
		Adresa senderAddress = new Adresa(firstMail, Adresa.ODESILATEL);
		Element sender = createAdresaElement(senderAddress, ELEMENT_SENDER);
		insertElementIntoElement(infoEPH, sender);
		
		return null;
	}
	
	/**
	 * Metóda vytvorí element adresy (adresát, odosielateľ alebo adresa späť) so všetkými podelementmi.
	 * @throws ExportBadFormatException 
	 */
	private Element createAdresaElement(Adresa address, String elementName) throws ExportBadFormatException{
		// Name, company, street, city and PSC are written without checks because the Adresa
		// setters already rejected empty values for them. Sender ID, phone, e-mail and account
		// appear only when set, and only sender addresses have an ID and an account.
		Element addressElement = createElement(elementName);
		
		//empty elements not allowed
		
		if(address.getOdosilatelID() != null)
			createTextElementIntoElement(addressElement, ELEMENT_SENDERID, address.getOdosilatelID());
		createTextElementIntoElement(addressElement, ELEMENT_NAME, address.getMeno());
		createTextElementIntoElement(addressElement, ELEMENT_COMPANY, address.getOrganizacia());
		createTextElementIntoElement(addressElement, ELEMENT_STREET, address.getUlica());
		createTextElementIntoElement(addressElement, ELEMENT_CITY, address.getMesto());
		createTextElementIntoElement(addressElement, ELEMENT_PSC, address.getPsc());
		createTextElementIntoElement(addressElement, ELEMENT_COUNTRY, address.getKrajina());
		
		if(address.getTelefon() != null)
			createTextElementIntoElement(addressElement, ELEMENT_PHONE, address.getTelefon());
		if(address.getEmail() != null)
			createTextElementIntoElement(addressElement, ELEMENT_EMAIL, address.getEmail());
		if(address.getCisloUctu() != null){
			// The account was already limited to 40 characters by setCisloUctu, so this second
			// check with checkNull true returns the same non-null value unchanged.
			String cisloUctu = checkStringParameter(address.getCisloUctu(), "ELEMENT_ACCOUNT", true, 40);
			createTextElementIntoElement(addressElement, ELEMENT_ACCOUNT, cisloUctu);
		}
		return addressElement;
	}

	private String checkStringParameter(String parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
		return (String) checkParameter(parameter, parameterName, checkNull, length);
	}

	private Double checkNullDouble(Double parameter, String parameterName) throws ExportBadFormatException {
		// No length limit applies to numbers; only the null check runs.
		return (Double) checkParameter(parameter, parameterName, true, null);
	}

	/**
	 * A null or whitespace-only value returns null, or throws NullPointerException with a
	 * localized message when checkNull is set. Strings are measured after trimming but returned
	 * untrimmed. For example, with limit 2, "SK " passes and is kept with its space, while "SVK"
	 * throws ExportBadFormatException. Non-string values skip the length check.
	 */
	private Object checkParameter(Object parameter, String parameterName, boolean checkNull, Integer length) throws ExportBadFormatException {
		if(isEmpty(parameter)){
			if(checkNull){
				String errorMessage = getMessage("error.input.null", parameterName);
				throw new NullPointerException(errorMessage);
			}
			return null;
		}
		
		if(parameter instanceof String){
			String parameterString = (String) parameter;
			if(length != null && parameterString.trim().length() > length){
				String errorMessage = getMessage("error.input.length", parameterName, String.valueOf(length));
				throw new ExportBadFormatException(errorMessage);
			}
		}
		
		return parameter;
	}
	
	/**
	 * Metóda vráti true, pokiaľ je objekt prázdny alebo s hodnotou null. Ďalej kontroluje,
	 * či je možné parameter pretypovať ako String; vtedy kontroluje, či hodnota nie
	 * je v reťazci obsaha same whitespace znaky.
	 * @param object
	 * @return example isEmpty(null) // true
	 * 			isEmpty(" ") // true
	 * 			isEmpty("") // true  
	 * 			isEmpty(new Object) // false 
	 * 			isEmpty(" x ")// false
	 */
	private boolean isEmpty(Object object) {
		if (object == null) {
			return true;
		}
		if (object instanceof String) {
			return ((String) object).trim().isEmpty();
		}
		return false;
	}
	
	private static String getMessage(String code) {
   		return PostmistrI18nMessage.getInstance().getMessage("PodaciHarokExport."+code);
   	}
	
	/**
	 * Codes are prefixed with PodaciHarokExport., so error.input.length becomes
	 * PodaciHarokExport.error.input.length, with the parameter name and limit as arguments.
	 */
	private static String getMessage(String code, String... args) {
   		return PostmistrI18nMessage.getInstance().getMessageWithParams("PodaciHarokExport."+code, args);
   	}
	
	/**
	 * An inner, non-static class, so its setters can use the enclosing exporter's
	 * checkStringParameter. Every field is assigned only through those validating setters.
	 */
	private class Adresa{
		static final int ODESILATEL = 0;
		static final int ADRESAT = 1;
		static final int ZPET = 2;
		
		private String odosilatelID;
		private String meno;
		private String organizacia;
		private String ulica;
		private String mesto;
		private String psc;
		private String krajina;
		private String telefon;
		private String email;
		private String cisloUctu;
		
		/**
		 * typ selects the source: the cost centre's sender contact, the shipment's own recipient
		 * data, or the configured return address. Any other value leaves all fields null.
		 */
		public Adresa(Zasilka zasilka, int typ) throws ExportBadFormatException{
			if(typ == ODESILATEL){
				Object strediskoId = zasilka.getStrediskoId();
				StrediskoElement stredisko = PostmistrAPI.getNastaveniAPI().getStredisko(strediskoId);
				KontaktElement contact = stredisko.getOdesilatel();
				
				// The sender ID is required, so the configuration default of an empty string makes
				// this throw NullPointerException.
				setOdosilatelID(SlovakMailsService.getSenderId());

				String nazev = contact.gets("A001_NAZEV");
				String nazevProTisk = contact.gets("NAZEV_PRO_TISK");
				setMeno(nazev);
				setOrganizacia(nazevProTisk);
				setUlica(contact.getUliceACislo());
				setMesto(contact.getAdresa().getMesto());
				setPsc(contact.getAdresa().getPsc());
				setKrajina(contact.getAdresa().getStat());
				setTelefon(contact.gets("A001_TELEFON"));
				setEmail(contact.gets("A001_EMAIL"));
				
				String ucet = contact.gets("A001_UCET");
				String kodBanky = contact.gets("A903_ID");
				// The account is built only when both the account and the bank code are present;
				// for example 123456789 and 0900 give 123456789/0900.
				if(ucet != null && kodBanky != null)
					setCisloUctu(ucet+"/"+kodBanky);
				
			}else if(typ == ADRESAT){
				String nazev = zasilka.getNazev();
				String osoba = zasilka.getOsoba();
				// With a contact person, the person becomes the name and the shipment name the
				// company. Otherwise the shipment name fills both, so both required fields are
				// set.
				if(osoba != null){
					setMeno(osoba);
					setOrganizacia(nazev);
				}
				else{
					setMeno(nazev);
					setOrganizacia(nazev);
				}
				setUlica(formatStreet(zasilka.getUlice(),zasilka.getCisloOrientacni(), zasilka.getCisloPopisne()));
				setMesto(zasilka.getObec());
				setPsc(zasilka.getPsc());
				setKrajina(zasilka.getKodStatu());
				setTelefon(zasilka.getTelefon());
				setEmail(zasilka.getEmail());
				
			}else if(typ == ZPET){
				// The return address comes entirely from configuration. Its defaults are empty
				// strings, and the required setters reject those, so the export fails until name,
				// company, street, city and PSC are configured.
				setMeno(SlovakMailsService.getAddressBackName());
				setOrganizacia(SlovakMailsService.getAddressBackCompany());
				setUlica(SlovakMailsService.getAddressBackStreet());
				setMesto(SlovakMailsService.getAddressBackCity());
				setPsc(SlovakMailsService.getAddressBackPSC());
				setKrajina(SlovakMailsService.getAddressBackCountry());
			}
		}
		
		/**
		 * Name, company, street and city are required, with up to 100 characters. PSC is required
		 * with up to 20 and the sender ID with up to 20. Country is optional with up to 2, and
		 * phone, e-mail and account are optional with 20, 80 and 40.
		 */
		private void setMeno(String meno) throws ExportBadFormatException{
			this.meno = checkStringParameter(meno, "meno", true, 100);
		}

		private void setOrganizacia(String organizacia) throws ExportBadFormatException{
			this.organizacia = checkStringParameter(organizacia, "organizacia", true, 100);
		}

		private void setUlica(String ulica) throws ExportBadFormatException{
			this.ulica = checkStringParameter(ulica, "ulica", true, 100);
		}

		private void setMesto(String mesto) throws ExportBadFormatException{
			this.mesto = checkStringParameter(mesto, "mesto", true, 100);
		}

		private void setPsc(String psc) throws ExportBadFormatException{
			this.psc = checkStringParameter(psc, "psc", true, 20);
		}

		private void setKrajina(String krajina) throws ExportBadFormatException{
			this.krajina = checkStringParameter(krajina, "krajina", false, 2);
		}

		private void setTelefon(String telefon) throws ExportBadFormatException{
			this.telefon = checkStringParameter(telefon, "telefon", false, 20);
		}

		private void setEmail(String email) throws ExportBadFormatException{
			this.email = checkStringParameter(email, "email", false, 80);
		}

		private void setCisloUctu(String cisloUctu) throws ExportBadFormatException {
			this.cisloUctu = checkStringParameter(cisloUctu, "cisloUctu", false, 40);
		}
		
		private void setOdosilatelID(String odosilatelID) throws ExportBadFormatException {
			this.odosilatelID = checkStringParameter(odosilatelID, "odosilatelID", true, 20);
		}
		
		/**
		 * Fills a temporary KontaktElement with street, orientation number and descriptive number
		 * so the recipient's street line is formatted the same way as the sender's.
		 */
		private String formatStreet(String street, String co, String cp) {
			KontaktElement contact = new KontaktElement();
			contact.set("A001_ULICE", street);
			contact.set("A001_CISO", co);
			contact.set("A001_CISP", cp);
			return contact.getUliceACislo();
		}

		/** get-metody */

		public String getMeno(){ return meno; }

		public String getOrganizacia(){ return organizacia; }

		public String getUlica(){ return ulica; }

		public String getMesto(){ return mesto; }

		public String getPsc(){ return psc; }

		public String getKrajina(){ return krajina; }

		public String getTelefon(){ return telefon; }

		public String getEmail(){ return email; }

		public String getCisloUctu(){ return cisloUctu; }
		
		public String getOdosilatelID(){ return odosilatelID; }
	}
}
