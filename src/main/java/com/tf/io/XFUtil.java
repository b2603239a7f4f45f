package com.tf.io;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.tf.io.custom.CustomIOException;

/**
 * Streams for {@link XFile}s, and reading a stream to its end.
 */
public final class XFUtil {

	private XFUtil() {
	}

	/**
	 * Opens a file or network location for reading. A network location that cannot be reached
	 * fails with a {@link CustomIOException} whose message names it.
	 */
	public static InputStream getInputStream(XFile file) throws IOException {
		// Local files open directly; only network locations go through their URL.
		if (file.getFile() != null)
			return new FileInputStream(file.getFile());
		try {
			return file.toURL().openStream();
		} catch (IOException e) {
			// The failure is rewrapped so the user sees which location failed; the cause is kept.
			throw new CustomIOException(file.getPath() + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Opens a local file for writing; network locations cannot be written.
	 */
	public static OutputStream getOutputStream(XFile file) throws IOException {
		// A network location has no local file, so it cannot be opened for writing.
		if (file.getFile() == null)
			throw new FileNotFoundException(file.getPath() + " (read only)");
		return new FileOutputStream(file.getFile());
	}

	/** Reads the rest of the stream. */
	public static byte[] readBytes(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	/**
	 * The name a window title shows for a path: its file name.
	 */
	public static String getDisplayName(Object host, String path) {
		// A null path gives a null name.
		return (path == null) ? null : new XFile(path).getName();
	}
}
