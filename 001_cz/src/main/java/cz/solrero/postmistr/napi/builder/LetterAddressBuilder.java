/*
 * Builds the LetterAddress part of a letter submission from a contact. It attaches a Title
 * carrying the contact's record ID and name, and an AddressCOMMON whose postal fields are copied
 * one to one from the contact's address. LetterDataBuilder calls it once per letter and attaches
 * the result as that letter's address.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.AddressCOMMON;
import io.swagger.client.model.Bank;
import io.swagger.client.model.Contact;
import io.swagger.client.model.LetterAddress;
import io.swagger.client.model.Title;

public class LetterAddressBuilder extends NAPIBuilder {

    private KontaktElement address;

    public LetterAddressBuilder(KontaktElement address) {
        this.address = address;
    }

    public LetterAddress build() {

        LetterAddress letterAddress = new LetterAddress();

        Title title = new Title();

        // NAPIBuilder.toString turns an empty ID into an empty string. The same contact name fills
        // both the first name and the company.
        title.setRecordID(toString(address.getId()));
        title.setFirstName(address.getName());
        title.setCompany(address.getName());

        letterAddress.setTitle(title);

        // =========================ADDRESS=======================================

        AddressCOMMON apiAddress = new AddressCOMMON();

        // These assignments match AddressCOMMONBuilder field for field, so any change to the
        // address mapping there must be repeated here to keep letters and parcels consistent.
        apiAddress.setStreet(address.getAdresa().getUlice());
        apiAddress.setHouseNumber(address.getAdresa().getCisloPopisne());
        apiAddress.setSequenceNumber(address.getAdresa().getCisloOrientacni());
        apiAddress.setCityPart(address.getAdresa().getCastObce());
        apiAddress.setCity(address.getAdresa().getMesto());
        apiAddress.setZipCode(address.getAdresa().getPsc());
        apiAddress.setIsoCountry(address.getAdresa().getStat());

        letterAddress.setAddress(apiAddress);

        Bank bank = new Bank();
        bank.setAccount(address.getS("P002_A903_ID"));
        bank.setBank(address.getS("P002_A903_ID"));

        Contact contact = new Contact();
        contact.setEmailAddress(address.getS("P000_AD_A001_EMAIL"));
        contact.setMobilNumber(address.getS("P000_AD_A001_MOBIL"));
        contact.setPhoneNumber(address.getS("P000_AD_A001_TELEFON"));

        return letterAddress;

    }
}
