/*
 * Draws a contact as a card, or hands every other element to a VedleSebe32Renderer. setElement
 * calls setupFromElement, which decides drawAsCard, caches the address rows and counts the visible
 * lines. paintComponent and isHotSpot both work from that cached state. In card mode, the bold
 * first row is cut to the cell width, and the cut-off text continues on the next line ahead of the
 * third row. Selection and focus are also forwarded to the delegate when it exists.
 */
package cz.solrero.postmistr.ui;

import cz.solrero.adresar.model.PreviewAddressModel;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.VedleSebe32Renderer;
import cz.solrero.explorer.ui.viewmode.ViewModeRenderer;
import cz.solrero.postmistr.adresar.KontaktElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.JComponent;

/**
 * Renderer adresy pro AdresaViewMode.
 */
public class AdresaRenderer extends JComponent implements ViewModeRenderer {

	private Element element;

	private boolean focus;

	private boolean selected;

	private static Font textFont = new Font("Tahoma", Font.BOLD, 11);
	private static Font descriptionFont = new Font("Tahoma", Font.PLAIN, 11);
	private static Color textColor = Color.black;
	private static Color descriptionColor = Color.gray;
	private static Color descriptionSelectedColor = Color.black;

	private static int lineHeight = 14;

	private static Color selectedColor = new Color(161, 183, 226);
	private static Color selectedNofocusColor = new Color(195, 209, 235);

	private static Color borderColor = new Color(150, 150, 150);

	private String druhyRadek;
	private String tretiradek;
	private String ctvrtyRadek;
	private String patyRadek;
	private String sestyRadek;
	
	/**
	 * 1 plus one per non-empty row. Three non-empty rows give 4, which makes the clip 62 px high
	 * and the hot area y ≤ 63.
	 */
	private int noflines;

	/**
	 * True for a KontaktElement and for a null element; false for any other element.
	 */
	private boolean drawAsCard;

	/**
	 * Created on the first non-contact element and reused afterwards.
	 */
	private VedleSebe32Renderer nonCardRenderer;

	public Component getComponent() {
		return this;
	}

	/**
	 * Forwarded only in non-card mode, where the delegate paints.
	 */
	public void updateComponent(Graphics g) {
		// nonCard is not null in case we should render contact as icon (element is not KontaktElement)
		if (! drawAsCard && nonCardRenderer!=null) {
			nonCardRenderer.updateComponent(g);
		}
	}
	
