/*
 * Collects letters into one LetterRequest. appendLetter builds a LetterData for each shipment and
 * adds it to a shared list, and build wraps that list with a header carrying the transmission
 * date. Letters must be appended before build for them to be included.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.OdchoziZasilkaElement;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.adresar.KontaktElement;

import io.swagger.client.model.LetterDataList;
import io.swagger.client.model.LetterRequest;

import java.util.Date;

public class LetterRequestBuilder extends NAPIBuilder {

    private Date transmissionDate;

    /**
     * One list per builder instance, shared by every appendLetter call. It is never cleared, so
     * repeated builds still contain the earlier letters.
     */
    private LetterDataList letterDataList = new LetterDataList();

    public LetterRequestBuilder(Date transmissionDate) {
        this.transmissionDate = transmissionDate;
    }

    public void appendLetter(OdchoziZasilkaElement oze, KontaktElement kontaktElement,
            StrediskoElement vlastnikLicence) {

        LetterDataBuilder letterDataBuilder = new LetterDataBuilder(oze, kontaktElement, vlastnikLicence);

        letterDataList.add(letterDataBuilder.build());
    }

    /**
     * Each call creates a new LetterRequest and a new header, but passes the same letter list.
     */
    public LetterRequest build() {

        LetterRequest letterRequest = new LetterRequest();

        // basic document info
        LetterHeaderBuilder letterHeaderBuilder = new LetterHeaderBuilder(transmissionDate);
        letterRequest.setLetterHeader(letterHeaderBuilder.build());

        // LetterData
        letterRequest.setLetterData(letterDataList);

        return letterRequest;

    }
}
