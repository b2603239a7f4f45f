package com.tf.write.editor.ui.dlg.field;

import com.tf.common.util.format.FormatException;
import com.tf.write.model.util.FieldFormats;

import java.util.Date;
import java.util.Locale;

/**
 * A date format item is a pair of a pattern (actual format string) and a
 * formatted date (example of what the format will output).
 */
public class DateFormatItem {
	private String formattedDate;
	private String pattern;
	
	/**
	 * Creates a new date format item from the given date and pattern.
	 * @param date The date to format.
	 * @param pattern The pattern to use for formatting.
	 * @param locale The locales to use for formatting.
	 * @param scriptType The script to use for formatting.
	 */
	public DateFormatItem(Date date, String pattern, Locale[] locale, int scriptType) {
		this.pattern = pattern;
		try {
			// Passes the date's toString text, not the Date itself, so the formatter must parse
			// that form. If formatting fails, formattedDate stays null and the list shows that
			// entry as null.
			formattedDate = FieldFormats.formatDate(pattern, date.toString(),  locale, scriptType);
		} catch (FormatException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The list shows the example output, while getPattern gives the text written into the switch.
	 */
	public String toString() {
		return formattedDate;
	}
	
	public String getPattern() {
		return pattern;
	}
}
