package cz.solrero.ui.datepicker;

import java.util.EventListener;

/**
 * Listener of a DatePicker: the shown month changed, or a date was chosen (committed).
 */
public interface DatePickerListener extends EventListener {

    void monthChanged(DatePickerEvent e);

    /**
     * DatePickerDialog treats this like OK and closes.
     */
    void dateCommited(DatePickerEvent e);
}
