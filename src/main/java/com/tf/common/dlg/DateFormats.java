package com.tf.common.dlg;

/**
 * The date and time pictures offered for a locale: its date pictures
 * ({@link DateFormatPatterns}) followed by the time pictures.
 */
public final class DateFormats
{
	private static final String[] TIMES = { "h:mm am/pm", "h:mm:ss am/pm", "H:mm", "H:mm:ss",
		"M/d/yyyy h:mm am/pm", "M/d/yyyy h:mm:ss am/pm" };

	private DateFormats()
	{
	}

	/**
	 * @param locale a locale or language, as {@link DateFormatPatterns#getPatterns(Object)} takes
	 * @return the date pictures, then the time pictures
	 */
	public static String[] getPatterns(Object locale)
	{
		String[] dates = DateFormatPatterns.getPatterns(locale);
		// For example, an East Asian language gives 7 date and 6 time pictures, 13 in all. A
		// western one gives 11 + 6 = 17.
		String[] all = new String[dates.length + TIMES.length];
		System.arraycopy(dates, 0, all, 0, dates.length);
		System.arraycopy(TIMES, 0, all, dates.length, TIMES.length);
		return all;
	}
}
