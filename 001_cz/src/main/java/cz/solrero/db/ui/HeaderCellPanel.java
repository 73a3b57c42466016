/*
 * Renders every DBTable header cell through one shared label, recoloured on each call from the
 * static bgColor and fgColor, so changing those affects all headers at the next repaint.
 */
package cz.solrero.db.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/** Header cell of a DBTable, in the colours bgColor / fgColor. */
public class HeaderCellPanel extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    public static Color bgColor = new Color(0xE3, 0xE8, 0xF0);
    public static Color fgColor = Color.black;

    public HeaderCellPanel() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        // The gray line on the bottom and right only draws a grid between neighbouring headers;
        // the empty border pads the text.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, Color.gray),
                BorderFactory.createEmptyBorder(2, 3, 2, 3)));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        setBackground(bgColor);
        setForeground(fgColor);
        setText(value == null ? "" : value.toString());
        return this;
    }
}
