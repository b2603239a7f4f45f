package com.tf.write;

/**
 * File-dialog filters, rows of {description, extensions} as
 * {@link com.tf.common.control.impl.IFileDialog#setFilters} takes them.
 */
public final class FileFilters
{
	/** The files a hyperlink may point at: web pages, documents, all files (the second is the default). */
	public static final String[][] LINK_FILE_FILTERS = {
		{ "Web Pages (*.htm; *.html)", "htm;html" },
		{ "Documents (*.doc; *.rtf; *.txt; *.htm; *.html)", "doc;rtf;txt;htm;html" },
		{ "All Files (*.*)", "*" } };

	private FileFilters()
	{
	}
}
