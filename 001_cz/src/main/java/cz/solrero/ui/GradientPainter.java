/*
 * Fills a component, or a given width and height, with a vertical gradient from the top colour at
 * y 0 down to the bottom colour; the one-argument paint uses the size of the component set with
 * setComponent and paints nothing without one.
 */
package cz.solrero.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Paints a vertical gradient (top colour to bottom colour) over the whole area of a component.
 */
public class GradientPainter {

    private final Color top;
    private final Color bottom;
    private JComponent component;

    public GradientPainter(Color top, Color bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public void setComponent(JComponent component) {
        this.component = component;
    }

    public JComponent getComponent() {
        return component;
    }

    public void paint(Graphics g) {
        if (component != null) {
            paint(g, component.getWidth(), component.getHeight());
        }
    }

    public void paint(Graphics g, int width, int height) {
        // Works on a copy so the paint set here does not stay on the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // The gradient end is at least y 1, so a zero height never puts both gradient points
            // on the same spot.
            g2.setPaint(new GradientPaint(0, 0, top, 0, Math.max(1, height), bottom));
            g2.fillRect(0, 0, width, height);
        } finally {
            g2.dispose();
        }
    }
}
