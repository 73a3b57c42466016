/*
 * Modal dialog that shows the problem text above an optional comparison table and one button per
 * choice. Each button stores its index into LABELS as the feedback and closes the dialog. The
 * caller reads getFeedback after the dialog returns. The codes therefore follow the order of
 * LABELS, so reordering the array changes their meaning.
 */
package cz.solrero.importy.target;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import cz.solrero.db.DataSource;

/**
 * Asks what to do with an imported row that clashes with an existing one; the data source shows
 * both rows. getFeedback: 0 add, 1 overwrite, 2 skip, 3 add all, 4 overwrite all, 5 skip all,
 * -1 closed.
 */
public class UserFeedbackDialog extends JDialog {
    private static final String[] LABELS = { "Přidat", "Přepsat", "Vynechat", "Přidat vše", "Přepsat vše", "Vynechat vše" };
    /**
     * Stays -1 when the window is closed without pressing a button, which is how a caller tells a
     * cancel from a choice.
     */
    private int feedback = -1;

    public UserFeedbackDialog(String problem, DataSource compare) {
        setModal(true);
        setTitle("Import");
        JTextArea text = new JTextArea(problem);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        getContentPane().add(text, BorderLayout.NORTH);
        // The centre area is added only when a data source was given and it returns a table;
        // otherwise the dialog shows just the text and the buttons.
        Component table = compare != null ? compare.getTable() : null;
        if (table != null) getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        for (int i = 0; i < LABELS.length; i++) {
            // A final copy of the loop index, because the lambda below cannot capture the changing
            // i. Button 3, for example, stores 3 ("add all").
            final int code = i;
            JButton b = new JButton(LABELS[i]);
            b.addActionListener(e -> {
                feedback = code;
                // Closing right after the choice lets the modal setVisible call return to the
                // caller.
                dispose();
            });
            buttons.add(b);
        }
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 300);
        setLocationRelativeTo(null);
    }

    public int getFeedback() { return feedback; }
}
