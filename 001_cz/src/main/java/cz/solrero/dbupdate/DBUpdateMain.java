/*
 * Brings a database schema up to date from XML step scripts. updateGUI collects the script files
 * that exist, and readScript parses their steps in document order. update then runs, in order,
 * each step whose id is not yet in DBUPDATE_LOG, committing the statement and then its log row, so
 * a rerun skips finished steps. A failing step is rolled back and ends the run with an
 * SQLException, leaving the later steps for the next run. When a display is available, a Progress
 * dialog shows the position meanwhile and is closed even on failure.
 */
package cz.solrero.dbupdate;

import cz.solrero.db.Connection;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Schema update: runs the steps of an update script that the database has not run yet, each
 * once, and records them in table DBUPDATE_LOG. Script format:
 * {@code <script><step id="1">SQL statement</step>...</script>}.
 */
public class DBUpdateMain {

    /**
     * STEP_ID is the primary key of this table, so each step id can be logged once only.
     */
    static final String LOG_TABLE = "DBUPDATE_LOG";

    /** One step of the script. */
    static class Step {
        final int id;
        final String sql;

        Step(int id, String sql) {
            this.id = id;
            this.sql = sql;
        }
    }

    /**
     * Applies script (and the script attach, when given and present) with a progress window.
     * The script files are deleted afterwards when remove is true and every step succeeded.
     */
    public static void updateGUI(Connection conn, String script, String attach, boolean remove) throws Exception {
        List<File> files = new ArrayList<File>();
        // attach may be null; a missing file is skipped without notice, so an existing attach runs
        // even when script is absent.
        for (String name : new String[] {script, attach}) {
            if (name != null && new File(name).isFile()) {
                files.add(new File(name));
            }
        }
        // With no file at all the database is not touched, and the log table is not created
        // either.
        if (files.isEmpty()) {
            System.out.println("DBUpdate: skript " + script + " neexistuje, neni co aktualizovat");
            return;
        }
        List<Step> steps = new ArrayList<Step>();
        for (File f : files) {
            // The script's steps come before the attach's. Ids are checked only within one file,
            // so when both files use an id, the first step runs and the second is skipped as done.
            steps.addAll(readScript(f));
        }
        // Headless environments pass null, which update accepts.
        Progress progress = GraphicsEnvironment.isHeadless() ? null : new Progress(steps.size());
        try {
            update(conn.getLowConnection(), steps, progress);
        } finally {
            if (progress != null) {
                progress.close();
            }
        }
        // Reached only when update did not throw, so scripts with a failed step are kept; a file
        // that cannot be deleted is only reported.
        if (remove) {
            for (File f : files) {
                if (!f.delete()) {
                    System.err.println("DBUpdate: soubor " + f + " nelze smazat");
                }
            }
        }
    }

