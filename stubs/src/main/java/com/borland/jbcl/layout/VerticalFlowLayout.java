/*
 * Stand-in for the JBuilder layout manager com.borland.jbcl.layout.VerticalFlowLayout (not available
 * from Maven Central). Own implementation from the project's uses: lays the visible components out
 * top to bottom at their preferred heights, stretched to the container's width, with horizontal
 * and vertical gaps.
 */
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

public class VerticalFlowLayout implements LayoutManager, Serializable {

    private static final long serialVersionUID = 1L;

    private int hgap = 5;
    private int vgap = 5;

    public VerticalFlowLayout() {
    }

    public void setHgap(int hgap) {
        this.hgap = hgap;
    }

    public void setVgap(int vgap) {
        this.vgap = vgap;
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    private Dimension layoutSize(Container parent, boolean preferred) {
        synchronized (parent.getTreeLock()) {
            int width = 0;
            int height = 0;
            int count = 0;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    width = Math.max(width, d.width);
                    height += d.height;
                    count++;
                }
            }
            Insets in = parent.getInsets();
            height += vgap * (count + 1) + in.top + in.bottom;
            width += hgap * 2 + in.left + in.right;
            return new Dimension(width, height);
        }
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            Insets in = parent.getInsets();
            int width = parent.getWidth() - in.left - in.right - 2 * hgap;
            int y = in.top + vgap;
            for (Component c : parent.getComponents()) {
                if (c.isVisible()) {
                    int h = c.getPreferredSize().height;
                    c.setBounds(in.left + hgap, y, Math.max(width, 0), h);
                    y += h + vgap;
                }
            }
        }
    }
}
