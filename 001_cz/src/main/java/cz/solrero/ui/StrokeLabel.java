/*
 * Paints the label normally and then draws a horizontal line at half the inner height, from just
 * past the text and icon to the right inner edge. The line uses strokeColor when one is set and
 * otherwise the foreground colour.
 */
package cz.solrero.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Section caption of a form: the text followed by a horizontal line to the right edge.
 */
public class StrokeLabel extends JLabel {

    private static final long serialVersionUID = 1L;

    private Color strokeColor;

    public StrokeLabel() {
        super();
    }

    public StrokeLabel(String text) {
        super(text);
    }

    public void setStrokeColor(Color strokeColor) {
        this.strokeColor = strokeColor;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Insets in = getInsets();
        String text = getText();
        // With a left inset of 2 and a 60-pixel-wide text, the line starts at 2 + 60 + 5 = 67.
        // With no text, the 5-pixel gap is also dropped.
        int textWidth = text == null || text.isEmpty() ? 0 : g.getFontMetrics(getFont()).stringWidth(text) + 5;
        if (getIcon() != null) {
            textWidth += getIcon().getIconWidth() + getIconTextGap();
        }
        int x = in.left + textWidth;
        int y = in.top + (getHeight() - in.top - in.bottom) / 2;
        int end = getWidth() - in.right;
        // When the text and icon fill the label, no line is drawn.
        if (x < end) {
            g.setColor(strokeColor != null ? strokeColor : getForeground());
            g.drawLine(x, y, end, y);
        }
    }
}
