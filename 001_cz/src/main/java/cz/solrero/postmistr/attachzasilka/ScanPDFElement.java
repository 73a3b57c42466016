/*
 * Explorer element captioned for scanning to PDF, whose actions come from the provider for
 * ScanPDFActions.
 */
package cz.solrero.postmistr.attachzasilka;

import cz.solrero.actions.UIActionProvider;
import cz.solrero.explorer.DefaultElement;

public class ScanPDFElement extends DefaultElement {

	public ScanPDFElement() {
		super("Naskenovat do PDF");
		setActions(UIActionProvider.getInstance(ScanPDFActions.class));
	}

}
