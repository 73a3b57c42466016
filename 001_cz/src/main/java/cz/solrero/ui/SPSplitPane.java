/*
 * Builds a split pane with no border, continuous relayout while the divider is dragged, and a
 * 5-pixel divider drawn as one flat bar in the ACTIVE colour. The divider comes from an anonymous
 * BasicSplitPaneUI whose createDefaultDivider returns a divider with its own paint.
 */
package cz.solrero.ui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane with a thin flat divider painted in the ACTIVE colour.
 */
public class SPSplitPane extends JSplitPane {

    private static final long serialVersionUID = 1L;

    /** Colour of the divider. */
    public static Color ACTIVE = new Color(164, 134, 89);

    public SPSplitPane() {
        super();
        setBorder(null);
        setDividerSize(5);
        setContinuousLayout(true);
        setUI(new BasicSplitPaneUI() {
            @Override
            public BasicSplitPaneDivider createDefaultDivider() {
                return new BasicSplitPaneDivider(this) {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public void paint(Graphics g) {
                        // super.paint is not called, so nothing of the default divider is drawn;
                        // the whole divider area is filled.
                        g.setColor(ACTIVE);
                        g.fillRect(0, 0, getWidth(), getHeight());
                    }
                };
            }
        });
    }
}
