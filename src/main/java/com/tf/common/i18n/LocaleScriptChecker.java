package com.tf.common.i18n;

import java.util.Locale;

/**
 * Sorts locales into the three script groups text formatting distinguishes: Latin and other simple
 * scripts, East Asian scripts, and complex (right-to-left or shaped) scripts.
 */
public class LocaleScriptChecker {

	/** Latin and other simple scripts. */
	public static final int LATIN = 0;

	/** East Asian scripts (Chinese, Japanese, Korean). */
	public static final int EAST_ASIAN = 1;

	/** Complex scripts (Arabic, Hebrew, Thai, Indic...). */
	public static final int COMPLEX = 2;

	/**
	 * Codes are padded with spaces, so a contains() check on " xx " matches whole codes only.
	 */
	private static final String EAST_ASIAN_LANGUAGES = " zh ja ko ";

	/**
	 * Hebrew is listed under both codes Java has used for it.
	 */
	private static final String COMPLEX_LANGUAGES = " ar he iw fa ur yi th hi bn ta te kn ml mr gu pa lo km my ";

	private LocaleScriptChecker() {
	}

	/** @return the locale the user works in */
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/** Same as {@link #getLocale()}. */
	public static Locale getCurrentLocale() {
		return getLocale();
	}

	/** Same as {@link #getLocale()}. */
	public static Locale getDefaultLocale() {
		return getLocale();
	}

	/** Same as {@link #getLocale()}. */
	public static Locale getScriptLocale() {
		return getLocale();
	}

	/** @return the script group of the user's locale */
	public static int getCurrentScript() {
		return getScriptType(getLocale());
	}

	/**
	 * @param locale
	 *            a {@link Locale}
	 * @return its script group ({@link #LATIN} for anything else)
	 */
	public static int getScriptType(Object locale) {
		// Null and non-Locale objects fall to LATIN.
		if (!(locale instanceof Locale))
			return LATIN;
		Locale l = (Locale) locale;
		if (isEastAsian(l))
			return EAST_ASIAN;
		return isComplexScript(l) ? COMPLEX : LATIN;
	}

	/**
	 * @param locale
	 *            a locale
	 * @return whether it writes in an East Asian script
	 */
	public static boolean isEastAsian(Locale locale) {
		// For example, Locale.KOREA checks " ko " and matches. Locale.ROOT has no language and is
		// never East Asian.
		return locale != null && !locale.getLanguage().isEmpty() && EAST_ASIAN_LANGUAGES.contains(" " + locale.getLanguage() + " ");
	}

	/**
	 * @param locale
	 *            a locale
	 * @return whether it writes in a complex script
	 */
	public static boolean isComplexScript(Locale locale) {
		return locale != null && !locale.getLanguage().isEmpty() && COMPLEX_LANGUAGES.contains(" " + locale.getLanguage() + " ");
	}
}