    /** Steps of a script file in document order. */
    static List<Step> readScript(File file) throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Secure processing plus the rejected DOCTYPE declaration stop the parser from loading
        // external DTDs or entities.
        dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = dbf.newDocumentBuilder().parse(file);
        // Finds step elements at any depth below the root, in document order.
        NodeList nodes = doc.getDocumentElement().getElementsByTagName("step");
        List<Step> steps = new ArrayList<Step>();
        Set<Integer> ids = new HashSet<Integer>();
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            // A missing or non-numeric id throws NumberFormatException and aborts reading the
            // file.
            int id = Integer.parseInt(e.getAttribute("id").trim());
            if (!ids.add(id)) {
                throw new IllegalArgumentException("DBUpdate: krok " + id + " je ve skriptu " + file + " vicekrat");
            }
            String sql = e.getTextContent().trim();
            // Only one trailing semicolon is removed: "DROP TABLE X;" runs as "DROP TABLE X".
            if (sql.endsWith(";")) {
                sql = sql.substring(0, sql.length() - 1);
            }
            steps.add(new Step(id, sql));
        }
        return steps;
    }

    /** Runs the steps not yet recorded in DBUPDATE_LOG; stops at the first failing step. */
    static int update(java.sql.Connection jdbc, List<Step> steps, Progress progress) throws SQLException {
        // The table must exist before the SELECT below can run on a fresh database.
        createLogTable(jdbc);
        Set<Integer> done = new HashSet<Integer>();
        try (Statement st = jdbc.createStatement(); ResultSet rs = st.executeQuery("SELECT STEP_ID FROM " + LOG_TABLE)) {
            while (rs.next()) {
                done.add(rs.getInt(1));
            }
        }
        int count = 0;
        // position counts skipped steps too, so the bar reaches the total.
        int position = 0;
        for (Step step : steps) {
            position++;
            if (progress != null) {
                progress.show(position, step.id);
            }
            if (done.contains(step.id)) {
                continue;
            }
            boolean auto = jdbc.getAutoCommit();
            // The previous auto-commit mode is restored in finally, whether the step succeeds or
            // fails.
            jdbc.setAutoCommit(false);
            try (Statement st = jdbc.createStatement()) {
                st.execute(step.sql);
                // The step is committed on its own, then the log row in a second commit.
                jdbc.commit();
                try (PreparedStatement ps = jdbc.prepareStatement("INSERT INTO " + LOG_TABLE + " (STEP_ID, EXECUTED_AT) VALUES (?, ?)")) {
                    ps.setInt(1, step.id);
                    ps.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                    ps.executeUpdate();
                }
                jdbc.commit();
                // Adding the id here makes a later step with the same id skip.
                done.add(step.id);
                count++;
            } catch (SQLException e) {
                jdbc.rollback();
                // The step id goes into the message, and the throw ends the loop so no later step
                // runs.
                throw new SQLException("DBUpdate: krok " + step.id + " selhal: " + e.getMessage(), e);
            } finally {
                jdbc.setAutoCommit(auto);
            }
        }
        System.out.println("DBUpdate: provedeno " + count + " kroku");
        // The count covers only the steps actually run, not the ones skipped.
        return count;
    }

    private static void createLogTable(java.sql.Connection jdbc) throws SQLException {
        DatabaseMetaData md = jdbc.getMetaData();
        // Searches every catalog and schema for a TABLE of this name; any hit means there is
        // nothing to create.
        try (ResultSet rs = md.getTables(null, null, LOG_TABLE, new String[] {"TABLE"})) {
            if (rs.next()) {
                return;
            }
        }
        boolean auto = jdbc.getAutoCommit();
        // The DDL runs with auto-commit on, so the table exists at once; the caller's mode is
        // restored afterwards.
        jdbc.setAutoCommit(true);
        try (Statement st = jdbc.createStatement()) {
            st.execute("CREATE TABLE " + LOG_TABLE + " (STEP_ID INTEGER NOT NULL PRIMARY KEY, EXECUTED_AT TIMESTAMP)");
        } finally {
            jdbc.setAutoCommit(auto);
        }
    }

    /** Progress window of the update. */
    static class Progress {
        private final JDialog dialog = new JDialog((java.awt.Frame) null, "Aktualizace databáze");
        private final JProgressBar bar;
        private final JLabel label = new JLabel("Aktualizace databáze...");

        Progress(int max) {
            // A minimum of 1 keeps a valid bar range for a script with no steps.
            bar = new JProgressBar(0, Math.max(1, max));
            bar.setStringPainted(true);
            label.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
            dialog.getContentPane().add(label, BorderLayout.NORTH);
            dialog.getContentPane().add(bar, BorderLayout.CENTER);
            dialog.setSize(360, 100);
            dialog.setLocationRelativeTo(null);
            // The user cannot close the window while the update runs.
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            dialog.setVisible(true);
        }

        void show(final int position, final int stepId) {
            // Called from the updating code; the widget changes are queued on the Swing event
            // dispatch thread.
            SwingUtilities.invokeLater(() -> {
                bar.setValue(position);
                label.setText("Aktualizace databáze: krok " + stepId);
            });
        }

        void close() {
            // Queued after any pending show updates, so the dialog goes away after them.
            SwingUtilities.invokeLater(dialog::dispose);
        }
    }
}
