/*
 * A modal dialog that reads a mail-item code. On OK, all whitespace is removed and the text is
 * upper-cased; a non-empty result is then checked with KodZasilkyEditor.isValid for the editor
 * type given at construction. An invalid code shows an error and keeps the dialog open; otherwise
 * the code is stored and the dialog is disposed.
 */
package cz.solrero.postoffice;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Modal dialog asking for the posting code of a mail item; getValue() is null when cancelled, empty when confirmed with no code. */
public class KodZasilkyDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final int typEditoru;
    private final JTextField kodField = new JTextField(16);
    private String value;

    public KodZasilkyDialog(String title, String message, int typEditoru) {
        this.typEditoru = typEditoru;
        setTitle(title);
        setModal(true);
        // Closing the window only disposes it and never sets value, so getValue stays null, just
        // as with Storno.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        JPanel main = new JPanel(new BorderLayout(5, 5));
        main.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        main.add(new JLabel(message), BorderLayout.NORTH);
        main.add(kodField, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Storno");
        ok.addActionListener(e -> potvrdit());
        cancel.addActionListener(e -> dispose());
        buttons.add(ok);
        buttons.add(cancel);
        main.add(buttons, BorderLayout.SOUTH);
        setContentPane(main);
        // Enter runs the same check as clicking OK.
        getRootPane().setDefaultButton(ok);
        pack();
        setLocationRelativeTo(null);
    }

    private void potvrdit() {
        // For example, " rr 123 456 785 m" becomes "RR123456785M", because inner whitespace is
        // removed too.
        String kod = kodField.getText().replaceAll("\\s", "").toUpperCase();
        if (!kod.isEmpty() && !KodZasilkyEditor.isValid(kod, Integer.valueOf(typEditoru))) {
            JOptionPane.showMessageDialog(this, "Kód zásilky není platný (např. RR123456785M).", getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        value = kod;
        dispose();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        // The reset has to come before super.show, which blocks until the modal dialog closes.
        // Without it, a cancelled second showing would still return the previous code.
        value = null;
        super.show();
    }

    public String getValue() {
        return value;
    }

    public int getTypEditoru() {
        return typEditoru;
    }
}
