package cz.solrero.postoffice.frankovaci;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import cz.solrero.db.Column;
import cz.solrero.db.DBDataServer;
import cz.solrero.db.DataSource;
import cz.solrero.db.DefaultDataSourcePrepare;
import cz.solrero.db.ui.DBTable;

/**
 * Panel of the franking module: today's outgoing mail items to frank, with their addresses. The
 * address columns are also known by their address-book names (A001_NAZEV, ..., A900_ID_STAT), so
 * that imports can fill them. While an import runs the panel says so.
 */
public class FrankovaciPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String[] ADRESA = {"A001_NAZEV", "A001_OSOBA", "A001_ULICE", "A001_CISO", "A001_CISP",
        "A001_OBEC", "A001_PSC", "A900_ID_STAT"};
    private static DataSource masterDataSource;

    private final JLabel stav = new JLabel(" ");
    private boolean importing;

    public FrankovaciPanel() {
        super(new BorderLayout());
        DBTable table = new DBTable();
        table.setDataSource(getMasterDataSource());
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(stav, BorderLayout.SOUTH);
    }

    /** The shared data source of the module's mail items (P000KORESP, outgoing, dated today). */
    public static synchronized DataSource getMasterDataSource() {
        if (masterDataSource == null) {
            StringBuilder select = new StringBuilder("P000_ID, P000_TYP, P000_DATUM, P911_ID_TYP_ZASILKY, P000_HMOTNOST");
            for (String a : ADRESA) {
                select.append(", P000_AD_").append(a);
            }
            DBDataServer server = new DBDataServer(select.toString(), "P000KORESP",
                    "P000_TYP = 'Z' AND P000_DATUM >= CURRENT_DATE", "", "P000_ID");
            server.addPrepare(new DefaultDataSourcePrepare() {
                @Override
                public void prepareColumn(Column column) {
                    super.prepareColumn(column);
                    String name = column.getColumnName() == null ? "" : column.getColumnName().toUpperCase();
                    if (name.startsWith("P000_AD_")) {
                        column.setMetaOriginalName(name.substring("P000_AD_".length()));
                    } else if (name.equals("P000_TYP")) {
                        column.setDefaultValue("Z");
                        column.setVisible(false);
                    }
                }
            });
            masterDataSource = server.getDataSource();
            masterDataSource.open();
        }
        return masterDataSource;
    }

    public boolean isImporting() {
        return importing;
    }

    /** Marks a running import; the table is reread when it ends. */
    public void setImporting(boolean importing) {
        this.importing = importing;
        stav.setText(importing ? "Probíhá import zásilek..." : " ");
        setEnabled(!importing);
        if (!importing) {
            getMasterDataSource().reopen();
        }
    }
}
