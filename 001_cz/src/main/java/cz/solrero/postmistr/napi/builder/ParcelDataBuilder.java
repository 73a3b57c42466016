/*
 * Turns one outgoing parcel record into the ParcelData object sent to NAPI. build reads the
 * record's attributes into ParcelParams, resolves the parcel-code prefix, collects service codes
 * and builds the address last. The prefix comes either from the record itself or from the
 * numbering configured for the record's centre, parcel type and contract. The address builder
 * receives the prefix already stored in ParcelParams, so the prefix step must run before it.
 * Centre, numbering and size-category values come from global lookups through PostmistrAPI and
 * KalkApi.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.calc.KalkApi;
import cz.solrero.explorer.DefaultElement;
import cz.solrero.postmistr.CislovaniElement;
import cz.solrero.postmistr.ExportPodaciDiskety;
import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.OdchoziZasilkaModel;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;
import cz.solrero.postmistr.api.PostmistrAPI;
import cz.solrero.postmistr.utils.StringUtils;

import io.swagger.client.model.ParcelData;
import io.swagger.client.model.ParcelParams;
import io.swagger.client.model.Services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Builder pro položku ParcelData. Transformuje atributy odchozí zásilky do objektu ParcelData.
 * Servery NAPI vyžadují pro jednu hodnotu (např. vs odchozí zásilky) dvě stejné hodnoty (vsParcel, vsVoucher). 
 * Při vytváření ParcelData je nutné řešit doplňkové služby, vyplnit správné atributy podle kategorie a doplnit adresu.
 *
 */
public class ParcelDataBuilder extends NAPIBuilder {
	private OdchoziZasilkaElement oze;
	private KontaktElement kontaktElement;

	public ParcelDataBuilder(OdchoziZasilkaElement oze, KontaktElement kontaktElement) {
		this.oze = oze;
		this.kontaktElement = kontaktElement;
	}

	public ParcelData build() {
		ParcelData parcelData = new ParcelData();
		ParcelParams parcelParams = new ParcelParams();
		// The currency is fixed to "CZK" for every parcel.
		parcelParams.setCurrency("CZK");
		parcelParams.setRecordID(toString(oze.getId()));
		// Weight is sent only when positive, divided by 1000 as a float; a stored 2500 becomes
		// "2.5".
		float hmotnost = oze.geti("P000_HMOTNOST");
		if (hmotnost > 0){
			parcelParams.setWeight( String.valueOf(hmotnost/1000) );
		}
		
		// An empty result leaves amount
		// unset, and a non-numeric value makes Double.valueOf throw NumberFormatException.
		String amount = oze.gets("P000_DOBIRKA");
		if (!StringUtils.isEmpty(amount)) {
			parcelParams.setAmount(Double.valueOf(amount));
		}
		String vsVoucher = oze.gets("P000_VS");
		// The two variable-symbol fields are set together or not at all.
		if (!StringUtils.isEmpty(vsVoucher)) {
			parcelParams.setVsVoucher(vsVoucher);
			parcelParams.setVsParcel(vsVoucher);
		}
		parcelParams.setParcelCode(toString(oze.gets("P000_PODACI_CISLO")));
		// A prefix stored on the record wins; otherwise the numbering for the record's centre,
		// parcel type and the centre's contract supplies it.
		if(StringUtils.isEmpty(oze.gets("P000_PREFIX"))){
			StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(oze.getStrediskoId());
			DefaultElement cislovani = PostmistrAPI.getCislovaniAPI().getCislovani(oze.getStrediskoId(), oze.getTypZasilky(), strediskoElement.getSmlouvaId(), false);
			if(cislovani != null){            	
            	// prefixParcelCode is called for each CislovaniElement child. When no numbering is
            	// found, the prefix stays unset and only an error line is printed.
            	for(Object element : cislovani.getElements()){
            		if(element instanceof CislovaniElement){
            			String prefix = ((CislovaniElement) element).getPrefix();
            			System.out.println("Zasilce #"+oze.getId() + " byl vyhledan prefix " + prefix);
            			parcelParams.prefixParcelCode(prefix);
            		}
            	}
            }else{
            	System.err.println("Pro zasilku #"+oze.getId()+" nebylo nalezeno cislovani");
            }
		}else {
			parcelParams.prefixParcelCode(toString(oze.gets("P000_PREFIX")));
		}
		parcelParams.setNote(toString(oze.gets("P000_POZNAMKA")));
		parcelParams.setNotePrint(toString(oze.gets("P000_POZNAMKA")));
		parcelParams.setLength(toInteger(oze.getDelka()));
		parcelParams.setWidth(toInteger(oze.getSirka()));
		parcelParams.setHeight(toInteger(oze.getVyska()));
		if (oze.isVicekusova()) {
			// Both stored values are raised by one; a stored order of 0 and a count of 2 give
			// sequence 1 and quantity 3.
			parcelParams.setSequenceParcel(oze.geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PORADI)+1);
			parcelParams.setQuantityParcel(oze.geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_POCET)+1);
		}
		
		parcelParams.setInsuredValue(oze.getUdanaCenaDouble());
		Services parcelServices = new Services();
		// The size category from KalkApi is added before the additional services.
		parcelServices.add(KalkApi.getKategorieProRozmer(oze.getRozmerInteger()));
		
		String servicesString = ExportPodaciDiskety.getDoplnkoveSluzby(oze, null);
		// The services string is split on '+': "A+B" gives A and B, while an empty string gives
		// one empty entry.
		String[] services = servicesString.split("\\+");
		parcelServices.addAll(Arrays.asList(services));
		
		// Duplicates are removed through a HashSet, whose iteration order decides the final list
		// order, so the category code need not stay first.
		ArrayList<String> uniqueServices = new ArrayList<>(new HashSet<>(parcelServices));
		parcelServices.clear();
		parcelServices.addAll(uniqueServices);
		
		
		parcelData.setParcelServices(parcelServices);
		parcelData.setParcelParams(parcelParams);
		// Reads the prefix back from parcelParams, so this must come after the prefix branch
		// above; the delivery post's PSC and name come from the record.
		parcelData.setParcelAddress(new ParcelAddressBuilder(oze.getAdresa(), parcelParams.getPrefixParcelCode(), oze.gets("P000_AD_A001_DODACIPOSTAPSC"), oze.gets("P000_AD_A001_DODACIPOSTANAZEV")).build());
		return parcelData;
	}

}
