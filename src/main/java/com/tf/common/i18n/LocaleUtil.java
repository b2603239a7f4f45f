package com.tf.common.i18n;

import java.util.Locale;

/**
 * Conversions between locales, language codes and the numeric language ids documents store.
 */
public class LocaleUtil {

	/** Numeric language ids of the locales documents commonly use. */
	private static final Object[][] IDS = {
		{ "en-US", 0x0409 }, { "en-GB", 0x0809 }, { "de-DE", 0x0407 }, { "fr-FR", 0x040C },
		{ "es-ES", 0x0C0A }, { "it-IT", 0x0410 }, { "nl-NL", 0x0413 }, { "pt-BR", 0x0416 },
		{ "pt-PT", 0x0816 }, { "ru-RU", 0x0419 }, { "pl-PL", 0x0415 }, { "sv-SE", 0x041D },
		{ "ja-JP", 0x0411 }, { "ko-KR", 0x0412 }, { "zh-CN", 0x0804 }, { "zh-TW", 0x0404 },
		{ "ar-SA", 0x0401 }, { "he-IL", 0x040D }, { "th-TH", 0x041E }, { "hi-IN", 0x0439 },
	};

	/** The id used for locales the table does not know. */
	public static final int DEFAULT_ID = 0x0409;

	private LocaleUtil() {
	}

	/** @return the locale the user works in */
	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * @param locale
	 *            a {@link Locale}
	 * @return its language code, such as "en"
	 */
	public static String getLanguage(Object locale) {
		// Null and non-locales give the user's language.
		return (locale instanceof Locale ? (Locale) locale : getDefaultLocale()).getLanguage();
	}

	/**
	 * @param locale
	 *            a locale
	 * @return its numeric language id; a locale whose country is not listed gets the id of the first
	 *         listed locale of its language, an unknown language {@link #DEFAULT_ID}
	 */
	public static Integer getLanguageId(Locale locale) {
		if (locale == null)
			return DEFAULT_ID;
		// An exact tag is tried first: en-GB gives 0x0809, not the en-US id.
		String tag = locale.toLanguageTag();
		for (Object[] row : IDS)
			if (row[0].equals(tag))
				return (Integer) row[1];
		// Then the first row of the same language: en-AU gives 0x0409, and pt of any other country
		// gives 0x0416.
		for (Object[] row : IDS)
			if (((String) row[0]).startsWith(locale.getLanguage() + "-"))
				return (Integer) row[1];
		return DEFAULT_ID;
	}

	/** Same as {@link #getLanguageId(Locale)} for any object (non-locales get the default id). */
	public static int toLanguageId(Object locale) {
		return locale instanceof Locale ? getLanguageId((Locale) locale) : DEFAULT_ID;
	}

	/**
	 * @param script
	 *            a script group of {@link LocaleScriptChecker} (an Integer)
	 * @return the user's locale when it writes in that script, otherwise a representative locale of
	 *         the script
	 */
	public static Locale getLocale(Object script) {
		// A non-Integer script counts as LATIN.
		int type = script instanceof Integer ? (Integer) script : LocaleScriptChecker.LATIN;
		Locale user = getDefaultLocale();
		// The user's own locale is preferred: a ko-KR user gets ko-KR for East Asian, not Japan.
		if (LocaleScriptChecker.getScriptType(user) == type)
			return user;
		if (type == LocaleScriptChecker.EAST_ASIAN)
			return Locale.JAPAN;
		if (type == LocaleScriptChecker.COMPLEX)
			return Locale.forLanguageTag("ar-SA");
		return Locale.US;
	}
}
