/*
 * Base class of the API builders, holding their shared conversions. It turns a Date into a
 * yyyy-MM-dd string or a LocalDate, converts a loose Object into an Integer or a String, and looks
 * up the discount card number of a StrediskoElement through DiscountCardAPI.
 */
package cz.solrero.postmistr.napi.builder;

import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.discountCard.DiscountCard;
import cz.solrero.postmistr.discountCard.DiscountCardAPI;
import cz.solrero.postmistr.utils.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.threeten.bp.LocalDate;

public class NAPIBuilder {

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    protected String getStringFormatDate(Date date) {

        return DATE_FORMAT.format(date);

    }

    /**
     * The date is formatted and then parsed again, so the result is the calendar day in the JVM
     * default time zone. Any time of day on a given date maps to that date's LocalDate.
     */
    protected LocalDate getLocalDateFormatDate(Date date) {
        return LocalDate.parse(getStringFormatDate(date));
    }

    /**
     * Null yields null. A String is parsed directly and throws NumberFormatException when it is
     * not an integer. A Number is truncated by intValue, so 3.9 gives 3. Any other object is
     * accepted only when its toString is an optional minus followed by digits.
     */
    protected Integer toInteger(Object obj){
        if (obj == null) {
            return null;
        }
        if (obj instanceof String) {
            return Integer.parseInt((String) obj);
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        String toString = obj.toString();
        if (toString.matches("-?\\d+")) {
            return Integer.parseInt(toString);
        }
        throw new IllegalArgumentException("This Object doesn't represent an int");
    }

    /**
     * Anything StringUtils.isEmpty reports as empty becomes an empty string; otherwise the
     * object's own toString is returned.
     */
    protected String toString(Object object){
        if(StringUtils.isEmpty(object)) return "";
        return object.toString();
    }

    /**
     * Returns an empty string when the p002_p138_id field is null or when no discount card is
     * found for it. Otherwise it returns the card number as text.
     */
    protected String getCustCardNum(StrediskoElement stredisko) {
        Integer id = stredisko.geti("p002_p138_id");
        if(id == null){ return ""; }
        DiscountCard discountCard = DiscountCardAPI.getDiscountCardById(id);
        if(discountCard == null){ return ""; }
        return String.valueOf(discountCard.getDiscountCardNumber());
    }
}
