/*
 * List view mode for the colour settings that lays out fixed 235 x 70 cells in vertical-wrap
 * columns and draws each one through NastaveniBarevRenderer. Painting and hit testing use separate
 * renderer instances.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ui.viewmode.AbstractListViewMode;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.ui.SPIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JList;

public class NastaveniBarevViewMode2 extends AbstractListViewMode
{

	private NastaveniBarevRenderer rendererInstance =
	        new NastaveniBarevRenderer();
	/**
	 * A separate instance for isHotSpot, so setting it up for a hit test never changes the
	 * renderer handed out for painting.
	 */
	private NastaveniBarevRenderer rendererHotspotInstance =
	        new NastaveniBarevRenderer();

	public NastaveniBarevViewMode2()
	{
		setLayoutOrientation(JList.VERTICAL_WRAP);
		setName(PostmistrI18nMessage.getInstance().getMessage(
		        "NastaveniBarevViewMode.name"));
		setIcon(new SPIcon(
		        getClass()
		                .getResource(
		                        "/resource/img/proto/i32x32/actions/edit_group.png")));
	}

	@Override
	public boolean isHotSpot(Point p, JList list, Object value, int index)
	{
		rendererHotspotInstance.setElement((Element) value);
		rendererHotspotInstance.updateComponent(list.getGraphics());
		return (rendererHotspotInstance.isHotSpot(p));
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus)
	{
		// One renderer serves every cell. It is set up with this cell's element, selection and
		// focus, then returned to be painted.
		rendererInstance.setElement((Element) value);
		rendererInstance.setSelected(isSelected);
		rendererInstance.setFocus(cellHasFocus);
		return rendererInstance;
	}

	@Override
	public Dimension getCellSize()
	{
		return getCellSize2();
	}

	/**
	 * Static, so the renderer can size its card outline without a view-mode instance.
	 */
	public static Dimension getCellSize2()
	{
		return new Dimension(235, 70);
	}

	@Override
    public boolean equals(Object o)
    {
	    // Equality is by type only, so every NastaveniBarevViewMode2 equals every other.
	    return o != null && o instanceof NastaveniBarevViewMode2;
    }
}
