/*
 * Runs the viewer's output actions on an EditContext built from document XML through XmlParser.
 * The context is hosted in Host, a JFrame implementing EditorWindow whose collaborators are
 * proxies made by part. Tests save HTML and PDF into a temporary directory and read the results
 * back with the HTML opener or PDFBox. Others print to an in-memory PostScript service, enter and
 * leave print preview, and drive mail, auto-save and recovery. Dialogs are answered by inDialog,
 * which needs a display. Static settings and system properties that a test changes are restored in
 * finally blocks.
 */
package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.common.control.ControlGroup;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.dlg.AutoRecoveryDialog;
import com.tf.common.manager.AppManager;
import com.tf.common.manager.TimerBase;
import com.tf.common.util.IniSettings;
import com.tf.drawing.DrawingSurface;
import com.tf.drawing.PicturePanel;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.AppSettings;
import com.tf.write.DocumentContainer;
import com.tf.write.DocumentOpener;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.HtmlWriter;
import com.tf.write.LayoutModel;
import com.tf.write.editor.action.PagePrinter;
import com.tf.write.editor.action.PreviewClose;
import com.tf.write.editor.action.PreviewZoom;
import com.tf.write.editor.action.PrintDirect;
import com.tf.write.editor.action.PrintPreview;
import com.tf.write.editor.action.SendAttachedMail;
import com.tf.write.editor.action.WriteAutoRecovery;
import com.tf.write.editor.action.WriteAutoSaveTimer;
import com.tf.write.editor.action.WriteAutoSaver;
import com.tf.write.model.DocumentContext;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListInfo;
import com.tf.write.model.ListUtil;
import com.tf.write.model.PageLayout;
import com.tf.write.model.ViewRenderer;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.XmlParser;
import com.tf.write.viewer.ui.control.StatusBar;

/**
 * The output jobs on a view in a small window: HTML and PDF saving, printing, print preview,
 * mail, auto-save and recovery.
 */
class OutputJobsTest
{
	/**
	 * JUnit creates and removes this directory for each test.
	 */
	@TempDir
	Path dir;

	/**
	 * Builds a proxy for interface type. Each call goes first to more, and a non-null answer wins.
	 * Next comes the first entry of parts that is an instance of the method's return type; methods
	 * returning Object are left out, since every part would match them. Then a default method runs
	 * its own body. Anything else gets false, 0 or null.
	 */
	@SuppressWarnings("unchecked")
	static <T> T part(Class<T> type, InvocationHandler more, Object... parts)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			// more may be null, as in getToolBarPanel; then only the parts and default methods
			// answer.
			Object r = more == null ? null : more.invoke(p, m, a);
			if (r != null) return r;
			for (Object o : parts) if (m.getReturnType() != Object.class && m.getReturnType().isInstance(o)) return o;
			if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
			// Fallback for methods nobody answered: false for boolean, 0 for int, null for the
			// rest.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	/** A frame showing {@code ctx} in a session named {@code path} (zoom: the view's); opening a file reads it into the view. */
	static class Host extends JFrame implements EditorWindow
	{
		/**
		 * The view shown; both proxies made in the constructor fall back to it for calls they do
		 * not handle.
		 */
		final EditContext ctx;
		final DocumentContainer panel;
		/**
		 * Holds only Bold and Save, which the preview test checks for disabling and enabling.
		 */
		final LayoutModel actions = new LayoutModel();
		/**
		 * The zoom box that PreviewZoom reads. It is editable and offers 100% and 50%.
		 */
		final JComboBox<String> zoom = new JComboBox<>(new String[] { "100%", "50%" });

