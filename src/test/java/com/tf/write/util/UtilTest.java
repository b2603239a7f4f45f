/*
 * Small checks of utility classes: tokenizing with empty pieces, converting between twips, inches,
 * centimetres and pixels, finding a Swing control by action command through nested containers,
 * file-name rules, and detecting formats from bytes.
 */
package com.tf.write.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.util.FormatDetector;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void parsableStringKeepsEmptyPieces() {
		ParsableString ps = new ParsableString("a,,bc", ",");
		StringBuilder b = new StringBuilder();
		// Unlike java.util.StringTokenizer, this yields the empty token between two adjacent
		// delimiters.
		while (ps.hasMoreElements())
			b.append('[').append(ps.nextToken()).append(']');
		assertEquals("[a][][bc]", b.toString());
	}

	@Test
	void unitsConvertBothWays() {
		// 1440 twips make one inch, so 1440 twips are 2.54 cm at two decimals.
		assertEquals(1440, MathUtil.toTwips(MathUtil.INCH, 1.0));
		assertEquals(2.54, MathUtil.toDisplayUnitExact(1440, MathUtil.CENTIMETER, 2), 1e-9);
		// 300 twips and 20 pixels match at 15 twips per pixel.
		assertEquals(20f, MathUtil.convertUnit(MathUtil.PIXEL, 300f, MathUtil.TWIP), 1e-4);
		// 2160 / 1440 = 1.5 inches, shown with an inch mark.
		assertEquals("1.5\"", new String(MathUtil.formatLength(2, 2160f, MathUtil.INCH)));
	}

	@Test
	void actionLookupFindsTheControlByActionCommand() {
		javax.swing.JToolBar bar = new javax.swing.JToolBar();
		javax.swing.JPanel inner = new javax.swing.JPanel();
		javax.swing.JButton bold = new javax.swing.JButton("B");
		bold.setActionCommand("CharBold");
		inner.add(bold);
		bar.add(new javax.swing.JButton("I"));
		bar.add(inner);
		// The search descends into the inner panel to reach the bold button.
		assertEquals(bold, ActionLookup.find(bar, "CharBold"));
		assertEquals(null, ActionLookup.find(bar, "CharItalic"));
	}

	@Test
	void fileNamesAndFormats() throws Exception {
		assertTrue(FileNameUtil.isUntitled("Document3"));
		// A bare name counts as untitled, but the same name under a path does not.
		assertFalse(FileNameUtil.isUntitled("/home/u/Document3"));
		assertEquals("b.xml", FileNameUtil.getDisplayName("C:\\docs\\b.xml"));
		assertTrue(FileNameUtil.isPathBlocked("http://host/a.doc"));
		assertFalse(FileNameUtil.isPathBlocked("C:\\a.doc"));
		byte[] ole = { (byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1, 5 };
		InputStream in = new BufferedInputStream(new ByteArrayInputStream(ole));
		assertTrue(FormatDetector.isCompoundDocument(in));
		// Detection must not consume the stream: the next read still returns the array's first
		// byte.
		assertEquals(0xD0, in.read());
		// A leading byte-order mark and a space do not stop the XML check.
		assertTrue(FormatDetector.isXml("\uFEFF <?xml version=\"1.0\"?><w:wordDocument/>".getBytes("UTF-8"), null));
		assertFalse(FormatDetector.isXml("plain text".getBytes("UTF-8"), null));
	}
}
