package com.tf.io.custom;

import com.tf.common.util.AppletUtil;

/**
 * Tells local files from network ones, and the native format from the formats that are only
 * imported.
 */
public final class CustomFileUtil {

	private CustomFileUtil() {
	}

	/**
	 * Whether the name is a local path (or a file: URL) rather than a network location.
	 */
	public static boolean isLocalFile(String name) {
		return name != null && !AppletUtil.isAppletPath(name);
	}

	/**
	 * Whether the file is in a format other than the native XML one (and its auto-save copy),
	 * so that saving it back may not keep everything.
	 */
	public static boolean isCustomFormat(String name) {
		if (name == null)
			return false;
		String lower = name.toLowerCase();
		int dot = lower.lastIndexOf('.');
		// The dot must be in the last path segment, so "dir.x/name" has no extension and is not
		// custom.
		if (dot < 0 || dot < lower.lastIndexOf('/') || dot < lower.lastIndexOf('\\'))
			return false;
		String ext = lower.substring(dot + 1);
		// The test ignores case: "Doc.XML" is native, "a.doc" is custom.
		return !ext.equals("xml") && !ext.equals("wbf");
	}
}
