/*
 * A table renderer that sets only the converted label text and ignores selection, focus and the
 * table's colors.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public abstract class ConvertingTableCellRenderer extends AbstractConvertingRenderer implements TableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
		return super.getRendererComponent(value);
	}
}
