/*
 * Builds the API Bank model from a contact's a001_ucet account field and a903_id bank code. When
 * the account field is empty, the returned Bank has no fields set.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.utils.StringUtils;

import io.swagger.client.model.Bank;

public class BankBuilder extends NAPIBuilder {

    private KontaktElement address;

    public BankBuilder(KontaktElement address) {
        this.address = address;
    }

    public Bank build() {

        Bank apiBank = new Bank();

        String pomAccount = address.gets("a001_ucet");

        if (!StringUtils.isEmpty(pomAccount)) {

            // An account written as prefix-number is split at the hyphen, and each part is
            // left-padded with zeros. For example, "19-123456" gives prefix "000019" and account
            // "0000123456".
            if (pomAccount.contains("-")) {

                // predcisli a cislo uctu doplnene zleva nulami
                String[] pom = pomAccount.split("-");

                apiBank.setPrefixAccount(String.format("%1$6s", pom[0]).replace(' ', '0'));
                apiBank.setAccount(String.format("%1$10s", pom[1]).replace(' ', '0'));

            } else {
                // Without a hyphen, the account is passed unpadded and no prefix is set.
                apiBank.setAccount(address.gets("a001_ucet"));
            }
            apiBank.setBank(address.gets("a903_id"));

        }

        return apiBank;

    }

    public static void main(String[] args) {

        System.out.println(String.format("%1$5s", "mil").replace(' ', '0'));

    }
}
