/*
 * Copies a contact's postal address into the API Address model, one setter per field. The company
 * name comes from the contact's preview address model, not from the raw address record.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.Address;

public class AddressBuilder extends NAPIBuilder {

    private KontaktElement address;

    public AddressBuilder(KontaktElement address) {
        this.address = address;
    }

    public Address build() {

        Address apiAddress = new Address();

        String companyName = address.getPreviewAddressModel().getMainName();
        apiAddress.setCompanyName(companyName);

        // The remaining fields are passed from the contact's address as returned, with no
        // trimming, padding or defaults.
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
