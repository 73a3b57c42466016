package cz.solrero.ui.datepicker;

import java.util.Calendar;
import java.util.EventObject;

/**
 * Event of a DatePicker; carries the picker's date at the time of the event.
 */
public class DatePickerEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final Calendar date;

    public DatePickerEvent(DatePicker source, Calendar date) {
        super(source);
        // Cloned here and again in getDate, so neither the picker nor a listener can change the
        // event's date.
        this.date = (Calendar) date.clone();
    }

    public DatePicker getDatePicker() {
        return (DatePicker) getSource();
    }

    public Calendar getDate() {
        return (Calendar) date.clone();
    }
}
