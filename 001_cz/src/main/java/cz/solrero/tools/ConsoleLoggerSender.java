package cz.solrero.tools;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Window for the user's description sent with the logs; the text is selected on focus so it is easy to replace. */
public class ConsoleLoggerSender extends JDialog {

    private static final long serialVersionUID = 1L;

    protected final JTextArea jTextArea1 = new JTextArea(8, 40);

    public ConsoleLoggerSender() {
        setTitle("Odeslání protokolů");
        getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.CENTER);
        // pack sizes the window to the 8 x 40 text area.
        pack();
    }

    /**
     * Selecting all lets typing replace the whole text at once.
     */
    public void jTextArea1_focusGained(FocusEvent e) {
        jTextArea1.selectAll();
    }
}
