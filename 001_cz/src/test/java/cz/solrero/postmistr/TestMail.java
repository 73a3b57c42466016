package cz.solrero.postmistr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import cz.solrero.application.DefaultApp;
import cz.solrero.explorer.AbstractElement;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementDataServer;
import cz.solrero.explorer.TableExplorerVisual;
import cz.solrero.explorer.ui.ElementPanel;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.productline.PostmistrFactoryService;
import cz.solrero.postmistr.ui.PostmistrProgressMonitor;

/**
 * Fixtures of the job tests on outgoing mail: the program prepared as it starts, and mail rows of today written into P000KORESP as a saved mail is stored.
 */
public final class TestMail {

    private TestMail() {
    }

    /** The database and factory as the program starts them (a new installation's demo credit). */
    public static void program() throws Exception {
        TestDatabase.prepare();
        if (PostmistrFrame.getFactory() == null) {
            PostmistrFrame.setPostmistrFactory(PostmistrFactoryService.createInstance());
        }
        // the licence owner's sender address, as entered in the settings
        sql("UPDATE P002STRED SET P002_A001_ULICE = COALESCE(P002_A001_ULICE, 'Dlouhá'), P002_A001_CISP = COALESCE(P002_A001_CISP, '12'), "
                + "P002_A001_OBEC = COALESCE(P002_A001_OBEC, 'Praha'), P002_A001_PSC = COALESCE(P002_A001_PSC, '11000') WHERE P002_ID = 0");
    }

    /** The outgoing-mail list the program's tree holds (created as the tree creates it). */
    public static OdchoziZasilkyElement zasilky() {
        if (PostmistrFrame.getFactory().getModules() == null
                || !PostmistrFrame.getFactory().getModules().containsKey(OdchoziZasilkyElement.class)) {
            PostmistrFrame.getFactory().createNewOdchoziZasilkyElement();
        }
        return (OdchoziZasilkyElement) PostmistrFrame.getFactory().getModules().get(OdchoziZasilkyElement.class);
    }

    /** The list shown in an element panel as the main window shows the chosen tree node. */
    public static ElementPanel show(final Element element) throws Exception {
        final ElementPanel[] panel = new ElementPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new ElementPanel();
            panel[0].setElement(element);
        });
        return panel[0];
    }

    /** Waits until the shown list holds the mails and selects their rows, as the user clicks them. */
    public static void select(ElementPanel panel, Object... ids) throws Exception {
        final TableExplorerVisual visual = (TableExplorerVisual) panel.getMainVisual();
        final List<Integer> rows = new ArrayList<Integer>();
        for (int wait = 0; wait < 200 && rows.size() < ids.length; wait += 1) {
            Thread.sleep(50);
            rows.clear();
            ElementDataServer eds = visual.getElementDataServer();
            for (int i = 0; eds != null && i < eds.size(); i++) {
                if (Arrays.asList(ids).contains(((AbstractElement) eds.getElementAt(i)).getId())) {
                    rows.add(i);
                }
            }
        }
        SwingUtilities.invokeAndWait(() -> visual.setSelection(rows.stream().mapToInt(Integer::intValue).toArray()));
    }

    public static int sql(String sql, Object... params) throws Exception {
        Connection c = DefaultApp.getConn().getLowConnection();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            int count = ps.executeUpdate();
            if (!c.getAutoCommit()) {
                c.commit();
            }
            return count;
        }
    }

    /** A mail of today of centre 0 in the state "Zadána" with the given columns (name, value, ...). */
    public static OdchoziZasilkaElement insert(Object... columnsAndValues) throws Exception {
        Integer id = DefaultApp.getConn().genId("SEQ_P000KORESP_P000_ID");
        List<Object> cols = new ArrayList<Object>(Arrays.asList("P000_ID", id, "P000_TYP", "Z", "P000_DATUM",
                new java.sql.Date(System.currentTimeMillis()), "P002_ID", 0, "P000_UZAVERKA", 0, "P000_P137_ID", 1));
        cols.addAll(Arrays.asList(columnsAndValues));
        StringBuilder names = new StringBuilder(), marks = new StringBuilder();
        Object[] values = new Object[cols.size() / 2];
        for (int i = 0; i < cols.size(); i += 2) {
            names.append(i == 0 ? "" : ", ").append(cols.get(i));
            marks.append(i == 0 ? "?" : ", ?");
            values[i / 2] = cols.get(i + 1);
        }
        sql("INSERT INTO P000KORESP (" + names + ") VALUES (" + marks + ")", values);
        return load(id);
    }

    /** The saved mail with this id, as the program reads it. */
    public static OdchoziZasilkaElement load(Object id) {
        zasilky();
        return (OdchoziZasilkaElement) PostmistrAPI.getOdchoziZasilkaAPI().getZasilkyBySpecificAttribut("P000_ID", id).get(0);
    }

    /** Waits for the export's progress window to finish and closes it ("Dokončit"). */
    public static void closeProgress() throws Exception {
        PostmistrProgressMonitor monitor = ModalDialogs.await(PostmistrProgressMonitor.class);
        final AbstractButton finish = ModalDialogs.button(monitor, "Dokončit");
        for (int i = 0; i < 1200 && !finish.isEnabled(); i++) {
            Thread.sleep(50);
        }
        SwingUtilities.invokeAndWait(finish::doClick);
    }

    public static void delete(Object... ids) throws Exception {
        for (Object id : ids) {
            sql("DELETE FROM P000KORESP WHERE P000_ID = ?", id);
        }
    }
}
