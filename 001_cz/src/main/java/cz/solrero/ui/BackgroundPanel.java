package cz.solrero.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Panel with a painted background: a gradient over the whole panel (when set) and a coloured
 * header strip of the given height at the top.
 */
public class BackgroundPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private GradientPainter gradient;
    private Color headerColor;
    private int headerSize;

    public BackgroundPanel() {
        super();
    }

    public void setGradient(GradientPainter gradient) {
        this.gradient = gradient;
        repaint();
    }

    public GradientPainter getGradient() {
        return gradient;
    }

    public void setHeaderColor(Color headerColor) {
        this.headerColor = headerColor;
        repaint();
    }

    public void setHeaderSize(int headerSize) {
        this.headerSize = headerSize;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The standard background is painted first. The gradient goes over it, then the header
        // strip over both.
        super.paintComponent(g);
        if (gradient != null) {
            gradient.paint(g, getWidth(), getHeight());
        }
        if (headerColor != null && headerSize > 0) {
            g.setColor(headerColor);
            // The strip is capped at the panel height. A size of 0 or less paints no strip.
            g.fillRect(0, 0, getWidth(), Math.min(headerSize, getHeight()));
        }
    }
}
