/*
 * Turns an outgoing shipment element into ParcelData with parameters, services and an address. The
 * parameters cover weight, cash on delivery, variable symbol, parcel code and prefix, notes,
 * dimensions, multi-piece data and insured value. The services list is the size category plus the
 * add-on services. The address is built by ParcelAddressBuilder from the shipment's own address.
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
        parcelParams.setCurrency("CZK");
        parcelParams.setRecordID(toString(oze.getId()));
        // The stored weight is divided by 1000 before sending. For example, 2500 becomes "2.5". A
        // value of zero or less leaves the weight unset.
        float hmotnost = oze.geti("P000_HMOTNOST").floatValue();
        if (hmotnost > 0) {
            parcelParams.setWeight(String.valueOf((hmotnost / 1000)));
        }

        // An empty cash-on-delivery value leaves the amount unset. A non-numeric value makes
        // Double.valueOf throw NumberFormatException.
        String amount = oze.gets("P000_DOBIRKA");
        if (! StringUtils.isEmpty(amount)) {
            parcelParams.setAmount(Double.valueOf(amount));
        }

        String vsVoucher = oze.gets("P000_VS");

        // The one variable symbol is used for both the voucher and the parcel.
        if (! StringUtils.isEmpty(vsVoucher)) {
            parcelParams.setVsVoucher(vsVoucher);
            parcelParams.setVsParcel(vsVoucher);
        }

        parcelParams.setParcelCode(toString(oze.gets("P000_PODACI_CISLO")));

        // A prefix stored on the shipment wins. Without one, the prefix is looked up in the
        // numbering for the shipment's centre, shipment type and the centre's contract.
        if (StringUtils.isEmpty(oze.gets("P000_PREFIX"))) {
            StrediskoElement strediskoElement = PostmistrAPI.getNastaveniAPI().getStredisko(oze.getStrediskoId());
            DefaultElement cislovani = PostmistrAPI.getCislovaniAPI().getCislovani(oze.getStrediskoId(), oze
                    .getTypZasilky(), strediskoElement
                    .getSmlouvaId(), false);
            if (cislovani != null) {
                // prefixParcelCode is called once for each CislovaniElement found. Elements of any
                // other type are skipped.
                for (Object element : cislovani.getElements()) {
                    if (element instanceof CislovaniElement) {
                        CislovaniElement cislovaniElement = (CislovaniElement) element;
                        String prefix = cislovaniElement.getPrefix();
                        System.out.println("Zasilce #" + oze.getId() + " byl vyhledan prefix " + prefix);
                        parcelParams.prefixParcelCode(prefix);
                    }
                }
            } else {
                // If no numbering is found, only an error is printed and the parcel code gets no
                // prefix.
                System.err.println("Pro zasilku #" +oze.getId() + " nebylo nalezeno cislovani");
            }
        } else {
            parcelParams.prefixParcelCode(toString(oze.gets("P000_PREFIX")));
        }

        parcelParams.setNote(toString(oze.gets("P000_POZNAMKA")));

        // The same note text is sent as both the plain note and the printed note.
        parcelParams.setNotePrint(toString(oze.gets("P000_POZNAMKA")));

        parcelParams.setLength(toInteger(oze.getDelka()));
        parcelParams.setWidth(toInteger(oze.getSirka()));
        parcelParams.setHeight(toInteger(oze.getVyska()));
        if (oze.isVicekusova()) {
            // For multi-piece shipments, sequence and quantity are read from the model's key
            // constants with 1 appended.
            parcelParams.setSequenceParcel(oze.geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_PORADI + 1));
            parcelParams.setQuantityParcel(oze.geti(OdchoziZasilkaModel.KEY_VICEKUSOVKA_POCET + 1));
        }
        parcelParams.setInsuredValue(oze.getUdanaCenaDouble());

        Services parcelServices = new Services();
        // The size category from KalkApi goes first, and the add-on services are appended after
        // it.
        parcelServices.add(KalkApi.getKategorieProRozmer(oze.getRozmerInteger()));
        // tady to ohackuju pomoci ExportPodaciDiskety.getDoplnkoveSluzby
        String servicesString = ExportPodaciDiskety.getDoplnkoveSluzby(oze, null);
        //v servicesString mohou byt duplicity rozdelim to a ulozim do "set" a pak vytahnu pouze unikatni
        String[] services = servicesString.split("\\+");
        parcelServices.addAll(Arrays.asList(services));
        // Passing through a HashSet keeps one copy of each code, so A, B, A becomes A and B. The
        // original order is not kept, including the position of the size category.
        HashSet hs = new HashSet(parcelServices);
        ArrayList newList = new ArrayList(hs);
        parcelServices.clear();
        parcelServices.addAll(newList);
        parcelData.setParcelServices(parcelServices);
        parcelData.setParcelParams(parcelParams);

        // The address comes from the shipment's getAdresa(), not from the contact passed to the
        // constructor.
        parcelData.setParcelAddress(new ParcelAddressBuilder(oze.getAdresa()).build());
        return parcelData;
    }
}
