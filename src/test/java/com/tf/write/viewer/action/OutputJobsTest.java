package com.tf.write.viewer.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.tf.common.control.impl.IFileDialog;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.write.DocumentContainer;
import com.tf.write.DocumentOpener;
import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.XmlParser;

/**
 * The output jobs on a view in a tiny window: HTML and PDF saving, print preview and printing,
 * auto-save and recovery.
 */
class OutputJobsTest
{
	@TempDir
	Path dir;

	@SuppressWarnings("unchecked")
	static <T> T part(Class<T> type, InvocationHandler more, Object... parts)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object r = more == null ? null : more.invoke(p, m, a);
			if (r != null) return r;
			for (Object o : parts) if (m.getReturnType() != Object.class && m.getReturnType().isInstance(o)) return o;
			if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	/** A window showing {@code ctx} in a session named {@code path}, whose zoom is the view's. */
	static EditorWindow window(EditContext ctx, String path, Object... more)
	{
		DocumentSession session = part(DocumentSession.class, (p, m, a) -> {
			if (m.getName().equals("setZoom")) ctx.setZoomFactor(((Integer) a[0]) / 100f);
			return m.getName().equals("getFilePath") ? path : m.getName().equals("getZoomRatio") ? ctx.getZoom() : null;
		}, ctx);
		Object[] parts = new Object[more.length + 3];
		System.arraycopy(more, 0, parts, 3, more.length);
		parts[0] = ctx;
		parts[1] = session;
		parts[2] = part(DocumentContainer.class, null, ctx, session);
		EditorWindow w = part(EditorWindow.class, null, parts);
		ctx.setEditorWindow(w);
		return w;
	}

	static IFileDialog dialog(Path file)
	{
		return part(IFileDialog.class, (p, m, a) -> m.getName().equals("getFile") ? file.getFileName().toString()
				: m.getName().equals("getDirectory") ? file.getParent().toString() : null);
	}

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

