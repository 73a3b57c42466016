package cz.solrero.explorer.search;

import cz.solrero.explorer.BasicElementFilter;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Search form with one text field; the entered text becomes the query of a BasicElementFilter.
 */
public class SimpleSearchForm extends SearchForm {

    private static final long serialVersionUID = 1L;

    private final JTextField textField = new JTextField(20);

    public SimpleSearchForm() {
        setLayout(new BorderLayout());
        setOpaque(false);
        add(textField, BorderLayout.CENTER);
    }

    public ElementFilter createFilter() {
        String text = textField.getText();
        // Blank or whitespace-only text gives null, the no-criteria result SearchForm defines.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        // Surrounding spaces are trimmed before the text becomes the query.
        return new BasicElementFilter(text.trim());
    }

    public JTextField getTextField() {
        return textField;
    }

    public String getText() {
        return textField.getText();
    }

    public void setText(String text) {
        textField.setText(text);
    }

    /** Runs the listener when the user confirms the text with Enter. */
    public void addSearchListener(ActionListener l) {
        // A JTextField action fires on Enter, not on each keystroke.
        textField.addActionListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not reach its children, so the text field is switched explicitly.
        super.setEnabled(enabled);
        textField.setEnabled(enabled);
    }
}
