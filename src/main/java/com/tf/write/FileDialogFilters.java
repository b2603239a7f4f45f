package com.tf.write;

/**
 * Lists the file and font dialogs offer: the standard font sizes, in points.
 */
public final class FileDialogFilters
{
	/** The standard font sizes in points, ascending, that growing and shrinking the font step through. */
	public static final int[] FONT_SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

	/** The filter of plain-text files {description, extension}; a copy made with it gets a .txt name. */
	public static final String[] TEXT = { "Text Files (*.txt)", "txt" };

	/** The font sizes a size box lists. */
	public static int[] fontSizes = FONT_SIZES;

	/** Unit names by {@link com.tf.write.util.MathUtil} unit (pixel, inch, cm, mm, point, twip, pica). */
	public static final String[] UNIT_NAMES = { "px", "\"", "cm", "mm", "pt", "twip", "pi" };

	private FileDialogFilters()
	{
	}
}
