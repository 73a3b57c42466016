/*
 * Table view mode that creates and accepts only the incoming-message table visual.
 */
package cz.solrero.postmistr.databox;

import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractTableViewMode;

public class IncomingMessagesViewMode extends AbstractTableViewMode {
	
	@Override
    public ExplorerVisual createVisual() {
        IncomingMessagesExplorerVisual novy = new IncomingMessagesExplorerVisual();
    	return novy;
    }

    /**
     * Only an IncomingMessagesExplorerVisual counts as supported.
     */
    public boolean isSupported(ExplorerVisual visual) {
        return visual != null && visual instanceof IncomingMessagesExplorerVisual;
    }

}
