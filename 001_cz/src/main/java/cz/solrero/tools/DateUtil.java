/*
 * Formats dates as text, parses them back and shifts them by days or months. Every formatting
 * method goes through format, which gives "" for null and builds a new SimpleDateFormat for each
 * call. Parsing tries a fixed list of patterns strictly until one consumes the whole text. Day
 * comparisons and arithmetic use the default time zone through Calendar.
 */
package cz.solrero.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers: current date, Czech text forms (dd.MM.yyyy), ordered forms for file names and
 * simple calendar arithmetic.
 */
public class DateUtil {

    /**
     * Patterns are tried in this order, and the first that parses the whole text wins.
     */
    private static final String[] PARSE_PATTERNS = { "d.M.yyyy H:mm:ss", "d.M.yyyy H:mm", "d.M.yyyy", "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd", "yyyyMMdd", "d. M. yyyy" };

    private static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern).format(date);
    }

    public static Date getDateNow() {
        return new Date();
    }

    public static Calendar getCalendarNow() {
        return Calendar.getInstance();
    }

    /**
     * A Timestamp is a Date, so it can be used wherever a Date is expected, with millisecond
     * precision kept.
     */
    public static Date getSQLDateNow() {
        return new java.sql.Timestamp(System.currentTimeMillis());
    }

    /** Parses a date as written by people or by dateToString; null when the text is no date. */
    public static Date convertToDate(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String value = text.trim();
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            // Strict mode makes an impossible day, such as the 31st in a 30-day month, fail
            // instead of rolling into the next month.
            f.setLenient(false);
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = f.parse(value, pos);
                // parse with a ParsePosition returns null instead of throwing. Checking the index
                // rejects text with anything left over after the date.
                if (d != null && pos.getIndex() == value.length()) {
                    return d;
                }
            } catch (RuntimeException e) {
                // zkusi dalsi format
            }
        }
        return null;
    }

    /** dd.MM.yyyy */
    public static String dateToString(Date date) {
        return format(date, "dd.MM.yyyy");
    }

    /** dd.MM.yyyy with leading zeros, or d.M.yyyy without them. */
    public static String dateToString(Date date, boolean leadingZeros) {
        return format(date, leadingZeros ? "dd.MM.yyyy" : "d.M.yyyy");
    }

    /** yyyy-MM-dd */
    public static String dateToStringHyphonated(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** yyyyMMdd, sorts like the date (file names). */
    public static String dateToStringOrdered(Date date) {
        return format(date, "yyyyMMdd");
    }

    /** Date literal for SQL of ODBC sources (yyyy-MM-dd). */
    public static String converDatoToStringSql(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String humanReadableDate(Date date) {
        return format(date, "d. M. yyyy");
    }

    public static String humanReadableDateTime(Object date) {
        // Any non-Date argument, null included, gives "".
        return date instanceof Date ? format((Date) date, "d. M. yyyy HH:mm") : "";
    }

    public static String humanReadableDateTimeSec(Date date) {
        return format(date, "d. M. yyyy HH:mm:ss");
    }

    public static String humanReadableDateTimeSecAbleToOrder(Object date) {
        return date instanceof Date ? format((Date) date, "yyyy-MM-dd HH:mm:ss") : "";
    }

    public static String humanReadableTime(Date date) {
        return format(date, "HH:mm:ss");
    }

    /** Same calendar day. */
    public static boolean equalsDate(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // Two nulls count as the same day, while one null never matches a date.
            return d1 == d2;
        }
        // Compares calendar days only, as the yyyyMMdd text drops the time of day.
        return dateToStringOrdered(d1).equals(dateToStringOrdered(d2));
    }

    /** Number of calendar days from d1 to d2 (negative when d2 is earlier). */
    public static int getRozdilDatumuVeDnech(Date d1, Date d2) {
        // Counting epoch days ignores the time of day and daylight saving. 23:00 on one day to
        // 01:00 on the next gives 1, not 0.
        return (int) (dayNumber(d2) - dayNumber(d1));
    }

    private static long dayNumber(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months start at 0, so one is added for LocalDate.
        return java.time.LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).toEpochDay();
    }

    public static Date odectiMesic(Date date) {
        // Calendar clamps the day: the 31st minus one month gives the last day of the shorter
        // month before.
        return add(date, Calendar.MONTH, -1);
    }

    public static Date odectiTyden(Date date) {
        return add(date, Calendar.DAY_OF_MONTH, -7);
    }

    public static Date odectiPocetDnu(Calendar calendar, Integer days) {
        // The clone leaves the caller's calendar unchanged. Null days subtract nothing.
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.DAY_OF_MONTH, -(days == null ? 0 : days));
        return c.getTime();
    }

    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        // A null date counts from now.
        c.setTime(date == null ? new Date() : date);
        c.add(field, amount);
        return c.getTime();
    }
}
