/*
 * Modal Swing dialog that edits the proxy settings the data-box worker reads from the workstation
 * configuration. It loads the six current values, shows them in a two-column form and writes them
 * back only on OK.
 */
package cz.solrero.postoffice.datoveschranky;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import cz.solrero.tools.SPConfigure;

/** Modal dialog editing the HTTP proxy used for data boxes (http.useProxy, http.proxyHost, ...). */
public class ProxySettingsDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JCheckBox useProxy = new JCheckBox("Používat proxy server");
    private final JTextField host = new JTextField(20);
    private final JTextField port = new JTextField(6);
    private final JCheckBox useAuth = new JCheckBox("Proxy vyžaduje přihlášení");
    private final JTextField user = new JTextField(20);
    private final JPasswordField password = new JPasswordField(20);

    public ProxySettingsDialog() {
        setTitle("Nastavení proxy");
        // Because the dialog is modal, setVisible(true) blocks the caller until OK or Storno
        // disposes of it.
        setModal(true);
        SPConfigure cfg = SPConfigure.getConfig();
        useProxy.setSelected(cfg.getBoolean("http.useProxy", Boolean.FALSE));
        host.setText(cfg.get("http.proxyHost", ""));
        // The port is edited as plain text and stored as entered, only trimmed.
        port.setText(cfg.get("http.proxyPort", ""));
        useAuth.setSelected(cfg.getBoolean("proxySettings.useAuthentication", Boolean.FALSE));
        user.setText(cfg.get("http.proxyUser", ""));
        password.setText(cfg.get("http.proxyPassword", ""));
        // Zero rows and two columns make the grid grow in pairs; the empty labels fill the cell
        // after each check box, so captions and fields stay aligned.
        JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        form.add(useProxy);
        form.add(new JLabel());
        form.add(new JLabel("Adresa:"));
        form.add(host);
        form.add(new JLabel("Port:"));
        form.add(port);
        form.add(useAuth);
        form.add(new JLabel());
        form.add(new JLabel("Uživatel:"));
        form.add(user);
        form.add(new JLabel("Heslo:"));
        form.add(password);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Storno");
        // OK writes all six values, trimming the text fields but not the password, then closes;
        // the user name and password are saved even when authentication is off.
        ok.addActionListener(e -> {
            cfg.setBoolean("http.useProxy", useProxy.isSelected());
            cfg.set("http.proxyHost", host.getText().trim());
            cfg.set("http.proxyPort", port.getText().trim());
            cfg.setBoolean("proxySettings.useAuthentication", useAuth.isSelected());
            cfg.set("http.proxyUser", user.getText().trim());
            cfg.set("http.proxyPassword", new String(password.getPassword()));
            dispose();
        });
        // Storno closes without writing anything, so the configuration keeps its earlier values.
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(form, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in any field acts as OK.
        getRootPane().setDefaultButton(ok);
        pack();
    }
}
