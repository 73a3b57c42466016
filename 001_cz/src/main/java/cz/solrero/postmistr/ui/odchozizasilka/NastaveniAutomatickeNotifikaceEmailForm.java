/*
 * Reuses the parent e-mail notification form and only relabels its activeCB checkbox once the
 * parent has built its panels.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

public class NastaveniAutomatickeNotifikaceEmailForm extends
		NastaveniNotifikaceEmailForm {

	public NastaveniAutomatickeNotifikaceEmailForm(String name) {
		super(name);
	}

	
	@Override
	protected void initPanels() {
		super.initPanels();
		activeCB.setText("Informovat adresáty o změně stavu odchozí zásilky");
	}

}
