package com.tf.writefilter;

/**
 * What an import came from: the source format (a MIME type) and the file name, kept by the
 * editor so that it knows the document was converted rather than read in the native format.
 */
public class ImportInfo {

	/**
	 * Both are stored as given. The file name may be null.
	 */
	private final String format;
	private final String fileName;

	public ImportInfo(String format, String fileName) {
		this.format = format;
		this.fileName = fileName;
	}

	/** The MIME type of the source, e.g. "application/rtf". */
	public String getFormat() {
		return format;
	}

	public String getFileName() {
		return fileName;
	}
}
