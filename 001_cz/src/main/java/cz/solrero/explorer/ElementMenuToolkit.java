package cz.solrero.explorer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Gives the explorer's popup menus their common look. */
public class ElementMenuToolkit {

	public static final Color MENU_BG = Color.WHITE;

	/** White menu with a thin grey border; items get the same background. */
	public static void menuLook(JPopupMenu menu) {
		menu.setBackground(MENU_BG);
		menu.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		// Only items present at this moment are recoloured, so call this after the menu is filled.
		for (Component c : menu.getComponents()) {
			if (c instanceof JMenuItem) {
				c.setBackground(MENU_BG);
			}
		}
	}
}
