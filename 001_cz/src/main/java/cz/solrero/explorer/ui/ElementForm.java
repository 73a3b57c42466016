package cz.solrero.explorer.ui;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.explorer.Element;

/** A form editing one element, as shown by an element form dialog. */
public interface ElementForm {

	Element getElement();

	/**
	 * Verify and apply work on the element set here.
	 */
	void setElement(Element element);

	/** Checks the edited values; false keeps the dialog open. */
	boolean verify() throws Exception;

	/** Stores the edited values into the element. */
	boolean apply() throws Exception;

	/**
	 * Env the form's actions are run with.
	 */
	void setEnv(ExecEnv env);

	UIActionEnumeration getActions();
}
