package com.tf.writefilter;

import com.tf.io.XFile;

/**
 * An import that failed for a reason the user is told about; the code says which (the same
 * numbers the document opener describes).
 */
public class ImportException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * The codes are told apart by value and must stay distinct.
	 */
	public static final int ERR_FILE_NOT_FOUND = 0;
	public static final int ERR_FILE_NOT_READ = 1;
	public static final int ERR_FILE_CORRUPTED = 2;
	public static final int ERR_ENCRYPTED_NEEDPASSWD = 3;
	public static final int ERR_ENCRYPTED_INCORRECTPASSWD = 4;
	public static final int ERR_ENCRYPTED_CONTENTSERROR = 5;
	public static final int ERR_FILE_UNSUPPORTED_DOC_VER = 6;
	public static final int ERR_FILE_UNSUPPORTED = 7;

	private final int code;
	private final XFile file;

	public ImportException(int code, XFile file) {
		this(code, file, null);
	}

	public ImportException(int code, XFile file, Throwable cause) {
		// The message carries the code and, when known, the file path.
		super("import error " + code + ((file != null) ? ": " + file.getPath() : ""), cause);
		this.code = code;
		this.file = file;
	}

	public int getCode() {
		return code;
	}

	public XFile getFile() {
		return file;
	}
}
