/*
 * Top-level explorer node for the colour settings. It gets a localized name, an icon and actions,
 * takes its children from NastaveniBarevEnumeration and offers a single list view mode. put()
 * walks the children and calls put on each one.
 */
package cz.solrero.postmistr.nastaveni.barvy;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.AppElement;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.search.ElementFilter;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.PostmistrIcon;
import cz.solrero.postmistr.actions.NastaveniBarevActions;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

public class NastaveniBarevElement extends AppElement
{
	/**
	 * Static, so one view-mode object is shared by every instance of this element.
	 */
	static ViewMode	viewMode = new NastaveniBarevViewMode2();

	static ViewMode[]	viewModes	= { viewMode };

	@Override
	public ViewMode[] getSupportedViewModes()
	{
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode()
	{
		return null;
	}

	public NastaveniBarevElement()
	{
		String name = getMessage("name");
		setName(name);
		setDescription(name);
		setIcon(PostmistrIcon.NASTAVENI_BAREV_48);
		setActions(UIActionProvider.getInstance(NastaveniBarevActions.class));
		setCustomChildren(NastaveniBarevEnumeration.class);
	}

	/**
	 * Every child must be a NastaveniBarvyElement, or the cast throws. ensureInitialized runs
	 * first so the enumeration is filled before it is walked. An exception from any child ends the
	 * loop, and put is not called on the children after it.
	 */
	public void put() throws Exception
	{
		ElementEnumeration nastaveniBarevElements =
		        getChildren((ElementFilter) null);
		nastaveniBarevElements.ensureInitialized();
		while (nastaveniBarevElements.hasMoreElements())
		{
			NastaveniBarvyElement nastaveniBarvyElement =
			        (NastaveniBarvyElement) nastaveniBarevElements.nextElement();
			    nastaveniBarvyElement.put();
		}
	}

	@Override
	public void exec(ExecEnv env)
	{
		super.exec(env);
	}

	private static String getMessage(String code)
	{
		return PostmistrI18nMessage.getInstance().getMessage(
		        "NastaveniBarevElement." + code);
	}

}
