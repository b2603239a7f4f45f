/*
 * Feeds each importer a small file of its own format and checks the document it builds. The files
 * are RTF and HTML written inline, a bundled .doc resource, a truncated or encrypted copy of it,
 * and an HWP file built with hwplib. Most checks read the WordDocument tree through the helpers
 * texts, run and has. toXml then writes the document through ModelHandler to check the element
 * order it emits. Format detection with FileTypeDetector is checked on the same bytes before
 * loading.
 */
package com.tf.writefilter.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.junit.jupiter.api.Test;

import com.tf.write.ImporterFactory;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.parser.ParserOutput;
import com.tf.writefilter.FileTypeDetector;
import com.tf.writefilter.ImportException;
import com.tf.writefilter.xmlmodel.DocumentImporter;
import com.tf.writefilter.xmlmodel.ModelHandler;
import com.tf.writefilter.xmlmodel.w.WordDocument;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.object.bodytext.paragraph.Paragraph;
import kr.dogfoot.hwplib.object.docinfo.CharShape;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;

/**
 * Each importer on a small file of its format: paragraphs, bold and italic runs, table cells,
 * and the error codes of damaged or encrypted files.
 */
class ImportersTest {

	/** Writes a document through ModelHandler into an XmlOutput that prints it as XML. */
	static String toXml(WordDocument doc) {
		// Each element is opened and closed explicitly, so empty elements appear as a start tag
		// plus an end tag and never self-closed; attributes come in the map's iteration order.
		StringBuilder sb = new StringBuilder();
		ParserOutput out = new ParserOutput();
		out.target = new XmlOutput() {
			public void startElement(String qName, Map<String, String> attributes) {
				sb.append('<').append(qName);
				attributes.forEach((k, v) -> sb.append(' ').append(k).append("=\"").append(v).append('"'));
				sb.append('>');
			}

			public void characters(String text) {
				sb.append(text);
			}

			public void endElement(String qName) {
				sb.append("</").append(qName).append('>');
			}

			public void flush() {
			}
		};
		doc.write(new ModelHandler(out));
		return sb.toString();
	}

	private static List<String> texts(List<WordDocument.Element> elements) {
		// The paragraph text of each element, in order.
		return elements.stream().map(WordDocument.Element::getText).toList();
	}

	/** The run holding that text. */
	private static WordDocument.Element run(WordDocument doc, String text) {
		// Matching is on the whole run text, and orElseThrow fails the test if no run has it; runs
		// often begin with the space before them, such as " strong".
		return doc.getRoot().findAll("w:r").stream().filter(r -> r.getText().equals(text)).findFirst().orElseThrow();
	}

	private static boolean has(WordDocument.Element run, String property) {
		// True only when the run has a w:rPr child holding the property.
		return run.getChild("w:rPr") != null && run.getChild("w:rPr").getChild(property) != null;
	}

