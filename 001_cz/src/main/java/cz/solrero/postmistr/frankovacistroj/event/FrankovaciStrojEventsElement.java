/*
 * Parent element for the event records; its children follow FrankovaciStrojEventModel. The single
 * static TableViewMode, shared by all instances, is both the only supported view mode and the
 * preferred one.
 */
package cz.solrero.postmistr.frankovacistroj.event;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.TableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewMode;

public class FrankovaciStrojEventsElement extends DefaultPropertyElement {

	private static TableViewMode tableViewMode = new TableViewMode();
	
        static ViewMode[] viewModes = { tableViewMode };
	
	public FrankovaciStrojEventsElement() {
		setChildrenPropertyModel(FrankovaciStrojEventModel.getInstance());
	}

    @Override
    public ViewMode[] getSupportedViewModes() {
        return viewModes;
    }

	@Override
	public ViewMode getPreferredViewMode() {
		return tableViewMode;
	}	
}
