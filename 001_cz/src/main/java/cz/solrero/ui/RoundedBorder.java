/*
 * Paints a rounded frame in up to four layers, each skipped when its colour is unset: the corner
 * fill outside the rounded shape, the shape's background, a header strip cut to the shape's top,
 * and the outline. Later layers paint over earlier ones, so the header covers the background and
 * the outline covers both. Insets come from setBorderInsets when given, otherwise from the radius
 * and thickness.
 */
package cz.solrero.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.RoundRectangle2D;

import javax.swing.border.Border;

/**
 * Border with rounded corners. It fills the corners outside the rounded shape with the edge
 * colour, the rounded area with the background, an optional header strip at the top with the
 * header colour, and draws the outline with the line colour and thickness. Children are painted
 * over it.
 */
public class RoundedBorder implements Border {

    private final int radius;
    private int thickness;
    private Color background;
    private Color edgeBackgroundColor;
    private Color headerColor;
    private Color lineColor;
    private int headerHeight;
    private Insets borderInsets;

    public RoundedBorder(int radius) {
        this(radius, 1);
    }

    public RoundedBorder(int radius, int thickness) {
        this.radius = radius;
        this.thickness = thickness;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setEdgeBackgroundColor(Color edgeBackgroundColor) {
        this.edgeBackgroundColor = edgeBackgroundColor;
    }

    public void setHeaderColor(Color headerColor) {
        this.headerColor = headerColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setBorderInsets(Insets borderInsets) {
        this.borderInsets = borderInsets;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        if (borderInsets != null) {
            // A copy, so a caller changing the returned Insets does not change the stored ones.
            return (Insets) borderInsets.clone();
        }
        // Half the radius plus the line, e.g. radius 10 and thickness 1 give 6 on every side.
        int i = radius / 2 + thickness;
        return new Insets(i, i, i, i);
    }

    @Override
    public boolean isBorderOpaque() {
        // Only with both colours set do the corner fill and the background together cover the
        // whole rectangle.
        return edgeBackgroundColor != null && background != null;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        // A copy of the Graphics keeps antialiasing, colour and stroke from staying on the
        // caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // RoundRectangle2D takes the corner arc as a diameter, hence twice the radius.
            int arc = radius * 2;
            // One pixel less wide and high so the right and bottom edges of the shape fall inside
            // the painted area.
            RoundRectangle2D shape = new RoundRectangle2D.Double(x, y, width - 1, height - 1, arc, arc);
            if (edgeBackgroundColor != null) {
                // The full rectangle minus the rounded shape leaves just the four corner pieces.
                Area edges = new Area(new Rectangle(x, y, width, height));
                edges.subtract(new Area(shape));
                g2.setColor(edgeBackgroundColor);
                g2.fill(edges);
            }
            if (background != null) {
                g2.setColor(background);
                g2.fill(shape);
            }
            if (headerColor != null && headerHeight > 0) {
                Area header = new Area(shape);
                // Cutting the strip to the shape makes its top corners follow the rounding.
                header.intersect(new Area(new Rectangle(x, y, width, headerHeight)));
                g2.setColor(headerColor);
                g2.fill(header);
            }
            if (lineColor != null && thickness > 0) {
                g2.setColor(lineColor);
                g2.setStroke(new BasicStroke(thickness));
                // A stroke is centred on its path, so the outline moves in by half its thickness
                // on each side; thickness 3 gives offset 1.5 and a shape width - 4 wide, keeping
                // the whole line inside the area.
                double off = thickness / 2.0;
                g2.draw(new RoundRectangle2D.Double(x + off, y + off, width - 1 - 2 * off, height - 1 - 2 * off, arc, arc));
            }
        } finally {
            g2.dispose();
        }
    }
}
