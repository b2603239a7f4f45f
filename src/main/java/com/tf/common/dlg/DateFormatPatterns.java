package com.tf.common.dlg;

import com.tf.common.i18n.LocaleScriptChecker;

import java.util.Locale;

/**
 * The date pictures (Word-style, e.g. <code>M/d/yyyy</code>) offered for a language: East Asian
 * languages get their year-month-day forms, others the western ones.
 */
public final class DateFormatPatterns
{
	private static final String[] WESTERN = { "M/d/yyyy", "dddd, MMMM dd, yyyy", "MMMM d, yyyy",
		"M/d/yy", "yyyy-MM-dd", "d-MMM-yy", "M.d.yyyy", "MMM. d, yy", "d MMMM yyyy", "MMMM yy",
		"MMM-yy" };

	private static final String[] EAST_ASIAN = { "yyyy-MM-dd", "yyyy/M/d", "yy/M/d", "yyyy.M.d",
		"M/d/yyyy", "MMMM d, yyyy", "yyyy-MM-dd dddd" };

	private DateFormatPatterns()
	{
	}

	/**
	 * @param language a {@link Locale}, a language code (<code>"ko"</code>), a Windows language id
	 *            (<code>0x0412</code>) or a script group of {@link LocaleScriptChecker} (0 to 2)
	 * @return the date pictures for it, most common first
	 */
	public static String[] getPatterns(Object language)
	{
		boolean eastAsian;
		if (language instanceof Locale) {
			eastAsian = LocaleScriptChecker.isEastAsian((Locale) language);
		} else if (language instanceof Number) {
			// Values 0 to 2 are read as script groups, not Windows ids. For example, 0x0412 &
			// 0x3ff gives 0x12, so it counts as East Asian.
			int id = ((Number) language).intValue();
			// Windows ids carry the primary language in the low ten bits: 0x04 zh, 0x11 ja, 0x12 ko
			eastAsian = id < 3 ? id == LocaleScriptChecker.EAST_ASIAN
					: (id & 0x3ff) == 0x04 || (id & 0x3ff) == 0x11 || (id & 0x3ff) == 0x12;
		} else {
			// Any other object is read as a language tag from its string form. Null gives the
			// western list.
			eastAsian = language != null
					&& LocaleScriptChecker.isEastAsian(Locale.forLanguageTag(language.toString()));
		}
		// A copy is returned, so a caller that changes the array cannot alter the shared list.
		return (eastAsian ? EAST_ASIAN : WESTERN).clone();
	}
}
