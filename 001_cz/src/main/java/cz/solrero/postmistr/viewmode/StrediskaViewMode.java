/*
 * View mode that accepts only a non-null StrediskaExplorerVisual; install does nothing beyond this
 * check and throws ViewModeNotSupported for any other visual.
 */
package cz.solrero.postmistr.viewmode;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.explorervisual.StrediskaExplorerVisual;

public class StrediskaViewMode extends AbstractViewMode {
	
	public ExplorerVisual createVisual() {
		StrediskaExplorerVisual novy = new StrediskaExplorerVisual();
		try {
			// A newly built StrediskaExplorerVisual passes isSupported, so the exception handling
			// here does not fire.
			install(novy);
		}  catch (ViewModeNotSupported ex) {
			
		}
		return novy;
	}

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		if (!isSupported(visual)) {
			throw new ViewModeNotSupported();
		}
	}

	public boolean isSupported(ExplorerVisual visual) {
		return (visual!=null && visual instanceof StrediskaExplorerVisual);
	}
}
