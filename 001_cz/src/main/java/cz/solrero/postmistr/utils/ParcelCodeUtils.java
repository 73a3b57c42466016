package cz.solrero.postmistr.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParcelCodeUtils {
	/**
	 * Whole-string match splits a code into leading letters, digits, trailing letters; every group
	 * may be empty, so "ABC" matches with an empty number group.
	 */
	private static final Pattern PARCEL_CODE_PATTERN = Pattern.compile("^([A-Z]*)([0-9]*)([A-Z]*)");

	public static Long getParcelCodeNumber(String parcelCode) {
		Matcher m = PARCEL_CODE_PATTERN.matcher(parcelCode);
		if(m.matches()) {
			try {
				// Long.valueOf of an empty digit group throws and yields null; the digits are always
				// read as decimal, so "AA0100D" gives 100 and "AA09D" gives 9.
				return Long.valueOf(m.group(2));

			} catch(NumberFormatException nfe) { }
		}
		return null;
	}

	public static String getPrefix(String parcelCode) {
		Matcher m = PARCEL_CODE_PATTERN.matcher(parcelCode);
		if(m.matches()) {
			return m.group(1);
		}
		return null;
	}

	public static String getSuffix(String parcelCode) {
		Matcher m = PARCEL_CODE_PATTERN.matcher(parcelCode);
		if(m.matches()) {
			return m.group(3);
		}
		return null;
	}

	public static void main(String[] args) {
		System.out.println(ParcelCodeUtils.getSuffix("AA64654D"));
	}

}
