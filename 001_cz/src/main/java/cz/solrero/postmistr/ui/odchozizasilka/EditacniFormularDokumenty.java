/*
 * Names, describes and gives an icon to a documents page for an outgoing shipment.
 */
package cz.solrero.postmistr.ui.odchozizasilka;

import cz.solrero.explorer.Element;
import cz.solrero.explorer.FormExplorerVisual;
import cz.solrero.postmistr.PostmistrIcon;

/**
 * Zobrazuje případné přiložené dokumenty.  
 *
 */
public class EditacniFormularDokumenty extends FormExplorerVisual {

	public EditacniFormularDokumenty() {
		this.setName("Dokumenty");
		this.setDescription("Panel umožňuje editovat přiložené dokumenty k zásilce.");
		this.setIcon(PostmistrIcon.ODCHOZI_ZASILKA);
	}

	/**
	 * The body is empty, so the element passed in changes nothing on this page.
	 */
	@Override
	public void setup(Element element) {
	}

}
