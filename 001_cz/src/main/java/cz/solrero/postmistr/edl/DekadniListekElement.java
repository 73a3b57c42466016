/*
 * Represents one ten-day period of a month for a list of centres. The constructor rejects null
 * arguments, works out the period's start and end from any date inside it, and registers
 * DekadniListekEnumeration with the EvidencniListekModel property model to supply its children.
 * That enumeration reads the centres through getStredisko and calls accept to keep only the slips
 * whose P301_DATUM falls in the period. The bounds are plain fields, so the setters replace them
 * without working either one out again.
 */
package cz.solrero.postmistr.edl;

import cz.solrero.explorer.DefaultPropertyElement;
import cz.solrero.explorer.ui.viewmode.ViewMode;
import cz.solrero.postmistr.StrediskoElement;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DekadniListekElement extends DefaultPropertyElement {

	/**
	 * Time of day for the start of the period; the LAST_ values give the end time of 23:59:59.
	 */
	static final private int FIRST_HOUR = 0;
	static final private int FIRST_MIN = 0;
	static final private int FIRST_SEC = 0;
	static final private int LAST_HOUR = 23;
	static final private int LAST_MIN = 59;
	static final private int LAST_SEC = 59;

	/**
	 * The decades run over days 1–10, days 11–20, and day 21 to the end of the month, so the third
	 * decade has no fixed end day.
	 */
	public static final int FIRST_DECADE_BEGIN_DAY = 1;
	public static final int FIRST_DECADE_END_DAY = 10;
	public static final int SECOND_DECADE_BEGIN_DAY = 11;
	public static final int SECOND_DECADE_END_DAY = 20;
	public static final int THIRD_DECADE_BEGIN_DAY = 21;

	/**
	 * This array is empty, so getPreferredViewMode returns null.
	 */
	static ViewMode[] viewModes = new ViewMode[] { };

	private List<StrediskoElement> stredisko;

	private Date dekadaBegin;

	private Date dekadaEnd;

	public DekadniListekElement(List<StrediskoElement> stredisko, Date dekadaDate) {
		if (stredisko == null)
			throw new NullPointerException(getMessage("exception.strediskoNull"));
		if (dekadaDate == null)
			throw new NullPointerException(getMessage("exception.datumNull"));

		setName(getMessage("name"));
		this.stredisko = stredisko;
		// This call comes after the null checks and fills dekadaBegin and dekadaEnd, which accept
		// and toString read.
		assignDekada(dekadaDate);
		setChildren(DekadniListekEnumeration.class);
		setChildrenPropertyModel(EvidencniListekModel.getInstance());
		setDescription(getMessage("description"));

	}

	

	public List<StrediskoElement> getStredisko() {
		return stredisko;
	}

	public void setStredisko(List<StrediskoElement> stredisko) {
		this.stredisko = stredisko;
	}

	public Date getDekadaBegin() {
		return dekadaBegin;
	}

	public void setDekadaBegin(Date dekadaBegin) {
		this.dekadaBegin = dekadaBegin;
	}

	public Date getDekadaEnd() {
		return dekadaEnd;
	}

	public void setDekadaEnd(Date dekadaEnd) {
		this.dekadaEnd = dekadaEnd;
	}

	public ViewMode[] getSupportedViewModes() {
		return viewModes;
	}

	public ViewMode getPreferredViewMode() {
		if (viewModes.length > 0)
			return viewModes[0];

		return null;
	}

	public String toString() {
		return PostmistrI18nMessage.getInstance().getMessageWithParams("DekadniListekElement.toString",
				new Object[] { stredisko, dekadaBegin, dekadaEnd });
	}

	/**
	 * Compares calendar fields rather than instants, so the time of day plays no part. For a
	 * period from the 11th to the 20th, a slip dated the 20th at any hour is accepted. One dated
	 * the 21st, or the same day in another month or year, is rejected. The slip must hold a Date
	 * under P301_DATUM.
	 */
	public boolean accept(EvidencniListekElement evidencniListek) {
		Calendar dekBeginCal = Calendar.getInstance();
		dekBeginCal.setTime(dekadaBegin);
		Calendar dekEndCal = Calendar.getInstance();
		dekEndCal.setTime(dekadaEnd);

		Date eleDate = (Date) evidencniListek.get("P301_DATUM");
		Calendar eleCal = Calendar.getInstance();
		eleCal.setTime(eleDate);

		if ((dekBeginCal.get(Calendar.MONTH) == eleCal.get(Calendar.MONTH))
				&& (dekBeginCal.get(Calendar.YEAR) == eleCal.get(Calendar.YEAR))
				&& eleCal.get(Calendar.DAY_OF_MONTH) >= dekBeginCal.get(Calendar.DAY_OF_MONTH)
				&& (eleCal.get(Calendar.DAY_OF_MONTH) <= dekEndCal.get(Calendar.DAY_OF_MONTH))) {
			return true;
		}
		return false;
	}

	private static String getMessage(String code) {
		return PostmistrI18nMessage.getInstance().getMessage("DekadniListekElement." + code);
	}

	/**
	 * Picks the decade from the day of the month and sets both bounds in that same month and year.
	 * For day 15 the period runs from the 11th at 00:00:00 to the 20th at 23:59:59. In non-lenient
	 * mode getTime throws instead of rolling over when a field is out of range. The millisecond
	 * field is never set, so it keeps the value it had in dekadaDate.
	 */
	private void assignDekada(Date dekadaDate) {
		Calendar cal = Calendar.getInstance();
		cal.setLenient(false);
		cal.setTime(dekadaDate);

		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if ((day >= FIRST_DECADE_BEGIN_DAY) && (day <= FIRST_DECADE_END_DAY)) {
			// prvni
			cal.set(year, month, FIRST_DECADE_BEGIN_DAY, FIRST_HOUR, FIRST_MIN, FIRST_SEC);
			dekadaBegin = cal.getTime();
			cal.set(year, month, FIRST_DECADE_END_DAY, LAST_HOUR, LAST_MIN, LAST_SEC);
			dekadaEnd = cal.getTime();
		} else if ((day >= SECOND_DECADE_BEGIN_DAY) && (day <= SECOND_DECADE_END_DAY)) {
			// druha
			cal.set(year, month, SECOND_DECADE_BEGIN_DAY, FIRST_HOUR, FIRST_MIN, FIRST_SEC);
			dekadaBegin = cal.getTime();
			cal.set(year, month, SECOND_DECADE_END_DAY, LAST_HOUR, LAST_MIN, LAST_SEC);
			dekadaEnd = cal.getTime();
		} else {
			// treti
			cal.set(year, month, THIRD_DECADE_BEGIN_DAY, FIRST_HOUR, FIRST_MIN, FIRST_SEC);
			dekadaBegin = cal.getTime();
			// This is read after the calendar has moved to the 21st of the same month, so it gives
			// that month's length, from 28 to 31. A value of 30 makes the period end on the 30th
			// at 23:59:59.
			int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			cal.set(year, month, lastDay, LAST_HOUR, LAST_MIN, LAST_SEC);
			dekadaEnd = cal.getTime();
		}

	}

}
