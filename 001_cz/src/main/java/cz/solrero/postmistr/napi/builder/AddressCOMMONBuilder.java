/*
 * Maps a contact's address record onto the API AddressCOMMON model: street, house and sequence
 * numbers, city part, city, postal code and country, each passed straight through. Unlike
 * AddressBuilder, it sets no company name. ParcelAddressBuilder reuses this result and then
 * adjusts some of its fields.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.AddressCOMMON;

public class AddressCOMMONBuilder extends NAPIBuilder {

    private KontaktElement address;

    public AddressCOMMONBuilder(KontaktElement address) {
        this.address = address;
    }

    public AddressCOMMON build() {

        AddressCOMMON apiAddress = new AddressCOMMON();

        apiAddress.setStreet(address.getAdresa().getUlice());
        apiAddress.setHouseNumber(address.getAdresa().getCisloPopisne());
        apiAddress.setSequenceNumber(address.getAdresa().getCisloOrientacni());
        apiAddress.setCityPart(address.getAdresa().getCastObce());
        apiAddress.setCity(address.getAdresa().getMesto());
        apiAddress.setZipCode(address.getAdresa().getPsc());
        apiAddress.setIsoCountry(address.getAdresa().getStat());

        return apiAddress;

    }
}
