package cz.solrero.postmistr.ui;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.ui.RoundedBorder;
import cz.solrero.ui.SPIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Vytvoreni hlavicky s labelem a zaobleneho panelu.
 */
public class RoundedHeader {
	/**
	 * Vytvori zakladni hlavicku se zvolenym titulkem a vlevo volitelne s ikonou.
	 * 
	 * @param title titulek
	 * @param icon volitelna ikona vlevo v hlavicce nebo <i>null</i>
	 * @return komponentu hlavicky
	 */
	public static JPanel defaultHeaderFactory(String title, SPIcon icon) {
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEADING));
		if (icon != null) {
			// The icon is scaled to 16 so it matches the height of the label text.
			header.add(new JLabel(icon.getScaledInstance(16)));
		}
		JLabel headerLabel = new JLabel(title);
		headerLabel.setForeground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_FG);
		header.add(headerLabel);
		header.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);

		return header;
	}

	/**
	 * Vytvori zaobleny panel se zakladni hlavickou.
	 * 
	 * @param title titulek
	 * @param icon volitelna ikona vlevo v hlavicce nebo <i>null</i>
	 * @param panel obsah panelu
	 * @return <i>panel</i> zasazeny na panel spolu s hlavickou
	 */
	public static JPanel defaultHeaderToPanelFactory(String title, SPIcon icon, JPanel panel) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setOpaque(false);
		mainPanel.add(defaultHeaderFactory(title, icon), BorderLayout.NORTH);
		mainPanel.add(panel, BorderLayout.CENTER);
		// The border draws the rounded frame and the header band behind the header component.
		mainPanel.setBorder(getRoundedBorder());
		
		return mainPanel;
	}
	
	/**
	 * Vytvori zaobleny panel se zakladni hlavickou.
	 * @see #defaultHeaderToPanelFactory(String, SPIcon, JPanel)
	 * @param title titulek
	 * @param panel obsah panelu
	 * @return <i>panel</i> zasazeny na panel spolu s hlavickou
	 */
	public static JPanel defaultHeaderToPanelFactory(String title, JPanel panel) {
		return defaultHeaderToPanelFactory(title, null, panel);
	}

	/**
	 * Vrati Border panelu se specialnim zaoblenym pomocnym ramecem.
	 * 
	 * @see cz.solrero.ui.RoundedBorder
	 *
	 * @return okraj panelu
	 */
	public static Border getRoundedBorder() {
	    RoundedBorder rb = new RoundedBorder(5, 0);
	    rb.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
	    rb.setBorderInsets(new Insets(5, 5, 5, 5));
	    rb.setEdgeBackgroundColor(Color.WHITE);
	    rb.setHeaderColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
	    // A header height of 32 is the part of the border painted in the header color.
	    rb.setHeaderHeight(32);
	    // The empty outer border adds no space and only wraps the rounded border in a compound
	    // one.
	    Border border = BorderFactory.createCompoundBorder(
	            BorderFactory.createEmptyBorder(0, 0, 0, 0), rb);

	    return border;
	}
}