	@Test
	void rtfGivesParagraphsAlignmentAndFormattedRuns() throws Exception {
		// The first colour table entry is empty, so \cf1 names the red entry and the italic run
		// must get FF0000.
		String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
				+ "\\f0 Plain {\\b bold} {\\i\\cf1 italic}\\par\\qc Centered\\par}";
		// Buffered so the detector can look ahead; the same stream is then loaded, so detection
		// must leave it at the start.
		InputStream in = new BufferedInputStream(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
		assertTrue(FileTypeDetector.isRtf(in));
		DocumentImporter imp = ImporterFactory.forRtf();
		imp.load(in, "a.rtf", null);
		WordDocument doc = imp.getDocument();

		assertEquals(List.of("Plain bold italic", "Centered"), texts(doc.getParagraphs()));
		assertTrue(has(run(doc, "bold"), "w:b"));
		assertFalse(has(run(doc, "bold"), "w:i"));
		assertTrue(has(run(doc, "italic"), "w:i"));
		assertEquals("FF0000", run(doc, "italic").getChild("w:rPr").getChild("w:color").getAttribute("w:val"));
		// The bold run gets size 24 although the RTF sets no \fs.
		assertEquals("24", run(doc, "bold").getChild("w:rPr").getChild("w:sz").getAttribute("w:val"));
		// \qc after the first \par centres only the second paragraph.
		assertEquals("center", doc.getParagraphs().get(1).getChild("w:pPr").getChild("w:jc").getAttribute("w:val"));
		String xml = toXml(doc);
		assertTrue(xml.startsWith("<w:wordDocument"), xml);
		// The exact run written for "bold": its Arial fonts, then bold, then size, then the text.
		assertTrue(xml.contains("<w:r><w:rPr><w:rFonts w:ascii=\"Arial\" w:h-ansi=\"Arial\" w:fareast=\"Arial\"></w:rFonts><w:b></w:b><w:sz w:val=\"24\"></w:sz></w:rPr><w:t>bold</w:t></w:r>"), xml);
	}

	@Test
	void rtfStrikethroughIsKept() throws Exception {
		DocumentImporter imp = ImporterFactory.forRtf();
		// The space after \strike0 only ends the control word, so the next run is " kept" with one
		// leading space.
		imp.load(new ByteArrayInputStream("{\\rtf1\\ansi Plain \\strike gone\\strike0  kept\\par}".getBytes(StandardCharsets.US_ASCII)), "s.rtf", null);
		assertTrue(has(run(imp.getDocument(), "gone"), "w:strike"));
		assertFalse(has(run(imp.getDocument(), " kept"), "w:strike"));
	}

	@Test
	void htmlGivesHeadingTableAndInlineFormatting() throws Exception {
		// The three spaces before "words" must shrink to one, and the colspan cell should span two
		// grid columns.
		String html = "<html><body><h1>Title</h1><p>Some <b>strong</b> and <em>soft</em>   words</p>"
				+ "<table><tr><th>H1</th><th>H2</th></tr><tr><td colspan=\"2\">Wide <u>cell</u></td></tr></table>"
				+ "<p style=\"text-align:right; color:#00ff00\">After</p></body></html>";
		InputStream in = new BufferedInputStream(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));
		assertFalse(FileTypeDetector.isRtf(in));
		// The name ends in .txt, so HTML has to be recognised from the content.
		assertTrue(FileTypeDetector.isHtml(in, "page.txt"));
		DocumentImporter imp = ImporterFactory.forHtml();
		imp.load(in, "page.txt", null);
		WordDocument doc = imp.getDocument();

		// Heading, table header cells and data cell each become a paragraph of their own.
		assertEquals(List.of("Title", "Some strong and soft words", "H1", "H2", "Wide cell", "After"), texts(doc.getParagraphs()));
		WordDocument.Element h1 = doc.getParagraphs().get(0);
		assertEquals("Heading1", h1.getChild("w:pPr").getChild("w:pStyle").getAttribute("w:val"));
		assertTrue(has(run(doc, "Title"), "w:b"));
		assertTrue(has(run(doc, " strong"), "w:b"));
		assertTrue(has(run(doc, " soft"), "w:i"));
		assertFalse(has(run(doc, " words"), "w:i"));

		List<WordDocument.Element> rows = doc.getRoot().findAll("w:tr");
		assertEquals(2, rows.size());
		assertEquals(List.of("H1", "H2"), texts(rows.get(0).getElements()));
		assertTrue(has(run(doc, "H1"), "w:b"));
		WordDocument.Element wide = rows.get(1).getElements().get(0);
		assertEquals("2", wide.getChild("w:tcPr").getChild("w:gridSpan").getAttribute("w:val"));
		assertTrue(has(run(doc, " cell"), "w:u"));
		WordDocument.Element after = doc.getParagraphs().get(5);
		assertEquals("right", after.getChild("w:pPr").getChild("w:jc").getAttribute("w:val"));
		// The CSS colour #00ff00 comes out in upper case hex.
		assertEquals("00FF00", run(doc, "After").getChild("w:rPr").getChild("w:color").getAttribute("w:val"));
	}

