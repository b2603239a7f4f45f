package com.tf.write.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dates in the form document properties store them (ISO 8601 in UTC, such as
 * 2024-05-01T09:30:00Z).
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * @param date
	 *            a date
	 * @return it in document property form
	 */
	public static String format(Date date) {
		// A new formatter on each call, because SimpleDateFormat must not be shared between
		// threads.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The 'Z' is a literal, so the zone must be UTC for the text to be true.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}
}
