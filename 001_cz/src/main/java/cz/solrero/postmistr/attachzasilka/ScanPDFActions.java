/*
 * Action set for the scan-to-PDF element, offering save and close.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.std.CloseAction;
import cz.solrero.actions.std.SaveAction;

public class ScanPDFActions extends UIActionEnumeration {

	public ScanPDFActions() {
		super();
	}

	@Override
	public void init() {
		a = adda(new SaveAction());
		// a holds the action just added, so each addEnv call puts that action on the properties
		// toolbar.
		a.addEnv(null, "properties", "toolbar");
		a = adda(new CloseAction());
		a.addEnv(null, "properties", "toolbar");
	}

}
