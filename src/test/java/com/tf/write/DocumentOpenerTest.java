/*
 * Feeds RTF, HTML, Word, HWP and broken files through DocumentOpener.open into an EditContext and
 * checks the model it builds: text, run and paragraph attributes, styles, tables, pictures, the
 * reported file type and the import info. A proxy EditorWindow answers only through its default
 * methods, so the loading indicator's progress can be watched. Files that fail are opened on the
 * event thread while a Swing timer reads and closes the message dialog, and the document must stay
 * unchanged.
 */
package com.tf.write;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.util.DocumentProperties;
import com.tf.write.viewer.ui.LoadingIndicator;

import kr.dogfoot.hwplib.object.HWPFile;
import kr.dogfoot.hwplib.tool.blankfilemaker.BlankFileMaker;
import kr.dogfoot.hwplib.writer.HWPWriter;

/**
 * Opening files of other formats through {@link DocumentOpener#open} into an edit view, as the
 * document panel does: what reaches the model, and the messages of files that cannot be opened.
 */
class DocumentOpenerTest {

	@TempDir
	Path dir;

	/**
	 * Writes the bytes under the given name in the temp directory and returns the path.
	 */
	private Path write(String name, byte[] data) throws Exception {
		return Files.write(dir.resolve(name), data);
	}

	/** Opens a file as MultiDocumentPanel does. */
	private static DocumentProperties open(EditContext ctx, Path path, EditorWindow window) throws Exception {
		XFile file = new XFile(path.toString());
		// The window may be null; the tests that show no progress pass null.
		return DocumentOpener.open(ctx, XFUtil.getInputStream(file), file.getType(), file.getName(), window);
	}

	/**
	 * Fails with the whole text when the fragment is absent; otherwise returns its first offset.
	 */
	private static int offsetOf(XMLDocument doc, String text) {
		int i = doc.getText().indexOf(text);
		assertTrue(i >= 0, doc.getText());
		return i;
	}

	@Test
	void rtfBringsItsBoldWordAndRunFormatting() throws Exception {
		// A font table with Arial as f0, a colour table whose entry 1 is red, a bold group, an
		// underlined red group, and a centred second paragraph.
		String text = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
				+ "\\f0\\fs24 Plain {\\b strong} {\\ul\\cf1 red}\\par\\qc Centered\\par}";
		EditContext ctx = new EditContext("UTF-8");
		DocumentProperties props = open(ctx, write("a.rtf", text.getBytes(StandardCharsets.US_ASCII)), null);
		assertEquals("application/rtf", props.getAttribute("file.type"));
		XMLDocument doc = ctx.getDocument();
		// Groups add no characters; each \par ends a paragraph with "\n".
		assertEquals("Plain strong red\nCentered\n", doc.getText());
		AttributeSnapshot strong = doc.getLeafElement(offsetOf(doc, "strong")).getAttributes();
		assertTrue(ElementUtil.isBold(strong));
		assertFalse(ElementUtil.isBold(doc.getLeafElement(0).getAttributes()));
		assertEquals("Arial", ElementUtil.getFontName(strong));
		assertEquals(24, ElementUtil.getFontSize(strong));
		AttributeSnapshot red = doc.getLeafElement(offsetOf(doc, "red")).getAttributes();
		assertTrue(ElementUtil.isUnderline(red));
		assertEquals("FF0000", red.getAttribute(ElementUtil.RUN_COLOR));
		assertEquals("center", doc.getParagraphElement(offsetOf(doc, "Centered")).getAttributes().getAttribute(ElementUtil.ALIGNMENT));
		// Opening a file must not mark the document modified.
		assertFalse(doc.isModified());
	}

	@Test
	void htmlBringsHeadingTableAndPicture() throws Exception {
		// A base64 image carried inline as a data URI, so the picture needs no outside file.
		String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
		String html = "<html><body><h1>Title</h1><table><tr><td>A1</td><td>B1</td></tr><tr><td>A2</td><td>B2</td></tr></table>"
				+ "<p>Pic <img src=\"data:image/png;base64," + png + "\"></p></body></html>";
		EditContext ctx = new EditContext("UTF-8");
		open(ctx, write("page.html", html.getBytes(StandardCharsets.UTF_8)), null);
		XMLDocument doc = ctx.getDocument();

		Element heading = doc.getParagraphElement(offsetOf(doc, "Title"));
		// h1 maps to the style id Heading1, which must also exist in the stylesheet.
		Object style = heading.getStyleId();
		assertEquals("Heading1", style);
		assertNotNull(doc.getStyleSheet().getStyle((String)style));

		Element table = doc.getTableAt(offsetOf(doc, "A1"));
		assertNotNull(table);
		// Two rows, and the first and last cells belong to the same table.
		assertEquals(2, table.getElementCount());
		assertEquals(table, doc.getTableAt(offsetOf(doc, "B2")));

		// The picture keeps its image, as a native document does, and the container stays with the document.
		Element picture = doc.getLeafElement(offsetOf(doc, String.valueOf(XMLDocument.OBJECT_CHAR)));
		assertEquals(XML.Tag.PICTURE, picture.getTag());
		// The image is named in the wordml scheme and keeps its base64 data unchanged.
		assertEquals("wordml://1.png", picture.getAttributes().getAttribute("w:binData.name"));
		assertEquals(png, picture.getAttributes().getAttribute("w:binData"));
		assertTrue(doc.hasDrawing());
		assertNotNull(doc.getDrawing().getPicture("1.png"));
	}

