/*
 * Files a postal shipment as an item in a REST list service, using Apache HttpClient with NT
 * credentials, and then attaches the shipment's files. call first resolves a Stredisko id and a
 * Kategorie id by code through OData GET queries. saveDocument then fetches a form digest, posts
 * the new item as JSON, looks up its id by title, hands that id to roleAssignment and uploads each
 * attachment through ulozeniPriloh. All these requests share the lazily built client in the
 * httpclient field, which saveDocument closes and clears at its end. Replies are requested as
 * verbose XML and read with DOM by the get* helpers.
 */
package cz.solrero.postmistr.shp;

import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.postmistr.ZasilkaElement;
import cz.solrero.postmistr.attachzasilka.AttachmentZasilkaElement;
import cz.solrero.postmistr.attachzasilka.AttachmentsZasilkaElement;
import cz.solrero.postmistr.doslazasilka.DoslaZasilkaElement;
import cz.solrero.postmistr.ui.PostmistrDialogFactory;
import cz.solrero.tools.SPConfigure;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.TrustStrategy;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SHPService {
	/**
	 * Holds the NT credentials registered by getHttpClient; the same instance is kept when the
	 * client is rebuilt, and each rebuild sets the AuthScope.ANY entry again.
	 */
	private CredentialsProvider credsProvider = new BasicCredentialsProvider();
	/**
	 * Built lazily by getHttpClient and set back to null at the end of saveDocument after being
	 * closed. ulozeniPriloh reads this field directly rather than calling getHttpClient, so
	 * saveDocument must have created the client first.
	 */
	private CloseableHttpClient httpclient = null;
	/**
	 * saveDocument calls this with the new item id, the form digest and the shared client, after
	 * the item exists and before any attachment is uploaded.
	 */
	private RoleAssignment roleAssignment = new RoleAssignment();
	
	private String getUrl(){
		return getUrl(true);
	}
	/**
	 * true selects the host under eltodo.shp.url, which serves incoming (DoslaZasilkaElement)
	 * shipments and the Stredisko and Kategorie lookups; false selects eltodo.shp.url.odchozi.
	 * Both keys fall back to the same default host.
	 */
	private String getUrl(boolean dosla){
		if (dosla)
			return SPConfigure.getConfig().get("eltodo.shp.url", "registry.customer.example");
		else
			return SPConfigure.getConfig().get("eltodo.shp.url.odchozi", "registry.customer.example");
	}
	private String getScheme(){
		return SPConfigure.getConfig().get("eltodo.shp.scheme", "https");
	}
	
	/**
	 * The two lookups run first because their ids go into the item body. A lookup with no match
	 * yields null, and saveDocument then leaves that field out. Any HTTP or parse failure
	 * propagates before anything is saved.
	 */
	public void call(String kodStrediska, String kodDruhuZasilky, ZasilkaElement zasilka) throws Exception{
		String idStrediska = null, idKategorie = null;
		System.out.println("----------------------------- Stredisko -----------------------------------------");
		
		idStrediska = getStrediskoByCode(kodStrediska);
		System.out.println("Vraceny identifikator strediska je: " + idStrediska);
		System.out.println("////----------------------------- Stredisko -----------------------------------------");
		
		System.out.println("----------------------------- Kategorie -----------------------------------------");
		idKategorie = getKategorieByCode(kodDruhuZasilky);
		System.out.println("Vraceny identifikator kategorie je: " + idKategorie);
		System.out.println("////----------------------------- Kategorie -----------------------------------------");
		
		System.out.println("----------------------------- Document + attach -----------------------------------------");
		saveDocument(idStrediska, idKategorie, zasilka);
		System.out.println("////----------------------------- Document + attach -----------------------------------------");
	}
	
	/**
	 * The client is created on first use and then reused. NT credentials apply to any auth scope,
	 * and server certificates are checked against the default trust store. These client-wide timeouts are 30*100000 =
	 * 3,000,000 ms (50 minutes). Each request below overrides them with getDefaultRequestConfig.
	 */
	private CloseableHttpClient getHttpClient() throws Exception{
		if (httpclient == null){
			String userName = SPConfigure.getConfig().get("eltodo.shp.user", "SERVICE_USER");
			String password =  SPConfigure.getConfig().get("eltodo.shp.pswd", "CHANGE_ME");

			credsProvider.setCredentials(new AuthScope(AuthScope.ANY), new NTCredentials(userName,password, null, null));

			SSLContextBuilder builder = new SSLContextBuilder();
			builder.loadTrustMaterial(null, (TrustStrategy) null);
			SSLConnectionSocketFactory sslsf = new SSLConnectionSocketFactory(
			        builder.build());
			RequestConfig requestConfig = RequestConfig.custom()
				    .setConnectTimeout(30*100000).setConnectionRequestTimeout(30*100000)
				    .setSocketTimeout(30*100000).build();


			httpclient = HttpClients.custom()
			        .setSSLSocketFactory(sslsf)
			        .setDefaultRequestConfig(requestConfig)
			        .setDefaultCredentialsProvider(credsProvider).build();

		}
		return httpclient;
	}
	/**
	 * The factory is not made namespace-aware, so callers find elements by their prefixed names
	 * such as m:properties. normalize merges adjacent text nodes before any text is read.
	 */
	public Document getDocument(InputStream stream) throws Exception{
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// external entities in server responses are not resolved
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(stream);
		doc.getDocumentElement().normalize();
		return doc;
	}
	/**
	 * Returns the text of the first d:Id under the first m:properties element, which is the Id of
	 * the first entry in the reply, or null when no entry matched. If that entry has no d:Id,
	 * item(0) is null and a NullPointerException follows. getIdStredisko and getIdKategorie work
	 * the same way.
	 */
	public String getIdZasilka(InputStream stream) throws Exception{
		Document doc = getDocument(stream);
		
		NodeList nList = doc.getElementsByTagName("m:properties");

		for (int temp = 0; temp < nList.getLength(); temp++) {

			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				return eElement.getElementsByTagName("d:Id").item(0).getTextContent();
			}
		}
		return null;
	}
	public String getIdStredisko(InputStream stream) throws Exception{
		Document doc = getDocument(stream);
		
		NodeList nList = doc.getElementsByTagName("m:properties");

		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				return eElement.getElementsByTagName("d:Id").item(0).getTextContent();
			}
		}
		return null;
	}
	
	/**
	 * Queries the Stredisko list for items whose St_x0159_edisko field equals kod and returns the
	 * first item's Id through getIdStredisko. The five-argument URI constructor percent-encodes
	 * spaces and other illegal characters in the path and query, and toASCIIString encodes
	 * non-ASCII ones.
	 */
	public String getStrediskoByCode(String kod) throws Exception{
		System.out.println("Zjistuji informace o stredisku s cislem " + kod);
		CloseableHttpClient httpclient = getHttpClient();
		
		URI uri = new URI(getScheme(),
		        getUrl(),
		        "/_api/web/lists(guid'bcba4070-20cb-40a1-bb34-e520031f31e2')/items",
		        "$select=Id,Title&$filter=St_x0159_edisko eq '"+escapeODataLiteral(kod)+"'",
		        null);
		String request = uri.toASCIIString();
		HttpGet httpGet = new HttpGet(request);
		httpGet.setHeader("Accept","application/xml;odata=verbose");
		httpGet.setConfig(getDefaultRequestConfig());
		
		CloseableHttpResponse response = httpclient.execute(httpGet);
        try {
            System.out.println("Response getStatusLine: " + response.getStatusLine());
            HttpEntity entity = response.getEntity();
            
            // The body is read into a string so it can be logged, and is then parsed again from
            // its UTF-8 bytes.
            String responseString = EntityUtils.toString(entity, "UTF-8");
            System.out.println("Response string: " + responseString);
            
            // ensure the entity is fully consumed
            EntityUtils.consume(entity);
            return this.getIdStredisko(new ByteArrayInputStream(
            		responseString.getBytes("UTF-8")
            		));
        } finally {
            response.close();
        }
	}
	public String getIdKategorie(InputStream stream) throws Exception{
		Document doc = getDocument(stream);
		
		NodeList nList = doc.getElementsByTagName("m:properties");

		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				return eElement.getElementsByTagName("d:Id").item(0).getTextContent();
			}
		}
		return null;
	}
	/**
	 * Follows the same flow as getStrediskoByCode, but against the Kategorie list and matching the
	 * Zkratka0 field.
	 */
	public String getKategorieByCode(String code) throws Exception{
		CloseableHttpClient httpclient = getHttpClient();
		
		URI uri = new URI(getScheme(),
				getUrl(),
		        "/_api/web/lists(guid'bac4cb94-2378-457d-ad08-f6f1c8226385')/items",
		        "$select=Id,Title&$filter=Zkratka0 eq '"+escapeODataLiteral(code)+"'",
		        null);
		String request = uri.toASCIIString();
		HttpGet httpGet = new HttpGet(request);
		httpGet.setHeader("Accept","application/xml;odata=verbose");
		httpGet.setConfig(getDefaultRequestConfig());
		
		CloseableHttpResponse response = httpclient.execute(httpGet);
        try {
            System.out.println("Response getStatusLine: " + response.getStatusLine());
            HttpEntity entity = response.getEntity();
            
            String responseString = EntityUtils.toString(entity, "UTF-8");
            System.out.println("Response string: " + responseString);
            
            // ensure the entity is fully consumed
            EntityUtils.consume(entity);
            return this.getIdKategorie(new ByteArrayInputStream(
            		responseString.getBytes("UTF-8")
            		));
        } finally {
            response.close();
        }
	}
	/**
	 * Returns the text of the first d:FormDigestValue element, or null when there is none.
	 * saveDocument sends this digest as X-RequestDigest on every write that follows.
	 */
	public String getContext(InputStream stream) throws Exception{
		Document doc = getDocument(stream);
		
		NodeList nList = doc.getElementsByTagName("d:FormDigestValue");

		for (int temp = 0; temp < nList.getLength(); temp++) {
			Node nNode = nList.item(temp);
			if (nNode.getNodeType() == Node.ELEMENT_NODE) {
				Element eElement = (Element) nNode;
				System.out.println(eElement.getTagName());
				if (eElement.getTagName().equals("d:FormDigestValue")){
					return eElement.getTextContent();
				}
			}
		}
		return null;
	}
	/**
	 * Reads eltodo.timeout in seconds and converts it to milliseconds, so the default 30 gives
	 * 30*1000 = 30000 ms. The same limit applies to connecting, to waiting for a pooled connection
	 * and to each socket read.
	 */
	private RequestConfig getDefaultRequestConfig(){
		int timeout = SPConfigure.getConfig().getInt("eltodo.timeout", 30)*1000;
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectionRequestTimeout(timeout)
			    .setConnectTimeout(timeout)
			    .setSocketTimeout(timeout)
			    .build();
		return requestConfig;
	}
	/**
	 * Posts the bytes of the attachment's file to the AttachmentFiles/add endpoint of item
	 * idZasilka, naming the file after D001_NAZEV, on the host chosen by doslazasilka. A missing
	 * status line or any status other than 200 becomes an Exception, which the retry loop in
	 * saveDocument catches.
	 */
	public void ulozeniPriloh(AttachmentZasilkaElement priloha, String idZasilka, String digest, boolean doslazasilka) throws Exception{
		System.out.println("UlozeniPriloh digest: " + digest);
		
		// idZasilka and the file name go into the path as they are; the URI constructor below
		// percent-encodes characters that are illegal in a path.
		String urlUri = "/_api/web/lists(guid'34cc8f13-cf2f-47a7-a269-458b55f6f8e3')/Items(" + idZasilka + ")/AttachmentFiles/add(FileName='"+priloha.getS("D001_NAZEV")+"')";
		System.out.println("UrlUri: " + urlUri);
		URI uri = new URI(getScheme(),
				getUrl(doslazasilka),
		        urlUri,
		        "",
		        null);
		
		String request = uri.toASCIIString();
		HttpPost upload = new HttpPost(request);
		
		FileEntity xmlEntity = new FileEntity(
				priloha.loadFile());

		upload.setEntity(xmlEntity);
		upload.setHeader("Content-Type","application/json;odata=verbose");
		upload.setHeader("Accept","application/json;odata=verbose");
		upload.setHeader("X-RequestDigest",digest);
		upload.setConfig(getDefaultRequestConfig());
		
		CloseableHttpResponse response = httpclient.execute(upload);
        try{
        	System.out.println("StatusLine priloha: " + response.getStatusLine());
        	
            if (response.getStatusLine() == null || response.getStatusLine().getStatusCode() != 200)
            	throw new Exception("Prilohu se nepordarilo ulozit.");
        } finally {
            response.close();
        }
	}
	/**
	 * Writes the item for ze in this order: digest, item POST, id lookup by Title, role
	 * assignment, then attachment uploads. After a normal return the client is closed and cleared.
	 * An exception thrown earlier leaves the client open in the field, where later calls reuse it.
	 */
	public void saveDocument(String idStrediska, String idKategorie, ZasilkaElement ze) throws Exception{
		CloseableHttpClient httpclient = getHttpClient();
		
		System.out.println("Geting digest from registry site");

		// The digest comes from the host under eltodo.shp.url.contextinfo, which can differ from
		// the host the item is written to.
		HttpPost post = new HttpPost(getScheme() + "://" + SPConfigure.getConfig().get("eltodo.shp.url.contextinfo", "registry.customer.example") + "/_api/contextinfo");
		post.setHeader("Accept","application/xml;odata=verbose");
		post.setHeader("Content-Type","application/xml;odata=verbose");
		
		CloseableHttpResponse response = httpclient.execute(post);
		
		String contextinfo = EntityUtils.toString(response.getEntity(),"UTF-8");
		
		System.out.println("Contextinfo: " + contextinfo);
		String digest = getContext(new ByteArrayInputStream(
        		contextinfo.getBytes("UTF-8")
        ));
		
		// The body is a JSON-style object with single-quoted strings. Values wrapped in
		// formatString are escaped so that a quote or backslash inside them cannot end the
		// literal.
		StringBuilder body = new StringBuilder();
		
		body.append("{ '__metadata': { 'type': 'SP.Data.DoslaPostaListItem' }");
		body.append(", 'Title': '" + ze.getS("P000_ID") + "'");
		Calendar cal = Calendar.getInstance();
	    // Seconds are always written as 00 and the Z is literal text, so 14:37:52 in the JVM's
	    // default zone is sent as ...T14:37:00Z.
	    SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:00'Z'");
		body.append(", 'Datum': '" + date.format(cal.getTime()) + "'");
		
		// Incoming shipments record the sender and the others record the addressee, the
		// remaining address fields included.
		String a = ze instanceof DoslaZasilkaElement ? "P000_OD_" : "P000_AD_";
		if (ze instanceof DoslaZasilkaElement)
			body.append(", 'Odesilatel': '" + formatString(ze.getS("P000_OD_A001_NAZEV")) + "'");
		else
			body.append(", 'Adresat': '" + formatString(ze.getS("P000_AD_A001_NAZEV")) + "'");
		// With prefix a, the key becomes P000_OD_A001_OSOBA for a DoslaZasilkaElement and
		// P000_AD_A001_OSOBA otherwise; the same holds for street, city, zip and country.
		body.append(", 'Osoba': '" + formatString(ze.getS(a + "A001_OSOBA")) + "'");
		body.append(", 'Ulice': '" + formatString(ze.getS(a + "A001_ULICE")) + "'");
		
		body.append(", 'JednaciCislo': '" + formatString(ze.getS("P000_KOD_ZASILKY")) + "'");
		body.append(", 'WorkCity': '" + formatString(ze.getS(a + "A001_OBEC")) + "'");
		body.append(", 'WorkZip': '" + formatString(ze.getS(a + "A001_PSC")) + "'");
		body.append(", 'WorkCountry': '" + formatString(ze.getS(a + "A900_ID_STAT")) + "'");
		body.append(", 'Poznamka': '" + formatString(ze.getS("P000_POZNAMKA")) + "'");
		body.append(", 'ZnackaExt': '" + formatString(ze.getS("P000_ZNACKA")) + "'");
		body.append(", 'Hmotnost': '" + formatString(ze.getS("P000_HMOTNOST")) + "'");
		body.append(", 'TypZasilky': '" + formatString(ze.getS("P911_ID_TYP_ZASILKY")) + "'");
		
		body.append(", 'Dobirka': '" + formatString(ze.getS("P000_DOBIRKA")) + "'");
		body.append(", 'CisloProjektu': '" + formatString(ze.getS("P000_PODACI_CISLO")) + "'");
		
		// When a lookup found no match its id is null, and the field is left out of the body
		// rather than sent empty.
		if (idStrediska != null)
			body.append(", 'StrediskoId': '" + idStrediska + "'");
		if (idKategorie != null)
			body.append(", 'KategoriePostyId': '" + idKategorie + "'");
		
		body.append("}");
		
		System.out.println("Save document by " + body.toString() + " request.");

		// The status of this POST is logged. The new item's id is not read from this reply but
		// found by the query below.
		HttpPost upload = new HttpPost(getScheme() + "://" + getUrl(ze instanceof DoslaZasilkaElement) + "/_api/web/lists(guid'34cc8f13-cf2f-47a7-a269-458b55f6f8e3')/Items");
		StringEntity xmlEntity = new StringEntity(
				body.toString(),"UTF-8");

		upload.setEntity(xmlEntity);
		upload.setHeader("Content-Type","application/json;odata=verbose");
		upload.setHeader("Accept","application/xml;odata=verbose");
		upload.setHeader("X-RequestDigest",digest);
		upload.setConfig(getDefaultRequestConfig());
		System.out.println("Call upload in method saveDocument. ");
		response = httpclient.execute(upload);
        try {
        	System.out.println("State code from save document is " + response.getStatusLine());
        } finally {
            response.close();
        }
		
		// get document id
        URI uri = new URI(getScheme(),
		        getUrl(ze instanceof DoslaZasilkaElement),
		        "/_api/web/lists(guid'34cc8f13-cf2f-47a7-a269-458b55f6f8e3')/items",
		        "$select=Id&$filter=Title eq '" + escapeODataLiteral(ze.getS("P000_ID")) + "'",
		        null);
		String request = uri.toASCIIString();
		HttpGet httpGet = new HttpGet(request);
		System.out.println("Request for gettinng document id: " + request);
		httpGet.setHeader("Accept","application/xml;odata=verbose");
		httpGet.setConfig(getDefaultRequestConfig());
		
		response = httpclient.execute(httpGet);

        try {
            System.out.println("Response status line: " + response.getStatusLine());
            HttpEntity entity = response.getEntity();
            
            String responseString = EntityUtils.toString(entity, "UTF-8");
            System.out.println("Getting recieved posts - responseString: " + responseString);
            
            // ensure the entity is fully consumed
            EntityUtils.consume(entity);
            String idZasilka = this.getIdZasilka(new ByteArrayInputStream(
            		responseString.getBytes("UTF-8")
            		));
            System.out.println("Id getting post is: " + idZasilka);

            // Runs before any attachment upload and uses the same digest and client.
            roleAssignment.setRoleAssignment(idZasilka, digest, httpclient);
            
            AttachmentsZasilkaElement aze = ze.getAttachments();
            ElementEnumeration eEnum = aze.getChildren((ElementFilter) null);
    		// numberEffort is declared outside the attachment loop, so failures are counted across
    		// all attachments. Once three have occurred in total, each remaining attachment gets
    		// no attempt and raises its own error dialog.
    		int numberEffort = 0;            
    		for (int i=0; i<eEnum.getSize(); i++){
            	AttachmentZasilkaElement element = (AttachmentZasilkaElement)eEnum.getElementAt(i);
                boolean successSave = false;
                // Each attempt repeats the whole upload. A failed attempt prints its exception and
                // is retried while fewer than three failures have been counted.
                while (numberEffort<3){
                	try{
                		ulozeniPriloh(element, idZasilka, digest, ze instanceof DoslaZasilkaElement);
                		successSave = true;
                		break;
                	} catch (Exception e){
                		numberEffort++;
                		System.out.println("Next document saving.");
                		e.printStackTrace();
                	}
                }
                // A failed attachment is reported to the user through PostmistrDialogFactory; it
                // neither throws nor stops the remaining attachments.
                if (!successSave){
                	PostmistrDialogFactory.error("Save document by id " + ze.getS("P000_ID") + " failing.");
                }
            }
            
        } finally {
            response.close();
        }
        // Closing the client and nulling the field makes the next getHttpClient call build a new
        // client, including its credentials and SSL context.
        httpclient.close();
        this.httpclient = null;
	}
	// doubles single quotes so the value stays inside an OData string literal
	private String escapeODataLiteral(String value){
		// null stays null, and the callers' string concatenation then writes the text null inside
		// the quotes, as in Zkratka0 eq 'null'.
		if (value == null)
			return null;
		// For example, O'Neil becomes O''Neil.
		return value.replace("'", "''");
	}
	/**
	 * Escapes a value for a single-quoted literal in the saveDocument body; null and empty input
	 * both give an empty string. Backslashes are doubled first, so the backslashes added before
	 * quotes are not doubled again: a\b'c becomes a\\b\'c.
	 */
	public String formatString(String text){
		if (text == null || text.equals(""))
			return "";
		// In both the regex pattern and the replacement each literal backslash is written as four
		// Java characters, so this replaces one backslash with two.
		text = text.replaceAll("\\\\", "\\\\\\\\");
		text = text.replace("'", "\\'");
		return text.replace("\"", "\\\"");
	}

	/**
	 * Prints formatString results for sample inputs: an empty line for null, kamil unchanged,
	 * kami\\l with each of its two backslashes doubled, and ka"l as ka\"l.
	 */
	public static void main(String[] args) throws Exception {
		SHPService service = new SHPService();
		
		System.out.println(service.formatString(null));
		System.out.println(service.formatString("kamil"));
		System.out.println(service.formatString("kami\\\\l"));
		System.out.println(service.formatString("ka\"l"));
	}

}
