/*
 * Lets the user edit the workstation's database connection string, user and password in a modal
 * dialog. init() must be called before showing: it loads the current values from SPConfigure, with
 * the user defaulting to SYSDBA, and builds the fields and buttons. Saving writes the three values
 * back to SPConfigure, sets the return code and disposes the dialog. Testing opens a throw-away
 * JDBC connection with the values as typed, without saving them.
 */
package cz.solrero.tools.dbsettings;

import cz.solrero.tools.SPConfigure;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Dialog of the "/config" start: edits the database connection of the workstation
 * (database.connection.postmistr = "host[/port]:path" or a JDBC URL, database.user.postmistr,
 * database.password.postmistr) and can try to connect. Return code 1 = saved, 0 = cancelled.
 */
public class DBSettings extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final String NAME = "postmistr";

    private final JTextField connection = new JTextField(40);
    private final JTextField user = new JTextField();
    private final JPasswordField password = new JPasswordField();
    /**
     * Stays 0 unless Save is pressed, so closing the window or pressing Storno reads as cancelled.
     */
    private int returnCode = 0;

    public DBSettings() {
        // The dialog is modal and has no owner frame, so setVisible(true) blocks until it is
        // disposed.
        super((java.awt.Frame) null, "Nastavení připojení k databázi", true);
    }

    /** Builds the dialog with the current settings. */
    public void init() {
        SPConfigure config = SPConfigure.getConfig();
        // Keys are built from NAME, e.g. database.connection.postmistr; the Save handler writes to
        // the same keys.
        connection.setText(config.get("database.connection." + NAME, ""));
        user.setText(config.get("database.user." + NAME, "SYSDBA"));
        password.setText(config.get("database.password." + NAME, ""));

        JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
        fields.add(new JLabel("Databáze (server:cesta):"));
        fields.add(connection);
        fields.add(new JLabel("Uživatel:"));
        fields.add(user);
        fields.add(new JLabel("Heslo:"));
        fields.add(password);

        JButton test = new JButton("Vyzkoušet připojení");
        test.addActionListener(e -> testConnection());
        JButton ok = new JButton("Uložit");
        ok.addActionListener(e -> {
            // Connection and user are trimmed before storing; the password is stored exactly as
            // typed.
            config.set("database.connection." + NAME, connection.getText().trim());
            config.set("database.user." + NAME, user.getText().trim());
            config.set("database.password." + NAME, new String(password.getPassword()));
            returnCode = 1;
            dispose();
        });
        JButton storno = new JButton("Storno");
        storno.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(test);
        buttons.add(ok);
        buttons.add(storno);

        JPanel content = new JPanel(new BorderLayout(5, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Enter presses Save.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(null);
    }

    private void testConnection() {
        String setting = connection.getText().trim();
        // A setting without the jdbc: prefix is taken as a Firebird address, e.g.
        // host/3050:/data/db.fdb becomes jdbc:firebirdsql:host/3050:/data/db.fdb.
        String url = setting.startsWith("jdbc:") ? setting : "jdbc:firebirdsql:" + setting;
        Properties props = new Properties();
        props.setProperty("user", user.getText().trim());
        props.setProperty("password", new String(password.getPassword()));
        props.setProperty("encoding", "UTF8");
        // try-with-resources closes the test connection at once. Any failure, including a missing
        // driver or a malformed URL, is shown as an error message.
        try (Connection c = DriverManager.getConnection(url, props)) {
            JOptionPane.showMessageDialog(this, "Připojení k databázi je v pořádku.");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Připojení se nezdařilo:\n" + ex.getMessage(), "Chyba", JOptionPane.ERROR_MESSAGE);
        }
    }

    public int getReturnCode() {
        return returnCode;
    }
}
