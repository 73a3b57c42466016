/*
 * Fills a ParcelCustomsDeclaration for one outgoing shipment. The currency is fixed to CZK, the
 * category is the shipment type code from ExportElementuZasilekAPI, and the note is the shipment's
 * note.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.export.ExportElementuZasilekAPI;

import io.swagger.client.model.ParcelCustomsDeclaration;

public class ParcelCustomsDeclarationBuilder {

    private final OdchoziZasilkaElement oze;

    public ParcelCustomsDeclarationBuilder(OdchoziZasilkaElement oze) {
        this.oze = oze;
    }

    public ParcelCustomsDeclaration build() {

        ParcelCustomsDeclaration parcelCustomsDeclaration = new ParcelCustomsDeclaration();
        
        // The currency is constant and does not depend on the shipment or its destination.
        parcelCustomsDeclaration.setCustomValCur("CZK");

        parcelCustomsDeclaration.setCategory(ExportElementuZasilekAPI.getKodTypuZasilky(oze));

        parcelCustomsDeclaration.setNote(oze.getPoznamka());

        return parcelCustomsDeclaration;
    }
}