	@Override
	public void paintComponent(Graphics g) {
			
		if (drawAsCard) {
			if (g instanceof Graphics2D) {
				Graphics2D g2d = (Graphics2D)g;
				if (selected) {
					g2d.setColor(focus? selectedColor: selectedNofocusColor);
					// The card size comes from AdresaViewMode's shared cell size, not from this
					// component. A selected card is filled at 231x79, and an unselected outline is
					// drawn at 230x78.
					g2d.fillRoundRect(0,0, AdresaViewMode.getCellSize2().width-4,AdresaViewMode.getCellSize2().height-4, 5, 5);
				} else {
				    g2d.setColor(borderColor);
					g2d.drawRoundRect(0,0, AdresaViewMode.getCellSize2().width-5,AdresaViewMode.getCellSize2().height-5, 5, 5);
				}
				
				// Clipping to the counted lines keeps drawing from going past the last visible
				// row.
				g2d.setClip(0, 0, getWidth()-5, lineHeight*noflines+6);

				g2d.setColor(textColor);
				g2d.setFont(textFont);
				
				int l = 1;
				boolean zariznutiDruhehoRadku = false;
				String pretecenyText= "";

				// první řádek musíme nejdříve oříznout na celou šířku
				if (druhyRadek!=null && druhyRadek.length()>0) {
					int velikostText = g2d.getFontMetrics().stringWidth(druhyRadek);
					String pom = druhyRadek;
					if (velikostText>AdresaViewMode.getCellSize2().width) {
						zariznutiDruhehoRadku = true;
						// One character at a time is dropped until the text fits the 235 px cell
						// width.
						while (velikostText>AdresaViewMode.getCellSize2().width) {
							pom = pom.substring(0,pom.length()-1);
							velikostText = g2d.getFontMetrics().stringWidth(pom);
						}
						// zničnutý někde uprostřed slova zkusím posunout do nejbližší mezery
						if (pom.contains(" ")) {
							int pozicePosledniMezery = pom.lastIndexOf(" ");
							// The cut moves back to the last space only when that space lies in
							// the last quarter. For length 40, the limit is 40 - 10 = 30, so a
							// space at 32 moves the cut there, while a space at 25 leaves the cut
							// where it is.
							if (pom.length()-pom.length()/4<pozicePosledniMezery) {
								pom = pom.substring(0,pozicePosledniMezery);
							}
						}
					}
					g2d.drawString(pom, 4, l*lineHeight+3);
					// Whatever the drawn part left over, including a leading space, is kept for
					// the next line.
					pretecenyText= druhyRadek.substring(pom.length());
					l++;
				}
				
				// pak píšu zařízlý řádek a navazuji na něj  		
				g2d.setColor(selected? descriptionSelectedColor: descriptionColor);
				g2d.setFont(descriptionFont);
				if (tretiradek!=null && tretiradek.length()>0) {
					int posunuti = -1;
					if (zariznutiDruhehoRadku) {

						// The overflow is trimmed, given a ", " separator, and drawn bold. The
						// third row then starts right after its measured width on the same line.
						pretecenyText = pretecenyText.trim();
						pretecenyText+=", ";
						// popisek pro oddělovací řádek
						g2d.setColor(textColor);
						g2d.setFont(textFont);
						posunuti = g2d.getFontMetrics().stringWidth(pretecenyText);
						g2d.drawString(pretecenyText, 4, l*lineHeight+3);
						
						// třetí řádek
						g2d.setColor(descriptionColor);
						g2d.setFont(descriptionFont);
						g2d.drawString(tretiradek, 4+posunuti, l*lineHeight+3);
					} else {
						g2d.drawString(tretiradek, 4, l*lineHeight+3);
					}
					l++;
				}
				
				// Rows 4 to 6 are drawn only if non-empty, each 14 px below the previous one at y
				// = l*14 + 3.
				if (ctvrtyRadek!=null && ctvrtyRadek.length()>0) {
					g2d.drawString(ctvrtyRadek, 4, l*lineHeight+3);
					l++;
				}
				if (patyRadek!=null && patyRadek.length()>0) {
					g2d.drawString(patyRadek, 4, l*lineHeight+3);
					l++;
				}
				if (sestyRadek!=null && sestyRadek.length()>0) {
					g2d.drawString(sestyRadek, 4, l*lineHeight+3);
					l++;
				}
			}
		} else {
			if (nonCardRenderer != null) {
				nonCardRenderer.paintComponent(g);
			}
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isFocus() {
		return focus;
	}

	public void setElement(Element element) {
		this.element = element;
		setupFromElement(element);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		if (nonCardRenderer != null) {
			nonCardRenderer.setSelected(selected);
		}
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		if (nonCardRenderer != null) {
			nonCardRenderer.setFocus(focus);
		}	
	}

	public Element getElement() {
		return element;
	}

	void setupFromElement(Element element) {
		if (element != null) {
			// The line count resets on every call. The row strings are replaced only for a
			// KontaktElement.
			noflines = 1;
			if (element instanceof KontaktElement) {
				KontaktElement kontaktElement = (KontaktElement)element;
				PreviewAddressModel model = ((KontaktElement)element).getPreviewAddressModel();
				drawAsCard = true;
				if (kontaktElement != null) {
					druhyRadek = model.secondRow();
					if (druhyRadek!=null && druhyRadek.length()>0) {
						noflines++;
					}
					tretiradek = model.thirdRow();
					if (tretiradek!=null && tretiradek.length()>0) {
						noflines++;
					}
					ctvrtyRadek = model.fourthRow();
					if (ctvrtyRadek!=null && ctvrtyRadek.length()>0) {
						noflines++;
					}
					patyRadek = model.fifthRow();
					if (patyRadek!=null && patyRadek.length()>0) {
						noflines++;
					}
					sestyRadek = model.sixthRow();
					if (sestyRadek!=null && sestyRadek.length()>0) {
						noflines++;
					}
				}
			} else {
				drawAsCard = false;
				if (nonCardRenderer == null) {
					nonCardRenderer = new VedleSebe32Renderer();
				}
				nonCardRenderer.setElement(element);
			}
		} else {
			// With a null element, card mode is kept and the previous rows and line count stay.
			drawAsCard = true;
		}
	}

	public boolean isHotSpot(Point p) {
		boolean hot = true;
		if (drawAsCard) {
			// In card mode, only points down to 7 px below the drawn lines count as hot. With no
			// delegate in non-card mode, every point counts as hot.
			hot = p.y <= lineHeight*noflines+7;
		} else if (nonCardRenderer!=null){
			hot = nonCardRenderer.isHotSpot(p);
		}
		return hot;
	}

}
