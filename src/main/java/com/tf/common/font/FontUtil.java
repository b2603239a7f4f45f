package com.tf.common.font;

import java.awt.Font;
import java.util.Locale;

/**
 * Font lookups for the user interface: fonts by name, and whether a font is a symbol font.
 */
public final class FontUtil {

	/** Families whose glyphs are pictures rather than letters. */
	private static final String[] SYMBOL_FAMILIES = { "symbol", "wingdings", "webdings", "marlett",
			"zapfdingbats", "zapf dingbats", "dingbats", "opensymbol", "mt extra", "ms outlook" };

	private FontUtil() {
	}

	/** Same as {@link FontFactory#createFont(String, int, float)}. */
	public static Font getFont(String name, int style, float size) {
		return FontFactory.createFont(name, style, size);
	}

	/** Returns the facts about a font family. */
	public static FontInfo getFontInfo(String name) {
		return new FontInfo(name);
	}

	/** Returns the facts about a font family given as any object (its string form). */
	public static FontInfo getFontInfo(Object name) {
		return new FontInfo(name == null ? null : name.toString());
	}

	/**
	 * Facts about a font family.
	 */
	public static final class FontInfo {

		private final String name;

		FontInfo(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/**
		 * Returns whether the family is a symbol font: a known picture font, or an installed font
		 * that has no Latin letters but maps the symbol code area U+F020..U+F0FF.
		 */
		public boolean isSymbolFont() {
			// A null or empty name is never a symbol font.
			if (name == null || name.length() == 0)
				return false;
			String lower = name.toLowerCase(Locale.ROOT);
			for (String family : SYMBOL_FAMILIES) {
				// A prefix match, so variants such as "Wingdings 2" count too.
				if (lower.startsWith(family))
					return true;
			}
			Font font = FontFactory.createFont(name, Font.PLAIN, 12f);
			// An unknown family falls back to "Dialog". Without this check, the fallback font's
			// glyphs would decide the answer.
			if (!font.getFamily(Locale.ROOT).equalsIgnoreCase(name) && !font.getFontName(Locale.ROOT).equalsIgnoreCase(name))
				return false;
			// U+F041 lies in the U+F020..U+F0FF area, 0xF000 above 'A'. A font with glyphs there
			// but no 'a' is taken as a symbol font.
			return !font.canDisplay('a') && font.canDisplay('\uF041');
		}
	}
}
