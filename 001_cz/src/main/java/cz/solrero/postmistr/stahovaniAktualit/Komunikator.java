/*
 * Talks to a remote server: it builds request URLs, downloads XML and maps the price list, news
 * and address-database version onto simple beans with Commons Digester. Each download method first
 * appends the activation code, product line and user number through setRequestProperties, then
 * opens the stream with NetUtils.downloadURL and parses it, turning off external entities before
 * every parse. Base URLs come from SPConfigure, with built-in defaults when a key is absent.
 * setCheckInfoRequestProperties separately gathers workstation details into one Base64 info
 * parameter. The class is a lazily created singleton, and its stream helpers (copy, save, read to
 * text) keep no state of their own.
 */
package cz.solrero.postmistr.stahovaniAktualit;

import cz.solrero.postmistr.AktivacniKodElement;
import cz.solrero.postmistr.LicenceElement;
import cz.solrero.postmistr.URLCommunication.Crypter;
import cz.solrero.tools.DateUtil;
import cz.solrero.tools.NetUtils;
import cz.solrero.tools.SPConfigure;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;

/**
 * Komunikator
 * 
 * Komunikuje se serverem pomoci XML dat, posila a dostava novinky a ceniky nebo informace.
 *
 * Vlastnosti: soucast modulu stahovaniAktualit
 *
 */
public class Komunikator {

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static Komunikator instance;
	
	public static Komunikator getInstance() {
		
		if (instance == null) {
			instance = new Komunikator();
		}
		
		return instance;
	}
	
	/**
	 * Configuration key that can replace the price-list URL; getPriceListUrl falls back to
	 * BASE_CENIK_URL_DEFAULT_VALUE when the key is not set.
	 */
	public static final String SPCONFIG_CENIK_KEY_BASE_URL = "news.cenik.base.url";
	
	public static final String BASE_CENIK_URL_DEFAULT_VALUE = "https://gate.provider.example/news/cenik/index.php";
	public static final String BASE_NEWS_URL_DEFAULT_VALUE = "https://gate.provider.example/news/new/";
	public static final String BASE_VERZE_DATABASE_ADRES_URL_DEFAULT_VALUE = "https://gate.provider.example/kontrolaAdres/verze.xml";
	public static final String BASE_WORKSTATION_CHECK_URL = "https://gate.provider.example/news/info";
	
	private static final String CRYPTING_KEY = "<crypting-key>";
	
	public static String getPriceListUrl() {
		return SPConfigure.getConfig().get(SPCONFIG_CENIK_KEY_BASE_URL, BASE_CENIK_URL_DEFAULT_VALUE);
	}
	
	/**
	 * The news URL can be overridden with the news.base.url setting, and the address-version URL
	 * with kontrolaAdres.verze.url.
	 */
	public static String getNewsUrl() {
		return SPConfigure.getConfig().get("news.base.url", BASE_NEWS_URL_DEFAULT_VALUE);
	}
	
	public static String getVerzeDatabzeAdresUrl() {
		return SPConfigure.getConfig().get("kontrolaAdres.verze.url", BASE_VERZE_DATABASE_ADRES_URL_DEFAULT_VALUE);
	}

