/*
 * Paints one list cell of the colour-settings view as a rounded card: a black outline, a body
 * filled with the element's colour, and a header strip holding the setting's label. The view mode
 * configures an instance through setElement, setSelected and setFocus and then paints it, so state
 * left from the previous cell stays until it is overwritten. Hit testing also lives here. An
 * optional nested VedleSebe32Renderer takes updates, selection, focus and hit tests when card
 * drawing is off.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.AdresarVelkeViewMode;
import cz.solrero.explorer.ui.viewmode.VedleSebe32Renderer;
import cz.solrero.explorer.ui.viewmode.ViewModeRenderer;
import cz.solrero.postmistr.ColorScheme;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.JPanel;

public class NastaveniBarevRenderer extends JPanel implements ViewModeRenderer
{

	private Element	element;												// asociovaný 'element'

	/**
	 * Typed view of the current element, which paintComponent reads for the body colour. It stays
	 * null until a NastaveniBarvyElement is set.
	 */
	private NastaveniBarvyElement nbe;

	private boolean	focus,							// kurzort je nad modelem
	        selected;														// model je oznacen

	private Icon icon;														// ikona 'elementu'

	private Font	textFont,							// font textu v listu
	        descriptionFont;													// font popisu v listu

	private Color	textColor,							// barva textu v listu
	        textSelectedColor,												// barva oznaceneho textu
	        descriptionColor,												// barva popisu
	        descriptionSelectedColor;										// barva popisu oznaceneho modelu

	private int lineHeight,										// vyska radku
	        iconTextGap,							// odstup ikony od textu
	        iconWidth;												// sirka ikony

	private Color selectedColor,									// barva oznaceneho modelu
	        selectedNofocusColor;										// barva modelu (oznaceneho), ale nevybraneho (okno nema foucus)

	public void setDescriptionSelectedColor(
	        Color descriptionSelectedColor) {
		this.descriptionSelectedColor = descriptionSelectedColor;
	}

	public void setDescriptionColor(Color descriptionColor) {
		this.descriptionColor = descriptionColor;
	}

	public void setTextSelectedColor(Color textSelectedColor) {
		this.textSelectedColor = textSelectedColor;
	}

	private boolean	drawAsCard;										// pouzit modelovy styl vykreslovani elementu
	private VedleSebe32Renderer nonCardRenderer;							// renderer pro vykreslovani mimo modelovy styl

	public NastaveniBarevRenderer()
	{
		setTextFont(new Font("Tahoma", Font.BOLD, 11));
		setDescriptionFont(new Font("Tahoma", Font.PLAIN, 11));
		setSelectedColor(new Color(161, 183, 226));
		setSelectedNofocusColor(Color.WHITE);

		setTextColor(Color.black);
		setTextSelectedColor(Color.black);
		setDescriptionColor(Color.gray);
		setDescriptionSelectedColor(Color.black);

		setLineHeight(14);
		setIconTextGap(5);
	}

	@Override
	public Component getComponent()
	{
		return this;
	}

	@Override
	public void updateComponent(Graphics g)
	{
		// mimo modelovy styl se aktualizace predava vnorenemu rendereru
		if (!drawAsCard && (nonCardRenderer != null))
		{
			nonCardRenderer.updateComponent(g);
		}
	}

	@Override
	public void paintComponent(Graphics g)
	{
		Graphics2D g2d = (Graphics2D) g;
		// okraj
		g2d.setColor(Color.black);
		// The outline is 230 x 65, which is the 235 x 70 cell from NastaveniBarevViewMode2 less 5,
		// with 5 px corners.
		g2d.drawRoundRect(0, 0, NastaveniBarevViewMode2.getCellSize2().width -
		        5, NastaveniBarevViewMode2.getCellSize2().height - 5, 5, 5);
		// The body colour comes from the NastaveniBarvyElement; with no element or no colour, the
		// body is white.
		if (nbe != null && nbe.getColor() != null)
		{
			g2d.setColor(nbe.getColor());
		}
		else
		{
			g2d.setColor(Color.WHITE);
		}
		// The fill starts at (1, 1) inside the outline, so the black border stays visible. Its
		// size comes from AdresarVelkeViewMode's cell size.
		g2d.fillRoundRect(1, 1, AdresarVelkeViewMode.getCellSize2().width - 6,
		        AdresarVelkeViewMode.getCellSize2().height - 6, 5, 5);
		
		if (nbe == null || nbe.getColor() == null)
		{
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.setFont(getDescriptionFont());

			// The placeholder baseline is 3 * lineHeight + 7, which gives 49 with the default line
			// height of 14, below the header strip.
			g2d.drawString(
			        PostmistrI18nMessage.getInstance().getMessage(
			                "NastaveniBarevRenderer.none.color.selected"), 8,
			        3 * lineHeight + 7);

		}

		// The header colour depends on focus, not on selection.
		if (focus)
		{
			g2d.setColor(ColorScheme.LEFT_PANEL_BG);
		}
		else
		{
			g2d.setColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
		}
		// The 20 px header strip is painted after the body, so it covers the top of the fill.
		g2d.fillRoundRect(1, 1, AdresarVelkeViewMode.getCellSize2().width - 6,
		        20, 5, 5);

		g2d.setColor(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_FG);
		g2d.setFont(getTextFont());

		// The label is looked up with the element's display name used as the setting code. Its
		// baseline is lineHeight + 3, which is 17 by default.
		g2d.drawString(
		        NastaveniBarev.getInstance().getPopisNastaveni(name),
		        8, lineHeight + 3);

	}

	@Override
	public boolean isSelected()
	{
		return selected;
	}

	@Override
	public boolean isFocus()
	{
		return focus;
	}

	@Override
	public void setElement(Element element)
	{
		setupFromElement(element);
	}

	@Override
	public void setSelected(boolean selected)
	{
		this.selected = selected;
		// Selection is passed on to the nested renderer, when one exists, so both keep the same
		// state.
		if (nonCardRenderer != null)
		{
			nonCardRenderer.setSelected(selected);
		}
	}

	@Override
	public void setFocus(boolean focus)
	{
		this.focus = focus;
		if (nonCardRenderer != null)
		{
			nonCardRenderer.setFocus(focus);
		}
	}

	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	public void setDescriptionFont(Font descriptionFont)
	{
		this.descriptionFont = descriptionFont;
	}

	public void setTextFont(Font textFont)
	{
		this.textFont = textFont;
	}

	public void setLineHeight(int lineHeight)
	{
		this.lineHeight = lineHeight;
	}

	public void setIconTextGap(int iconTextGap)
	{
		this.iconTextGap = iconTextGap;
	}

	public void setIconWidth(int iconWidth)
	{
		this.iconWidth = iconWidth;
	}

	public void setSelectedColor(Color selectedColor)
	{
		this.selectedColor = selectedColor;
	}

	public void setSelectedNofocusColor(Color selectedNofocusColor)
	{
		this.selectedNofocusColor = selectedNofocusColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public Element getElement()
	{
		return element;
	}

	public Icon getIcon()
	{
		return icon;
	}

	public Color getDescriptionSelectedColor()
	{
		return descriptionSelectedColor;
	}

	public Color getDescriptionColor()
	{
		return descriptionColor;
	}

	public Color getTextSelectedColor()
	{
		return textSelectedColor;
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public Font getDescriptionFont()
	{
		return descriptionFont;
	}

	public Font getTextFont()
	{
		return textFont;
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	public int getIconTextGap()
	{
		return iconTextGap;
	}

	public int getIconWidth()
	{
		return iconWidth;
	}

	public Color getSelectedColor()
	{
		return selectedColor;
	}

	public Color getSelectedNofocusColor()
	{
		return selectedNofocusColor;
	}

	/**
	 * Number of text lines used for the hot-spot height; setupFromElement sets it to 1.
	 */
	private int		noflines;
	/**
	 * Display name of the current element, used as the lookup code for the header label.
	 */
	private String	name;

	void setupFromElement(Element element)
	{
		// A null element leaves every field as it was. nbe is replaced only by a
		// NastaveniBarvyElement, so another element type changes name but keeps the previous
		// cell's nbe.
		if (element != null)		// 'element' asociovan
		{
			noflines = 1;
			name = element.getDisplayName();
			if (element instanceof NastaveniBarvyElement)
			{
				nbe = (NastaveniBarvyElement) element;
			}
		}
	}

	@Override
	public boolean isHotSpot(Point p)
	{
		// With card drawing off and no nested renderer, every point counts as hot.
		boolean hot = true;
		if (drawAsCard)
		{
			// In card mode only the top band is hot: lineHeight * noflines + 7, which is 21 px for
			// one line of 14, just over the 20 px header.
			hot = p.y <= (lineHeight * noflines + 7);
		}
		else if (nonCardRenderer != null)
		{
			hot = nonCardRenderer.isHotSpot(p);
		}
		return hot;
	}

}
