/*
 * Builds ISO 8601 date-time strings by hand from Calendar fields in a chosen zone, zero-padding
 * each number through the private helper, and ends with Z for a zero offset or a signed
 * hours:minutes offset otherwise.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class IsoDateFormatter {

	private static final TimeZone gmt = TimeZone.getTimeZone("GMT");
	
	// Formats a Date as an ISO 8601 string in the given zone, optionally with milliseconds.
	public static String format(Date date, boolean millis, TimeZone zone) {

		Calendar c = new GregorianCalendar(zone, Locale.US);
		c.setTime(date);

		// initial capacity: date-time pattern, optional millis and the zone suffix
		int size = "yyyy-MM-ddThh:mm:ss".length() + (millis ? ".sss".length() : 0);
		// The raw offset is used here only to size the buffer, and the builder grows if the real
		// suffix is longer.
		size += ((zone.getRawOffset() == 0) ? "Z".length() : "+hh:mm".length());
		StringBuilder sb = new StringBuilder(size);
		format(c.get(Calendar.YEAR), sb, "yyyy".length());
		sb.append('-');
		format(c.get(Calendar.MONTH) + 1, sb, "MM".length());
		sb.append('-');
		format(c.get(Calendar.DAY_OF_MONTH), sb, "dd".length());
		sb.append('T');
		format(c.get(Calendar.HOUR_OF_DAY), sb, "hh".length());
		sb.append(':');
		format(c.get(Calendar.MINUTE), sb, "mm".length());
		sb.append(':');
		format(c.get(Calendar.SECOND), sb, "ss".length());
		if (millis) {
			sb.append('.');
			format(c.get(Calendar.MILLISECOND), sb, "sss".length());
		}

		// Uses the offset in effect at this instant, including daylight saving, so the suffix
		// matches the fields written above.
		int offset = zone.getOffset(c.getTimeInMillis());
		if (offset != 0) {
			// Integer division truncates toward zero, so zones west of GMT give negative parts and
			// abs removes the sign: -12600000 ms gives -210 minutes, which splits into 3 and 30
			// and is written as -03:30.
			int hours = Math.abs(offset / 60000 / 60);
			int minutes = Math.abs(offset / 60000 % 60);
			sb.append((offset < 0) ? '-' : '+');
			format(hours, sb, "hh".length());
			sb.append(':');
			format(minutes, sb, "mm".length());
		} else {
			sb.append('Z');
		}
		return sb.toString();
	}

	// Appends value left-padded with zeros to pattern_length digits.
	private static void format(int value, StringBuilder sb, int pattern_length) {
		String s = Integer.toString(value);
		// Only pads; a value longer than the width, such as a five-digit year, is written in full.
		for (int i = pattern_length - s.length(); i > 0; i--) sb.append('0');
		sb.append(s);
	}
}
