/*
 * Converts HWP 5 bytes into a WordDocument by walking hwplib's object tree. load checks the bytes
 * in a fixed order before parsing: the HWP 3 signature, then a compound container with an HWP
 * FileHeader, then the password flag. It then passes each section's paragraphs to paragraph, which
 * splits the text into runs by character shape and hands tables, pictures and section definitions
 * to their own methods. The parsed file and its DocInfo are kept in fields that paragraph, format
 * and picture read, so those methods only work after load has set them. Table cells recurse back
 * through paragraphs.
 */
package com.tf.writefilter.importer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;

import com.tf.ole.compound.CompoundFile;
import com.tf.write.ImportCallback;
import com.tf.writefilter.FileTypeDetector;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.ImportInfo;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.w.RunFormat;
import com.tf.writefilter.xmlmodel.w.WordDocument;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.object.bindata.EmbeddedBinaryData;
import kr.dogfoot.hwplib.object.bodytext.ParagraphListInterface;
import kr.dogfoot.hwplib.object.bodytext.control.Control;
import kr.dogfoot.hwplib.object.bodytext.control.ControlSectionDefine;
import kr.dogfoot.hwplib.object.bodytext.control.ControlTable;
import kr.dogfoot.hwplib.object.bodytext.control.gso.ControlPicture;
import kr.dogfoot.hwplib.object.bodytext.control.sectiondefine.PageDef;
import kr.dogfoot.hwplib.object.bodytext.control.table.Cell;
import kr.dogfoot.hwplib.object.bodytext.control.table.Row;
import kr.dogfoot.hwplib.object.bodytext.paragraph.Paragraph;
import kr.dogfoot.hwplib.object.bodytext.paragraph.charshape.CharPositionShapeIdPair;
import kr.dogfoot.hwplib.object.bodytext.paragraph.text.HWPChar;
import kr.dogfoot.hwplib.object.bodytext.paragraph.text.HWPCharNormal;
import kr.dogfoot.hwplib.object.bodytext.paragraph.text.HWPCharType;
import kr.dogfoot.hwplib.object.docinfo.BinData;
import kr.dogfoot.hwplib.object.docinfo.CharShape;
import kr.dogfoot.hwplib.object.docinfo.DocInfo;
import kr.dogfoot.hwplib.object.docinfo.FaceName;
import kr.dogfoot.hwplib.object.docinfo.ParaShape;
import kr.dogfoot.hwplib.object.docinfo.Style;
import kr.dogfoot.hwplib.object.docinfo.charshape.UnderLineSort;
import kr.dogfoot.hwplib.object.etc.Color4Byte;
import kr.dogfoot.hwplib.reader.HWPReader;

/**
 * Imports an HWP 5 document with hwplib: paragraphs with style and alignment, formatted runs,
 * tables (with column spans), pictures and the page setup. HWP 3 files are reported as an
 * unsupported version, password-protected ones as encrypted.
 */
public class HwpImporter extends DocumentImporter {

	/** HWPUNIT (1/7200 inch) per twip. */
	private static final int UNITS_PER_TWIP = 5;

	/**
	 * Set by load; picture finds the embedded binary data in it.
	 */
	private HWPFile hwp;
	/**
	 * DocInfo of hwp: the shape, style, font and bin-data lists that paragraphs refer to by id.
	 */
	private DocInfo info;

