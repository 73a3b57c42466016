/*
 * Shows a bold title above read-only HTML text on a pale yellow panel, filled by the caller
 * through setTitle and setContent.
 */
package cz.solrero.tools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Panel with a help title and an html help text. */
public class HelpPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel title = new JLabel();
    private final JEditorPane content = new JEditorPane("text/html", "");

    public HelpPanel() {
        super(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setBackground(new Color(255, 255, 225));
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        content.setEditable(false);
        // Without this the editor would paint its own background over the panel's pale yellow one.
        content.setOpaque(false);
        add(title, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setContent(String html) {
        content.setText(html);
        // Puts the caret at the start so the pane shows the top of a long text.
        content.setCaretPosition(0);
    }
}
