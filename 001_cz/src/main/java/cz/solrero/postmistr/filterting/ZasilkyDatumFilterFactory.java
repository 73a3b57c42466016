/*
 * Builds ElementFilters that limit a date column to an inclusive range of days, and formats week
 * and month labels. Day, week, month and year variants only work out the two ends of the range.
 * They then hand them to getFilterForRange, which passes dates and column to SQLBuilder for the
 * WHERE part. Calls without a column use P000_DATUM, and a null column falls back to it too.
 */
package cz.solrero.postmistr.filterting;

import cz.solrero.db.SQLBuilder;
import cz.solrero.explorer.BasicElementFilter;
import cz.solrero.explorer.search.ElementFilter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date filters of mail: a day, the week (Monday to Sunday), the month or the year of a date, or a
 * range, over a date column (P000_DATUM unless given), and their texts for the filter labels.
 */
public class ZasilkyDatumFilterFactory {

    private static final String COLUMN = "P000_DATUM";

    public static ElementFilter getFilterForDay(Date date) {
        return getFilterForDay(date, COLUMN);
    }

    public static ElementFilter getFilterForDay(Date date, String column) {
        return getFilterForRange(date, date, column);
    }

    public static ElementFilter getFilterForWeek(Date date, String column) {
        Calendar od = startOfWeek(date);
        // The end is a clone, so adding six days leaves the start intact; Monday plus 6 gives
        // Sunday.
        Calendar doDne = (Calendar) od.clone();
        doDne.add(Calendar.DAY_OF_MONTH, 6);
        return getFilterForRange(od.getTime(), doDne.getTime(), column);
    }

    public static ElementFilter getFilterForMonth(Date date) throws ClassNotFoundException {
        return getFilterForMonth(date, COLUMN);
    }

    public static ElementFilter getFilterForMonth(Date date, String column) {
        return getFilterForPeriod(date, Calendar.DAY_OF_MONTH, Calendar.MONTH, column);
    }

    public static ElementFilter getFilterForYear(Date date) throws ClassNotFoundException {
        return getFilterForPeriod(date, Calendar.DAY_OF_YEAR, Calendar.YEAR, COLUMN);
    }

    /** Both days inclusive. */
    public static ElementFilter getFilterForRange(Date od, Date doDne, String column) {
        return new BasicElementFilter(SQLBuilder.getRozsahDatumWhereCast(od, doDne, column == null ? COLUMN : column));
    }

    /** E.g. "5/2024". */
    public static String getMonthAsText(Date date) {
        return new SimpleDateFormat("M/yyyy").format(date);
    }

    /** E.g. "6.5.2024 - 12.5.2024". */
    public static String getWeekAsText(Date date) {
        Calendar od = startOfWeek(date);
        Calendar doDne = (Calendar) od.clone();
        doDne.add(Calendar.DAY_OF_MONTH, 6);
        SimpleDateFormat format = new SimpleDateFormat("d.M.yyyy");
        return format.format(od.getTime()) + " - " + format.format(doDne.getTime());
    }

    private static ElementFilter getFilterForPeriod(Date date, int dayField, int periodField, String column) {
        Calendar od = Calendar.getInstance();
        od.setTime(date);
        // For a month, a date in a 30-day month is set to day 1; the clone moves one month ahead
        // to the next 1st and back one day to the 30th. For a year the same steps give the first
        // to the last day of that year.
        od.set(dayField, 1);
        Calendar doDne = (Calendar) od.clone();
        doDne.add(periodField, 1);
        doDne.add(Calendar.DAY_OF_MONTH, -1);
        return getFilterForRange(od.getTime(), doDne.getTime(), column);
    }

    private static Calendar startOfWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Monday must be the first day before DAY_OF_WEEK is set, so a Sunday moves back six days
        // to its Monday instead of forward.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        return c;
    }
}
