/*
 * Shows one month as a grid of day buttons under a header with previous and next arrows, all built
 * from the single Calendar current. Each change of month or day calls rebuild, which recreates the
 * whole grid and the month caption. The arrows shift current by a month and fire monthChanged. A
 * day click sets the day and rebuilds; a double click, or any click when commitOnSingleClick is
 * set, also fires dateCommited. Each event receives current as it is at the moment of firing.
 */
package cz.solrero.ui.datepicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Month calendar for picking a date. Arrows change the month (listeners get monthChanged); a
 * click on a day selects it, and a double click (or a single one with setCommitOnSingleClick)
 * commits it (listeners get dateCommited). getCurrent()/getValue() give the selected day.
 */
public class DatePicker extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Czech locale, used for the month name and the weekday abbreviations.
     */
    private static final Locale CS = new Locale("cs", "CZ");

    /**
     * Holds both the shown month and the selected day. The constructor and setCurrent clear its
     * time to midnight.
     */
    private final Calendar current = Calendar.getInstance();
    private final List<DatePickerListener> listeners = new ArrayList<DatePickerListener>();
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);
    /**
     * Seven columns, with as many rows as needed: a row of weekday names, then the blank leading
     * cells and the day buttons.
     */
    private final JPanel daysPanel = new JPanel(new GridLayout(0, 7, 1, 1));
    private boolean commitOnSingleClick;

    public DatePicker() {
        super(new BorderLayout(2, 2));
        clearTime(current);
        JButton prev = navButton("<", -1);
        JButton next = navButton(">", 1);
        JPanel head = new JPanel(new BorderLayout());
        head.setOpaque(false);
        head.add(prev, BorderLayout.WEST);
        head.add(monthLabel, BorderLayout.CENTER);
        head.add(next, BorderLayout.EAST);
        monthLabel.setFont(monthLabel.getFont().deriveFont(Font.BOLD));
        add(head, BorderLayout.NORTH);
        daysPanel.setOpaque(false);
        add(daysPanel, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        rebuild();
    }

    private JButton navButton(String text, final int delta) {
        JButton b = new JButton(text);
        b.setMargin(new Insets(0, 4, 0, 4));
        b.setFocusable(false);
        b.addActionListener(e -> {
            // Calendar.add clamps the day when the target month is shorter, so the 31st plus one
            // month becomes the last day of the next month. The selected day can therefore change
            // with the month.
            current.add(Calendar.MONTH, delta);
            rebuild();
            // rebuild runs before the event, so listeners already see the new month on screen.
            fireMonthChanged();
        });
        return b;
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private void rebuild() {
        // Calendar.MONTH counts from 0 while Month.of counts from 1, hence the +1. FULL_STANDALONE
        // gives the form of the month name used on its own rather than inside a date.
        String month = Month.of(current.get(Calendar.MONTH) + 1).getDisplayName(TextStyle.FULL_STANDALONE, CS);
        monthLabel.setText(month + " " + current.get(Calendar.YEAR));
        daysPanel.removeAll();
        // getShortWeekdays is indexed by Calendar.SUNDAY (1) through SATURDAY (7); index 0 is not
        // a weekday.
        String[] weekdays = new DateFormatSymbols(CS).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            // Maps columns 0 to 6 onto Monday to Sunday. For i = 0, (2 + 0 - 1) % 7 + 1 = 2
            // (MONDAY); for i = 6, (2 + 6 - 1) % 7 + 1 = 1 (SUNDAY).
            int dow = (Calendar.MONDAY + i - 1) % 7 + 1;
            JLabel l = new JLabel(weekdays[dow], SwingConstants.CENTER);
            daysPanel.add(l);
        }
        Calendar first = (Calendar) current.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Gives the number of blank cells before day 1 in a week that starts on Monday. A month
        // starting on Sunday gives (1 - 2 + 7) % 7 = 6 blanks; one starting on Monday gives 0.
        int offset = (first.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
        for (int i = 0; i < offset; i++) {
            daysPanel.add(new JLabel());
        }
        // Length of the shown month, from 28 to 31.
        int max = current.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar today = Calendar.getInstance();
        for (int day = 1; day <= max; day++) {
            final int d = day;
            JButton b = new JButton(String.valueOf(day));
            b.setMargin(new Insets(1, 1, 1, 1));
            b.setFocusable(false);
            // The selected day gets the filled colours. Today is made bold only when it is not the
            // selected day and lies in the shown month and year.
            if (day == current.get(Calendar.DAY_OF_MONTH)) {
                b.setBackground(new Color(174, 39, 45));
                b.setForeground(Color.WHITE);
            } else if (day == today.get(Calendar.DAY_OF_MONTH) && today.get(Calendar.MONTH) == current.get(Calendar.MONTH)
                    && today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
                b.setFont(b.getFont().deriveFont(Font.BOLD));
            }
            // mouseClicked is used rather than an action listener, so the click count can decide
            // between selecting and committing.
            b.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // d is this button's own day, fixed when the loop built it.
                    current.set(Calendar.DAY_OF_MONTH, d);
                    rebuild();
                    if (commitOnSingleClick || e.getClickCount() >= 2) {
                        fireDateCommited();
                    }
                }
            });
            daysPanel.add(b);
        }
        daysPanel.revalidate();
        daysPanel.repaint();
    }

    /** The selected day (a copy, time 00:00). */
    public Calendar getCurrent() {
        return (Calendar) current.clone();
    }

    public Calendar getValue() {
        return getCurrent();
    }

    /**
     * A null argument leaves the picker unchanged. The time part of c is discarded.
     */
    public void setCurrent(Calendar c) {
        if (c != null) {
            current.setTimeInMillis(c.getTimeInMillis());
            clearTime(current);
            rebuild();
        }
    }

    public void setCommitOnSingleClick(boolean commitOnSingleClick) {
        this.commitOnSingleClick = commitOnSingleClick;
    }

    public void addDatePickerListener(DatePickerListener l) {
        // Null listeners and listeners already registered are ignored.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeDatePickerListener(DatePickerListener l) {
        listeners.remove(l);
    }

    protected void fireMonthChanged() {
        DatePickerEvent e = new DatePickerEvent(this, current);
        // Iterating over a copy lets a listener add or remove listeners during the callback.
        for (DatePickerListener l : new ArrayList<DatePickerListener>(listeners)) {
            l.monthChanged(e);
        }
    }

    protected void fireDateCommited() {
        // DatePickerEvent clones the calendar, so later clicks do not change an event a listener
        // has kept.
        DatePickerEvent e = new DatePickerEvent(this, current);
        for (DatePickerListener l : new ArrayList<DatePickerListener>(listeners)) {
            l.dateCommited(e);
        }
    }
}
