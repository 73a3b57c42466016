package cz.solrero.explorer.ui.viewmode;

import javax.swing.JList;

/** Small icons (16 px) with the name beside them, in columns. */
public class VedleSebe16ViewMode extends AbstractVedleSebeViewMode {

	public VedleSebe16ViewMode() {
		super("Malé ikony", JList.VERTICAL_WRAP, 16, true, 220, 22);
	}
}
