/*
 * A table view mode for incoming data messages. It builds a MessageExplorerVisual, listens to
 * edits in its table and installs itself on it. isSupported accepts only MessageExplorerVisual
 * instances, and install remembers the visual it was last installed on.
 */
package cz.solrero.postmistr.databox.ui;

import cz.solrero.db.ui.TableEditorEvent;
import cz.solrero.db.ui.TableEditorListener;
import cz.solrero.explorer.ExplorerVisual;
import cz.solrero.explorer.ui.viewmode.AbstractTableViewMode;
import cz.solrero.explorer.ui.viewmode.ViewModeNotSupported;
import cz.solrero.postmistr.OdchoziZasilkyElement;
import cz.solrero.postmistr.PostmistrIcon;

public class MessageViewMode extends AbstractTableViewMode implements TableEditorListener {

	public MessageViewMode() {
		this(null);
	}

	public MessageViewMode(OdchoziZasilkyElement zasilkyElement) {
		setName("Došlé datové zprávy");
		setIcon(PostmistrIcon.GEAR);
	}

	public ExplorerVisual createVisual() {
		MessageExplorerVisual novy = new MessageExplorerVisual();
		// The listener is registered before install, so it stays attached even if install fails.
		novy.getDBTable().addTableEditorListener(this);

		try {
			// If install throws ViewModeNotSupported, the exception is ignored and the visual is
			// still returned.
			install(novy);
		} catch (ViewModeNotSupported ex) {
		}

		return novy;
	}

	public void afterEditing(TableEditorEvent e) {
	}

	public void beforeEditing(TableEditorEvent e) {
	}

	ExplorerVisual visual = null;

	public void install(ExplorerVisual visual) throws ViewModeNotSupported {
		// The parent install runs first, so the visual is recorded only when that call does not
		// throw.
		super.install(visual);
		this.visual = visual;
	}


	public boolean isSupported(ExplorerVisual visual) {
		return (visual != null && (visual instanceof MessageExplorerVisual));
	}

}
