package com.tf.write;

/**
 * Lists the file and font dialogs offer: the standard font sizes, in points.
 */
public final class FileDialogFilters
{
	/** The standard font sizes in points, ascending, that growing and shrinking the font step through. */
	public static final int[] FONT_SIZES = { 8, 9, 10, 11, 12, 14, 16, 18, 20, 22, 24, 26, 28, 36, 48, 72 };

	/** The font sizes a size box lists. */
	public static int[] fontSizes = FONT_SIZES;

	/** Unit names by {@link com.tf.write.util.MathUtil} unit (pixel, inch, cm, mm, point, twip, pica). */
	public static final String[] UNIT_NAMES = { "px", "\"", "cm", "mm", "pt", "twip", "pi" };

	/** The files a document can be saved as: the native format, plain text and HTML. */
	public static final String[][] SAVE_FILTERS = { { "Write Document (*.xml)", "xml" }, { "Plain Text (*.txt)", "txt" },
			{ "Web Page (*.htm, *.html)", "htm;html" } };

	/** The files that open: all files, every document kind (the default), then each kind. */
	public static final String[][] OPEN_FILTERS = { { "All Files (*.*)", "*" },
			{ "All Documents", "xml;doc;rtf;html;htm;txt;hwp" }, { "Write Document (*.xml)", "xml" },
			{ "DOC Document (*.doc)", "doc" }, { "Rich Text Format (*.rtf)", "rtf" }, { "Web Page (*.html, *.htm)", "html;htm" },
			{ "Plain Text (*.txt)", "txt" }, { "HWP Document (*.hwp)", "hwp" } };

	/** The files that can be inserted into a document: the same kinds as open. */
	public static final String[][] DOCUMENT_FILTERS = OPEN_FILTERS;

	/** Same as {@link #OPEN_FILTERS}, for the preferences' default file type. */
	public static String[][] openFilters = OPEN_FILTERS;

	/** Plain text files. */
	public static final String[][] TEXT = { { "Plain Text (*.txt)", "txt" } };

	/**
	 * Each filter is a pair of a description and its extensions separated by ';', with "*" for any
	 * file. fontSizes and openFilters start as the very arrays of FONT_SIZES and OPEN_FILTERS, so
	 * changing an element of one changes the other. The class has only static members and no
	 * instances.
	 */
	private FileDialogFilters()
	{
	}
}
