package cz.solrero.explorer.ui;

import java.util.EventObject;

/** The value of a form field was changed by the user. */
public class EFormFieldEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public EFormFieldEvent(EFormField source) {
		super(source);
	}

	public EFormField getSourceField() {
		// The cast holds because the constructor accepts only an EFormField.
		return (EFormField) getSource();
	}
}
