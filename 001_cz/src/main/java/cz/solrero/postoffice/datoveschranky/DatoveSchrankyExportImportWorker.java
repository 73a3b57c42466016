/*
 * Talks to the data-box web services by posting SOAP requests with basic authentication, one box
 * after another. Sending reads each message file and wraps it into an envelope unless it already
 * is one. It then stores the answer in the import folder and moves the file into "odeslane".
 * Listing posts a time-range query and stores the raw answer under a timestamped name. Progress
 * and errors go to the listeners, and a failure in one box or file does not stop the others.
 */
package cz.solrero.postoffice.datoveschranky;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import cz.solrero.tools.SPConfigure;

/**
 * Exchanges XML messages of data boxes with the ISDS web services (SOAP over HTTPS, basic
 * authentication, base address "wsds.base.url"): sends the message definition file chosen as the
 * export path of each box, or those found in an export folder (moved to "odeslane" beside them when
 * accepted), and saves the lists of received messages and of sent messages (control files) into its
 * import folder. Progress goes to the WorkerListeners.
 */
public class DatoveSchrankyExportImportWorker {

    private static final String NS = "http://isds.czechpoint.cz/v20";
    /**
     * Listeners are called in registration order, on the thread that runs the worker method.
     */
    private final List<WorkerListener> listeners = new ArrayList<WorkerListener>();

    public DatoveSchrankyExportImportWorker() {
    }

    public void addWorkerListener(WorkerListener l) {
        listeners.add(l);
    }

