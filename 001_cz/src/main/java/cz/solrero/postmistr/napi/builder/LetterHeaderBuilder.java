/*
 * Builds the request header, whose only field is the transmission date. NAPIBuilder converts the
 * java.util.Date to a calendar LocalDate, so the time of day is dropped.
 */
package cz.solrero.postmistr.napi.builder;

import io.swagger.client.model.LetterHeader;

import java.util.Date;

public class LetterHeaderBuilder extends NAPIBuilder {
    Date transmissionDate;

    public LetterHeaderBuilder(Date transmissionDate) {
        this.transmissionDate = transmissionDate;
    }

    public LetterHeader build() {

        LetterHeader letterHeader = new LetterHeader();

        letterHeader.setTransmissionDate(getLocalDateFormatDate(transmissionDate));

        return letterHeader;

    }
}
