/*
 * Paints one outgoing parcel as a fixed-layout list cell. setElement stores the element when it is
 * an OdchoziZasilkaElement and null otherwise, and paintComponent later reads every value from
 * that stored element. The cell has three columns. The address rows are on the left. A white
 * middle box holds the type name, date, centre name and extra services. Weight, declared value,
 * cash on delivery and price are right-aligned at the component's right edge. Missing values are
 * drawn as empty strings through normalize and getValue.
 */
package cz.solrero.postmistr.tisk;

import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.ElementListener;
import cz.solrero.explorer.ui.viewmode.ViewModeRenderer;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.PostmistrBaseCommonAPI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComponent;

/**
 * Render komponenty OdchoziZasilkaElement pro view mode ZasilkyTiskViewMode
 */
public class ZasilkyTiskRenderer extends JComponent implements ViewModeRenderer, ElementListener {

	/**
	 * The element being painted. While it is null, only the background and border are drawn.
	 */
	OdchoziZasilkaElement zasilka = null;

	HashMap<String, Object> values = new HashMap<String, Object>();

	public Component getComponent() {
		return this;
	}

	public boolean isHotSpot(Point p) {
		return false;
	}

	protected void setupFromElement(Element el) {
		clear();
		if (el instanceof OdchoziZasilkaElement) {
			OdchoziZasilkaElement oze = (OdchoziZasilkaElement)el;
			zasilka = oze;
		} else {
			zasilka = null;
		}
	}
	
	/**
	 * Adds no unit suffix.
	 */
	private String getValue(String key) {
		return getValue(key, "");
	}

	/**
	 * The suffix is added only to a present value, so 250 with " g" gives "250 g". A null value,
	 * or no element, gives "" with no unit.
	 */
	private String getValue(String key, String append) {
		if (zasilka != null) {
			Object val = zasilka.get(key);
			if (val!=null) {
				return val.toString()+append;
			}
		}
		return "";
	}
	
	private String getDatum() {
		if (zasilka != null) {
			// The date uses the default locale's date format. The value from getDatum is cast to
			// Date.
			return SimpleDateFormat.getDateInstance().format((Date)zasilka.getDatum());	
		}
		return "";
	}

