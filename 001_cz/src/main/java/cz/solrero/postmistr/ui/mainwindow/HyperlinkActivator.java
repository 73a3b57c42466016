/*
 * Listens for hyperlink events and opens the activated link's URL through WebBrowser.
 */
package cz.solrero.postmistr.ui.mainwindow;

import cz.solrero.tools.WebBrowser;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Zpracovává kliknutí na hypertext.
 *
 */
class HyperlinkActivator implements HyperlinkListener {

    /**
     * Aktivace hyperlinky.
     *
     * @param e
     */
    public void hyperlinkUpdate(HyperlinkEvent e) {
        // Only clicks (ACTIVATED) open the link; the pointer entering or leaving a link (ENTERED,
        // EXITED) is ignored.
        if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
            return;
        }
        WebBrowser.displayURL(e.getURL().toString());
    }
}
