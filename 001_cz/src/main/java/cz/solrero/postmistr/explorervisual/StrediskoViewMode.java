/*
 * Creates StrediskoExplorerVisual instances and, on install, registers itself as their view mode.
 */
package cz.solrero.postmistr.explorervisual;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;

/**
 * View mode of one cost centre's detail (StrediskoExplorerVisual); install() throws
 * ViewModeNotSupported for any other visual.
 */
public class StrediskoViewMode extends AbstractViewMode {

	public ExplorerVisual createVisual() {
		return new StrediskoExplorerVisual();
	}

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		if(!isSupported(visual)) {
			throw new ViewModeNotSupported();
		}
		// The cast cannot fail here because isSupported has just checked the type.
		StrediskoExplorerVisual t = (StrediskoExplorerVisual) visual;
		
		t.setViewMode(this);
	}

	public boolean isSupported(ExplorerVisual visual) {
		return visual instanceof StrediskoExplorerVisual; 
	}
}
