package com.tf.write;

/**
 * File lists of the link dialogs: the files a hyperlink may point to.
 */
public final class FileFilters
{
	/** Web pages, documents, then any file. */
	public static final String[][] LINK_FILE_FILTERS = { { "Web Pages (*.html, *.htm)", "html;htm" },
			{ "Documents", "xml;doc;rtf;txt;hwp" }, { "All Files (*.*)", "*" } };

	/**
	 * The filters are pairs of a description and ';'-separated extensions, as in
	 * FileDialogFilters. No instances.
	 */
	private FileFilters()
	{
	}
}
