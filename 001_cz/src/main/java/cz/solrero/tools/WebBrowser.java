/*
 * Opens an address through java.awt.Desktop, using the mail action for mailto addresses and
 * browsing for others. When Desktop or the action is unsupported, it starts an operating-system
 * helper process instead. Any failure, including a malformed address, is only printed to standard
 * error.
 */
package cz.solrero.tools;

import java.awt.Desktop;
import java.net.URI;

/** Opens an address (web page, mailto:) in the system's browser or mail program. */
public class WebBrowser {

    public static void displayURL(String url) {
        try {
            URI uri = new URI(url);
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if ("mailto".equalsIgnoreCase(uri.getScheme()) && desktop.isSupported(Desktop.Action.MAIL)) {
                    desktop.mail(uri);
                    return;
                }
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    desktop.browse(uri);
                    return;
                }
            }
            // Fallback: Windows uses the URL handler of rundll32, and every other system uses
            // xdg-open.
            if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
                new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", url).start();
            } else {
                new ProcessBuilder("xdg-open", url).start();
            }
        } catch (Exception e) {
            System.err.println("Nelze otevrit adresu " + url + ": " + e);
        }
    }
}
