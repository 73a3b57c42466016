/*
 * Builds a modal dialog with one exclusive toggle button per label, laid out row by row as on the
 * paper and numbered in the chosen order. A click stores the button's zero-based number in
 * selectedCell; OK and cancel set returnValue and close the dialog, so the caller reads both
 * getters after show returns.
 */
package cz.solrero.tisk;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ButtonGroup;

/**
 * Asks on which cell of a sheet of labels (rows x columns) the print starts. getSelectedCell() is
 * the number of cells to skip, counted by rows (cellCountOrder 0) or by columns (1); getReturnValue()
 * is 1 after OK and 2 after cancel.
 */
public class PrintWhereStartDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    public static final int OK = 1;
    public static final int CANCEL = 2;

    private final int rows;
    private final int columns;
    private final int cellCountOrder;
    private final Dimension velikostBunky;
    private int selectedCell;
    private int returnValue = CANCEL;

    /** width and height are the size of one cell in points, scale the zoom of the picture. */
    public PrintWhereStartDialog(int rows, int columns, int width, int height, double scale, int cellCountOrder) {
        // At least one row and one column, so the grid is valid and the scale below never divides
        // by zero.
        this.rows = Math.max(rows, 1);
        this.columns = Math.max(columns, 1);
        this.cellCountOrder = cellCountOrder;
        double s = scale <= 0 ? 1.0 : scale;
        int w = width > 0 ? width : 150;
        int h = height > 0 ? height : 80;
        // Shrinks the cells, never enlarges them, so the sheet fits about 420 x 500 pixels before
        // the zoom: 3 columns of 210 and 8 rows of 100 give min(0.667, 0.625) = 0.625, so at scale
        // 1 each cell is 131 x 62; no cell falls below 24 x 18.
        double k = Math.min(1.0, Math.min(420.0 / (w * this.columns), 500.0 / (h * this.rows))) * s;
        velikostBunky = new Dimension(Math.max(24, (int) (w * k)), Math.max(18, (int) (h * k)));
        setModal(true);
        setTitle("Začátek tisku");
        JPanel arch = new JPanel(new GridLayout(this.rows, this.columns, 2, 2));
        arch.setBackground(Color.WHITE);
        arch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        ButtonGroup group = new ButtonGroup();
        for (int r = 0; r < this.rows; r++) {
            for (int c = 0; c < this.columns; c++) {
                // Buttons are added row by row, so with cellCountOrder 1 the number runs down the
                // columns: in 8 rows and 3 columns, the cell at row 1, column 2 is 17 (shown as
                // 18), and 5 (shown as 6) for any other order.
                final int index = cellCountOrder == 1 ? c * this.rows + r : r * this.columns + c;
                JToggleButton b = new JToggleButton(String.valueOf(index + 1), index == 0);
                b.setPreferredSize(velikostBunky);
                b.addActionListener(e -> selectedCell = index);
                group.add(b);
                arch.add(b);
            }
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton("Tisknout");
        JButton cancel = new JButton("Storno");
        ok.addActionListener(e -> {
            returnValue = OK;
            dispose();
        });
        cancel.addActionListener(e -> {
            returnValue = CANCEL;
            dispose();
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(new JLabel(" Vyberte štítek, na kterém má tisk začít:"), BorderLayout.NORTH);
        getContentPane().add(arch, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
    }

    /** Sizes the dialog to the sheet and centres it. */
    public void fitToSize() {
        pack();
        setLocationRelativeTo(null);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        // Reset on each show, so closing the window by its frame, which calls neither button,
        // reports CANCEL even after an earlier OK; selectedCell keeps the last choice.
        returnValue = CANCEL;
        super.show();
    }

    public int getReturnValue() {
        return returnValue;
    }

    public int getSelectedCell() {
        return selectedCell;
    }
}
