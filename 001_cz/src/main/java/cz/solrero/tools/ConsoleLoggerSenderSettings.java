/*
 * A modal dialog edits the helpdesk address and the proxy and login used to send the logs. The
 * constructor fills the fields once from SPConfigure, so the stored value or its default appears.
 * It then lays them out as label/field pairs. OK writes every field back to the configuration and
 * closes. Storno closes without writing anything.
 */
package cz.solrero.tools;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Settings of sending the logs to the helpdesk: the helpdesk address and the proxy used for it
 * (configuration keys helpdesk.url and protocol.*, read by cz.solrero.net.ProxySettings("protocol")).
 */
public class ConsoleLoggerSenderSettings extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final String PREFIX = "protocol.";

    private final JTextField url = new JTextField(30);
    private final JCheckBox useProxy = new JCheckBox("Použít proxy server");
    private final JTextField host = new JTextField();
    private final JTextField port = new JTextField();
    private final JCheckBox useAuthentication = new JCheckBox("Proxy vyžaduje přihlášení");
    private final JTextField user = new JTextField();
    private final JPasswordField password = new JPasswordField();

    public ConsoleLoggerSenderSettings(Window owner) {
        // While shown, it blocks input to the application's other windows.
        super(owner, "Nastavení odesílání protokolů", ModalityType.APPLICATION_MODAL);
        SPConfigure config = SPConfigure.getConfig();
        url.setText(config.get("helpdesk.url", "http://gate.vendor.example/helpdesk/report.php"));
        useProxy.setSelected(config.getBoolean(PREFIX + "useProxy", false));
        host.setText(config.get(PREFIX + "proxyHost", ""));
        port.setText(config.get(PREFIX + "proxyPort", ""));
        useAuthentication.setSelected(config.getBoolean(PREFIX + "useAuthentication", false));
        user.setText(config.get(PREFIX + "proxyUser", ""));
        // Missing keys give empty fields and unticked boxes.
        password.setText(config.get(PREFIX + "proxyPassword", ""));

        // Seven rows of two match the fourteen components added below; changing one needs changing
        // the other.
        JPanel fields = new JPanel(new GridLayout(7, 2, 5, 5));
        fields.add(new JLabel("Adresa helpdesku:"));
        fields.add(url);
        fields.add(useProxy);
        // Empty labels fill the second column after each check box, so the following label/field
        // pairs stay on one row.
        fields.add(new JLabel());
        fields.add(new JLabel("Proxy server:"));
        fields.add(host);
        fields.add(new JLabel("Port:"));
        fields.add(port);
        fields.add(useAuthentication);
        fields.add(new JLabel());
        fields.add(new JLabel("Uživatel:"));
        fields.add(user);
        fields.add(new JLabel("Heslo:"));
        fields.add(password);

        JButton ok = new JButton("OK");
        // Saving happens before dispose, so the values are stored even though the window is gone.
        ok.addActionListener(e -> {
            save();
            dispose();
        });
        JButton storno = new JButton("Storno");
        storno.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(storno);
        JPanel content = new JPanel(new BorderLayout(5, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        // A null owner centers the dialog on the screen.
        setLocationRelativeTo(owner);
    }

    /**
     * The proxy fields are stored whether or not their check boxes are ticked. Text fields are
     * trimmed, the password is kept exactly as typed.
     */
    private void save() {
        SPConfigure config = SPConfigure.getConfig();
        config.set("helpdesk.url", url.getText().trim());
        config.setBoolean(PREFIX + "useProxy", useProxy.isSelected());
        config.set(PREFIX + "proxyHost", host.getText().trim());
        config.set(PREFIX + "proxyPort", port.getText().trim());
        config.setBoolean(PREFIX + "useAuthentication", useAuthentication.isSelected());
        config.set(PREFIX + "proxyUser", user.getText().trim());
        config.set(PREFIX + "proxyPassword", new String(password.getPassword()));
    }
}
