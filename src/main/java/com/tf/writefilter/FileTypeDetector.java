package com.tf.writefilter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import com.tf.common.util.FormatDetector;
import com.tf.io.XFile;
import com.tf.ole.compound.CompoundFile;

/**
 * Decides what format a file being opened is in. The stream methods look ahead with
 * mark/reset and leave the stream where it was.
 */
public final class FileTypeDetector {

	/** The signature at the head of an HWP file (HWP 3), or of its FileHeader stream (HWP 5). */
	public static final String HWP_SIGNATURE = "HWP Document File";

	private FileTypeDetector() {
	}

	/** Whether the stream starts with "{\rtf". */
	public static boolean isRtf(InputStream in) throws IOException {
		// White space before the brace is allowed. Only the first 16 bytes are looked at.
		String head = new String(FormatDetector.peek(in, 16), StandardCharsets.ISO_8859_1);
		return head.stripLeading().startsWith("{\\rtf");
	}

	/**
	 * Whether the file is HTML: its name ends in .htm or .html, or its head has a &lt;!DOCTYPE
	 * html&gt; or an &lt;html&gt; tag.
	 */
	public static boolean isHtml(InputStream in, String lowerName) throws IOException {
		byte[] head = FormatDetector.peek(in, 1024);
		// A compound file is never HTML, even when named .htm. This test comes before the name
		// check.
		if (FormatDetector.isCompoundDocument(head))
			return false;
		// The name must already be lower case. .xhtml is accepted too.
		if (lowerName != null && (lowerName.endsWith(".htm") || lowerName.endsWith(".html") || lowerName.endsWith(".xhtml")))
			return true;
		String text = FormatDetector.decodeHead(head, StandardCharsets.ISO_8859_1).toLowerCase();
		return text.contains("<!doctype html") || text.contains("<html");
	}

	/**
	 * Whether the file is an HWP document: an HWP 3 file starts with the signature, an HWP 5
	 * file is a compound file whose FileHeader stream does. The whole stream is looked at for
	 * that, so it is marked for its full length. This is where a file opened first shows itself
	 * as a compound file: one whose container cannot be read (e.g. cut short) is damaged, an
	 * {@link ImportException} {@link ImportException#ERR_FILE_CORRUPTED}.
	 */
	public static boolean isHwp(InputStream in, String fileName) throws IOException {
		byte[] head = FormatDetector.peek(in, 32);
		if (new String(head, StandardCharsets.ISO_8859_1).startsWith(HWP_SIGNATURE))
			return true;
		if (!FormatDetector.isCompoundDocument(head))
			return false;
		// With Integer.MAX_VALUE as read limit the mark survives reading the whole rest. The reset
		// in finally puts the stream back even when reading fails.
		in.mark(Integer.MAX_VALUE);
		byte[] data;
		try {
			data = in.readAllBytes();
		} finally {
			in.reset();
		}
		// The header already looked like a compound file, so null here means the container itself
		// cannot be read.
		CompoundFile cmp = getCompoundFile(data);
		if (cmp == null)
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, (fileName != null) ? new XFile(fileName) : null);
		return isHwp(cmp);
	}

	/** Whether a compound file holds an HWP 5 document. */
	public static boolean isHwp(CompoundFile cmp) {
		// Any failure to open or read the FileHeader stream counts as not HWP rather than as an
		// error.
		if (!cmp.hasEntry("FileHeader"))
			return false;
		try (DocumentInputStream in = new DocumentInputStream((DocumentEntry)cmp.getRoot().getEntry("FileHeader"))) {
			// A shorter stream gives fewer bytes, and the comparison then fails.
			byte[] sig = in.readNBytes(HWP_SIGNATURE.length());
			return HWP_SIGNATURE.equals(new String(sig, StandardCharsets.ISO_8859_1));
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * Reads a compound file, or returns null when the bytes are not a readable one.
	 */
	public static CompoundFile getCompoundFile(byte[] data) {
		if (!FormatDetector.isCompoundDocument(data))
			return null;
		try {
			return new CompoundFile(data);
		} catch (IOException e) {
			return null;
		}
	}

	/** Whether a compound file holds a Word binary document (a "WordDocument" stream). */
	public static boolean isMsWord(CompoundFile cmp) {
		// A null compound file is not Word.
		return cmp != null && cmp.hasEntry("WordDocument");
	}
}
