package com.tf.common.font;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates fonts by family name, style and point size, sharing equal fonts.
 */
public final class FontFactory {

	private static final Map<String, Font> cache = new HashMap<String, Font>();

	private FontFactory() {
	}

	/**
	 * Returns the font of a family, AWT style and size in points; an unknown family gives the
	 * logical "Dialog" font.
	 */
	public static synchronized Font createFont(String name, int style, float size) {
		String key = name + '\u0000' + style + '\u0000' + size;
		Font font = cache.get(key);
		if (font == null) {
			font = new Font(name, style, 1).deriveFont(size);
			cache.put(key, font);
		}
		return font;
	}
}
