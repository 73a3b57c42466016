package cz.solrero.explorer.ui.viewmode;

import javax.swing.JList;

/** Large icons (32 px) with the name below, side by side in rows. */
public class VedleSebe32ViewMode extends AbstractVedleSebeViewMode {

	public VedleSebe32ViewMode() {
		super("Velké ikony", JList.HORIZONTAL_WRAP, 32, false, 100, 64);
	}
}
