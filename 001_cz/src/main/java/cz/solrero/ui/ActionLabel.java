/*
 * Turns an Action into a clickable label. The constructor copies the action's name, icon, tooltip
 * and enabled state. A mouse listener runs the action on click and underlines the text while the
 * pointer is over it.
 */
package cz.solrero.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A label that works as a link: it shows the action's name and icon, underlines on hover and runs
 * the action on click.
 */
public class ActionLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private final Action action;
    /**
     * Holds the text without the hover markup; the listener restores it on exit and passes it as
     * the event's command.
     */
    private String plainText;

    public ActionLabel(Action action) {
        this.action = action;
        Object name = action.getValue(Action.NAME);
        setText(name == null ? "" : name.toString());
        setIcon((Icon) action.getValue(Action.SMALL_ICON));
        setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
        setEnabled(action.isEnabled());
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Both the label and the action must be enabled, because the action may have been
                // disabled after the label copied its state.
                if (isEnabled() && ActionLabel.this.action.isEnabled()) {
                    ActionLabel.this.action.actionPerformed(new ActionEvent(ActionLabel.this,
                            ActionEvent.ACTION_PERFORMED, plainText));
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (isEnabled()) {
                    // Calls super.setText so that the html markup does not overwrite plainText.
                    ActionLabel.super.setText("<html><u>" + plainText + "</u></html>");
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                ActionLabel.super.setText(plainText);
            }
        });
    }

    @Override
    public void setText(String text) {
        plainText = text == null ? "" : text;
        super.setText(plainText);
    }

    public Action getAction() {
        return action;
    }
}
