package cz.solrero.explorer.ui.viewmode;

/** Thrown when a view mode is installed into a visual it cannot drive. */
public class ViewModeNotSupported extends Exception {

	private static final long serialVersionUID = 1L;

	public ViewModeNotSupported() {
		super("View mode not supported by this visual");
	}
}
