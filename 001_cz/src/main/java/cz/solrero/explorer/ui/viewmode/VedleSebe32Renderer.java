package cz.solrero.explorer.ui.viewmode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

import cz.solrero.explorer.Element;

/**
 * List cell of an element as an icon with its name: above each other (32 px icon) or side by side
 * (small icon). The painted icon and text form the hot spot.
 */
public class VedleSebe32Renderer extends JPanel implements ViewModeRenderer {

	private static final long serialVersionUID = 1L;

	private final int iconSize;
	private final boolean horizontal;
	private Element element;
	private Icon icon;
	private String text = "";
	private boolean selected;
	private boolean focus;
	private Rectangle hotSpot = new Rectangle();

	public VedleSebe32Renderer() {
		this(32, false);
	}

	public VedleSebe32Renderer(int iconSize, boolean horizontal) {
		this.iconSize = iconSize;
		this.horizontal = horizontal;
		setOpaque(false);
	}

	public Component getComponent() {
		return this;
	}

	public void setElement(Element element) {
		this.element = element;
		this.icon = element == null ? null : element.getIcon(iconSize);
		String name = element == null ? null : element.getName();
		this.text = name == null ? "" : name;
		setToolTipText(element == null ? null : element.getDisplayName());
	}

	public Element getElement() {
		return element;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}

	public boolean isFocus() {
		return focus;
	}

	/** Computes where the icon and the text are painted. */
	public void updateComponent(Graphics g) {
		if (g == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics(getFont());
		int w = getWidth() > 0 ? getWidth() : 90;
		int tw = Math.min(fm.stringWidth(text), w - 4);
		if (horizontal) {
			hotSpot = new Rectangle(0, 0, iconSize + 4 + tw + 4, Math.max(iconSize, fm.getHeight()) + 2);
		} else {
			int width = Math.max(iconSize, tw) + 4;
			hotSpot = new Rectangle((w - width) / 2, 0, width, iconSize + fm.getHeight() + 6);
		}
	}

	public boolean isHotSpot(Point p) {
		return p != null && hotSpot.contains(p);
	}

	@Override
	public Dimension getPreferredSize() {
		return horizontal ? new Dimension(200, iconSize + 4) : new Dimension(90, iconSize + 24);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		updateComponent(g);
		FontMetrics fm = g.getFontMetrics(getFont());
		if (selected) {
			Color bg = UIManager.getColor("List.selectionBackground");
			g.setColor(bg != null ? bg : new Color(184, 207, 229));
			g.fillRoundRect(hotSpot.x, hotSpot.y, hotSpot.width, hotSpot.height, 6, 6);
		}
		if (focus) {
			g.setColor(Color.GRAY);
			g.drawRoundRect(hotSpot.x, hotSpot.y, hotSpot.width - 1, hotSpot.height - 1, 6, 6);
		}
		g.setColor(selected && UIManager.getColor("List.selectionForeground") != null ? UIManager.getColor("List.selectionForeground") : getForeground());
		String shown = text;
		int max = horizontal ? getWidth() - iconSize - 8 : getWidth() - 4;
		while (shown.length() > 1 && fm.stringWidth(shown) > max) {
			shown = shown.substring(0, shown.length() - 2) + "…";
		}
		if (horizontal) {
			if (icon != null) {
				icon.paintIcon(this, g, 2, (hotSpot.height - icon.getIconHeight()) / 2);
			}
			g.drawString(shown, iconSize + 6, (hotSpot.height + fm.getAscent() - fm.getDescent()) / 2);
		} else {
			if (icon != null) {
				icon.paintIcon(this, g, (getWidth() - icon.getIconWidth()) / 2, 2);
			}
			g.drawString(shown, (getWidth() - fm.stringWidth(shown)) / 2, iconSize + 4 + fm.getAscent());
		}
	}
}