	@Test
	void htmlEmptyFontWeightIsPlainAndWeight1000IsBold() throws Exception {
		// An empty font-weight must leave the run plain, while 1000 counts as bold.
		String html = "<p><span style=\"font-weight:\">Plain</span> <span style=\"font-weight:1000\">Heavy</span></p>";
		DocumentImporter imp = ImporterFactory.forHtml();
		imp.load(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), "w.html", null);
		WordDocument doc = imp.getDocument();
		assertFalse(has(run(doc, "Plain"), "w:b"));
		assertTrue(has(run(doc, " Heavy"), "w:b"));
	}

	private static byte[] sampleDoc() throws Exception {
		// Reads sample.doc from the class path next to this class.
		try (InputStream in = ImportersTest.class.getResourceAsStream("sample.doc")) {
			return in.readAllBytes();
		}
	}

	@Test
	void wordDocumentGivesParagraphsRunsAndTable() throws Exception {
		byte[] data = sampleDoc();
		// The same bytes must not pass as HWP but must pass as a Word compound file.
		assertFalse(FileTypeDetector.isHwp(new BufferedInputStream(new ByteArrayInputStream(data)), "sample.doc"));
		assertTrue(FileTypeDetector.isMsWord(FileTypeDetector.getCompoundFile(data)));
		DocumentImporter imp = ImporterFactory.forMsWord();
		imp.load(data, "sample.doc", null);
		WordDocument doc = imp.getDocument();

		List<String> paragraphs = texts(doc.getParagraphs());
		assertTrue(paragraphs.contains("Hello bold and italic text"), paragraphs.toString());
		assertTrue(paragraphs.contains("End"), paragraphs.toString());
		assertTrue(has(run(doc, "bold"), "w:b"));
		assertTrue(has(run(doc, "italic"), "w:i"));
		WordDocument.Element hello = doc.getParagraphs().get(paragraphs.indexOf("Hello bold and italic text"));
		assertEquals("center", hello.getChild("w:pPr").getChild("w:jc").getAttribute("w:val"));
		List<WordDocument.Element> rows = doc.getRoot().findAll("w:tr");
		assertEquals(2, rows.size());
		assertEquals(List.of("A1", "B1"), texts(rows.get(0).getElements()));
		assertEquals(List.of("A2", "B2"), texts(rows.get(1).getElements()));
		// The written XML must carry section properties that begin with a page size.
		assertTrue(toXml(doc).contains("<w:sectPr><w:pgSz"));
	}

	@Test
	void damagedOrEncryptedWordDocumentIsReported() throws Exception {
		byte[] data = sampleDoc();
		// Cutting the file in half must give the corrupted-file code and keep the file name.
		byte[] truncated = Arrays.copyOf(data, data.length / 2);
		ImportException e = assertThrows(ImportException.class, () -> ImporterFactory.forMsWord().load(truncated, "cut.doc", null));
		assertEquals(ImportException.ERR_FILE_CORRUPTED, e.getCode());
		assertEquals("cut.doc", e.getFile().getName());

		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		// POI writes a copy encrypted with the current user password, which is cleared in finally
		// so no later read or write uses it.
		try (HWPFDocument doc = new HWPFDocument(new ByteArrayInputStream(data))) {
			Biff8EncryptionKey.setCurrentUserPassword("secret");
			doc.write(encrypted);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
		e = assertThrows(ImportException.class, () -> ImporterFactory.forMsWord().load(encrypted.toByteArray(), "locked.doc", null));
		assertEquals(ImportException.ERR_ENCRYPTED_NEEDPASSWD, e.getCode());
	}

	@Test
	void hwpGivesParagraphsAndBoldRuns() throws Exception {
		// A blank HWP file with a bold copy of char shape 0 added as the last shape.
		HWPFile hwp = BlankFileMaker.make();
		CharShape bold = hwp.getDocInfo().getCharShapeList().get(0).clone();
		bold.getProperty().setBold(true);
		hwp.getDocInfo().getCharShapeList().add(bold);
		Paragraph first = hwp.getBodyText().getSectionList().get(0).getParagraph(0);
		first.getText().addString("Plain ");
		// The shape change goes where "Strong" starts: the sum of the character sizes already in
		// the text, leaving out the paragraph break.
		int position = first.getText().getCharList().stream().filter(c -> !c.isParaBreak()).mapToInt(c -> c.getCharSize()).sum();
		first.getText().addString("Strong");
		// The index of the last shape is the bold copy added above.
		first.getCharShape().addParaCharShape(position, hwp.getDocInfo().getCharShapeList().size() - 1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HWPWriter.toStream(hwp, out);
		byte[] data = out.toByteArray();

		InputStream in = new BufferedInputStream(new ByteArrayInputStream(data));
		assertTrue(FileTypeDetector.isHwp(in, "x.hwp"));
		// The stream is read after isHwp, so detection must not have consumed its bytes; they must
		// not form a Word compound file.
		assertFalse(FileTypeDetector.isMsWord(FileTypeDetector.getCompoundFile(in.readAllBytes())));
		DocumentImporter imp = ImporterFactory.forHwp();
		imp.load(new ByteArrayInputStream(data), "x.hwp", null);
		WordDocument doc = imp.getDocument();
		assertEquals(List.of("Plain Strong"), texts(doc.getParagraphs()));
		assertTrue(has(run(doc, "Strong"), "w:b"));
		assertFalse(has(run(doc, "Plain "), "w:b"));
		// The blank file's paragraph comes out justified ("both"), with page width 11905.
		assertEquals("both", doc.getParagraphs().get(0).getChild("w:pPr").getChild("w:jc").getAttribute("w:val"));
		assertTrue(toXml(doc).contains("<w:pgSz w:w=\"11905\""));
	}
}
