/*
 * Draws one row of a cost centre list as an icon and a single name label, with owners shown in
 * bold and with the owner icon. A selected row asks for a height of 150 pixels instead of 50, so
 * in a list that sizes rows from the renderer it grows while selected.
 */
package cz.solrero.postmistr.explorervisual;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.ui.SPIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renderer pre 1 riadok listu stredisk s nazvom
 */
@SuppressWarnings("serial")
public class StrediskoListCellRenderer extends JPanel implements ListCellRenderer  {
	JLabel nazev = new JLabel();
	JLabel ikona = new JLabel();
	Font boldFont = null;
	Font normalFont = null;
		
	Icon vlastnikIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/administrator_48.png")).getScaledInstance(48);
	Icon strediskoIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/organigram_48.png")).getScaledInstance(48);

	public StrediskoListCellRenderer() {
		setLayout(null);

		nazev.setBounds(55,15,150,15);
		// The icon spans the left 55 pixels, matching the name label's x offset of 55.
		ikona.setBounds(5,0,50,50);
		
		normalFont = nazev.getFont();
		boldFont = normalFont.deriveFont(Font.BOLD);
		
		add(nazev);
		add(ikona);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// For other values the labels keep what the previous row set; only the background and size
		// are updated.
		if( value instanceof StrediskoElement ) {
			StrediskoElement stredisko = (StrediskoElement) value;
			nazev.setText(stredisko.getSecondNazev());
			if(stredisko.isVlastnik()) {
				nazev.setFont(boldFont);
				ikona.setIcon(vlastnikIcon);
			}
			else {
				nazev.setFont(normalFont);
				ikona.setIcon(strediskoIcon);
			}
		}
		
		if(isSelected) {
			setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			setBorder(BorderFactory.createLineBorder(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG));
			// Selected rows report 350x150 and other rows 350x50, so the selected row is three
			// times as tall.
			setPreferredSize(new Dimension(350,150));
		}
		else {
			setBackground(Color.white);
			setBorder(null);
			setPreferredSize(new Dimension(350,50));
		}
		return this;
	}

}
