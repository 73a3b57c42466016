/*
 * Maps a contact element onto a ParcelAddress. It copies the record id, names, tax identifiers and
 * contact numbers, and fills in the nested postal address through AddressCOMMONBuilder.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.AddressCOMMON;
import io.swagger.client.model.Bank;
import io.swagger.client.model.ParcelAddress;

public class ParcelAddressBuilder extends NAPIBuilder {
    private KontaktElement address;

    public ParcelAddressBuilder(KontaktElement address) {
        this.address = address;
    }

    public ParcelAddress build() {
        ParcelAddress parcelAddress = new ParcelAddress();

        // The id goes through the inherited toString helper, because the record id is a string
        // field.
        parcelAddress.setRecordID(toString(this.address.getId()));

        parcelAddress.setFirstName(this.address.getName());

        // The same contact name is written to both the first-name and company fields.
        parcelAddress.setCompany(this.address.getName());

        parcelAddress.setIc(this.address.geti("A001_ICO"));
        parcelAddress.setDic(this.address.gets("A001_DIC"));
        parcelAddress.setEmailAddress(this.address.getS("A001_EMAIL"));

        parcelAddress.setMobilNumber(this.address.getS("A001_MOBIL"));

        parcelAddress.setPhoneNumber(this.address.getS("A001_TELEFON"));

        ////////////////////////// address
        AddressCOMMONBuilder addressBuilder = new AddressCOMMONBuilder(this.address);

        AddressCOMMON addressSender = addressBuilder.build();
        parcelAddress.setAddress(addressSender);

        Bank bank = new Bank();
        bank.setAccount(address.getS("P002_A903_ID"));

        bank.setBank(address.getS("P002_A903_ID"));

        return parcelAddress;
    }
}
