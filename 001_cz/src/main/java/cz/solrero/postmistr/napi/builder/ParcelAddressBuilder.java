/*
 * Builds the ParcelAddress for a parcel from a contact. Identity and contact fields come straight
 * from the contact, and the postal address from AddressCOMMONBuilder. For parcel code prefixes NB
 * and NP, the address is replaced by a delivery point whose postal code and city are supplied by
 * the caller.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.AddressCOMMON;
import io.swagger.client.model.Bank;
import io.swagger.client.model.ParcelAddress;

public class ParcelAddressBuilder extends NAPIBuilder {

    private KontaktElement address;
    private String prefixParcelCode;
    private String postZipCode ;
    private String postZipCity;

    public ParcelAddressBuilder(KontaktElement address, String prefixParcelCode, String postZipCode, String postZipCity) {

        this.address = address;
        this.prefixParcelCode = prefixParcelCode;
        this.postZipCode = postZipCode;
        this.postZipCity = postZipCity;
    }

    public ParcelAddress build() {

        ParcelAddress parcelAddress = new ParcelAddress();

        // The contact name is used for both the first name and the company.
        parcelAddress.setRecordID(toString(address.getId()));
        parcelAddress.setFirstName(address.getName());
        parcelAddress.setCompany(address.getName());

        parcelAddress.setIc(address.geti("A001_ICO"));
        parcelAddress.setDic(address.gets("A001_DIC"));

        parcelAddress.setEmailAddress(address.getS("A001_EMAIL"));
        parcelAddress.setMobilNumber(address.getS("A001_MOBIL"));
        parcelAddress.setPhoneNumber(address.getS("A001_TELEFON"));

        // =========================ADDRESS=======================================

        AddressCOMMONBuilder addressBuilder = new AddressCOMMONBuilder(address);
        // The address is built first and adjusted afterwards, so the NB and NP overrides below
        // replace the contact's own street and numbers.
        AddressCOMMON addressSender = addressBuilder.build();

        if ("NB".equals(prefixParcelCode)) {
            addressSender.setStreet("Balíkovna");
        }
        if ("NP".equals(prefixParcelCode)) {
            addressSender.setStreet("Na poštu");
        }
        // For NB or NP, the street holds the delivery point label, the house and sequence numbers
        // are cleared, and the zip code and city come from the constructor arguments. For example,
        // prefix "NP" gives street "Na poštu" with postZipCode and postZipCity. Any other prefix,
        // including null, keeps the contact's address unchanged.
        if ("NB".equals(prefixParcelCode) || "NP".equals(prefixParcelCode)) {

            addressSender.setHouseNumber(null);
            addressSender.setSequenceNumber(null);
            addressSender.setZipCode(postZipCode);
            addressSender.setCity(postZipCity);

        }

        parcelAddress.setAddress(addressSender);

        // =========================BANK=======================================

        Bank bank = new Bank();
        bank.setAccount(address.getS("P002_A903_ID"));
        bank.setBank(address.getS("P002_A903_ID"));

        return parcelAddress;

    }
}