	static String png() throws Exception
	{
		BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	static final String HEADING_AND_TABLE = "<w:p><w:pPr><w:pStyle w:val=\"Heading1\"/><w:jc w:val=\"center\"/></w:pPr><w:r><w:t>Title &amp; more</w:t></w:r></w:p>"
			+ "<w:p><w:r><w:t>Plain </w:t></w:r><w:r><w:rPr><w:b/></w:rPr><w:t>bold</w:t></w:r></w:p>"
			+ "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>A1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B1</w:t></w:r></w:p></w:tc></w:tr>"
			+ "<w:tr><w:tc><w:p><w:r><w:t>A2</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>B2</w:t></w:r></w:p></w:tc></w:tr></w:tbl><w:p/>";

	private static EditContext open(Path file) throws Exception
	{
		EditContext ctx = new EditContext("UTF-8");
		XFile x = new XFile(file.toString());
		DocumentOpener.open(ctx, XFUtil.getInputStream(x), x.getType(), x.getName(), null);
		return ctx;
	}

	@Test
	void headingAndTableSavedAsHtmlOpenAgain() throws Exception
	{
		EditContext ctx = new EditContext(read(HEADING_AND_TABLE + "<w:p><w:r><w:pict><w:binData w:name=\"wordml://1.png\">" + png()
				+ "</w:binData><v:shape style=\"width:6pt;height:3pt\"><v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r></w:p>"), false);
		Path file = dir.resolve("page");
		String saved = com.tf.write.AppSettings.defaultExtension;
		com.tf.write.AppSettings.defaultExtension = ".htm";
		try {
			SaveWorker worker = new SaveWorker(window(ctx, null), dialog(file));
			worker.execute();
			assertEquals("page.htm", worker.getFile().getName());
		}
		finally {
			com.tf.write.AppSettings.defaultExtension = saved;
		}
		String html = Files.readString(dir.resolve("page.htm"));
		assertTrue(html.contains("<h1 style=\"text-align:center\">Title &amp; more</h1>"), html);
		assertTrue(html.contains("<img src=\"data:image/png;base64,"), html);

		XMLDocument doc = open(dir.resolve("page.htm")).getDocument();
		String text = doc.getText();
		assertTrue(text.startsWith("Title & more\nPlain bold\n"), text);
		Element heading = doc.getParagraphElement(0);
		assertEquals("Heading1", ElementUtil.getStyleId(heading.getAttributes()));
		assertEquals("center", heading.getAttribute(ElementUtil.ALIGNMENT));
		assertTrue(ElementUtil.isBold(doc.getLeafElement(text.indexOf("bold")).getAttributes()));
		Element table = doc.getElement(text.indexOf("A1"), XML.Tag.TABLE);
		assertNotNull(table);
		assertEquals(2, table.getElementCount());
		assertTrue(doc.getText(table.getStartOffset(), table.getEndOffset() - table.getStartOffset()).contains("B2"));
		assertNotNull(doc.getElement(text.indexOf(XMLDocument.OBJECT_CHAR), XML.Tag.PICTURE));
	}

	static final String TWO_PAGES = "<w:p><w:r><w:t>First page text</w:t></w:r></w:p><w:p><w:r><w:br w:type=\"page\"/></w:r><w:r><w:t>Second page text</w:t></w:r></w:p>";

	@Test
	void pdfOfTwoPagesHasTwoPagesTheTextAndThePicture() throws Exception
	{
		EditContext ctx = new EditContext(read(TWO_PAGES + "<w:p><w:r><w:pict><w:binData w:name=\"wordml://1.png\">" + png()
				+ "</w:binData><v:shape style=\"width:60pt;height:30pt\"><v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r></w:p>"), false);
		PDFSaveWorker worker = new PDFSaveWorker(window(ctx, null), dialog(dir.resolve("out")));
		worker.run();
		assertEquals("out.pdf", worker.getFile().getName());
		try (org.apache.pdfbox.pdmodel.PDDocument pdf = org.apache.pdfbox.Loader.loadPDF(worker.getFile())) {
			assertEquals(2, pdf.getNumberOfPages());
			org.apache.pdfbox.text.PDFTextStripper strip = new org.apache.pdfbox.text.PDFTextStripper();
			strip.setStartPage(2);
			String second = strip.getText(pdf);
			assertTrue(second.contains("Second page text") && !second.contains("First"), second);
			strip.setStartPage(1);
			strip.setEndPage(1);
			assertTrue(strip.getText(pdf).contains("First page text"));
			int images = 0;
			for (org.apache.pdfbox.cos.COSName n : pdf.getPage(1).getResources().getXObjectNames()) images++;
			assertEquals(1, images);
		}
	}

	@Test
	void printingSendsEachPageToThePrintService() throws Exception
	{
		EditContext ctx = new EditContext(read(TWO_PAGES), false);
		javax.print.StreamPrintServiceFactory[] factories = javax.print.StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(javax.print.DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
		ByteArrayOutputStream ps = new ByteArrayOutputStream();
		assertTrue(com.tf.write.editor.action.PagePrinter.print(ctx, factories[0].getPrintService(ps), false));
		String out = ps.toString(StandardCharsets.ISO_8859_1);
		assertTrue(out.startsWith("%!PS"));
		assertEquals(2, out.split("%%Page:").length - 1);
	}

	private static void fire(javax.swing.Action a, EditContext ctx)
	{
		a.actionPerformed(new java.awt.event.ActionEvent(ctx, java.awt.event.ActionEvent.ACTION_PERFORMED, "test"));
	}

	@Test
	void previewShowsWholePagesAtItsZoomAndCloseGivesTheViewBack() throws Exception
	{
		EditContext ctx = new EditContext(read(TWO_PAGES), false);
		javax.swing.JScrollPane pane = new javax.swing.JScrollPane(ctx);
		pane.getViewport().setSize(780, 580);
		ctx.setViewMode(com.tf.write.model.PageLayout.VIEW_NORMAL);
		com.tf.write.LayoutModel actions = new com.tf.write.LayoutModel();
		actions.put("Bold", new com.tf.write.EditorAction("Bold"));
		actions.put("Save", new com.tf.write.EditorAction("Save"));
		window(ctx, "a.xml", actions, new com.tf.common.util.IniSettings(dir.resolve("w.ini").toString(), "Write"),
				part(com.tf.drawing.DrawingSurface.class, null, new com.tf.drawing.PicturePanel(null)));

		fire(new com.tf.write.editor.action.PrintPreview(), ctx);
		assertTrue(ctx.isPreview() && ctx.isReadOnly());
		com.tf.write.model.PageLayout layout = ctx.getPageLayout();
		assertEquals(com.tf.write.model.PageLayout.VIEW_PRINT, layout.getViewMode());
		float zoom = ctx.getZoom();
		assertTrue(zoom < 0.8f, "zoom " + zoom);
		java.awt.Rectangle page = layout.getPageBounds(1);
		assertEquals(layout.getPage(1).getPageWidth() / 15f * zoom, page.width, 2);
		assertTrue(layout.getPageBounds(0).height <= 580, "the whole page is shown");
		assertTrue(actions.get("Save").isEnabled());
		assertTrue(!actions.get("Bold").isEnabled() && !ctx.getActionRegistry().getAction("InsertTable").isEnabled());

		fire(new com.tf.write.editor.action.PreviewClose(), ctx);
		assertTrue(!ctx.isPreview() && !ctx.isReadOnly());
		assertEquals(1f, ctx.getZoom(), 0.01f);
		assertEquals(com.tf.write.model.PageLayout.VIEW_NORMAL, ctx.getPageLayout().getViewMode());
		assertTrue(actions.get("Bold").isEnabled() && ctx.getActionRegistry().getAction("InsertTable").isEnabled());
	}

	interface Job
	{
		void run() throws Exception;
	}

	/** Runs a job and returns the message box text shown meanwhile (the box is closed). */
	static String messageShown(Job job) throws Exception
	{
		org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "message boxes need a display (xvfb-run)");
		java.util.concurrent.atomic.AtomicReference<String> shown = new java.util.concurrent.atomic.AtomicReference<>();
		javax.swing.Timer watcher = new javax.swing.Timer(20, e -> {
			for (java.awt.Window w : java.awt.Window.getWindows()) {
				if (w instanceof javax.swing.JDialog && w.isShowing()) {
					for (java.awt.Component c : ((javax.swing.JDialog) w).getContentPane().getComponents())
						if (c instanceof javax.swing.JOptionPane) shown.set(String.valueOf(((javax.swing.JOptionPane) c).getMessage()));
					w.dispose();
				}
			}
		});
		watcher.start();
		try {
			job.run();
		}
		finally {
			watcher.stop();
		}
		return shown.get();
	}

	@Test
	void mailWithoutAMailProgramTellsTheUserWhereTheSavedCopyIs() throws Exception
	{
		org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.Desktop.isDesktopSupported() && java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.MAIL));
		XMLDocument doc = read(TWO_PAGES);
		java.io.File file = com.tf.write.util.FileNameUtil.createFile("report.xml", null);
		SaveWorker.writeDocument(doc, file);
		String shown = messageShown(() -> com.tf.common.util.TFSystemUtil.sendMail(file));
		assertNotNull(shown);
		assertTrue(shown.startsWith("No mail program") && shown.contains(file.getPath()), shown);
		assertTrue(Files.readString(file.toPath()).contains("Second page text"));
	}
}
