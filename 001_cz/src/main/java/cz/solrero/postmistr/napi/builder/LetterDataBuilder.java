/*
 * Assembles the LetterData entry for one outgoing shipment. The letter parameters come from the
 * shipment itself, the address from LetterAddressBuilder applied to the given contact, and the
 * customs declaration from LetterCustomsDeclarationBuilder. LetterRequestBuilder.appendLetter
 * creates one instance per shipment and adds its result to the request's letter list.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.export.epa.ElektronickyPodaciArchSluzbyAPI;
import cz.solrero.postmistr.DoplnkovaSluzbaElement;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.LetterData;
import io.swagger.client.model.LetterParams;
import io.swagger.client.model.Services;

public class LetterDataBuilder extends NAPIBuilder {

    private OdchoziZasilkaElement oze;
    private KontaktElement kontaktElement;
    private StrediskoElement vlastnikLicence;

    public LetterDataBuilder(OdchoziZasilkaElement oze, KontaktElement kontaktElement,
            StrediskoElement vlastnikLicence) {

        this.oze = oze;
        this.kontaktElement = kontaktElement;
        this.vlastnikLicence = vlastnikLicence;

    }

    public LetterData build() {

        LetterData letterData = new LetterData();

        // =========================letterParams=======================================

        LetterParams letterParams = new LetterParams();

        // The record ID and the parcel code both come from the shipment ID. NAPIBuilder.toString
        // turns an empty weight or note into an empty string.
        letterParams.setRecordID(toString(oze.getId()));
        letterParams.setParcelCode(toString(oze.getId()));
        letterParams.setWeight(toString(oze.getHmotnost()));
        letterParams.setNote(toString(oze.getPoznamka()));

        Services letterServices = new Services();

        // Each checked additional service is converted into a service code string, with the
        // shipment's declared value and the "Dops" argument passed along, and is added to the
        // Services list.
        for (DoplnkovaSluzbaElement doplnkovaSluzbaElement : oze.getZaskrtnuteDoplnkoveSluzby()) {

            letterServices.add(

                    ElektronickyPodaciArchSluzbyAPI.convertSluzbyToStringOfCodes(doplnkovaSluzbaElement.getKod(),
                            oze.getUdanaCenaDouble(), "Dops"));

        }

        // With no checked services, the list stays empty but is still attached to the parameters.
        letterParams.letterServices(letterServices);

        letterData.setLetterParams(letterParams);

        // =========================letterAddress=======================================

        letterData.setLetterAddress(new LetterAddressBuilder(kontaktElement).build());

        // =========================letterCustomsDeclaration=======================================

        letterData.setLetterCustomsDeclaration(new LetterCustomsDeclarationBuilder(oze).build());

        return letterData;

    }
}
