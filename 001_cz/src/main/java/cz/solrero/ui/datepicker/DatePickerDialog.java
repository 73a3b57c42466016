/*
 * Puts a DatePicker and an HH:mm time spinner into a dialog. OK, Enter (OK is the default button)
 * and a committed day all lead to commit, which stores the chosen date and disposes the dialog.
 * commit adds the spinner's hours and minutes only while the spinner is visible. Cancel stores
 * null; closing the window leaves returnValue as it was.
 */
package cz.solrero.ui.datepicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingUtilities;

import cz.solrero.ui.CustomDialog;

/**
 * Dialog for choosing a date (and, when the clock picker is visible, a time). getReturnValue()
 * gives the chosen date after OK or a committed day, null when the dialog was cancelled.
 */
public class DatePickerDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final DatePicker picker = new DatePicker();
    private final JSpinner clock = new JSpinner(new SpinnerDateModel());
    /**
     * Null until commit runs; Cancel sets it back to null.
     */
    private Date returnValue;

    public DatePickerDialog(Frame owner) {
        this(owner, true, null);
    }

    public DatePickerDialog(Component owner, boolean modal, String title) {
        // An owner that is not itself a Window is replaced by its window ancestor, so any
        // component inside a window can be passed; null gives an ownerless dialog.
        super(owner instanceof Window ? (Window) owner : owner == null ? null : SwingUtilities.getWindowAncestor(owner),
                title, modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The editor shows only hours and minutes, but the spinner's value stays a full Date.
        clock.setEditor(new JSpinner.DateEditor(clock, "HH:mm"));
        // A single click only selects a day; a double click commits it.
        picker.setCommitOnSingleClick(false);
        picker.addDatePickerListener(new DatePickerListener() {
            @Override
            public void monthChanged(DatePickerEvent e) {
            }

            @Override
            public void dateCommited(DatePickerEvent e) {
                commit();
            }
        });
        JButton ok = new JButton(CustomDialog.getMessage("customDialog.ok"));
        ok.addActionListener(e -> commit());
        JButton cancel = new JButton(CustomDialog.getMessage("customDialog.cancel"));
        cancel.addActionListener(e -> {
            returnValue = null;
            dispose();
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        south.add(clock);
        south.add(ok);
        south.add(cancel);
        getRootPane().setDefaultButton(ok);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(picker, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    private void commit() {
        // Starts from the picked day at 00:00.
        Calendar c = picker.getCurrent();
        if (clock.isVisible()) {
            // Only the hour and minute are taken from the spinner's Date; its date, seconds and
            // milliseconds are ignored. A day picked at 00:00 with the spinner at 14:30 gives that
            // day at 14:30:00.000.
            Calendar t = Calendar.getInstance();
            t.setTime((Date) clock.getValue());
            c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
            c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
        }
        returnValue = c.getTime();
        dispose();
    }

    public void setClockPickerVisible(boolean visible) {
        clock.setVisible(visible);
        pack();
    }

    /** Preselects the date (and the time of the clock picker). */
    public void setValue(Date date) {
        if (date != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            picker.setCurrent(c);
            // The spinner keeps the whole Date, but commit reads only its hour and minute.
            clock.setValue(date);
        }
    }

    public Date getReturnValue() {
        return returnValue;
    }
}
