/*
 * Draws one row of a cost centre list as an icon next to four text lines: name, street, town and
 * postcode. One panel instance paints every row, so each call sets the label texts, fonts, colours
 * and background again. Owners get a bold name, the owner icon and a grey background when not
 * selected; deleted entries get greyed text.
 */
package cz.solrero.postmistr.explorervisual;

import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.PostmistrFrame;
import cz.solrero.postmistr.model.StrediskoElement;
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
 * Renderer pre 1 riadok listu stredisk s nazvom a adresou
 */
@SuppressWarnings("serial")
public class StrediskoElementListCellRenderer extends JPanel implements ListCellRenderer  {
	JLabel row1 = new JLabel();
	JLabel row2 = new JLabel();
	JLabel row3 = new JLabel();
	JLabel row4 = new JLabel();
	JLabel ikona = new JLabel();
	Font boldFont = null;
	Font normalFont = null;
		
	/**
	 * Both icons are loaded once per renderer from the classpath and scaled to 48 pixels.
	 */
	Icon vlastnikIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/administrator_48.png")).getScaledInstance(48);
	Icon strediskoIcon = new SPIcon(PostmistrFrame.class.getResource("/resource/img/organigram_48.png")).getScaledInstance(48);

	public StrediskoElementListCellRenderer() {
		setLayout(null);

		// Rows are 15 pixels apart from y 10, so the fourth ends at y 70, inside the 78 pixel row
		// height.
		row1.setBounds(55,10,150,15);
		row2.setBounds(55,25,150,15);
		row3.setBounds(55,40,150,15);
		row4.setBounds(55,55,150,15);
		
		ikona.setBounds(5,10,50,50);
		
		normalFont = row1.getFont();
		boldFont = normalFont.deriveFont(Font.BOLD);
		
		add(row1);
		add(row2);
		add(row3);
		add(row4);
		add(ikona);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Reset on every call; it stays false for values that are not StrediskoElement, which then
		// get a white background when not selected.
		boolean vlastnik = false;
		if( value instanceof StrediskoElement ) {
			StrediskoElement stredisko = (StrediskoElement) value;
			row1.setText(stredisko.getP002_secondNazev());
			row2.setText(stredisko.getP002_a001_ulice());
			row3.setText(stredisko.getP002_a001_obec());
			row4.setText(stredisko.getP002_a001_psc());
			if(stredisko.isVlastnik()) {
				row1.setFont(boldFont);
				ikona.setIcon(vlastnikIcon);
				vlastnik = true;
			}
			else {
				row1.setFont(normalFont);
				ikona.setIcon(strediskoIcon);
			}
			// A deleted entry shows its name in dark grey and its address lines in light grey.
			if(stredisko.isDeleted()) {
				row1.setForeground(Color.darkGray);
				row2.setForeground(Color.lightGray);
				row3.setForeground(Color.lightGray);
				row4.setForeground(Color.lightGray);
				
			}
			else {
				row1.setForeground(Color.black);
				row2.setForeground(Color.black);
				row3.setForeground(Color.black);
				row4.setForeground(Color.black);
			}
		}
		
		if(isSelected) {
			setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			setBorder(BorderFactory.createLineBorder(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG));
			// The size is 270x78 whether or not the row is selected, so selection never changes
			// row height.
			setPreferredSize(new Dimension(270,78));
		}
		else {
			if(vlastnik) {
				// RGB 230,230,230 marks owner rows when they are not selected.
				setBackground(new Color(230,230,230));
			}
			else {
				setBackground(Color.white);
			}
			setBorder(null);
			setPreferredSize(new Dimension(270,78));
		}
		return this;
	}

}