	/**
	 * Tisk zásilky
	 */
	@Override
	public void paintComponent(Graphics g) {
		if (g instanceof Graphics2D) {
			// background
			Graphics2D g2d =(Graphics2D)g;
			g2d.setColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
			// Fill and border stop 2 px short of the width and height.
			g2d.fillRect(0, 0, getWidth()-2,getHeight()-2);
			// border
	        g2d.setColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
			g2d.drawRect(0, 0, getWidth()-2,getHeight()-2);
	    
			g2d.setColor(Color.black);
			if (zasilka != null) {
				Font normal = g2d.getFont();
				Font bold = g2d.getFont().deriveFont(Font.BOLD);
				
				// Any exception while reading the address is printed, and the other columns are
				// still drawn.
				try {
					// adresa
					PreviewAddressModel pam = zasilka.getAdresat().getPreviewAddressModel();
					// Address rows 1 to 5 come from the preview model and sit at y = 5 + i*12 (17
					// to 65). Rows 1 and 4 are bold.
					for (int i = 1; i < 6; i++) {
						if (i==4 || i==1) {
							g2d.setFont(bold);
						} else {
							g2d.setFont(normal);
						}
						g2d.drawString(normalize(pam.getRow(i)), 5, 5+i*12);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// základní info uprostřed
				int xPos = 190;
				int yOffset = 5;

				int row = 0;
				
				// box
				g2d.setColor(Color.WHITE);
				// The white box spans x 190 to 340, where the price column begins.
				g2d.fillRect(xPos, 1, 150, getHeight()-3);
				
				xPos += 5;
				
				g2d.setColor(Color.black);

				g2d.setFont(bold);
				String nazevTypu = normalize(zasilka.getNazevTypuZasilky());
				// Each row moves down 12 px from yOffset 5, so these four lines land at y 17, 29,
				// 41 and 53.
				row++;
				g2d.drawString(nazevTypu, xPos, yOffset+row*12);
				
				g2d.setFont(normal);

				String datum = normalize(getDatum());
				row++;
				g2d.drawString(datum, xPos, yOffset+row*12);		
				
				String stredisko = normalize(PostmistrBaseCommonAPI.getNazevStrediska(zasilka.getStredisko()));
				row++;
				g2d.drawString(stredisko, xPos, yOffset+row*12);		

				g2d.setFont(bold);
				
				String doplnkove = normalize((String)zasilka.get(OdchoziZasilkaModel.DOPLNKOVE_SLUZBY));
				row++;
				g2d.drawString(doplnkove, xPos, yOffset+row*12);

				g2d.setFont(normal);

				// informace o ceně vpravo od základního informace o zásilce
				xPos = 340;
				yOffset = 5;
				
				row = 0;

				g2d.setColor(Color.WHITE);

				xPos += 5;
				
				g2d.setColor(Color.black);

				g2d.setFont(normal);

				String hodnota = getValue("P000_HMOTNOST", " g");
				// The value is right-aligned 10 px from the edge. With width 480 and a 40 px
				// string, it is drawn at x 430, while its label starts at x 345.
				int xHmotnost = getWidth() - 10 - g2d.getFontMetrics().stringWidth(hodnota);
				row++;
				g2d.drawString(hodnota, xHmotnost, yOffset+row*12);
				g2d.drawString("Hmotnost:", xPos, yOffset+row*12);
				
				hodnota = getValue("P000_UDANA", " Kč");
				int xUdana = getWidth() - 10 - g2d.getFontMetrics().stringWidth(hodnota);
				row++;
				g2d.drawString(hodnota, xUdana, yOffset+row*12);		
				g2d.drawString("Udaná cena:", xPos, yOffset+row*12);
				
				hodnota = getValue("P000_DOBIRKA", " Kč");
				int xDobirka = getWidth() - 10 - g2d.getFontMetrics().stringWidth(hodnota);
				row++;
				g2d.drawString(hodnota, xDobirka, yOffset+row*12);		
				g2d.drawString("Dobírka:", xPos, yOffset+row*12);
				
				// The price line is shown only when P000_CASTKA is a Number greater than 0. The
				// "Cena:" label takes row 4 and the bold value drops to row 5.
				row++;
				Object castka = zasilka.get("P000_CASTKA");
				if (castka instanceof Number && ((Number)castka).doubleValue()>0) {
					g2d.setFont(bold);
					hodnota = getValue("P000_CASTKA", " Kč");
					g2d.drawString("Cena:", xPos, yOffset+row*12);						

					int xCena = getWidth() - 10 - g2d.getFontMetrics().stringWidth(hodnota);
					row++;
					g2d.drawString(hodnota, xCena, yOffset+row*12);	
					g2d.setFont(normal);
				}
			}
		}
	}

	/**
	 * Doplní chybějící hodnoty na prázdný řetezec při chybějící hodnotě.
	 */
	private String normalize(String str) {
		// A null string becomes "" so drawString never receives null.
		if (str!=null) {
			return str;
		}
		return "";
	}

	/**
	 * Called first by setupFromElement, and empty here.
	 */
	protected void clear() {
	}

	/**
	 * The only way the painted element changes. Selection and focus are ignored by this renderer.
	 */
	public void setElement(Element element) {
		setupFromElement(element);
	}

	public void setFocus(boolean focus) {
	}

	public void setSelected(boolean selected) {
	}

	public void elementChanged(ElementEvent e) {
	}

	@Override
	public void elementChildrenChanged(ElementEvent e) {
	}

	public void elementExecuted(ElementEvent e) {
	}
	
}