	@Override
	public void load(byte[] data, String fileName, ImportCallback callback) {
		// An HWP 3 file begins with the signature itself, while an HWP 5 file is a compound
		// container, so a match here means the older version. Only the first 32 bytes are decoded,
		// or all of them when the data is shorter.
		if (new String(data, 0, Math.min(data.length, 32), StandardCharsets.ISO_8859_1).startsWith(FileTypeDetector.HWP_SIGNATURE))
			throw new ImportException(ImportException.ERR_FILE_UNSUPPORTED_DOC_VER, toFile(fileName));
		CompoundFile cmp = FileTypeDetector.getCompoundFile(data);
		// Data that is not a compound file, and a compound file without an HWP FileHeader
		// signature, are both reported as damaged.
		if (cmp == null || !FileTypeDetector.isHwp(cmp))
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName));
		// This is checked before parsing because any exception from the reader below is reported
		// as a corrupted file.
		if (hasPassword(cmp))
			throw new ImportException(ImportException.ERR_ENCRYPTED_NEEDPASSWD, toFile(fileName));
		try {
			hwp = HWPReader.fromInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
		info = hwp.getDocInfo();
		document = new WordDocument();
		importInfo = new ImportInfo("application/x-hwp", fileName);
		try {
			// Every section is appended to the single body section of the WordDocument. Progress
			// is reported per section, so the second of four sections reports 50.
			List<kr.dogfoot.hwplib.object.bodytext.Section> sections = hwp.getBodyText().getSectionList();
			for (int i = 0; i < sections.size(); i++) {
				paragraphs(sections.get(i), document.getSection());
				progress(callback, i + 1, sections.size());
			}
		} catch (IOException | RuntimeException e) {
			throw new ImportException(ImportException.ERR_FILE_CORRUPTED, toFile(fileName), e);
		}
	}

	/** Bit 1 of the properties at offset 36 of the FileHeader stream marks a password. */
	private static boolean hasPassword(CompoundFile cmp) {
		// Any failure to find or read the entry yields false, so the file goes on to the reader.
		try (DocumentInputStream in = new DocumentInputStream((DocumentEntry)cmp.getRoot().getEntry("FileHeader"))) {
			in.skipNBytes(36);
			// readInt reads the properties word little-endian, so 0x2 tests the second-lowest bit.
			return (in.readInt() & 0x2) != 0;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	private void paragraphs(ParagraphListInterface list, WordDocument.Element parent) throws IOException {
		for (Paragraph p : list)
			paragraph(p, parent);
	}

	private void paragraph(Paragraph p, WordDocument.Element parent) throws IOException {
		String jc = null;
		int shapeId = p.getHeader().getParaShapeId();
		// A para shape id outside the DocInfo list leaves the alignment unset instead of failing.
		if (shapeId >= 0 && shapeId < info.getParaShapeList().size())
			jc = alignment(info.getParaShapeList().get(shapeId));
		String styleId = null;
		int style = p.getHeader().getStyleId();
		// Style 0 is skipped, so those paragraphs get no style id. Otherwise the English name is
		// used, or the Hangul name when the English one is missing or empty.
		if (style > 0 && style < info.getStyleList().size()) {
			Style s = info.getStyleList().get(style);
			styleId = WordDocument.toStyleId((s.getEnglishName() != null && !s.getEnglishName().isEmpty()) ? s.getEnglishName() : s.getHangulName());
		}
		WordDocument.Element wp = WordDocument.addParagraph(parent, jc, styleId);
		List<Control> controls = (p.getControlList() != null) ? p.getControlList() : new ArrayList<>();
		List<ControlTable> tables = new ArrayList<>();
		// The n-th extended control character takes the n-th control in the list; this index
		// tracks the next one.
		int nextControl = 0;
		StringBuilder text = new StringBuilder();
		// The shape of the buffered text. It is -1 before the first character, and format turns -1
		// into an empty RunFormat.
		long textShape = -1;
		int position = 0;
		if (p.getText() != null) {
			for (HWPChar ch : p.getText().getCharList()) {
				long shape = shapeAt(p, position);
				// The position advances by each character's size, including control characters, so
				// shapeAt is asked with the same units the shape pairs use.
				position += ch.getCharSize();
				// A shape change flushes the buffered text as one run. For example, shape 3 at
				// positions 0 to 4 and shape 7 from position 5 give two runs.
				if (shape != textShape && text.length() > 0) {
					WordDocument.addRun(wp, text.toString(), format(textShape));
					text.setLength(0);
				}
				textShape = shape;
				if (ch.getType() == HWPCharType.Normal) {
					text.append(((HWPCharNormal)ch).getCh());
				} else if (ch.getCode() == 9) {
					text.append('\t');
				} else if (ch.getCode() == 10) {
					text.append('\n');
				} else if (ch.getType() == HWPCharType.ControlExtend && nextControl < controls.size()) {
					Control c = controls.get(nextControl++);
					if (c instanceof ControlTable) {
						// Tables are only collected here. They are written after the paragraph, as
						// siblings under the same parent, because a w:tbl cannot sit inside a w:p.
						tables.add((ControlTable)c);
					} else if (c instanceof ControlPicture) {
						// Pending text is flushed first so the picture follows the text before it.
						if (text.length() > 0) {
							WordDocument.addRun(wp, text.toString(), format(textShape));
							text.setLength(0);
						}
						picture((ControlPicture)c, wp);
					} else if (c instanceof ControlSectionDefine && parent == document.getSection()) {
						PageDef page = ((ControlSectionDefine)c).getPageDef();
						document.setPage((int)page.getPaperWidth() / UNITS_PER_TWIP, (int)page.getPaperHeight() / UNITS_PER_TWIP,
								(int)page.getTopMargin() / UNITS_PER_TWIP, (int)page.getRightMargin() / UNITS_PER_TWIP,
								(int)page.getBottomMargin() / UNITS_PER_TWIP, (int)page.getLeftMargin() / UNITS_PER_TWIP);
					}
				}
			}
		}
		if (text.length() > 0)
			WordDocument.addRun(wp, text.toString(), format(textShape));
		for (ControlTable t : tables)
			table(t, parent);
	}

	/** The character shape id at a text position. */
	private static long shapeAt(Paragraph p, int position) {
		// The last pair in list order whose position is at or before the given one wins. With
		// pairs (0,3) and (5,7), position 6 gives 7 and position 2 gives 3. A paragraph with no
		// pairs gives -1.
		long id = -1;
		if (p.getCharShape() != null) {
			for (CharPositionShapeIdPair pair : p.getCharShape().getPositonShapeIdPairList()) {
				if (pair.getPosition() <= position)
					id = pair.getShapeId();
			}
		}
		return id;
	}

	private RunFormat format(long shapeId) {
		RunFormat f = new RunFormat();
		// Out-of-range ids, including the -1 from shapeAt, give default formatting.
		if (shapeId < 0 || shapeId >= info.getCharShapeList().size())
			return f;
		CharShape cs = info.getCharShapeList().get((int)shapeId);
		f.bold = cs.getProperty().isBold();
		f.italic = cs.getProperty().isItalic();
		f.underline = cs.getProperty().getUnderLineSort() != UnderLineSort.None;
		f.strike = cs.getProperty().isStrikeLine();
		// The base size divided by 50 gives half-points: 1000 yields 20, which is a 10 pt font.
		f.halfPoints = cs.getBaseSize() / 50;
		// Latin text takes its face from the English list and East Asian text from the Hangul
		// list, each by the id stored in the shape. An out-of-range id gives null.
		f.font = faceName(info.getEnglishFaceNameList(), cs.getFaceNameIds().getLatin());
		f.fontFarEast = faceName(info.getHangulFaceNameList(), cs.getFaceNameIds().getHangul());
		Color4Byte c = cs.getCharColor();
		// Black, with every component zero, leaves the color unset.
		if (c != null && (c.getR() | c.getG() | c.getB()) != 0)
			f.color = RunFormat.toHex(c.getR(), c.getG(), c.getB());
		return f;
	}

	private static String faceName(List<FaceName> names, int id) {
		return (id >= 0 && id < names.size()) ? names.get(id).getName() : null;
	}

	private static String alignment(ParaShape shape) {
		// Justify, Distribute and Divide all map to both. Left and any other alignment give null,
		// the default.
		switch (shape.getProperty1().getAlignment()) {
		case Center:
			return "center";
		case Right:
			return "right";
		case Justify:
		case Distribute:
		case Divide:
			return "both";
		default:
			return null;
		}
	}

	private void table(ControlTable t, WordDocument.Element parent) throws IOException {
		WordDocument.Element tbl = parent.add("w:tbl");
		// Each cell carries its column span. Its paragraphs are imported recursively with the cell
		// as parent, so a table nested in a cell stays inside that cell.
		for (Row row : t.getRowList()) {
			WordDocument.Element tr = tbl.add("w:tr");
			for (Cell cell : row.getCellList())
				paragraphs(cell.getParagraphList(), WordDocument.addCell(tr, cell.getListHeader().getColSpan()));
		}
	}

	private void picture(ControlPicture pic, WordDocument.Element wp) {
		int item = pic.getShapeComponentPicture().getPictureInfo().getBinItemID();
		// The bin item id is a 1-based index into the DocInfo bin-data list; 0 and ids past the
		// end add nothing.
		if (item < 1 || item > info.getBinDataList().size())
			return;
		BinData bin = info.getBinDataList().get(item - 1);
		String ext = bin.getExtensionForEmbedding();
		// Embedded streams are named from the bin data id in four hex digits, so id 10 with
		// extension png gives BIN000A.png. Names are matched ignoring case, and no match adds
		// nothing.
		String name = String.format("BIN%04X.%s", bin.getBinDataID(), ext);
		for (EmbeddedBinaryData data : hwp.getBinData().getEmbeddedBinaryDataList()) {
			if (data.getName().equalsIgnoreCase(name)) {
				// HWPUNIT is 1/7200 inch, 100 to the point.
				double w = pic.getHeader().getWidth() / 100.0;
				double h = pic.getHeader().getHeight() / 100.0;
				// jpg is passed on as jpeg; other extensions go through in lower case. The name
				// returned by the drawing container links the picture into the paragraph.
				String type = ext.toLowerCase().equals("jpg") ? "jpeg" : ext.toLowerCase();
				WordDocument.addPicture(wp, addPicture(data.getData(), type, w, h), w, h);
				return;
			}
		}
	}
}
