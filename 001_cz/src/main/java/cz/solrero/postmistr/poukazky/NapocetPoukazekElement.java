/*
 * Property element whose children use NapocetPoukazekItemModel and which offers only a table view.
 * The same TableViewMode instance is reported as both the sole supported view and the preferred
 * one.
 */
package cz.solrero.postmistr.poukazky;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class NapocetPoukazekElement extends DefaultPropertyElement
{
	private ViewMode viewMode = new TableViewMode();
	private ViewMode[] viewModes = { viewMode };
	
	public NapocetPoukazekElement()
	{
		this.setChildrenPropertyModel(NapocetPoukazekItemModel.getInstance());
	}

	@Override
	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	@Override
	public ViewMode getPreferredViewMode() {
		return viewMode;
	}
}
