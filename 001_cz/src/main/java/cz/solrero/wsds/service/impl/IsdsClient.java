package cz.solrero.wsds.service.impl;

import cz.solrero.tools.SPConfigure;
import cz.solrero.wsds.bo.DataBoxEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Plain SOAP 1.1 client of the data-box (ISDS) web services, used by DataBoxServiceImpl and
 * MessageEnvelopeServiceImpl.
 *
 * <pre>
 * Transport: HTTP POST to {base}{service}, base = config "databox.url" (default
 * https://ws1.mojedatovaschranka.cz/DS/) or, for a box with the test flag, "databox.url.test"
 * (default https://ws1.czebox.cz/DS/); service is "df", "dx" or "dz" (below).
 * Headers: Content-Type: text/xml; charset=utf-8, SOAPAction: "", Authorization: Basic
 * base64(login:password) of the data box. JVM proxy settings apply. HTTP 401 = bad login.
 * Request:  &lt;soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/"&gt;&lt;soap:Body&gt;
 *           &lt;Operation xmlns="http://isds.czechpoint.cz/v20"&gt;...&lt;/Operation&gt;&lt;/soap:Body&gt;&lt;/soap:Envelope&gt;
 * Response: &lt;OperationResponse&gt; in the Body (any namespace; elements are found by local name).
 *           It carries &lt;dmStatus&gt;&lt;dmStatusCode/&gt;&lt;dmStatusMessage/&gt;&lt;/dmStatus&gt; (dz, dx) or
 *           &lt;dbStatus&gt;&lt;dbStatusCode/&gt;&lt;dbStatusMessage/&gt;&lt;/dbStatus&gt; (df); code "0000" = OK,
 *           anything else is an error shown to the user. A soap:Fault (faultstring) is an error.
 *
 * Envelope elements (ENV), used in records, downloads and sending, each a child element with text:
 *   dmID, dbIDSender, dmSender, dmSenderAddress, dbIDRecipient, dmRecipient, dmRecipientAddress,
 *   dmAnnotation, dmSenderRefNumber, dmSenderIdent, dmRecipientRefNumber, dmRecipientIdent,
 *   dmToHands, dmLegalTitleLaw, dmLegalTitleYear, dmLegalTitleSect, dmLegalTitlePar,
 *   dmLegalTitlePoint, dmPersonalDelivery, dmAllowSubstDelivery (true/false), dmType,
 *   dmMessageStatus (1..10), dmDeliveryTime, dmAcceptanceTime (xs:dateTime).
 * Owner elements (OWNER): dbID, dbType, ic, firmName, pnFirstName, pnMiddleName, pnLastName,
 *   biDate, biCity, adCity, adStreet, adNumberInStreet, adNumberInMunicipality, adZipCode,
 *   adState, email, telNumber.
 *
 * df GetOwnerInfoFromLogin  in: &lt;dbDummy/&gt;            out: &lt;dbOwnerInfo&gt;OWNER&lt;/dbOwnerInfo&gt;
 * df FindDataBox            in: &lt;dbOwnerInfo&gt;OWNER (only the criteria given)&lt;/dbOwnerInfo&gt;
 *                           out: &lt;dbResults&gt;&lt;dbOwnerInfo&gt;OWNER&lt;/dbOwnerInfo&gt;*&lt;/dbResults&gt;
 * dx GetListOfReceivedMessages, GetListOfSentMessages
 *                           in: dmFromTime, dmToTime (last 90 days), dmStatusFilter (-1 = all),
 *                               dmOffset (1), dmLimit (10000)
 *                           out: &lt;dmRecords&gt;&lt;dmRecord&gt;ENV&lt;/dmRecord&gt;*&lt;/dmRecords&gt;
 * dz MessageDownload        in: dmID  out: &lt;dmReturnedMessage&gt;&lt;dmDm&gt;ENV &lt;dmFiles&gt;&lt;dmFile
 *                               dmMimeType=".." dmFileMetaType="main|enclosure" dmFileDescr="name"&gt;
 *                               &lt;dmEncodedContent&gt;base64&lt;/dmEncodedContent&gt;&lt;/dmFile&gt;*&lt;/dmFiles&gt;
 *                               &lt;/dmDm&gt; (ENV status/times may also stand beside dmDm)&lt;/dmReturnedMessage&gt;
 * dx MarkMessageAsDownloaded in: dmID  out: status only
 * dz CreateMessage          in: &lt;dmEnvelope&gt;ENV (dbIDRecipient, dmAnnotation, dmToHands, references,
 *                               legal title, dmPersonalDelivery, dmAllowSubstDelivery)&lt;/dmEnvelope&gt;
 *                               &lt;dmFiles&gt;dmFile* as in MessageDownload&lt;/dmFiles&gt;
 *                           out: dmID of the new message
 * </pre>
 */
class IsdsClient {

	/**
	 * All request elements are created in this namespace.
	 */
	static final String NS = "http://isds.czechpoint.cz/v20";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final String baseUrl;
	private final String login;
	private final String password;

	IsdsClient(DataBoxEntity dataBox, String login, String password) {
		// A null test flag counts as a production box.
		String url = Boolean.TRUE.equals(dataBox.isTestingDataBox())
				? SPConfigure.getConfig().get("databox.url.test", "https://ws1.czebox.cz/DS/")
				: SPConfigure.getConfig().get("databox.url", "https://ws1.mojedatovaschranka.cz/DS/");
		this.baseUrl = url.endsWith("/") ? url : url + "/";
		this.login = login;
		this.password = password;
	}

	/** A new request document; the operation element is its root. */
	static Element request(String operation) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element op = doc.createElementNS(NS, operation);
		doc.appendChild(op);
		return op;
	}

	/** Appends a child element with text (skipped when the value is null). */
	static Element add(Element parent, String name, Object value) {
		// A null value adds no element, so optional fields are absent rather than empty.
		if (value == null) {
			return null;
		}
		Element child = parent.getOwnerDocument().createElementNS(NS, name);
		// Dates are written as xs:dateTime with the offset of the JVM's zone. Other values use
		// toString, so a Boolean becomes "true" or "false".
		child.setTextContent(value instanceof Date ? format((Date) value) : value.toString());
		parent.appendChild(child);
		return child;
	}

	static Element addElement(Element parent, String name) {
		Element child = parent.getOwnerDocument().createElementNS(NS, name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Sends the operation to the service and returns the response element; throws when the HTTP
	 * call, the SOAP fault or the status code reports an error.
	 */
	Element call(String service, Element operation) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element envelope = doc.createElementNS(SOAP_NS, "soap:Envelope");
		doc.appendChild(envelope);
		Element body = doc.createElementNS(SOAP_NS, "soap:Body");
		envelope.appendChild(body);
		// The operation belongs to another document, so it must be imported. Appending it directly
		// would throw a DOM WRONG_DOCUMENT_ERR.
		body.appendChild(doc.importNode(operation, true));
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The request bytes are UTF-8, to match the Content-Type header.
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(request));

		HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + service).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Allows 30 s to connect and 300 s to read the response.
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(300000);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		// SOAP 1.1 expects a SOAPAction header. Here it holds an empty quoted value.
		connection.setRequestProperty("SOAPAction", "\"\"");
		// A null login or password is sent as an empty string, e.g. "user:" when only the password
		// is null.
		String credentials = (login == null ? "" : login) + ":" + (password == null ? "" : password);
		connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		try (OutputStream out = connection.getOutputStream()) {
			request.writeTo(out);
		}
		int code = connection.getResponseCode();
		// 401 gets its own message before any body is read.
		if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			throw new Exception("Přihlášení k datové schránce se nezdařilo (neplatné jméno nebo heslo).");
		}
		// For codes of 400 and above, the body, usually a SOAP fault, is read from the error
		// stream. getErrorStream may be null, which gives the generic error.
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			throw new Exception("Služba datových schránek vrátila chybu HTTP " + code);
		}
		Document response;
		try (InputStream stream = in) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Responses containing a DOCTYPE are rejected, so no entities are expanded or fetched.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			response = factory.newDocumentBuilder().parse(stream);
		} catch (Exception e) {
			throw new Exception("Služba datových schránek vrátila chybu HTTP " + code, e);
		}
		// A fault anywhere in the response wins over its Body content.
		String fault = text(response.getDocumentElement(), "faultstring");
		if (fault != null) {
			throw new Exception(fault);
		}
		Element result = element(response.getDocumentElement(), "Body");
		// The first element child of Body is the operation response. Whitespace text nodes are
		// skipped.
		result = result == null ? null : firstChild(result);
		if (result == null) {
			throw new Exception("Služba datových schránek vrátila prázdnou odpověď (HTTP " + code + ")");
		}
		// dx and dz responses carry dmStatus, while df responses carry dbStatus.
		String statusCode = text(result, "dmStatusCode");
		String statusMessage = text(result, "dmStatusMessage");
		if (statusCode == null) {
			statusCode = text(result, "dbStatusCode");
			statusMessage = text(result, "dbStatusMessage");
		}
		// A response without any status code counts as success.
		if (statusCode != null && !statusCode.equals("0000")) {
			throw new Exception(statusMessage != null ? statusMessage : "Chyba služby datových schránek " + statusCode);
		}
		return result;
	}

	/** First descendant element with the local name, or null. */
	static Element element(Element parent, String localName) {
		// "*" matches any namespace in a namespace-aware DOM. The fallback by tag name finds
		// elements of a DOM built without namespaces. The search covers all descendants in
		// document order, so a nested element with the same name can be the first match.
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0) {
			nodes = parent.getElementsByTagName(localName);
		}
		return nodes.getLength() == 0 ? null : (Element) nodes.item(0);
	}

	static List<Element> elements(Element parent, String localName) {
		NodeList nodes = parent.getElementsByTagNameNS("*", localName);
		if (nodes.getLength() == 0) {
			nodes = parent.getElementsByTagName(localName);
		}
		List<Element> result = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add((Element) nodes.item(i));
		}
		return result;
	}

	/** Trimmed text of the first descendant with the local name; null when missing or empty. */
	static String text(Element parent, String localName) {
		Element e = element(parent, localName);
		if (e == null) {
			return null;
		}
		// Whitespace-only text counts as missing.
		String text = e.getTextContent().trim();
		return text.isEmpty() ? null : text;
	}

	static Boolean bool(Element parent, String localName) {
		String text = text(parent, localName);
		// "true" in any case, or "1", gives TRUE. Any other text gives FALSE, and a missing
		// element gives null.
		return text == null ? null : Boolean.valueOf(text.equalsIgnoreCase("true") || text.equals("1"));
	}

	static Date date(Element parent, String localName) {
		String text = text(parent, localName);
		if (text == null) {
			return null;
		}
		try {
			// A value with an offset such as "10:15:30+01:00" keeps that offset. A value without
			// one is read in the JVM's zone. Text that fits neither form throws a
			// DateTimeParseException.
			return Date.from(OffsetDateTime.parse(text).toInstant());
		} catch (Exception e) {
			return Date.from(LocalDateTime.parse(text).atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	static String format(Date date) {
		return OffsetDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