	@Test
	void importedStyleIdsAreMatchedToTheBuiltInOnes() {
		XMLDocument doc = new XMLDocument();
		XmlOutput out = doc.getOutput(0);
		// Writes three paragraphs straight into the model's output, each with a pStyle value; Toc1
		// must come out as TOC1 while Caption and Heading9 stay as written.
		for (String id : new String[] { "Toc1", "Caption", "Heading9" }) {
			out.startElement("w:p", Map.of());
			out.startElement("w:pPr", Map.of());
			out.startElement("w:pStyle", Map.of("w:val", id));
			out.endElement("w:pStyle");
			out.endElement("w:pPr");
			out.endElement("w:p");
		}
		out.flush();
		assertEquals("TOC1", doc.getParagraphElement(0).getStyleId());
		assertEquals("Caption", doc.getParagraphElement(1).getStyleId());
		assertEquals("Heading9", doc.getParagraphElement(2).getStyleId());
	}

	private static byte[] sampleDoc() throws Exception {
		// A Word sample bundled as a test resource.
		try (InputStream in = DocumentOpenerTest.class.getResourceAsStream("/com/tf/writefilter/importer/sample.doc")) {
			return in.readAllBytes();
		}
	}

	/** A window of which only the loading indicator is real. */
	private static EditorWindow window() {
		// Default interface methods run for real, hashCode and equals work by identity, and every
		// other call returns null.
		InvocationHandler h = (proxy, m, args) -> {
			if (m.isDefault())
				return InvocationHandler.invokeDefault(proxy, m, args);
			if (m.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			if (m.getName().equals("equals"))
				return proxy == args[0];
			return null;
		};
		return (EditorWindow)Proxy.newProxyInstance(EditorWindow.class.getClassLoader(), new Class<?>[] { EditorWindow.class }, h);
	}

	@Test
	void wordDocumentBringsParagraphsAndItalicRunWhileTheWindowShowsProgress() throws Exception {
		EditorWindow window = window();
		LoadingIndicator loading = window.getLoadingIndicator();
		List<Integer> shown = new ArrayList<>();
		// Records each value the indicator reports when it changes.
		loading.addChangeListener(e -> shown.add(loading.getValue()));
		loading.start(0, true);

		EditContext ctx = new EditContext("UTF-8");
		DocumentProperties props = open(ctx, write("sample.doc", sampleDoc()), window);
		// An empty task run and awaited on the event thread lets progress updates queued there
		// finish first.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("application/msword", props.getAttribute("file.type"));
		// The total size is the file's length, and 95 must be among the reported values.
		assertEquals(sampleDoc().length, loading.getTotalSize());
		assertTrue(shown.contains(95), shown.toString());
		loading.finish();

		XMLDocument doc = ctx.getDocument();
		int hello = offsetOf(doc, "Hello bold and italic text");
		// The "End" paragraph starts after the one holding the greeting, which is centred; the
		// table holds B2.
		assertTrue(doc.getParagraphElement(offsetOf(doc, "End")).getStartOffset() > hello);
		assertTrue(ElementUtil.isItalic(doc.getLeafElement(offsetOf(doc, "italic")).getAttributes()));
		assertFalse(ElementUtil.isItalic(doc.getLeafElement(offsetOf(doc, "bold")).getAttributes()));
		assertEquals("center", doc.getParagraphElement(hello).getAttributes().getAttribute(ElementUtil.ALIGNMENT));
		assertNotNull(doc.getTableAt(offsetOf(doc, "B2")));
		assertEquals("application/msword", ctx.getImportInfo().getFormat());
	}

	@Test
	void hwpBringsItsText() throws Exception {
		// A blank HWP file with one string added to its first paragraph, written to bytes.
		HWPFile hwp = BlankFileMaker.make();
		hwp.getBodyText().getSectionList().get(0).getParagraph(0).getText().addString("Hangul text");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HWPWriter.toStream(hwp, out);
		EditContext ctx = new EditContext("UTF-8");
		DocumentProperties props = open(ctx, write("x.hwp", out.toByteArray()), null);
		assertEquals("application/x-hwp", props.getAttribute("file.type"));
		assertEquals("Hangul text\n", ctx.getDocument().getText());
	}

	@Test
	void rtfFromAStreamThatHasNothingBufferedYetIsStillReadAsRtf() throws Exception {
		byte[] rtf = "{\\rtf1\\ansi\\f0 Plain {\\b strong}\\par}".getBytes(StandardCharsets.US_ASCII);
		// available() always returns 0, so nothing is buffered; type -1 gives no known type, and
		// the name ends in .rtf.
		InputStream in = new FilterInputStream(new ByteArrayInputStream(rtf)) {
			@Override
			public int available() {
				return 0;
			}
		};
		EditContext ctx = new EditContext("UTF-8");
		DocumentProperties props = DocumentOpener.open(ctx, in, -1, "net.rtf", null);
		assertEquals("application/rtf", props.getAttribute("file.type"));
		assertEquals("Plain strong\n", ctx.getDocument().getText());
	}

	/** Opens a file that cannot be opened and returns the message shown meanwhile. */
	private static String messageShownOpening(EditContext ctx, InputStream in, String name) throws Exception {
		// Skipped rather than failed when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "message boxes need a display (xvfb-run)");
		AtomicReference<String> shown = new AtomicReference<>();
		// Every 20 ms on the event thread, reads the message of a showing dialog's JOptionPane and
		// disposes the dialog, which lets open return.
		Timer watcher = new Timer(20, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (Component c : ((JDialog)w).getContentPane().getComponents()) {
						if (c instanceof JOptionPane)
							shown.set(String.valueOf(((JOptionPane)c).getMessage()));
					}
					w.dispose();
				}
			}
		});
		watcher.start();
		AtomicReference<Object> opened = new AtomicReference<>();
		try {
			// On the event thread, so that the message box's own event loop runs the watcher.
			SwingUtilities.invokeAndWait(() -> {
				try {
					// Exceptions are stored rather than thrown, so the assertNull below fails on
					// either a result or an exception.
					opened.set(DocumentOpener.open(ctx, in, -1, name, null));
				} catch (Exception e) {
					opened.set(e);
				}
			});
		} finally {
			watcher.stop();
		}
		// A file that cannot be opened must give null.
		assertNull(opened.get());
		return shown.get();
	}

	@Test
	void filesThatCannotBeOpenedAreReported() throws Exception {
		byte[] data = sampleDoc();
		EditContext ctx = new EditContext("UTF-8");
		String before = ctx.getDocument().getText();

		// The first half of the file, reported as damaged.
		byte[] truncated = Arrays.copyOf(data, data.length / 2);
		assertEquals("The file cut.doc is damaged and cannot be opened.", messageShownOpening(ctx, new ByteArrayInputStream(truncated), "cut.doc"));

		ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
		try (HWPFDocument doc = new HWPFDocument(new ByteArrayInputStream(data))) {
			// The password is set only while writing, so the copy comes out encrypted; finally
			// clears it again for later tests.
			Biff8EncryptionKey.setCurrentUserPassword("secret");
			doc.write(encrypted);
		} finally {
			Biff8EncryptionKey.setCurrentUserPassword(null);
		}
		assertTrue(messageShownOpening(ctx, new ByteArrayInputStream(encrypted.toByteArray()), "locked.doc").contains("password"));

		ByteArrayOutputStream other = new ByteArrayOutputStream();
		try (POIFSFileSystem fs = new POIFSFileSystem()) {
			// A compound file holding only a 600-byte Workbook stream, reported as an unsupported
			// version.
			fs.createDocument(new ByteArrayInputStream(new byte[600]), "Workbook");
			fs.writeFilesystem(other);
		}
		assertEquals("This version of the document format is not supported.", messageShownOpening(ctx, new ByteArrayInputStream(other.toByteArray()), "book.xls"));

		// A stream closed before reading is reported as a file that could not be found.
		InputStream gone = new java.io.BufferedInputStream(new ByteArrayInputStream(data));
		gone.close();
		assertEquals("The file gone.doc could not be found.", messageShownOpening(ctx, gone, "gone.doc"));
		// None of the failed opens changed the document.
		assertEquals(before, ctx.getDocument().getText());
	}
}
