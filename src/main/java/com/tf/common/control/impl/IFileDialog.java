package com.tf.common.control.impl;

/**
 * A file open or save dialog. Filters are rows {description, extensions}, extensions separated
 * by ';', ',' or spaces (e.g. "doc;rtf" or "*.txt"; "*" for all files); the filter index is
 * 0-based. After {@link #setVisible(boolean)} returns, {@link #getResult()} is 0 when a file was
 * chosen, 1 when cancelled, -1 on error, and the directory (ending with a separator), file name
 * and filter index tell the choice.
 */
public interface IFileDialog {

	/** Result: a file was chosen. */
	int APPROVE = 0;

	/** Result: the dialog was cancelled. */
	int CANCEL = 1;

	/** Result: the dialog failed. */
	int ERROR = -1;

	/**
	 * Rows as described for this type; the index selects the filter shown first.
	 */
	void setFilters(String[][] filters, int index);

	void setDirectory(String directory);

	/** Same as {@link #setDirectory(String)}. */
	default void setCurrentDirectory(String directory) {
		setDirectory(directory);
	}

	void setFile(String fileName);

	/** Shows the dialog modally (true) and records the choice; false hides it. */
	void setVisible(boolean visible);

	int getResult();

	String getDirectory();

	String getFile();

	/**
	 * 0-based position of the filter in use when the dialog closed.
	 */
	int getFilterIndex();
}
