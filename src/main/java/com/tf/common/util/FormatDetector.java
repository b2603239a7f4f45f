package com.tf.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Recognizes formats from the first bytes of a file. The stream methods look ahead with
 * mark/reset and leave the stream where it was.
 */
public final class FormatDetector {

	/** The signature of an OLE2 compound file. */
	private static final byte[] COMPOUND_SIGNATURE = { (byte)0xD0, (byte)0xCF, 0x11, (byte)0xE0, (byte)0xA1, (byte)0xB1, 0x1A, (byte)0xE1 };

	private FormatDetector() {
	}

	/**
	 * Returns up to n bytes from the head of a stream that supports mark/reset, without
	 * consuming them.
	 */
	public static byte[] peek(InputStream in, int n) throws IOException {
		if (!in.markSupported())
			throw new IOException("stream does not support mark/reset");
		// The read limit of n keeps the mark valid after the n bytes are read.
		in.mark(n);
		try {
			// Near the end of the stream this returns fewer than n bytes, possibly none.
			return in.readNBytes(n);
		} finally {
			// Reset in finally, so the stream is back at its mark even when the read fails.
			in.reset();
		}
	}

	/** Whether the bytes start with the OLE2 compound file signature. */
	public static boolean isCompoundDocument(byte[] head) {
		// A head shorter than the signature, such as a file under 8 bytes, is not compound.
		if (head == null || head.length < COMPOUND_SIGNATURE.length)
			return false;
		for (int i = 0; i < COMPOUND_SIGNATURE.length; i++) {
			if (head[i] != COMPOUND_SIGNATURE[i])
				return false;
		}
		return true;
	}

	public static boolean isCompoundDocument(InputStream in) throws IOException {
		return isCompoundDocument(peek(in, COMPOUND_SIGNATURE.length));
	}

	/**
	 * Whether the bytes are XML: after a byte order mark and white space they start with an
	 * XML declaration, or with an element. The encoding name is used for bytes without a byte
	 * order mark (UTF-8 when null); UTF-16 is recognized by its mark.
	 */
	public static boolean isXml(byte[] data, Object encoding) {
		if (data == null || data.length == 0)
			return false;
		// A non-String or unsupported encoding falls back to UTF-8. A byte order mark wins over
		// both.
		String head = decodeHead(data, (encoding instanceof String && Charset.isSupported((String)encoding)) ? Charset.forName((String)encoding) : StandardCharsets.UTF_8);
		int i = 0;
		while (i < head.length() && Character.isWhitespace(head.charAt(i)))
			i++;
		if (head.startsWith("<?xml", i))
			return true;
		// After white space, '<' must be followed by a letter or '_'. For example "<doc>" counts
		// and "<1" does not.
		return i + 1 < head.length() && head.charAt(i) == '<' && (Character.isLetter(head.charAt(i + 1)) || head.charAt(i + 1) == '_');
	}

	/**
	 * Decodes the first bytes as text, honouring a byte order mark.
	 */
	public static String decodeHead(byte[] data, Charset fallback) {
		// Only the first 1024 bytes are decoded. A character cut at that limit decodes as a
		// replacement character at the end.
		int len = Math.min(data.length, 1024);
		// The mark's bytes are skipped, so the text starts after it.
		if (len >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF)
			return new String(data, 3, len - 3, StandardCharsets.UTF_8);
		if (len >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF)
			return new String(data, 2, len - 2, StandardCharsets.UTF_16BE);
		if (len >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE)
			return new String(data, 2, len - 2, StandardCharsets.UTF_16LE);
		return new String(data, 0, len, fallback);
	}
}
