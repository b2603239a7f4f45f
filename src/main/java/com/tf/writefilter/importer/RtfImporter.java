/*
 * Converts RTF bytes into a WordDocument by letting Swing's RTF reader fill a styled document and
 * then copying it across. Each top-level element under the root becomes a body paragraph with
 * alignment, spacing and indents. Each leaf inside it becomes a run, formatted by format from the
 * leaf's attributes.
 */
package com.tf.writefilter.importer;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.rtf.RTFEditorKit;

import com.tf.write.ImportCallback;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.w.RunFormat;
import com.tf.writefilter.xmlmodel.w.WordDocument;

/**
 * Imports RTF with the JDK's RTF reader: paragraphs with alignment, spacing and indents, and
 * runs with their character formatting (the reader gives no tables or pictures).
 */
public class RtfImporter extends DocumentImporter {

	@Override
	public void load(byte[] data, String fileName, ImportCallback callback) {
		DefaultStyledDocument rtf = new DefaultStyledDocument();
		try {
			// Reading starts at offset 0 of the empty document. Any failure, including a runtime
			// one from the reader, counts as a corrupted file.
			new RTFEditorKit().read(new ByteArrayInputStream(data), rtf, 0);
		} catch (IOException | BadLocationException | RuntimeException e) {
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
		document = new WordDocument();
		importInfo = new ImportInfo("application/rtf", fileName);
		Element root = rtf.getDefaultRootElement();
		int count = root.getElementCount();
		// The reader always leaves an empty paragraph after the last one.
		if (count > 1 && root.getElement(count - 1).getEndOffset() - root.getElement(count - 1).getStartOffset() <= 1)
			count--;
		for (int i = 0; i < count; i++) {
			paragraph(rtf, root.getElement(i));
			progress(callback, i + 1, count);
		}
	}

	private void paragraph(DefaultStyledDocument rtf, Element para) {
		AttributeSet a = para.getAttributes();
		// Every paragraph goes straight into the body section with no style id.
		WordDocument.Element p = WordDocument.addParagraph(document.getSection(), alignment(StyleConstants.getAlignment(a)), null);
		// Points become twips, so 6 pt of space above gives 120.
		WordDocument.setSpacing(p, twips(StyleConstants.getSpaceAbove(a)), twips(StyleConstants.getSpaceBelow(a)),
				twips(StyleConstants.getLeftIndent(a)), twips(StyleConstants.getRightIndent(a)), twips(StyleConstants.getFirstLineIndent(a)));
		for (int i = 0; i < para.getElementCount(); i++) {
			Element leaf = para.getElement(i);
			String text;
			try {
				text = rtf.getText(leaf.getStartOffset(), leaf.getEndOffset() - leaf.getStartOffset());
			} catch (BadLocationException e) {
				continue;
			}
			// A paragraph's last leaf ends with its newline, which the paragraph itself already
			// stands for, so the newline is dropped. A leaf holding only that newline adds no run.
			if (text.endsWith("\n"))
				text = text.substring(0, text.length() - 1);
			if (!text.isEmpty())
				WordDocument.addRun(p, text, format(leaf.getAttributes()));
		}
	}

	private static RunFormat format(AttributeSet a) {
		RunFormat f = new RunFormat();
		f.bold = StyleConstants.isBold(a);
		f.italic = StyleConstants.isItalic(a);
		f.underline = StyleConstants.isUnderline(a);
		// The reader keeps \strike under its RTF name.
		f.strike = StyleConstants.isStrikeThrough(a) || Boolean.TRUE.equals(a.getAttribute("strike"));
		// The family is set only when the leaf carries one, because getFontFamily would otherwise
		// return Swing's default family.
		if (a.getAttribute(StyleConstants.FontFamily) != null)
			f.font = StyleConstants.getFontFamily(a);
		// Without \fs the reader gives RTF's default, 12 pt.
		f.halfPoints = StyleConstants.getFontSize(a) * 2;
		Object fg = a.getAttribute(StyleConstants.Foreground);
		// Only an explicit foreground sets a color; an explicit black is kept.
		if (fg instanceof Color) {
			Color c = (Color)fg;
			f.color = RunFormat.toHex(c.getRed(), c.getGreen(), c.getBlue());
		}
		return f;
	}

	static String alignment(int align) {
		switch (align) {
		case StyleConstants.ALIGN_CENTER:
			return "center";
		case StyleConstants.ALIGN_RIGHT:
			return "right";
		case StyleConstants.ALIGN_JUSTIFIED:
			return "both";
		default:
			return null;
		}
	}

	private static int twips(float points) {
		// Rounds to the nearest twip: 10.5 pt gives 210 and 0.03 pt gives 1.
		return Math.round(points * 20);
	}
}
