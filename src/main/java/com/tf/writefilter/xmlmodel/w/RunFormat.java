package com.tf.writefilter.xmlmodel.w;

/**
 * Character formatting of a run as importers read it, written as w:rPr.
 */
public class RunFormat {

	public boolean bold;
	public boolean italic;
	public boolean underline;
	public boolean strike;
	/** Font name, or null. */
	public String font;
	/** Font name for East Asian text, or null for the same as {@link #font}. */
	public String fontFarEast;
	/** Size in half points, or 0 when not given. */
	public int halfPoints;
	/** Colour as RRGGBB, or null for automatic. */
	public String color;

	/** Returns a copy to derive nested formatting from. */
	public RunFormat copy() {
		// Copies field by field; a new field must be added here as well.
		RunFormat f = new RunFormat();
		f.bold = bold;
		f.italic = italic;
		f.underline = underline;
		f.strike = strike;
		f.font = font;
		f.fontFarEast = fontFarEast;
		f.halfPoints = halfPoints;
		f.color = color;
		return f;
	}

	/** Returns a colour as RRGGBB. */
	public static String toHex(int r, int g, int b) {
		// Each part is masked to one byte, so callers may pass shifted ints unmasked: r =
		// 0x123456, g = r >> 8, b = r >> 16 gives "563412".
		return String.format("%02X%02X%02X", r & 0xff, g & 0xff, b & 0xff);
	}

	void writeTo(WordDocument.Element run) {
		// With nothing set, no w:rPr is written at all.
		if (!bold && !italic && !underline && !strike && font == null && fontFarEast == null && halfPoints <= 0 && color == null)
			return;
		WordDocument.Element rPr = run.add("w:rPr");
		if (font != null || fontFarEast != null) {
			// A null font removes these attributes; w:fareast falls back to the font.
			rPr.add("w:rFonts").set("w:ascii", font).set("w:h-ansi", font)
					.set("w:fareast", (fontFarEast != null) ? fontFarEast : font);
		}
		if (bold)
			rPr.add("w:b");
		if (italic)
			rPr.add("w:i");
		if (strike)
			rPr.add("w:strike");
		if (color != null)
			rPr.add("w:color", color);
		// Zero or less means no size given, so no w:sz.
		if (halfPoints > 0)
			rPr.add("w:sz", String.valueOf(halfPoints));
		if (underline)
			rPr.add("w:u", "single");
	}
}
