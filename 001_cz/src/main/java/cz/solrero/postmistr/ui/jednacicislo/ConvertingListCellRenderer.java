/*
 * A list renderer that draws values through a converter and takes its colors from SystemColor
 * depending on selection. The color setters pass these colors down to the label; focus is ignored.
 */
package cz.solrero.postmistr.ui.jednacicislo;

import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public abstract class ConvertingListCellRenderer extends AbstractConvertingRenderer implements ListCellRenderer {
	
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component component = super.getRendererComponent(value);
		component.setForeground(isSelected ? SystemColor.textHighlightText : SystemColor.windowText);
		component.setBackground(isSelected ? SystemColor.textHighlight : SystemColor.window);
		return component;
	}
	
}
