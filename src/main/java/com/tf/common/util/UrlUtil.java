package com.tf.common.util;

import java.util.regex.Pattern;

/**
 * Tests on URL strings.
 */
public class UrlUtil {

	/**
	 * The scheme needs two or more characters and must be followed by "//" or a character other
	 * than a backslash, so "C:\x" is no URL but "mailto:a" is.
	 */
	private static final Pattern URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]+:(//|[^\\\\]).*");

	/**
	 * Any '%' with two hex digits counts; "100%" alone does not.
	 */
	private static final Pattern ENCODED = Pattern.compile(".*%[0-9a-fA-F]{2}.*");

	private UrlUtil() {
	}

	/**
	 * @param text
	 *            a path or URL
	 * @return whether it is a URL (a scheme of two or more letters, so "C:\..." is a path)
	 */
	public static boolean isUrl(String text) {
		return text != null && URL.matcher(text).matches();
	}

	/**
	 * @param text
	 *            a URL or path
	 * @return whether it holds percent-encoded characters
	 */
	public static boolean isEncoded(String text) {
		return text != null && ENCODED.matcher(text).matches();
	}
}
