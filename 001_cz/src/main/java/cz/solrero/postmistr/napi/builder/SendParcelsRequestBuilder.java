/*
 * Collects parcels for one NAPI import request. appendParcel converts each parcel right away with
 * ParcelDataBuilder and keeps the result in a list. build then creates the header from the stored
 * date and sender and attaches that list. Parcel lookups therefore run at append time, while the
 * header is built anew on every build call.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.ParcelData;
import io.swagger.client.model.SendParcelsRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Třída pomáhající sestavit požadavek na import zásilek do NAPI.
 * 
 */
public class SendParcelsRequestBuilder {

	private Date transmissionDate;
	private List<ParcelData> parcelDataList = new ArrayList<>();
	private StrediskoElement senderAdress;

	public SendParcelsRequestBuilder(Date transmissionDate, StrediskoElement senderAdress) {
		this.transmissionDate = transmissionDate;
		this.senderAdress = senderAdress;
	}

	public void appendParcel(OdchoziZasilkaElement oze, KontaktElement kontaktElement) {
		ParcelDataBuilder parcelDataBuilder = new ParcelDataBuilder(oze, kontaktElement);
		// The list keeps the order of the appendParcel calls.
		parcelDataList.add(parcelDataBuilder.build());
	}

	/**
	 * Vrátí sestavený požadavek na import zásilek do NAPI.
	 */
	public SendParcelsRequest build() {
		SendParcelsRequest sendParcelsRequest = new SendParcelsRequest();

		ParcelHeaderBuilder parcelHeaderBuilder = new ParcelHeaderBuilder(transmissionDate, senderAdress);
		sendParcelsRequest.setParcelHeader(parcelHeaderBuilder.build());

		sendParcelsRequest.setParcelDataList(parcelDataList);
		return sendParcelsRequest;
	}

}
