package cz.solrero.explorer;

import cz.solrero.ui.SPIcon;

/** Icons of the explorer (from the classpath images). */
public class ExpIcon {

	/**
	 * Resolved once at class load. A missing resource gives a null URL.
	 */
	public static final SPIcon ARROW_EXPAND = new SPIcon(ExpIcon.class.getResource("/resource/img/arrow_down_16.png"));

	public static final SPIcon PRINT = new SPIcon(ExpIcon.class.getResource("/resource/img/printer_48.png"));

	private ExpIcon() {
	}
}
