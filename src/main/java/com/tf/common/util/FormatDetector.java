package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Recognizes file formats from their first bytes.
 */
public class FormatDetector {

	/** Signature of compound (OLE2) documents. */
	private static final byte[] COMPOUND = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1 };

	private FormatDetector() {
	}

	/**
	 * Peeks at a stream, which must support mark and reset, and leaves it where it was.
	 *
	 * @param in
	 *            the stream
	 * @return whether it starts with the compound document signature
	 */
	public static boolean isCompoundDocument(InputStream in) {
		try {
			in.mark(COMPOUND.length);
			try {
				for (byte b : COMPOUND)
					if (in.read() != (b & 0xFF))
						return false;
				return true;
			} finally {
				in.reset();
			}
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @param head
	 *            the first bytes of a file
	 * @param encoding
	 *            unused (the head is read as ASCII-compatible or UTF-16)
	 * @return whether they start, after a byte order mark and white space, with an XML declaration
	 *         or element
	 */
	public static boolean isXml(byte[] head, Object encoding) {
		if (head == null)
			return false;
		int n = Math.min(head.length, 512);
		String text;
		if (n >= 2 && ((head[0] == (byte) 0xFE && head[1] == (byte) 0xFF) || (head[0] == (byte) 0xFF && head[1] == (byte) 0xFE)))
			text = new String(head, 0, n - n % 2, StandardCharsets.UTF_16);
		else
			text = new String(head, 0, n, StandardCharsets.UTF_8);
		text = text.replace("\uFEFF", "").trim();
		return text.startsWith("<?xml") || (text.startsWith("<") && text.length() > 1 && (Character.isLetter(text.charAt(1)) || text.charAt(1) == '!'));
	}
}