		Host(EditContext ctx, String path)
		{
			this.ctx = ctx;
			// setZoom takes a percentage and sets the view's factor. getFilePath answers the path
			// given to Host, and getZoomRatio the view's zoom. Other calls fall back to ctx.
			DocumentSession session = part(DocumentSession.class, (p, m, a) -> {
				if (m.getName().equals("setZoom")) ctx.setZoomFactor(((Integer) a[0]) / 100f);
				return m.getName().equals("getFilePath") ? path : m.getName().equals("getZoomRatio") ? ctx.getZoom() : null;
			}, ctx);
			// openFile reads the named file into ctx through open. Other calls fall back to ctx
			// and the session.
			panel = part(DocumentContainer.class, (p, m, a) -> m.getName().equals("openFile") ? open((String) a[0], ctx) != null : null, ctx, session);
			actions.put("Bold", new EditorAction("Bold"));
			actions.put("Save", new EditorAction("Save"));
			zoom.setEditable(true);
			add(zoom);
			// Registers this frame with the view, so actions fired on ctx reach the action map and
			// zoom box here, as the preview test shows.
			ctx.setEditorWindow(this);
		}

		public DocumentContainer getMainPanel() { return panel; }
		/**
		 * Each call makes a new proxy backed by a PicturePanel.
		 */
		public DrawingSurface getToolBarPanel() { return part(DrawingSurface.class, null, new PicturePanel(null)); }
		public LayoutModel getActionMap() { return actions; }
		public InputMap getInputMap() { return null; }
		public void setToolBarVisible(int index, boolean visible) { }
		public ControlGroup getToolBar(int index) { return null; }
		public int getToolBarCount() { return 0; }
		public StatusBar getStatusBar() { return null; }
		public void setStatusBarVisible(boolean visible) { }
		/**
		 * A fresh settings object on every call.
		 */
		public IniSettings getSettings() { return new IniSettings(null, "Write"); }
		public JComboBox getParaListBox() { return null; }
		public JComboBox getFontSizeBox() { return null; }
		public JComboBox getFontNameBox() { return null; }
		public JComboBox getOutlineLevelBox() { return null; }
		/**
		 * The single zoom box, so zoom actions work on the zoom field.
		 */
		public JComboBox[] getZoomBoxes() { return new JComboBox[] { zoom }; }
		public boolean canOpen() { return true; }
		public boolean quit(int saveOption) { return true; }
		public Window getWindow() { return this; }
	}

	/**
	 * A file-dialog proxy for file: getFile gives the bare name and getDirectory its parent. No
	 * extension is given, so the save workers add their own.
	 */
	static IFileDialog dialog(Path file)
	{
		return part(IFileDialog.class, (p, m, a) -> m.getName().equals("getFile") ? file.getFileName().toString()
				: m.getName().equals("getDirectory") ? file.getParent().toString() : null);
	}

