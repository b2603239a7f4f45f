package com.tf.common.util;

/**
 * Helpers for documents opened from an applet, that is from a network location.
 */
public final class AppletUtil {

	private AppletUtil() {
	}

	/**
	 * Returns whether the path names a network resource (a URL with a scheme other than
	 * "file"), which the applet reads remotely.
	 */
	public static boolean isAppletPath(String path) {
		if (path == null)
			return false;
		int colon = path.indexOf("://");
		if (colon <= 1)
			return false;
		String scheme = path.substring(0, colon);
		for (int i = 0; i < scheme.length(); i++) {
			char c = scheme.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.')
				return false;
		}
		return !scheme.equalsIgnoreCase("file");
	}
}
