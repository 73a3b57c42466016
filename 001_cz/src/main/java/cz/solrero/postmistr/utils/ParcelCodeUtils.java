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
				// Long.decode of an empty digit group throws and yields null; a leading zero makes
				// decode read the digits as octal, so "AA0100D" gives 64 and "AA09D" gives null.
				return Long.decode(m.group(2));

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