	/**
	 * Wraps body in a document element and a section with the w, wx and v namespaces. It then
	 * parses the UTF-8 bytes into a fresh document from offset 0 and flushes the output before
	 * returning.
	 */
	static XMLDocument read(String body) throws Exception
	{
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
				+ " xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\" xmlns:v=\"urn:schemas-microsoft-com:vml\"><w:body><wx:sect>"
				+ body + "</wx:sect></w:body></w:wordDocument>";
		XMLDocument doc = new XMLDocument();
		XmlOutput out = doc.getOutput(0);
		new XmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out);
		out.flush();
		return doc;
	}

	/**
	 * A paragraph holding a small PNG picture of {@code pt} by {@code pt}/2 points: two palette colours at one bit
	 * and a cHRM chunk, as ImageMagick writes them.
	 */
	static String picture(int pt) throws Exception
	{
		// Palette index 0 is black and index 1 is red (red component 255, green and blue 0); every
		// pixel starts at index 0.
		BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(1, 2, new byte[] { 0, (byte) 255 }, new byte[2], new byte[2]));
		// Pixel (1,1) becomes the red entry, which the two-page PDF test samples.
		image.setRGB(1, 1, 0xff0000);
		ImageWriter writer = ImageIO.getImageWritersByFormatName("png").next();
		IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), null);
		IIOMetadataNode root = new IIOMetadataNode("javax_imageio_png_1.0"), chrm = new IIOMetadataNode("cHRM");
		// Every cHRM value is set to 30000.
		for (String a : new String[] { "whitePointX", "whitePointY", "redX", "redY", "greenX", "greenY", "blueX", "blueY" })
			chrm.setAttribute(a, "30000");
		root.appendChild(chrm);
		// mergeTree adds the chunk to the writer's default metadata in the native PNG format.
		meta.mergeTree("javax_imageio_png_1.0", root);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		writer.setOutput(ImageIO.createImageOutputStream(bytes));
		writer.write(new IIOImage(image, null, meta));
		// The bytes go into binData under the name that imagedata refers to. The height uses
		// integer division, so 6 gives 3pt and 60 gives 30pt.
		return "<w:p><w:r><w:pict><w:binData w:name=\"wordml://1.png\">" + Base64.getEncoder().encodeToString(bytes.toByteArray())
				+ "</w:binData><v:shape style=\"width:" + pt + "pt;height:" + pt / 2 + "pt\"><v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r></w:p>";
	}

	/**
	 * A centred Heading1 with an escaped ampersand, a paragraph with a plain run and a bold run, a
	 * 2 by 2 table, and an empty closing paragraph.
	 */
	static final String HEADING_AND_TABLE = "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Title &amp; more</w:t></w:r></w:p>"
			+ "<w:p><w:r><w:t>Plain </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r></w:p>"
			+ "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr>"
			+ "<w:tr><w:tc><w:p><w:r><w:t>A2</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B2</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>";

	/**
	 * The page-break run in the second paragraph puts "Second page text" on page 2.
	 */
	static final String TWO_PAGES = "<w:p><w:r><w:t>First page text</w:t></w:r></w:p><w:p><w:r><w:br w:type=\"page\"/></w:r><w:r><w:t>Second page text</w:t></w:r></w:p>";

	/**
	 * XFile supplies the type and name passed to DocumentOpener; the document is read into ctx,
	 * which is returned.
	 */
	static EditContext open(String path, EditContext ctx) throws Exception
	{
		XFile x = new XFile(path);
		DocumentOpener.open(ctx, XFUtil.getInputStream(x), x.getType(), x.getName(), null);
		return ctx;
	}

	/**
	 * The source is what the action acts on: the view, the host window or the zoom box.
	 */
	static void fire(Action a, Object source)
	{
		a.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, "test"));
	}

	@Test
	void headingAndTableSavedAsHtmlOpenAgain() throws Exception
	{
		EditContext ctx = new EditContext(read(HEADING_AND_TABLE + picture(6)), false);
		// defaultExtension is static and shared, so it is restored in finally; with ".htm" set,
		// the dialog's bare "page" becomes page.htm.
		String saved = AppSettings.defaultExtension;
		AppSettings.defaultExtension = ".htm";
		try {
			SaveWorker worker = new SaveWorker(new Host(ctx, null), dialog(dir.resolve("page")));
			// getFile is read after execute returns and already carries the added extension.
			worker.execute();
			assertEquals("page.htm", worker.getFile().getName());
		}
		finally {
			AppSettings.defaultExtension = saved;
		}
		String html = Files.readString(dir.resolve("page.htm"));
		// The centred heading becomes h1 with its alignment, and the ampersand stays escaped.
		assertTrue(html.contains("<h1 style=\"text-align:center;\">Title &amp; more</h1>"), html);
		// The picture is embedded as a base64 data URI rather than written as a separate file.
		assertTrue(html.contains("<img src=\"data:image/png;base64,"), html);

		// Reopened through the HTML reader in a UTF-8 context.
		XMLDocument doc = open(dir.resolve("page.htm").toString(), new EditContext("UTF-8")).getDocument();
		String text = doc.getText();
		assertTrue(text.startsWith("Title & more\nPlain bold\n"), text);
		Element heading = doc.getParagraphElement(0);
		assertEquals("Heading1", ElementUtil.getStyleId(heading.getAttributes()));
		assertEquals("center", heading.getAttribute(ElementUtil.ALIGNMENT));
		assertTrue(ElementUtil.isBold(doc.getLeafElement(text.indexOf("bold")).getAttributes()));
		Element table = doc.getElement(text.indexOf("A1"), XML.Tag.TABLE);
		// Two rows, each holding two cells.
		assertEquals(2, table.getElementCount());
		assertTrue(doc.getText(table.getStartOffset(), table.getEndOffset() - table.getStartOffset()).contains("B2"));
		// The picture comes back as a PICTURE element at the object character.
		assertNotNull(doc.getElement(text.indexOf(XMLDocument.OBJECT_CHAR), XML.Tag.PICTURE));
	}

	@Test
	void numberedItemsAndABoxedIndentedParagraphKeepTheirLookInHtml() throws Exception
	{
		// Two items in list 7 at level 0; the second one carries number 2.
		String item = "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"7\"/></w:listPr></w:pPr><w:r><w:t>Item</w:t></w:r></w:p>";
		XMLDocument doc = read("<w:p><w:pPr><w:pBdr><w:top w:val=\"single\" w:sz=\"8\" w:space=\"1\"/></w:pBdr><w:shd w:val=\"clear\" w:fill=\"FFFF00\"/>"
				+ "<w:ind w:left=\"1440\"/></w:pPr><w:r><w:t>Boxed</w:t></w:r></w:p>" + item + item);
		// List 7 is defined as decimal before the writer runs.
		ListUtil.setListInfo(doc.getStyleSheet(), new ListInfo(7, "decimal"));
		StringWriter out = new StringWriter();
		new HtmlWriter(out, doc).write();
		String html = out.toString();
		// The left indent of 1440 twips becomes 72.0pt, border sz 8 becomes 1.0pt, space 1 becomes
		// 1pt of padding, and the fill becomes the background colour.
		assertTrue(html.contains("<p style=\"margin-left:72.0pt;border:1.0pt solid;padding:1pt;background:#FFFF00;\">Boxed</p>"), html);
		// A hanging indent of 18pt, with the number and an em space before the text.
		assertTrue(html.contains("<p style=\"margin-left:18.0pt;text-indent:-18.0pt;\">2.&emsp;Item</p>"), html);
	}

	@Test
	void cellsMergedDownAColumnAreOneCellSpanningTheRowsInHtmlAndOpenSoAgain() throws Exception
	{
		// The %s slots take the vMerge attributes, then the cell text.
		String merged = "<w:tc><w:tcPr><w:vMerge%s/></w:tcPr><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
		String other = "<w:tc><w:p><w:r><w:t>%s</w:t></w:r></w:p></w:tc>";
		// First row: A starts the merge, with B beside it. Second row: an empty continuation cell,
		// then C.
		XMLDocument doc = read("<w:tbl><w:tr>" + String.format(merged, " w:val=\"restart\"", "A") + String.format(other, "B") + "</w:tr><w:tr>"
				+ String.format(merged, "", "") + String.format(other, "C") + "</w:tr></w:tbl><w:p/>");
		StringWriter out = new StringWriter();
		new HtmlWriter(out, doc).write();
		String html = out.toString();
		// The continuation cell is not written, so C is the first cell of the second row.
		assertTrue(html.contains("<tr><td rowspan=\"2\"><p>A</p>") && html.contains("<tr><td><p>C</p>"), html);
		Files.writeString(dir.resolve("merged.htm"), html);
		// Row 1 of the reopened table, found through the table at offset 0.
		Element row = open(dir.resolve("merged.htm").toString(), new EditContext("UTF-8")).getDocument().getTableAt(0).getElement(1);
		// The reader recreates the continuation cell and marks it with vMerge true.
		assertEquals(Boolean.TRUE, row.getElement(0).getAttribute("w:vMerge"));
		assertEquals("C\n", row.getElement(1).getText());
	}

	@Test
	void pdfOfTwoPagesHasTwoPagesTheTextAndThePictureInItsColours() throws Exception
	{
		// picture(60) is 60 by 30 points and follows the page break, so it lands on page 2.
		EditContext ctx = new EditContext(read(TWO_PAGES + picture(60)), false);
		PDFSaveWorker worker = new PDFSaveWorker(new Host(ctx, null), dialog(dir.resolve("out")));
		// run performs the save on this thread.
		worker.run();
		assertEquals("out.pdf", worker.getFile().getName());
		try (PDDocument pdf = Loader.loadPDF(worker.getFile())) {
			assertEquals(2, pdf.getNumberOfPages());
			PDFTextStripper strip = new PDFTextStripper();
			// With no end page set, extraction runs from page 2 to the end.
			strip.setStartPage(2);
			String second = strip.getText(pdf);
			assertTrue(second.contains("Second page text") && !second.contains("First"), second);
			strip.setStartPage(1);
			strip.setEndPage(1);
			assertTrue(strip.getText(pdf).contains("First page text"));
			// getPage is zero-based: index 1 is the second page, which holds the only picture.
			PDResources res = pdf.getPage(1).getResources();
			BufferedImage image = ((PDImageXObject) res.getXObject(res.getXObjectNames().iterator().next())).getImage();
			// The palette red of pixel (1,1) survives the trip into the PDF.
			assertEquals(0xffff0000, image.getRGB(1, 1), "the picture's red");
		}
	}

	@Test
	void pdfDrawsTheShapesInTheirColours() throws Exception
	{
		XMLDocument doc = read("<w:p><w:r><w:pict><v:shape style=\"position:absolute;margin-left:100pt;margin-top:200pt;width:80pt;height:40pt\" type=\"#_x0000_t1\""
				+ " strokecolor=\"#0000ff\" fillcolor=\"#ff0000\"></v:shape></w:pict></w:r><w:r><w:t>Text</w:t></w:r></w:p>");
		File file = dir.resolve("shapes.pdf").toFile();
		PDFSaveWorker.write(doc, file);
		try (PDDocument pdf = Loader.loadPDF(file)) {
			// Scale 4 gives 4 pixels per point. (560, 880) is 140pt, 220pt, the centre of the 80
			// by 40 shape placed at 100pt, 200pt; (400, 880) is 100pt, 220pt, on its left edge.
			BufferedImage page = new PDFRenderer(pdf).renderImage(0, 4);
			assertEquals(0xffff0000, page.getRGB(560, 880), "the fill");
			assertEquals(0xff0000ff, page.getRGB(400, 880), "the line");
		}
	}

	@Test
	void pdfPutsAnAnchoredPictureAtItsPlaceOnThePage() throws Exception
	{
		File file = dir.resolve("anchored.pdf").toFile();
		// Absolute placement puts the picture at 300pt, 400pt.
		PDFSaveWorker.write(read(picture(60).replace("style=\"width:", "style=\"position:absolute;margin-left:300pt;margin-top:400pt;width:")), file);
		try (PDDocument pdf = Loader.loadPDF(file)) {
			// At scale 1, (330, 415) is the middle of the 60 by 30 picture, away from pixel (1,1),
			// so it shows palette black.
			assertEquals(0xff000000, new PDFRenderer(pdf).renderImage(0).getRGB(330, 415), "the picture's black");
		}
	}

	@Test
	void printingSendsEachPageToThePrintService() throws Exception
	{
		EditContext ctx = new EditContext(read(TWO_PAGES), false);
		// A stream service writes PostScript into memory, so no printer is needed.
		StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		assertTrue(PagePrinter.print(ctx, factories[0].getPrintService(ps), false));
		String out = ps.toString(StandardCharsets.ISO_8859_1);
		assertTrue(out.startsWith("%!PS"));
		// Splitting on the page comment gives one piece more than there are pages.
		assertEquals(2, out.split("%%Page:").length - 1);
		// PrintDirect's message is checked only when no default printer exists; the empty button
		// name just closes the message box.
		if (PrintServiceLookup.lookupDefaultPrintService() == null) {
			String shown = inDialog("", () -> fire(new PrintDirect(), ctx));
			assertTrue(shown != null && shown.startsWith("No printer"), shown);
		}
	}

	@Test
	void previewShowsWholePagesAsPrintedAtTheChosenZoomAndCloseGivesTheViewBack() throws Exception
	{
		EditContext ctx = new EditContext(read(TWO_PAGES + "<w:p><w:r><w:t>Pgae </w:t></w:r><w:fldSimple w:instr=\"PAGE\"><w:r><w:t>2</w:t></w:r></w:fldSimple></w:p>"), false);
		// A 780 by 580 viewport gives the preview a size to fit the page into.
		new JScrollPane(ctx).getViewport().setSize(780, 580);
		ctx.setViewMode(PageLayout.VIEW_NORMAL);
		Host w = new Host(ctx, "a.xml");

		// Preview switches to print layout, makes the view read-only, and zooms so that a whole
		// page fits.
		fire(new PrintPreview(), ctx);
		assertTrue(ctx.isPreview() && ctx.isReadOnly());
		PageLayout layout = ctx.getPageLayout();
		assertEquals(PageLayout.VIEW_PRINT, layout.getViewMode());
		assertTrue(layout.getPageBounds(0).height <= 580 && ctx.getZoom() < 0.8f, "the whole page is shown");
		// Save stays enabled, while editing actions such as Bold and InsertTable are disabled.
		assertTrue(w.actions.get("Save").isEnabled() && !w.actions.get("Bold").isEnabled());
		assertTrue(!ctx.getActionRegistry().getAction("InsertTable").isEnabled());
		// Field shading and the spell highlighter are turned on so that any on-screen marks would
		// show; both are restored in finally.
		boolean shading = AppSettings.fieldShading;
		AppSettings.fieldShading = true;
		((DocumentContext) ctx.getActionRegistry()).getSpellHighlighter().start();
		try {
			ctx.setSize(ctx.getPreferredSize());
			BufferedImage shown = new BufferedImage(ctx.getWidth(), ctx.getHeight(), BufferedImage.TYPE_INT_RGB);
			BufferedImage printed = new BufferedImage(ctx.getWidth(), ctx.getHeight(), BufferedImage.TYPE_INT_RGB);
			ctx.paint(shown.getGraphics());
			// Preview must paint exactly what ViewRenderer produces for printing.
			new ViewRenderer(ctx.getPageLayout()).paint(printed.getGraphics());
			assertArrayEquals(printed.getRGB(0, 0, ctx.getWidth(), ctx.getHeight(), null, 0, ctx.getWidth()),
					shown.getRGB(0, 0, ctx.getWidth(), ctx.getHeight(), null, 0, ctx.getWidth()), "no squiggles or field shading");
		} finally {
			AppSettings.fieldShading = shading;
			((DocumentContext) ctx.getActionRegistry()).getSpellHighlighter().stop(true);
		}

		w.zoom.setSelectedItem("50%");
		fire(new PreviewZoom(), w.zoom);
		assertEquals(0.5f, ctx.getZoom(), 0.001f);
		// Page width in twips over 15 twips per pixel, times 0.5, within 2 pixels.
		assertEquals(layout.getPage(1).getPageWidth() / 15f * 0.5f, ctx.getPageLayout().getPageBounds(1).width, 2);

		// Close brings back editing, zoom 1, and the normal view mode set before preview.
		fire(new PreviewClose(), ctx);
		assertTrue(!ctx.isPreview() && !ctx.isReadOnly());
		assertEquals(1f, ctx.getZoom(), 0.01f);
		assertEquals(PageLayout.VIEW_NORMAL, ctx.getPageLayout().getViewMode());
		assertTrue(w.actions.get("Bold").isEnabled() && ctx.getActionRegistry().getAction("InsertTable").isEnabled());
	}

	/**
	 * A job that may throw checked exceptions, which Runnable cannot.
	 */
	interface Job
	{
		void run() throws Exception;
	}

	/** Runs a job, pressing {@code button} (by name) in the dialog it shows, or closing a message box; returns the message. */
	static String inDialog(String button, Job job) throws Exception
	{
		// Skipped, not failed, when there is no display.
		assumeFalse(GraphicsEnvironment.isHeadless(), "dialogs need a display (xvfb-run)");
		AtomicReference<String> shown = new AtomicReference<>();
		// Every 30 ms on the event thread, each showing dialog is checked. If it holds a
		// JOptionPane, the message is recorded and the dialog disposed. Otherwise the named button
		// is pressed, or the dialog is disposed when no such button exists.
		Timer watcher = new Timer(30, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					for (Component c : ((JDialog) w).getContentPane().getComponents())
						if (c instanceof JOptionPane) shown.set(String.valueOf(((JOptionPane) c).getMessage()));
					if (shown.get() != null || !press((Container) w, button)) w.dispose();
				}
			}
		});
		watcher.start();
		try {
			// job blocks while a modal dialog is up, but the timer keeps firing and closes it.
			job.run();
		}
		finally {
			// Stopped even when the job throws, so the timer does not outlive the test.
			watcher.stop();
		}
		// null when no message box was seen.
		return shown.get();
	}

	/**
	 * Depth-first search of c for a JButton whose component name equals name; clicks the first
	 * match and reports whether one was found.
	 */
	static boolean press(Container c, String name)
	{
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && name.equals(k.getName())) {
				((JButton) k).doClick();
				return true;
			}
			if (k instanceof Container && press((Container) k, name)) return true;
		}
		return false;
	}

	@Test
	void mailWithoutAMailProgramTellsTheUserWhereTheSavedCopyIs() throws Exception
	{
		// Skipped where a mail action is supported, since the message appears only without one.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL));
		EditContext ctx = new EditContext(read(TWO_PAGES), false);
		ctx.getDocument().setModified(true);
		Host w = new Host(ctx, dir.resolve("report.xml").toString());
		String shown = inDialog("", () -> fire(new SendAttachedMail(), w));
		assertTrue(shown != null && shown.startsWith("No mail program"), shown);
		// The path lies between "saved as " (9 characters) and "; attach".
		File copy = new File(shown.substring(shown.indexOf("saved as ") + 9, shown.indexOf("; attach")));
		assertTrue(Files.readString(copy.toPath()).contains("Second page text"));
	}

	@Test
	void autoSavedWbfIsOfferedAndRecoveryOpensItAgain() throws Exception
	{
		// The config directory property points into the temporary directory, so auto-save files
		// land there; the old value is put back, or cleared, in finally.
		String old = System.getProperty(AppManager.CONFIG_DIR_PROPERTY);
		System.setProperty(AppManager.CONFIG_DIR_PROPERTY, dir.toString());
		try {
			EditContext ctx = new EditContext(read(TWO_PAGES), false);
			WriteAutoSaveTimer timer = new WriteAutoSaveTimer(new WriteAutoSaver(new Host(ctx, dir.resolve("report.xml").toString())), 1);
			// Attaching the timer to the document starts it.
			ctx.getDocument().setAutoSaveTimer(timer);
			assertTrue(timer.isRunning());
			Path wbf = Path.of(AppManager.getInstance().getAutoSaveDirectory(), "report.xml.wbf");
			ctx.getDocument().insertText(0, "Edited ", null);
			assertTrue(!Files.exists(wbf), "no save before the interval passes");
			// TimerBase's private Swing Timer is reached by reflection, and its listeners are
			// called directly instead of waiting for the interval.
			java.lang.reflect.Field clock = TimerBase.class.getDeclaredField("timer");
			clock.setAccessible(true);
			for (ActionListener l : ((Timer) clock.get(timer)).getActionListeners()) l.actionPerformed(null);
			ctx.getDocument().insertText(0, "Re-", null);
			timer.stop();
			// The copy, named after the document plus ".wbf", holds both edits by the time the
			// timer is stopped.
			assertTrue(Files.readString(wbf).contains("Re-Edited First page text"));

			// The next start: the first window offers the copy; Open reads it into the window.
			EditContext next = new EditContext("UTF-8");
			Host window = new Host(next, null);
			AutoRecoveryDialog dialog = new AutoRecoveryDialog(window);
			// The offered name matches the auto-saved copy.
			dialog.setFileNames(new String[] { "report.xml" });
			dialog.setRecoveryAction(new WriteAutoRecovery());
			// The dialog is modal and shown on the event thread. inDialog presses Open, and
			// WriteAutoRecovery reads the copy into the window's view.
			inDialog("Open", () -> SwingUtilities.invokeAndWait(() -> dialog.setVisible(true)));
			assertTrue(next.getDocument().getText().startsWith("Re-Edited First page text"), next.getDocument().getText());
		}
		finally {
			if (old == null) System.clearProperty(AppManager.CONFIG_DIR_PROPERTY);
			else System.setProperty(AppManager.CONFIG_DIR_PROPERTY, old);
		}
	}
}
