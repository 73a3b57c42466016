/*
 * Puts a DBTable in a scroll pane at the centre of a border-layout panel and passes data source
 * and action calls through to that table; the caption is drawn as a titled border around the
 * panel.
 */
package cz.solrero.db.ui;

import cz.solrero.db.DataSource;
import cz.solrero.db.md.UIActionsSource;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Panel with a scrolled DBTable and an optional caption. */
public class DBComplexTable extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DBTable dbTable;
    private String id;

    public DBComplexTable() {
        this(new DBTable());
    }

    public DBComplexTable(String id) {
        this(new DBTable());
        // The id is set after the delegating constructor has built the table and scroll pane; it
        // is only stored and handed back by getId.
        this.id = id;
    }

    public DBComplexTable(DBTable table) {
        super(new BorderLayout());
        this.dbTable = table;
        // The table must sit in a JScrollPane so that its header shows and its stored view
        // position can be read from the viewport.
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    public DBTable getDBTable() {
        return dbTable;
    }

    /** The part with the scrolled table (this panel). */
    public DBComplexTable getDBScrollTable() {
        // No separate scroll component exists; the panel itself holds the scroll pane.
        return this;
    }

    public DataSource getDataSource() {
        return dbTable.getDataSource();
    }

    public void setDataSource(DataSource dataSource) {
        dbTable.setDataSource(dataSource);
    }

    public UIActionsSource getDefaultTableActions() {
        return dbTable.getDefaultTableActions();
    }

    public void setCaption(String caption) {
        // A null caption removes the border entirely instead of showing an empty title.
        setBorder(caption == null ? null : BorderFactory.createTitledBorder(caption));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
