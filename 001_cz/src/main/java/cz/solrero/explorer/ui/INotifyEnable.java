package cz.solrero.explorer.ui;

/** A component whose change notifications can be switched off while values are loaded into it. */
public interface INotifyEnable {

	/** Switches notifications on or off; returns the previous state. */
	default boolean setNotifyEnabled(boolean notifyEnabled) {
		// The default has no switch: it ignores the argument and reports notifications as on.
		return true;
	}
}
