package com.tf.writefilter.xmlmodel.w;

import java.util.Locale;

import org.apache.poi.util.LocaleID;

/**
 * Turns a language, given as a Locale, a Windows language id (LCID) or a locale name, into the
 * tag written in w:lang (e.g. "en-US").
 */
public final class LanguageTagConverter {

	private LanguageTagConverter() {
	}

	/**
	 * Returns the tag, or null when the language is unknown.
	 */
	public static String toLanguageTag(Object language) {
		if (language instanceof Locale)
			return ((Locale)language).toLanguageTag();
		if (language instanceof Number)
			return fromLcid(((Number)language).intValue());
		if (language == null)
			return null;
		// A numeric string is taken as an LCID, decimal or hex with "0x": "0x409" and "1033" give
		// the same tag.
		String s = language.toString().trim();
		try {
			return fromLcid(s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s));
		} catch (NumberFormatException e) {
			// Otherwise a locale name; underscores become hyphens, so "en_US" is read as "en-US".
			// A blank string gives null.
			return s.isEmpty() ? null : Locale.forLanguageTag(s.replace('_', '-')).toLanguageTag();
		}
	}

	private static String fromLcid(int lcid) {
		LocaleID id = LocaleID.lookupByLcid(lcid);
		// An LCID unknown to POI gives null.
		return (id != null) ? id.getLanguageTag() : null;
	}
}
