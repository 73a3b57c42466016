/*
 * Form-style view of the colour-settings node that stacks one NastaveniBarvyViewMode panel per
 * child, top to bottom. Each panel is followed by a 10 px gap, and glue at the end keeps the
 * panels at the top. setup accepts only a NastaveniBarevElement, and any change to the element or
 * its children rebuilds the whole stack through setupUI.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementEvent;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.explorer.search.ElementFilter;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class NastaveniBarevViewMode extends FormExplorerVisual
{
	private static final int				NASTAVENI_SPACE	= 10;

	private NastaveniBarevElement			nastaveniBarevElement;

	public NastaveniBarevViewMode()
	{
		initializeGUI();
	}

	@Override
	public void setup(Element element)
	{
		// Any other element type is ignored, and the panel keeps its current content.
		if (element instanceof NastaveniBarevElement)
		{
			nastaveniBarevElement = (NastaveniBarevElement) element;
			setupUI(element);
		}
	}

	/**
	 * Reads the settings again and rebuilds every child panel from scratch, so edits not yet stored
	 * are lost.
	 */
	private void setupUI(Element element)
	{
		removeAll();

		ElementEnumeration nastaveniBarevEnum = nastaveniBarevElement.getChildren((ElementFilter) null);
		// This runs again on every change event, so the enumeration is reset and initialized
		// before each walk.
		nastaveniBarevEnum.reset();
		nastaveniBarevEnum.ensureInitialized();
		while (nastaveniBarevEnum.hasMoreElements())
		{
			NastaveniBarvyViewMode nastaveniBarvyVM = new NastaveniBarvyViewMode();
			nastaveniBarvyVM.setup((Element) nastaveniBarevEnum.nextElement());
			add(nastaveniBarvyVM);
			add(Box.createVerticalStrut(NASTAVENI_SPACE));
		}
		add(Box.createVerticalGlue());
		// revalidate and repaint follow removeAll and add, so the layout and the screen show the
		// new panels.
		revalidate();
		repaint();
	}

	@Override
	public void elementChildrenChanged(ElementEvent e)
	{
		refreshNastaveniPanel(e.getElement());
	}

	@Override
	public void elementChanged(ElementEvent e)
	{
		refreshNastaveniPanel(e.getElement());
	}

	private void refreshNastaveniPanel(Element element)
	{
		setupUI(element);
	}

	private void initializeGUI()
	{
		System.out.println("NastaveniBarevViewMode.initializeGUI()");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

}
