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
	/** Size in half points, or 0 when not given. */
	public int halfPoints;
	/** Colour as RRGGBB, or null for automatic. */
	public String color;

	/** Returns a colour as RRGGBB. */
	public static String toHex(int r, int g, int b) {
		return String.format("%02X%02X%02X", r & 0xff, g & 0xff, b & 0xff);
	}

	void writeTo(WordDocument.Element run) {
		if (!bold && !italic && !underline && !strike && font == null && halfPoints <= 0 && color == null)
			return;
		WordDocument.Element rPr = run.add("w:rPr");
		if (font != null)
			rPr.add("w:rFonts").set("w:ascii", font).set("w:h-ansi", font).set("w:fareast", font);
		if (bold)
			rPr.add("w:b");
		if (italic)
			rPr.add("w:i");
		if (strike)
			rPr.add("w:strike");
		if (color != null)
			rPr.add("w:color", color);
		if (halfPoints > 0)
			rPr.add("w:sz", String.valueOf(halfPoints));
		if (underline)
			rPr.add("w:u", "single");
	}
}
