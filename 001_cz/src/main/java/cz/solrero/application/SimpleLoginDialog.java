/*
 * Builds a modal login dialog with name and password fields and OK and Storno buttons. Callers
 * preset values with setLogin and setPassword, show the dialog, and then read getLogin and
 * getPassword. Because the dialog is application-modal, showing it blocks until it closes. OK
 * copies the typed text into the stored values, while Storno or closing the window leaves the
 * preset values as they were.
 */
package cz.solrero.application;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Modal dialog asking for a login name and password; Storno keeps the values it was given. */
public class SimpleLoginDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JLabel header = new JLabel();
    private final JTextField loginField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    /**
     * Result values, changed only by OK or by the setters; the getters never read the fields.
     */
    private String login;
    private String password;

    public SimpleLoginDialog(Component owner) {
        // Picks the owner: the window that contains the component, else the component itself when
        // it is a Window, else no owner.
        super(owner == null ? null : SwingUtilities.getWindowAncestor(owner) != null ? SwingUtilities.getWindowAncestor(owner)
                : owner instanceof Window ? (Window) owner : null, ModalityType.APPLICATION_MODAL);
        JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
        fields.add(new JLabel("Jméno:"));
        fields.add(loginField);
        fields.add(new JLabel("Heslo:"));
        fields.add(passwordField);
        JButton ok = new JButton("OK");
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                login = loginField.getText();
                // The password field's char array is turned into a String so that getPassword can
                // return it.
                password = new String(passwordField.getPassword());
                dispose();
            }
        });
        JButton storno = new JButton("Storno");
        storno.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(storno);
        JPanel content = new JPanel(new BorderLayout(5, 10));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(header, BorderLayout.NORTH);
        content.add(fields, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        // Pressing Enter in either field triggers OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setHeaderText(String text) {
        header.setText(text);
        // The same text serves as both the header label and the window title.
        setTitle(text);
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
        // Also fills the field, so the dialog opens showing the preset value.
        loginField.setText(login);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        passwordField.setText(password);
    }
}
