/*
 * Sends a problem report to the helpdesk service on a background thread. It reads the protocol
 * text and form values from the ProtokolovaniSender it was given, URL-encodes them as a form body
 * and POSTs that body to the address configured under "helpdesk.url". Progress lines go back to
 * the same sender as each step starts and ends. The run finishes by calling endup with 0 on
 * success, 1 when the address is malformed or the connection fails, or 2 when no protocol data
 * could be read.
 */
package cz.solrero.postmistr;

import cz.solrero.net.ProxySettings;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.SPDialog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

class SenderThread extends Thread {
	ProtokolovaniSender source;

	public SenderThread(ProtokolovaniSender source) {
		this.source = source;
	}

	public void run() {

		boolean success = true;

		if (source == null) {
			success = false;
			SPDialog.messageStr(getMessage("error.prazdnySoubor"),
					JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Clears earlier progress output before this run's messages begin.
		source.progressClear();

		source.progress(getMessage("cteni"));
		String data = source.getData();
		source.progressln("OK.");

		// A null body means there is nothing to send, so the thread ends with code 2 without
		// opening any connection.
		if (data == null) {
			success = false;
			source.progress(getMessage("error.nelzeZiskatObsahProtokolu"));
			source.endup(2);
			return;
		}

		URL url = null;
		try {
			url = new URL(
					SPConfigure
							.getConfig()
							.get("helpdesk.url",
									"http://gate.vendor.example/helpdesk/report.php"));

			// otevreni portu
			source.progress(getMessage("oteviraniPortu"));
			// nejprve si nastavime parametry proxy
			ProxySettings proxySettings = new ProxySettings("protocol");
			// Proxy settings go into the system properties before openConnection, so they are in
			// place when the connection is created; they are then applied to the connection itself
			// as well.
			proxySettings.applyToSystemProperties();

			// ted uz otevreme URL connection
			URLConnection urlConn = url.openConnection();
			proxySettings.applyToURLConnection(urlConn);

			source.progressln("OK");

			urlConn.setDoOutput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			// Send POST output.
			OutputStream printout = new DataOutputStream(
					urlConn.getOutputStream());

			source.progress(getMessage("odesilaniProtokolu"));

			// obsluha ZAdaneho clientId

			String clientId = SPConfigure.getConfig().get("clientId", "neznamy");

			String appId = SPConfigure.getConfig().getCommon(
					"application.id",
					"neznamy");

			String filename = source.getFileName();

			Integer userId = null;
			String userLogin = null;
			String userName = null;

			String content = "";

			// Each optional field is appended only when non-null, as name=value&. URLEncoder turns
			// spaces into + and reserved characters into %XX, so "a b&c" becomes "a+b%26c" and
			// cannot break the field boundaries.
			if (appId != null) {
				content += "appid=" + URLEncoder.encode(appId, "UTF-8") + "&";
			}

			if (clientId != null) {
				content += "clid=" + URLEncoder.encode(clientId, "UTF-8") + "&";
			}

			if (userId != null) {
				content += "uid=" + URLEncoder.encode(userId.toString(), "UTF-8")
						+ "&";
			}

			if (userLogin != null) {
				content += "ul=" + URLEncoder.encode(userLogin, "UTF-8") + "&";
			}

			if (userName != null) {
				content += "un="
						+ URLEncoder.encode(new String(userName.getBytes()),
								"UTF-8") + "&";
			}

			if (source.getPopisText() != null) {
				content += "desc="
						+ URLEncoder.encode(source.getPopisText(), "UTF-8")
						+ "&";
			}

			if (source.getOsText() != null) {
				content += "os="
						+ URLEncoder.encode(source.getOsText(), "UTF-8") + "&";
			}

			if (source.getJavaVerText() != null) {
				content += "java="
						+ URLEncoder.encode(source.getJavaVerText(), "UTF-8")
						+ "&";
			}

			if (source.getContactJmenoText() != null) {
				content += "helpcontact="
						+ URLEncoder
								.encode(source.getContactJmenoText(), "UTF-8")
						+ "&";
			}

			if (source.getContactJmenoContact() != null) {
				content += "helpcontact2="
						+ URLEncoder.encode(source.getContactJmenoContact(),
								"UTF-8") + "&";
			}

			// The file name and protocol data are always sent, and they come last, which leaves a
			// trailing & in the body.
			content += "fn=" + URLEncoder.encode(filename, "UTF-8") + "&";
			content += "ld=" + URLEncoder.encode(data, "UTF-8") + "&";

			byte[] contBytes = content.getBytes();
			printout.write(contBytes, 0, contBytes.length);
			printout.flush();
			printout.close();

			// For an HTTP address, reading the response is what completes the exchange. A failed
			// request surfaces here as an IOException and is reported as a connection failure.
			urlConn.getInputStream();
			source.progressln(getMessage("odesilani.ok"));
			source.progressln(getMessage("odesilani.dokonceno"));
		} catch (MalformedURLException e) {
			success = false;
			source.progressln(getMessage("error.chybnaAdresaPodpory"));
			source.endup(1);
		} catch (IOException e) {
			success = false;
			source.progressln(getMessage("error.pripojeniZlyhalo"));
			source.progressln(e.toString());
			source.endup(1);
		}

		if (success) {
			source.endup(0);
		}
	}
	
	/**
	 * Looks up a localized text under the prefix "ProtokolovaniSender.SenderThread.", so "cteni"
	 * resolves the key "ProtokolovaniSender.SenderThread.cteni".
	 */
	private String getMessage(String code){
		return(PostmistrI18nMessage.getInstance().getMessage("ProtokolovaniSender.SenderThread." + code));
	}

}
