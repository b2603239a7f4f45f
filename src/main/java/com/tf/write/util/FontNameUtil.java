package com.tf.write.util;

/**
 * Puts names and texts into the XML fragments the editor inserts.
 */
public class FontNameUtil {

	private FontNameUtil() {
	}

	/**
	 * @param text
	 *            a text (any object, by its string form)
	 * @return the text with the XML special characters escaped, "" for null
	 */
	public static String escape(Object text) {
		if (text == null)
			return "";
		String s = text.toString();
		StringBuilder b = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			// Apostrophes are escaped as well, so the result can go inside attributes quoted with
			// either mark.
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * @param fontName
	 *            a font name as a user typed or picked it
	 * @return the name trimmed, inner spaces collapsed, escaped for an XML attribute
	 */
	public static String normalize(String fontName) {
		// Tabs and line breaks also become single spaces. Whitespace is collapsed before escaping;
		// null gives "".
		return fontName == null ? "" : escape(fontName.trim().replaceAll("\\s+", " "));
	}
}
