/*
 * Selectable row button for a print dialog: an optional 48x40 element icon, the element name, and
 * a 16-pixel tick or cross on the right. The element-button base calls setupVisual to fill the
 * labels and the visualize methods to show state. Only the default and selected states change
 * anything: they swap border, background, opacity and the right-hand icon. While selected,
 * paintComponent draws a shared gradient over the background.
 */
package cz.solrero.postmistr;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.button.AbstractElementButton;
import cz.solrero.ui.GradientPainter;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class TiskDialogChooserButton extends AbstractElementButton {

    Color normalBg = Color.WHITE;

    /**
     * Background while selected; it shows only because selection also makes the button opaque.
     */
    Color selectedBg = new Color(140, 158, 186);

    Border normalBorder = BorderFactory.createEmptyBorder(4, 4, 4, 4);

    /**
     * One-pixel line plus three pixels of padding, so the total inset matches normalBorder's four
     * and the content does not shift on selection.
     */
    Border selectedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(49, 85, 141 ), 1),
                    BorderFactory.createEmptyBorder(3, 3, 3, 3));

    Border defaultTextBorder = BorderFactory.createEmptyBorder(1, 2, 1, 2);

    Border focusedTextBorder = BorderFactory.createCompoundBorder(UIManager.getBorder("List.focusCellHighlightBorder"),
            BorderFactory.createEmptyBorder(0, 3, 0, 3));

    /**
     * Read by initUI, so it must be set before initUI runs; the boolean constructor assigns it
     * first.
     */
    boolean useIcon = true;

    public TiskDialogChooserButton() {
    	initUI();
    }

    public TiskDialogChooserButton(boolean useIcon) {
    	this.useIcon = useIcon;
    	initUI();
    }

    /**
     * These initializers run before either constructor body, so the labels and icons already exist
     * when initUI is called.
     */
    JLabel iconLabel = new JLabel("");
    JLabel textLabel = new JLabel("");
    JLabel selectionIconLabel = new JLabel();
    JPanel panel1 = new JPanel();
    int iconSize = 16;
    /**
     * Both 48-pixel images are scaled down to iconSize, 16 pixels.
     */
    Icon selectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/ok_48.png")).getScaledInstance(iconSize);
    Icon unselectedIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/close_b_48.png")).getScaledInstance(iconSize);
    /**
     * Static, so every button shares one painter; paintComponent binds it to the current button
     * before each paint.
     */
    static GradientPainter grad = new GradientPainter(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG, new Color(236, 225, 167));
    /**
     * Changed only by visualizeSelected.
     */
    boolean gradient = false;


    public JLabel getTextLabel() {
    	return textLabel;
    }

    public void paintComponent(Graphics g) {
    	// The superclass paints the background first when opaque, and the gradient is then drawn
    	// on top.
    	super.paintComponent(g);
    	if (gradient) {
            grad.setComponent(this);
            grad.paint(g);

    	}
    }

    protected void initUI() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        // Fixed 10-pixel margins at both ends; the glue before the selection icon pushes it to the
        // right edge.
        add(Box.createHorizontalStrut(10));
        if (useIcon) {
        	iconLabel.setPreferredSize(new Dimension(48, 40));
        	add(iconLabel);
        	add(Box.createHorizontalStrut(5));
        }
        // Starts showing the unselected icon before any visualize call.
        selectionIconLabel.setIcon(unselectedIcon);
        panel1.setLayout(new BoxLayout(panel1, BoxLayout.Y_AXIS));
        panel1.setOpaque(false);
        panel1.add(textLabel);
        add(panel1);
        add(Box.createHorizontalGlue());
        add(selectionIconLabel);
        add(Box.createHorizontalStrut(10));
    }

	protected void setupVisual(Element element) {
		textLabel.setText(element.getName());
        // The icon label is filled even when useIcon is false; it is just not part of the layout.
        iconLabel.setIcon(element.getIcon());
	}

	public void visualizeArmed(boolean armed) {
	}

	public void visualizeDefault() {
		setOpaque(false);
		setBorder(normalBorder);
		setBackground(normalBg);
		selectionIconLabel.setIcon(unselectedIcon);
	}

	public void visualizeEnabled(boolean enabled) {
	}

	public void visualizeFocus(boolean focused) {
	}

	public void visualizeRollover(boolean rollover) {
	}

	/**
	 * The else branch restores the same look as visualizeDefault and also clears the gradient
	 * flag.
	 */
	public void visualizeSelected(boolean selected) {
		if (selected) {
			setOpaque(true);
			gradient = true;
			setBorder(selectedBorder);
			setBackground(selectedBg);
			selectionIconLabel.setIcon(selectedIcon);
		} else {
			setOpaque(false);
			gradient = false;
			setBorder(normalBorder);
			setBackground(normalBg);
			selectionIconLabel.setIcon(unselectedIcon);
		}
	}
}
