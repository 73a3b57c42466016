/*
 * Supplies colour-scheme keys for rows of the incoming data-message table, so the table can tell
 * read messages from unread ones and mark the selection. The background and foreground key methods
 * look up the row's element through getMessage, but only when the table's data server is an
 * ElementDataServer. initColorScheme fills the scheme that those keys are resolved against from
 * the stored colour settings. Selection keys take precedence over the read-state keys.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.db.ui.DBTable;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.ColorModel;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarevElement;
import cz.solrero.postmistr.nastaveni.barvy.NastaveniBarvyElement;

import java.awt.Color;

/**
 * Barvy indikující stav přečtení pro řádky seznamu přijatých zpráv
 */
public class IncomingMessagesColorModel extends ColorModel {
    public IncomingMessagesColorModel() {
        this(null);
    }

    public IncomingMessagesColorModel(DBTable table) {
        super(table);
    }

    @Override
    protected String getKeyBg(ColorsData colorsData) {
    	String keyBg = "";
        // The instanceof check guards getMessage, which casts the data server to ElementDataServer
        // without checking; any other data source leaves the key empty.
        if (getDbTable().getDataSource() != null && getDbTable().getDataSource().getDataServer() instanceof ElementDataServer) {
            IncomingMessageElement message = getMessage(colorsData.getRow());
            if (message == null || message.isRead()) {
            }

            // Only selection decides the background: a selected cell gets its own key, and the
            // rest of a selected row gets the row key.
            if (colorsData.isRowInSelection()) {
                if (colorsData.isCellIsSelected()) {
                    keyBg = "selectedCellBG";
                } else {
                    keyBg = "selectedRowBG";
                }
            }
        }
        return keyBg;
    }

    @Override
    protected String getKeyFg(ColorsData colorsData) {
    	String keyFg = "";
        if (getDbTable().getDataSource() != null && getDbTable().getDataSource().getDataServer() instanceof ElementDataServer) {
            IncomingMessageElement message = getMessage(colorsData.getRow());
            // Rows without an element get no foreground key.
            if (message != null) {
            	if (message.isRead()) {
                    keyFg = "readDZ";
                } else {
                    keyFg = "unreadDZ";
                }

                // The selection check runs after the read-state check so it overrides it; for
                // example, a read message in a selected row whose cell is not selected ends up
                // with "selectedRowFG", not "readDZ".
                if (colorsData.isRowInSelection()) {
                    if (colorsData.isCellIsSelected()) {
                        keyFg = "selectedCellFG";
                    } else {
                        keyFg = "selectedRowFG";
                    }
                }
            }
        }
        return keyFg;
    }

    /**
     * Builds the scheme by mapping each colour setting's code to a Color made from its P060_RED,
     * P060_GREEN and P060_BLUE values; settings without a colour map to BARVA_NENASTAVENA.
     */
    protected void initColorScheme() {
        ElementEnumeration nastaveniBarevEnum = new NastaveniBarevElement().getChildren((ElementFilter) null);
        // When no settings enumeration is available, the error is printed and the scheme is left
        // as it was.
        if (nastaveniBarevEnum == null) {
            System.err.println("Nebylo mozne ziskat zadne elementy nastaveni barev.");
            return;
        }
        // The enumeration must be initialised before hasMoreElements and nextElement are used.
        nastaveniBarevEnum.ensureInitialized();
        while(nastaveniBarevEnum.hasMoreElements()) {
            NastaveniBarvyElement nastaveniBarvy = (NastaveniBarvyElement)nastaveniBarevEnum.nextElement();
            String kod = nastaveniBarvy.getKod();
            Color color = (nastaveniBarvy.isColorSet() ? new Color(nastaveniBarvy.geti("P060_RED").intValue(), nastaveniBarvy.geti("P060_GREEN").intValue(), nastaveniBarvy.geti("P060_BLUE").intValue()) : BARVA_NENASTAVENA);
            putInColorScheme(kod, color);
        }
    }
    /**
     * Each row must hold an IncomingMessageElement, or the cast fails with a ClassCastException.
     */
    private IncomingMessageElement getMessage(int row) {
        ElementDataServer dataServer = (ElementDataServer)getDbTable().getDataSource().getDataServer();
        IncomingMessageElement message = (IncomingMessageElement)dataServer.getElementAt(row);
        return message;
    }


}
