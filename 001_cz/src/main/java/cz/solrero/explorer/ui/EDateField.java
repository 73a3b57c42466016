package cz.solrero.explorer.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import cz.solrero.explorer.DefaultExplorerVisual;
import cz.solrero.explorer.Element;

/** Text field for a date property, written and parsed as dd.MM.yyyy. */
public class EDateField extends ETextField {

	private static final long serialVersionUID = 1L;

	public static final String DATE_FORMAT = "dd.MM.yyyy";

	/** A field of its own (no property) starts with today's date; setValue(null) empties it. */
	public EDateField() {
		super();
		setValue(new Date());
	}

	public EDateField(String propertyName) {
		super(propertyName);
	}

	/** The date in the field, null when it is empty or not a date. */
	public Date getValue() {
		String s = getText() == null ? "" : getText().trim();
		if (s.isEmpty()) {
			return null;
		}
		SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT);
		// Strict parsing rejects a day 31 in February instead of rolling it into March.
		f.setLenient(false);
		try {
			return f.parse(s);
		} catch (ParseException e) {
			// Unparseable text reads as empty, so put then stores null.
			return null;
		}
	}

	public void setValue(Date date) {
		setText(date == null ? "" : new SimpleDateFormat(DATE_FORMAT).format(date));
	}

	@Override
	public void setup(Element element) {
		boolean old = setNotifyEnabled(false);
		Object v = DefaultExplorerVisual.getPropertyValue(element, getPropertyName());
		// A non-Date value shows an empty field.
		setValue(v instanceof Date ? (Date) v : null);
		setNotifyEnabled(old);
	}

	@Override
	public void put(Element element) {
		Date d = getValue();
		// Stored as a java.sql.Timestamp with the same millis; an empty or invalid field stores
		// null.
		DefaultExplorerVisual.setPropertyValue(element, getPropertyName(), d == null ? null : new java.sql.Timestamp(d.getTime()));
	}
}