	@SuppressWarnings("unused")
	public String setRequestProperties(String URLName) {
		
		int pl = SPConfigure.getConfig().getCommonInt("product.line", -1);
		String productLine = pl > -1 ? Integer.toString(pl) : null;
			
		AktivacniKodElement ake = AktivacniKodElement.getInstance();
		String aktivacniKod = ake.getAktivacniKod();
		String userNumber = null;
		// Any exception while reading the user number is printed, and the parameter is then left
		// out of the URL.
		try {
			userNumber = ake.getUserNumber().toString();
		} catch (Exception e) {
			System.err.println("User number nezadano.");
			e.printStackTrace();
		}
		
		String u = URLName + "?" +
			(aktivacniKod == null || aktivacniKod.trim().length() <= 0 ? "" : "aktivacni_kod=" + aktivacniKod + "&") +
			"productline=" + productLine +
			(userNumber == null ? "" : "&user_number=" + userNumber);
		System.out.println("/nURL adresa s parametry je: " + u);
		
		return u;
	}
	
	
	/**
	 * Each get...Parameter helper returns one name$value pair for setCheckInfoRequestProperties,
	 * or null when the value is missing or reading it fails, so the caller can skip that pair.
	 */
	private String getAktivacniKodParameter() {
		
		AktivacniKodElement ake;
		String aktivacniKod = null;
		
		try {
			ake = AktivacniKodElement.getInstance();
			aktivacniKod = ake.getAktivacniKod();
			
			if ((aktivacniKod == null) || aktivacniKod.trim().isEmpty()) {
				return null;
			}
			
			return "aktivacni_kod" + "$" + aktivacniKod;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private String getUserNumberParameter() {
		
		AktivacniKodElement ake;
		String userNumber = null;
		
		try {
			ake = AktivacniKodElement.getInstance();
			userNumber = null;
			try {
				userNumber = ake.getUserNumber().toString();
			} catch (Exception e) {
				System.err.println("User number nezadano.");
				e.printStackTrace();
			}
			
			if ((userNumber == null) || userNumber.trim().isEmpty()) {
				return null;
			}
			
			return "user_number" + "$" + userNumber;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The value is the current date and time, formatted by
	 * DateUtil.humanReadableDateTimeSecAbleToOrder.
	 */
	private String getDateParameter() {
		
		String date = null;
		
		try {
			date = DateUtil.humanReadableDateTimeSecAbleToOrder(DateUtil.getDateNow());
			
			return "system_date" + "$" + date;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses the address that InetAddress.getLocalHost resolves; returns null when the local host
	 * name cannot be resolved.
	 */
	private String getIPParameter() {
		
		String ipAddress = null;
		
		try {
			ipAddress = InetAddress.getLocalHost().getHostAddress();
			
			if ((ipAddress == null) || ipAddress.trim().isEmpty()) {
				return null;
			}
			
			return "ip_address" + "$" + ipAddress;
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Uses the hardware address of the interface that carries the local host address; returns null
	 * when there is no such interface, it has no hardware address, or the lookup fails.
	 */
	private String getMACParameter() {
		
		StringBuilder sb = new StringBuilder();
		
		try {
			InetAddress ip = InetAddress.getLocalHost();
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			if (network == null) {
				return null;
			}

			byte[] mac = network.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			
			// Extrahuje bajty z hardwaroveske adresy a bajty vypise jako hexadecimalni hodnoty oddělene pomlckou
			for (int i = 0; i < mac.length; i++) {
				// %02X prints a byte as two upper-case hex digits, and a dash goes between bytes
				// but not after the last one, for example 00-1A-2B-3C-4D-5E.
				sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));		
			}
			
			return "mac_address" + "$" + sb.toString();
			
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Takes the value from Hardware4Win.getCPUSerialNumber and treats a null or blank result as
	 * missing.
	 */
	private String getCPUSerialNumberParameter() {
		
		String cpuSN = null;
		
		cpuSN = Hardware4Win.getCPUSerialNumber();
		
		if ((cpuSN == null) || cpuSN.trim().isEmpty()) {
			return null;
		}
		
		return "cpu_serial_number" + "$" + cpuSN;
	}
	
	/**
	 * Uses the path of the class loader's resource for the empty name, that is, the classpath
	 * root; any exception, such as a null resource, gives null.
	 */
	private String getRootDirectoryParameter() {
		
		String path = null;
		
		try {
			
			ClassLoader classLoader = Komunikator.class.getClassLoader();
			File classpathRoot = new File(classLoader.getResource("").getPath());
			
			path = classpathRoot.getPath();
			
			if ((path == null) || path.trim().isEmpty()) {
				return null;
			}
			
			return "pm_root_directory" + "$" + path;
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Calls init on the configuration before reading the database.connection.postmistr setting; a
	 * blank value counts as missing.
	 */
	private String getDatabaseDirectoryParameter() {
		
		String path = null;
		
		try {
			
			SPConfigure.getConfig().init();
			
			path = SPConfigure.getConfig().get("database.connection.postmistr");
			
			if ((path == null) || path.trim().isEmpty()) {
				return null;
			}
			
			return "db_directory" + "$" + path;
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Returns Y or N according to LicenceElement.isCreditLicence, or null if the licence cannot be
	 * read.
	 */
	private String getCreditLicenceFlagParameter() {
		
		try {
			
			if (!LicenceElement.getInstance().isCreditLicence()) {
				return "credit_licence" + "$" + "N";
			}
			
			return "credit_licence" + "$" + "Y";
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * Returns the current credit count from LicenceElement as decimal text.
	 */
	private String getCreditCountParameter() {
		
		try {
			
			int creditCount = LicenceElement.getInstance().getCurrentCredit();
			
			return "credit_count" + "$" + String.valueOf(creditCount);
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}

		return null;
	}
	
	
	/**
	 * Sestavi URL s parametrem info: parametry ve tvaru nazev$hodnota
	 * oddelene znakem #, zakodovane Base64.
	 */
	public String setCheckInfoRequestProperties(String url) {
		
		// The helpers run in a fixed order, so the decoded info text lists the pairs in that
		// order, and a helper that returns null just drops its pair.
		List<String> parameters = new ArrayList<String>();
		
		String s = null;
		String parameterUrl = null;
		
		s = getAktivacniKodParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getUserNumberParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getDateParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getIPParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getMACParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getCPUSerialNumberParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getRootDirectoryParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getDatabaseDirectoryParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getCreditLicenceFlagParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		s = getCreditCountParameter();
		if (s != null) {
			parameters.add(s);
		}
		
		// With no pairs at all, the URL is returned unchanged, without an info parameter.
		if (!parameters.isEmpty()) {
			
			parameterUrl = "";
			
			for (String parameter : parameters) {
				parameterUrl = parameterUrl + parameter + "#";
			}
			
			// Removes the trailing # left by the loop; for example, pairs a$1 and b$2 build
			// a$1#b$2#, which is cut to a$1#b$2.
			parameterUrl = parameterUrl.substring(0, parameterUrl.length() - 1);
			
			// getBytes uses the platform default charset; the Base64 text is then URL-encoded,
			// because standard Base64 output can contain +, / and =.
			parameterUrl = Crypter.base64Encode(parameterUrl.getBytes());
			
			parameterUrl = URLEncoder.encode(parameterUrl);
			
			url = url + "?info=" + parameterUrl;
		}
		
		return url;
	}
	
	// zakaze nacitani externich entit a DTD pri parsovani XML
	private void disableExternalEntities(Digester digester) throws Exception {
		// setFeature throws when the underlying parser does not recognise a feature;
		// parsePriceList then returns null, while downloadNews and downloadVerzeDatabazeAdres pass
		// the exception on.
		digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
		digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		digester.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	
	/**
	 * Metoda zpracuje XML strukturu ceniku ze vstupniho proudu.
	 * 
	 * @param is
	 */
	public PriceList parsePriceList(InputStream is) {
		
		// Rules: the cenik root becomes a PriceList. Each atribut and polozka child becomes an
		// Attribute or an ItemOfPriceList, and its child elements are set as bean properties of
		// the same name. addSetNext then passes the finished object to addAttribute or addItem on
		// the PriceList.
		Digester digester = new Digester();
		digester.setValidating(false);
		
		digester.addObjectCreate("cenik", PriceList.class);
		
		digester.addObjectCreate("cenik/atribut", Attribute.class);
		digester.addSetNext("cenik/atribut", "addAttribute");
		digester.addBeanPropertySetter("cenik/atribut/nazev");
		digester.addBeanPropertySetter("cenik/atribut/hodnota");
		
		digester.addObjectCreate("cenik/polozka", ItemOfPriceList.class);
		digester.addSetNext("cenik/polozka", "addItem");
		digester.addBeanPropertySetter("cenik/polozka/nazev");
		digester.addBeanPropertySetter("cenik/polozka/cena");
		digester.addBeanPropertySetter("cenik/polozka/kredity");
		
		// Stays null when feature setup or parsing fails, so callers must check for null and
		// should still call isValid on a parsed list.
		PriceList priceList = null;
		
		try {
			disableExternalEntities(digester);
			priceList = (PriceList) digester.parse(is);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return priceList;
	}
	
	/**
	 * Any failure, including building the URL, returns null instead of throwing; the caller must
	 * close the returned stream.
	 */
	public InputStream downloadPriceList() {
		
		try {
			String URLName = setRequestProperties(getPriceListUrl());
			return NetUtils.downloadURL(URLName);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Copies the stream to the named file in 1 KB chunks and closes both streams after the copy;
	 * returns false when the stream or file name is missing or an I/O error occurs.
	 */
	public boolean saveInputStreamToFile(InputStream is, String fileName) {
		if (is != null && fileName != null && fileName != "") {
			try {
				FileOutputStream fos = new FileOutputStream(fileName);
			    byte[] buf = new byte[1024];
			    int read = 0;
			    // read returns -1 at the end of the stream, and this condition also stops the loop
			    // on a zero-byte read.
			    while ((read = is.read(buf)) > 0) {
			        fos.write(buf, 0, read);
			    }
				try {
					is.close();
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					return false;
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Reads the whole source into memory and returns a separate stream over those bytes. Marking
	 * with Integer.MAX_VALUE lets reset rewind the source to its starting point, so the caller can
	 * still read it. On failure it tries to rewind and returns null.
	 */
	public BufferedInputStream copyBufferedInputStream(BufferedInputStream source) {
		try {
			source.mark(Integer.MAX_VALUE);
		    ByteArrayOutputStream copy = new ByteArrayOutputStream();
		    byte[] b = new byte[1024];
		    int count;
		    while ((count = source.read(b)) > 0) {
		      copy.write(b, 0, count);
		    }
		    source.reset();
		    return new BufferedInputStream(new ByteArrayInputStream(copy.toByteArray())); 
		} catch (Exception e) {
			try {
				source.reset();
			} catch (Exception e2) {
				e2.printStackTrace();
				return null;
			}
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Joins all lines, decoded with the platform default charset; readLine drops line terminators,
	 * so line breaks are lost. On a read error the text read so far is returned.
	 */
	public String readInputStream(InputStream is) {
		
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		String result = ""; 	
		String line = null;
		
		try {
			while((line = br.readLine()) != null) {
				result += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Uses the configured news URL; downloadVerzeDatabazeAdres() below does the same with the
	 * address-version URL.
	 */
	public List<ItemOfNews> downloadNews() throws Exception {
		return downloadNews(getNewsUrl());
	}
	
	public int downloadVerzeDatabazeAdres() throws Exception {
		return downloadVerzeDatabazeAdres(getVerzeDatabzeAdresUrl());
	}
	
	/**
	 * The aktuality root becomes News, and each aktualita becomes an ItemOfNews whose text child
	 * is set before addItem adds it. Unlike parsePriceList, download and parse errors are passed
	 * on to the caller.
	 */
	public List<ItemOfNews> downloadNews(String URLName) throws Exception {
		
		Digester digester = new Digester();
		digester.setValidating(false);
		disableExternalEntities(digester);
		
		digester.addObjectCreate("aktuality", News.class);
		digester.addObjectCreate("aktuality/aktualita", ItemOfNews.class);
		digester.addBeanPropertySetter("aktuality/aktualita/text");
		digester.addSetNext("aktuality/aktualita", "addItem");
		
		URLName = setRequestProperties(URLName);
		
		InputStream is = NetUtils.downloadURL(URLName);
		News news = (News) digester.parse(is);
		return news.getNews();
	}
	
	/**
	 * Reads the cisloVerze element of the verze document and converts it with Integer.parseInt;
	 * non-numeric text throws NumberFormatException to the caller.
	 */
	public int downloadVerzeDatabazeAdres(String URLName) throws Exception {
		
		Digester digester = new Digester();
		digester.setValidating(false);
		disableExternalEntities(digester);
		
		digester.addObjectCreate("verze", VerzeDatabazeAdres.class);
		digester.addBeanPropertySetter("verze/cisloVerze");
		
		URLName = setRequestProperties(URLName);
		
		InputStream is = NetUtils.downloadURL(URLName);
		VerzeDatabazeAdres verzeDatabazeAdres = (VerzeDatabazeAdres) digester.parse(is);
		
		Integer cisloVerze = null;
		if (verzeDatabazeAdres.getCisloVerze() != null) {
			cisloVerze = Integer.parseInt(verzeDatabazeAdres.getCisloVerze());
		}
		return cisloVerze;
	}

}