    /** Sends the message definition file of each box (the settings choose a file), or every *.xml of an export folder. */
    public void sendMessagesToDataBoxes(ArrayList<DatovaSchrankaExportImport> boxes) {
        for (DatovaSchrankaExportImport box : boxes) {
            File export = new File(box.getExportDir());
            // When the export path names a file, that file's folder must exist; otherwise the path
            // itself must be an existing folder. Boxes without a login or a valid folder are
            // reported and skipped.
            if (!kontrola(box, export.isFile() ? export.getAbsoluteFile().getParent() : box.getExportDir(), "odesílání")) {
                continue;
            }
            // In folder mode only names ending in .xml, in any letter case, are sent; listFiles
            // gives null when the folder cannot be read, which counts as zero messages.
            File[] files = export.isFile() ? new File[] { export } : export.listFiles((d, n) -> n.toLowerCase().endsWith(".xml"));
            stav("Schránka " + box.getNazev() + ": zpráv k odeslání " + (files == null ? 0 : files.length));
            if (files == null) {
                continue;
            }
            for (File f : files) {
                try {
                    String xml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                    // The XML declaration is cut off so the content can sit inside the envelope
                    // body, where a second declaration would make the request invalid.
                    if (xml.startsWith("<?xml")) {
                        xml = xml.substring(xml.indexOf("?>") + 2).trim();
                    }
                    // A file that already contains an ...:Envelope element is posted unchanged as
                    // the whole request; any other file is sent as the body. Both go to the "dz"
                    // service.
                    String odpoved = volej(box, "dz", xml.contains(":Envelope") ? null : xml, xml);
                    // The answer for "zprava.XML" is stored as "zprava_odpoved.xml".
                    ulozOdpoved(box, f.getName().replaceAll("(?i)\\.xml$", "") + "_odpoved.xml", odpoved);
                    File odeslane = new File(f.getParentFile(), "odeslane");
                    odeslane.mkdirs();
                    // The file is moved only after a successful call, so failed files stay in
                    // place for the next run; a file of the same name already in "odeslane" is
                    // overwritten.
                    Files.move(f.toPath(), new File(odeslane, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    stav("Odeslána zpráva " + f.getName());
                } catch (Exception e) {
                    chyba("Zprávu " + f.getName() + " schránky " + box.getNazev() + " nelze odeslat: " + e.getMessage());
                }
            }
        }
        stav("Odesílání dokončeno.");
    }

    /** Saves the lists of messages received in the last 90 days. */
    public void downloadMessagesFromDataBoxes(ArrayList<DatovaSchrankaExportImport> boxes) {
        GregorianCalendar od = new GregorianCalendar();
        // The window starts 90 days before now and ends now, in the JVM's default time zone.
        od.add(GregorianCalendar.DAY_OF_MONTH, -90);
        downloadMessagesFromDataBoxes(boxes, xml(od), xml(new GregorianCalendar()));
    }

    /** Saves the lists of messages received between the two times. */
    public void downloadMessagesFromDataBoxes(ArrayList<DatovaSchrankaExportImport> boxes, XMLGregorianCalendar od,
            XMLGregorianCalendar doDne) {
        seznam(boxes, "GetListOfReceivedMessages", "prijate", od, doDne);
        stav("Příjem zpráv dokončen.");
    }

    /** Saves the lists of sent messages with their delivery states (the control files) of the last 90 days. */
    public void stahnoutKontrolniSoubory(ArrayList<DatovaSchrankaExportImport> boxes) {
        GregorianCalendar od = new GregorianCalendar();
        od.add(GregorianCalendar.DAY_OF_MONTH, -90);
        seznam(boxes, "GetListOfSentMessages", "kontrolni", xml(od), xml(new GregorianCalendar()));
        stav("Stažení kontrolních souborů dokončeno.");
    }

    private void seznam(List<DatovaSchrankaExportImport> boxes, String operace, String soubor, XMLGregorianCalendar od,
            XMLGregorianCalendar doDne) {
        for (DatovaSchrankaExportImport box : boxes) {
            if (!kontrola(box, box.getImportDir(), "příjem")) {
                continue;
            }
            // Asks for messages from od to doDne, with at most 10000 entries starting at offset 1.
            // Received lists carry the recipient org-unit element; sent lists carry the sender
            // element.
            String body = "<" + operace + " xmlns=\"" + NS + "\"><dmFromTime>" + od.toXMLFormat() + "</dmFromTime><dmToTime>"
                    + doDne.toXMLFormat() + "</dmToTime>" + (operace.contains("Received") ? "<dmRecipientOrgUnitNum/>"
                    : "<dmSenderOrgUnitNum/>") + "<dmStatusFilter>-1</dmStatusFilter><dmOffset>1</dmOffset>"
                    + "<dmLimit>10000</dmLimit></" + operace + ">";
            try {
                String odpoved = volej(box, "dx", body, null);
                // Names follow "prijate_yyyyMMdd_HHmmss.xml"; two runs within the same second
                // overwrite the earlier file.
                String nazev = soubor + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".xml";
                ulozOdpoved(box, nazev, odpoved);
                stav("Schránka " + box.getNazev() + ": uloženo " + nazev);
            } catch (Exception e) {
                chyba("Schránka " + box.getNazev() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Reports the missing piece through chyba and returns false, so callers skip the box.
     */
    private boolean kontrola(DatovaSchrankaExportImport box, String dir, String co) {
        if (box.getLogin().isEmpty()) {
            chyba("Schránka " + box.getNazev() + " nemá přihlašovací jméno.");
            return false;
        }
        if (dir.isEmpty() || !new File(dir).isDirectory()) {
            chyba("Schránka " + box.getNazev() + " nemá platný adresář pro " + co + ".");
            return false;
        }
        return true;
    }

    /** Posts a SOAP request (body wrapped into an envelope, or the whole envelope) and returns the answer. */
    private String volej(DatovaSchrankaExportImport box, String sluzba, String body, String envelope) throws Exception {
        // Only one of body and envelope is used: a non-null body is wrapped into a SOAP envelope
        // with a UTF-8 declaration.
        String request = body == null ? envelope
                : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                        + "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
        String base = SPConfigure.getConfig().get("wsds.base.url", "https://ws1.mojedatovaschranka.cz/DS/");
        // The service name is appended with exactly one slash, so a base address with or without a
        // trailing slash gives the same address.
        HttpURLConnection c = (HttpURLConnection) new URL(base.endsWith("/") ? base + sluzba : base + "/" + sluzba)
                .openConnection(proxy());
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(30000);
        // Connecting may take up to 30 seconds and reading the answer up to 120 seconds before an
        // exception ends the call.
        c.setReadTimeout(120000);
        c.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        c.setRequestProperty("SOAPAction", "");
        // The box's login and decrypted password, joined by a colon and encoded as UTF-8 and then
        // Base64, form the authentication header.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((box.getLogin() + ":" + box.getHeslo()).getBytes(StandardCharsets.UTF_8)));
        SPConfigure cfg = SPConfigure.getConfig();
        // Proxy credentials are added only when proxy() returns a real proxy and proxy
        // authentication is switched on.
        if (proxy() != Proxy.NO_PROXY && cfg.getBoolean("proxySettings.useAuthentication", Boolean.FALSE)) {
            c.setRequestProperty("Proxy-Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (cfg.get("http.proxyUser", "") + ":" + cfg.get("http.proxyPassword", "")).getBytes(StandardCharsets.UTF_8)));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        int code = c.getResponseCode();
        // From status 400 on, the body is read from the error stream; that stream may be null,
        // which leaves the answer empty.
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                i.transferTo(buf);
            }
        }
        String odpoved = buf.toString(StandardCharsets.UTF_8);
        // Any status other than 200, or an answer containing a SOAP Fault, ends in an exception,
        // so the caller reports it and, when sending, leaves the file in place.
        if (code != HttpURLConnection.HTTP_OK || odpoved.contains(":Fault>")) {
            throw new Exception("služba odpověděla chybou (HTTP " + code + ")");
        }
        String status = hodnota(odpoved, "dmStatusCode");
        // A present status code other than "0000" is an error that carries its dmStatusMessage; an
        // answer without dmStatusCode passes.
        if (status != null && !status.equals("0000")) {
            throw new Exception("stav " + status + " " + String.valueOf(hodnota(odpoved, "dmStatusMessage")));
        }
        return odpoved;
    }

    /**
     * Returns the text between the first "tag>" and the next "<": in
     * "<p:dmStatusCode>0000</p:dmStatusCode>" it finds "0000". It returns null when the tag does
     * not occur.
     */
    private static String hodnota(String xml, String tag) {
        int i = xml.indexOf(tag + ">");
        if (i < 0) {
            return null;
        }
        int j = xml.indexOf("<", i);
        return j < 0 ? null : xml.substring(i + tag.length() + 1, j).trim();
    }

    private static Proxy proxy() {
        SPConfigure cfg = SPConfigure.getConfig();
        String host = cfg.get("http.proxyHost", "");
        // No proxy is used unless http.useProxy is on and the host is not blank; the port defaults
        // to 8080.
        if (!cfg.getBoolean("http.useProxy", Boolean.FALSE) || host.trim().isEmpty()) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.trim(), cfg.getInt("http.proxyPort", 8080)));
    }

    private void ulozOdpoved(DatovaSchrankaExportImport box, String nazev, String obsah) throws Exception {
        // Without an existing import folder the answer is dropped without an error, and a sent
        // file is still moved.
        if (!box.getImportDir().isEmpty() && new File(box.getImportDir()).isDirectory()) {
            Files.write(new File(box.getImportDir(), nazev).toPath(), obsah.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static XMLGregorianCalendar xml(GregorianCalendar c) {
        try {
            return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void stav(String text) {
        for (WorkerListener l : listeners) {
            l.stateChanged(new WorkerEvent(this, text));
        }
    }

    private void chyba(String text) {
        for (WorkerListener l : listeners) {
            l.errorState(new WorkerEvent(this, text));
        }
    }
}
