/*
 * Builds the NAPI header that describes the sender of one import: transmission date, a customer ID
 * made from the centre's contract, post code, card number, location, COD bank and address. The
 * goodToAccept flag comes from configuration, with false as its default.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.SmlouvaZasilkyElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.tools.SPConfigure;

import io.swagger.client.model.Address;
import io.swagger.client.model.ParcelHeader;

import java.util.Date;

/**
 * Builder pro hlavičku soboru pro import do NAPI. Obsahuje informace o odesílateli. 
 *
 */
public class ParcelHeaderBuilder extends NAPIBuilder {

	private final Date transmissionDate;
	private final StrediskoElement senderAddress;

	public ParcelHeaderBuilder(Date transmissionDate, StrediskoElement senderAddress) {
		this.transmissionDate = transmissionDate;
		this.senderAddress = senderAddress;
	}

	public ParcelHeader build() {
		ParcelHeader parcelHeader = new ParcelHeader();
		parcelHeader.setTransmissionDate(getLocalDateFormatDate(transmissionDate));
		parcelHeader.setCustomerID(createCustomerId(senderAddress));
		parcelHeader.setPostCode(toString(senderAddress.getS("p002_a001_posta")));

		parcelHeader.setGoodToAccept(SPConfigure.getConfig().getBoolean("napi.goodToAccept", false));

		parcelHeader.setSenderCustCardNum(getCustCardNum(senderAddress));
		// The sender's Odesilatel supplies the location, the bank and the address.
		parcelHeader.setLocationNumber(senderAddress.getOdesilatel().getLocationId());

		BankBuilder bankBuilder = new BankBuilder(senderAddress.getOdesilatel());
		parcelHeader.setCodBank(bankBuilder.build());

		AddressBuilder addressBuilder = new AddressBuilder(senderAddress.getOdesilatel());
		Address addressSender = addressBuilder.build();
		parcelHeader.setSenderAddress(addressSender);
		// One Address instance serves as both the sender address and the COD address.
		parcelHeader.setCodAddress(addressSender);

		return parcelHeader;
	}
	
	private String createCustomerId(StrediskoElement senderAddress) {
		// The centre's p011_id_stred value is the key for the contract lookup.
		Object smlouvaId = senderAddress.get("p011_id_stred");
		SmlouvaZasilkyElement smlouva = PostmistrAPI.getNastaveniAPI().getSmlouvaZasilky(smlouvaId);

		// Concatenates three contract fields as text without separators; for example, values 1, 52
		// and 347 give "152347".
		String result = smlouva.getTypPodavatele() + "";
		result += smlouva.getCisloObvodu();
		result += smlouva.getCisloPodavatele();
		return result;
	}

}
