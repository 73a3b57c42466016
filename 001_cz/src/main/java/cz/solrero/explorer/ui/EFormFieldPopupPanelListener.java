package cz.solrero.explorer.ui;

import cz.solrero.explorer.Element;

/** Told when an element was chosen in a form field popup panel. */
public interface EFormFieldPopupPanelListener {

	void selectedChange(Element newElement);
}
