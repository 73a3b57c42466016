/*
 * Fills a LetterCustomsDeclaration for one outgoing shipment. Its category is the shipment type
 * code returned by ExportElementuZasilekAPI.getKodTypuZasilky, and its note is the shipment's
 * note.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;

import io.swagger.client.model.LetterCustomsDeclaration;

public class LetterCustomsDeclarationBuilder {

	private final OdchoziZasilkaElement oze;

	public LetterCustomsDeclarationBuilder(OdchoziZasilkaElement oze) {
		this.oze = oze;
	}

	public LetterCustomsDeclaration build() {

		LetterCustomsDeclaration letterCustomsDeclaration = new LetterCustomsDeclaration();

		letterCustomsDeclaration.setCategory(ExportElementuZasilekAPI.getKodTypuZasilky(oze));

		letterCustomsDeclaration.setNote(oze.getPoznamka());

		return letterCustomsDeclaration;
	}
}
