package cz.solrero.ui;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid layout helper for SpringLayout containers.
 */
public class SpringUtilities {

    private SpringUtilities() {
    }

    /**
     * Lays the first rows*cols children of the container out in a grid, row by row: each column is
     * as wide as its widest cell and each row as high as its highest cell. initialX/initialY are
     * the offsets of the grid, xPad/yPad the gaps between cells. The container must use a
     * SpringLayout.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad,
            int yPad) {
        // Fails early, because constraints of any other layout would be ignored.
        if (!(parent.getLayout() instanceof SpringLayout)) {
            throw new IllegalArgumentException("makeCompactGrid needs a SpringLayout");
        }
        SpringLayout layout = (SpringLayout) parent.getLayout();

        Spring x = Spring.constant(initialX);
        for (int c = 0; c < cols; c++) {
            Spring width = Spring.constant(0);
            for (int r = 0; r < rows; r++) {
                // The column width is the widest cell in the column, so every cell lines up.
                width = Spring.max(width, cons(layout, parent, r, c, cols).getWidth());
            }
            for (int r = 0; r < rows; r++) {
                SpringLayout.Constraints cc = cons(layout, parent, r, c, cols);
                cc.setX(x);
                cc.setWidth(width);
            }
            // For example, initialX 5, widths 40 and 60 and xPad 3 put the columns at x 5 and 48,
            // with the east edge at 111.
            x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
        }

        Spring y = Spring.constant(initialY);
        for (int r = 0; r < rows; r++) {
            Spring height = Spring.constant(0);
            for (int c = 0; c < cols; c++) {
                height = Spring.max(height, cons(layout, parent, r, c, cols).getHeight());
            }
            for (int c = 0; c < cols; c++) {
                SpringLayout.Constraints cc = cons(layout, parent, r, c, cols);
                cc.setY(y);
                cc.setHeight(height);
            }
            y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
        }

        SpringLayout.Constraints pc = layout.getConstraints(parent);
        // The container's edges follow the last row and column, so its preferred size includes the
        // trailing pads.
        pc.setConstraint(SpringLayout.SOUTH, y);
        pc.setConstraint(SpringLayout.EAST, x);
    }

    private static SpringLayout.Constraints cons(SpringLayout layout, Container parent, int row, int col, int cols) {
        // Children are read row by row. Fewer than rows*cols children throws
        // ArrayIndexOutOfBoundsException.
        Component c = parent.getComponent(row * cols + col);
        return layout.getConstraints(c);
    }
}
