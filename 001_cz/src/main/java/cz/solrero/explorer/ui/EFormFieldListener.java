package cz.solrero.explorer.ui;

import java.util.EventListener;

/** Told when the user changes the value of a form field. */
public interface EFormFieldListener extends EventListener {

	/**
	 * Called with the changed field as the event source.
	 */
	void formFieldChanged(EFormFieldEvent e);
}
