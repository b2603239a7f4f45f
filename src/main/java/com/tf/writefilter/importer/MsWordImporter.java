package com.tf.writefilter.importer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.OldWordFileFormatException;
import org.apache.poi.hwpf.model.StyleDescription;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Picture;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import com.tf.ole.compatibility.OleObjectPool;
import com.tf.write.ImportCallback;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.w.RunFormat;
import com.tf.writefilter.xmlmodel.w.WordDocument;

/**
 * Imports a Word binary document (Word 97 and later) with Apache POI: paragraphs with style,
 * alignment, spacing and indents, formatted runs (field results without their codes), tables,
 * pictures, the page setup of the first section and the embedded objects.
 */
public class MsWordImporter extends DocumentImporter {

	private HWPFDocument doc;
	private int done;
	private int total;
	private ImportCallback callback;

	@Override
	public void load(byte[] data, String fileName, ImportCallback callback) {
		this.callback = callback;
		POIFSFileSystem fs;
		try {
			fs = new POIFSFileSystem(new ByteArrayInputStream(data));
			doc = new HWPFDocument(fs);
		} catch (EncryptedDocumentException e) {
			throw new ImportException(ImportException.ERR_ENCRYPTED_NEEDPASSWD, toFile(fileName), e);
		} catch (OldWordFileFormatException e) {
			throw new ImportException(ImportException.ERR_FILE_UNSUPPORTED_DOC_VER, toFile(fileName), e);
		} catch (IOException | RuntimeException e) {
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
		document = new WordDocument();
		importInfo = new ImportInfo("application/msword", fileName);
		try {
			Range range = doc.getRange();
			total = range.numParagraphs();
			if (range.numSections() > 0) {
				Section s = range.getSection(0);
				document.setPage(s.getPageWidth(), s.getPageHeight(), s.getMarginTop(), s.getMarginRight(), s.getMarginBottom(), s.getMarginLeft());
			}
			paragraphs(range, document.getSection());
			if (fs.getRoot().hasEntry("ObjectPool")) {
				objects = new Hashtable<>();
				objects.put("OleObjectPool", OleObjectPool.fromStorage((DirectoryEntry)fs.getRoot().getEntry("ObjectPool")));
			}
		} catch (IOException | RuntimeException e) {
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
	}

	/** Adds the paragraphs and tables of a range (a cell's range holds no tables here). */
	private void paragraphs(Range range, WordDocument.Element parent) {
		boolean cell = parent.getName().equals("w:tc");
		for (int i = 0; i < range.numParagraphs(); i++) {
			Paragraph p = range.getParagraph(i);
			if (p.isInTable() && !cell) {
				Table t = range.getTable(p);
				table(t, parent);
				i += t.numParagraphs() - 1;
			} else {
				paragraph(p, parent);
			}
		}
	}

	private void table(Table t, WordDocument.Element parent) {
		WordDocument.Element tbl = parent.add("w:tbl");
		for (int r = 0; r < t.numRows(); r++) {
			TableRow row = t.getRow(r);
			WordDocument.Element tr = tbl.add("w:tr");
			for (int c = 0; c < row.numCells(); c++) {
				TableCell cell = row.getCell(c);
				paragraphs(cell, WordDocument.addCell(tr, 1));
			}
		}
	}

	private void paragraph(Paragraph p, WordDocument.Element parent) {
		String styleId = null;
		StyleDescription style = doc.getStyleSheet().getStyleDescription(p.getStyleIndex());
		if (style != null)
			styleId = WordDocument.toStyleId(style.getName());
		WordDocument.Element wp = WordDocument.addParagraph(parent, alignment(p.getJustification()), styleId);
		WordDocument.setSpacing(wp, p.getSpacingBefore(), p.getSpacingAfter(), p.getIndentFromLeft(), p.getIndentFromRight(), p.getFirstLineIndent());
		// Field codes lie between 0x13 and 0x14 and are left out; the result up to 0x15 is kept.
		// Other control characters (picture and note anchors) are dropped by addRun.
		boolean inCode = false;
		for (int j = 0; j < p.numCharacterRuns(); j++) {
			CharacterRun run = p.getCharacterRun(j);
			if (doc.getPicturesTable().hasPicture(run)) {
				picture(run, wp);
				continue;
			}
			if (run.isVanished())
				continue;
			StringBuilder text = new StringBuilder();
			for (char ch : run.text().toCharArray()) {
				if (ch == '\u0013') {
					inCode = true;
				} else if (ch == '\u0014' || ch == '\u0015') {
					inCode = false;
				} else if (!inCode && ch != '\r' && ch != '\u0007') {
					text.append(ch);
				}
			}
			if (text.length() > 0)
				WordDocument.addRun(wp, text.toString(), format(run));
		}
		progress(callback, ++done, total);
	}

	private void picture(CharacterRun run, WordDocument.Element wp) {
		Picture pic = doc.getPicturesTable().extractPicture(run, false);
		if (pic == null || pic.getContent() == null)
			return;
		double w = pic.getDxaGoal() * pic.getHorizontalScalingFactor() / 1000.0 / 20.0;
		double h = pic.getDyaGoal() * pic.getVerticalScalingFactor() / 1000.0 / 20.0;
		String name = addPicture(pic.getContent(), pic.suggestFileExtension(), w, h);
		WordDocument.addPicture(wp, name, w, h);
	}

	private static RunFormat format(CharacterRun run) {
		RunFormat f = new RunFormat();
		f.bold = run.isBold();
		f.italic = run.isItalic();
		f.underline = run.getUnderlineCode() != 0;
		f.strike = run.isStrikeThrough();
		f.font = run.getFontName();
		f.halfPoints = run.getFontSize();
		int rgb = run.getIco24();
		if (rgb != -1 && rgb != 0)
			f.color = RunFormat.toHex(rgb, rgb >> 8, rgb >> 16);
		return f;
	}

	private static String alignment(int justification) {
		switch (justification) {
		case 1:
			return "center";
		case 2:
			return "right";
		case 3:
		case 4:
			return "both";
		default:
			return null;
		}
	}
}
