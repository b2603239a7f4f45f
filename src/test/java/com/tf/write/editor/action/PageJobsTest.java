/*
 * Tests page setup, columns, section breaks, headers and footers, page-number fields and footnotes
 * by firing the editor's actions on a document, working the dialogs they open, and reading the
 * result back from the document model and from a fresh PageLayout of it. Each test builds its own
 * EditContext with document(), which also attaches a proxy window so actions that look up the
 * window reach the test's view. Actions that open a modal dialog go through open(), which queues
 * the action and polls for the dialog; actions that do not go through fire(). The assertions use
 * twips (1440 per inch) for page geometry.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.InsertBreakDialog2;
import com.tf.write.editor.ui.dlg.InsertColumnDialog;
import com.tf.write.editor.ui.dlg.InsertPageNumberDialog;
import com.tf.write.editor.ui.dlg.PageNumberFormatDialog;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageLayout;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;
import com.tf.write.viewer.ui.dlg.BaseDialog;
import com.tf.write.viewer.ui.dlg.NoteOptionDialog;
import com.tf.write.viewer.ui.dlg.PageSetupDialog;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.Test;

/**
 * The page jobs through the window's actions and their dialogs (needs a display, e.g. under
 * xvfb-run): page setup, columns, headers with page numbers, linked headers, footnotes.
 */
class PageJobsTest
{
	/** An editor window (its panels, sessions...) whose only document is {@code ctx}. */
	private static EditorWindow window(EditContext ctx)
	{
		// A one-slot array lets the handler lambda hand itself to the proxies it creates, which a
		// local variable being initialised cannot do.
		InvocationHandler[] h = new InvocationHandler[1];
		// Any method returning EditContext yields ctx; a method returning an interface yields
		// another proxy with this same handler, so chains of getters end at ctx; boolean gives
		// false, int gives 0 and anything else null.
		h[0] = (proxy, m, args) -> m.getReturnType() == EditContext.class ? ctx
				: m.getReturnType().isInterface() ? Proxy.newProxyInstance(PageJobsTest.class.getClassLoader(), new Class<?>[] { m.getReturnType() }, h[0])
				: m.getReturnType() == boolean.class ? Boolean.FALSE
				: m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		// The proxy is cast to EditorWindow, so EditorWindow is an interface here.
		EditorWindow w = (EditorWindow) Proxy.newProxyInstance(PageJobsTest.class.getClassLoader(), new Class<?>[] { EditorWindow.class }, h[0]);
		// Registering the proxy on the context is what lets actions that reach for the window find
		// this document.
		ctx.setEditorWindow(w);
		return w;
	}

	private static EditContext document(String text)
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.getDocument().insertText(0, text, null);
		// The return value is dropped because window() already attached the proxy to ctx.
		window(ctx);
		return ctx;
	}

	private static void fire(Action a, EditContext ctx) throws Exception
	{
		// invokeAndWait runs the action on the event thread and returns only after it has
		// finished, so the caller can assert on its result straight away.
		SwingUtilities.invokeAndWait(() -> a.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "")));
	}

	/** Fires an action that opens a modal dialog and returns the dialog once it shows. */
	private static <T extends BaseDialog> T open(Action a, EditContext ctx, Class<T> type) throws Exception
	{
		// invokeLater, not invokeAndWait: a modal dialog blocks the event-thread call until it
		// closes, so waiting here would hang before the dialog could be found.
		SwingUtilities.invokeLater(() -> a.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "")));
		// Polls up to 200 times 25 ms, about five seconds, for a showing window of the requested
		// type.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
			Thread.sleep(25);
		}
		// Reached only when no such dialog appeared in time.
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static void ok(BaseDialog dlg) throws Exception
	{
		// The click runs on the event thread, which confirms and closes the modal dialog.
		SwingUtilities.invokeAndWait(() -> ((JButton) dlg.getControl("IDC_OK")).doClick());
	}

	/** Inserts at the caret the break that the Break dialog's option {@code option} chooses. */
	private static void insertBreak(EditContext ctx, String option) throws Exception
	{
		InsertBreakDialog2 brk = open(new InsertBreak(), ctx, InsertBreakDialog2.class);
		// The option id picks the break kind, for example a continuous or next-page section break.
		SwingUtilities.invokeAndWait(() -> ((JRadioButton) brk.getControl(option)).doClick());
		ok(brk);
	}

	/** The text the lines of one story on a page paint. */
	private static String shown(PageView page, int story)
	{
		StringBuilder sb = new StringBuilder();
		// Fragment offsets index into the whole document text, so the text is read once here.
		String text = page.getDocument().getText();
		for (LineBox l : page.getLines()) {
			// Lines of other stories contribute an empty fragment list, so only the requested
			// story's text is gathered.
			for (LineBox.Fragment f : l.story == story ? l.fragments : java.util.List.<LineBox.Fragment>of()) {
				// A fragment with display text, such as a field result or note number, paints that
				// text instead of document characters.
				if (f.display != null) {
					sb.append(f.display);
				} else if (f.kind == LineBox.Fragment.TEXT) {
					// Plain text fragments copy the document text from start up to end; fragments
					// of other kinds add nothing.
					sb.append(text, f.start, f.end);
				}
			}
		}
		return sb.toString();
	}

	@Test
	void pageSetupMakesTheSectionLandscapeA4WithInchMargins() throws Exception
	{
		EditContext ctx = document("Some text");
		PageSetupDialog dlg = open(new PageSetup(), ctx, PageSetupDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			// Paper size index 1; the assertions below show it yields a page 11906 by 16838 twips
			// before the landscape swap.
			dlg.setSelectedIndex("IDC_PAPER_SIZE", 1);
			((JRadioButton) dlg.getControl("IDC_LANDSCAPE")).doClick();
			for (String id : new String[] { "IDC_MARGIN_TOP", "IDC_MARGIN_BOTTOM", "IDC_MARGIN_LEFT", "IDC_MARGIN_RIGHT" }) {
				// Top gets 1.5 inches and the other three sides 1 inch, which the Insets check
				// reads back as 2160 and 1440 twips.
				dlg.setSpinValue(id, id.endsWith("TOP") ? 1.5 : 1.0);
			}
		});
		ok(dlg);
		Element section = ctx.getDocument().getSectionElement(0);
		// Landscape swaps the sides, so the longer 16838 becomes the width and 11906 the height.
		assertEquals(16838, ElementUtil.getPageLayout(section.getAttributes()).getPageWidth());
		assertEquals(11906, ElementUtil.getPageLayout(section.getAttributes()).getPageHeight());
		// java.awt.Insets takes top, left, bottom, right, so only the first value differs.
		assertEquals(new java.awt.Insets(2160, 1440, 1440, 1440), ElementUtil.getPageLayout(section.getAttributes()).getMargins());
		PageView page = new PageLayout(ctx.getDocument()).getPage(0);
		assertEquals(16838, page.getPageWidth());
		assertEquals(11906, page.getPageHeight());
		// One column spans the page width less the two 1440 margins: 16838 - 2880 = 13958.
		assertEquals(16838 - 2 * 1440, page.getColumnWidth(0));
	}

	@Test
	void columnsDialogGivesTheSectionTwoColumns() throws Exception
	{
		EditContext ctx = document("Some text");
		InsertColumnDialog dlg = open(new InsertColumn(), ctx, InsertColumnDialog.class);
		// Only the column count changes; the page keeps its default size and margins.
		SwingUtilities.invokeAndWait(() -> dlg.setSpinValue("IDC_COL_COUNT", 2));
		ok(dlg);
		Element section = ctx.getDocument().getSectionElement(0);
		assertEquals(2, ElementUtil.getColumnCount(section.getAttributes()));
		// 8640 twips of text width, less a half-inch gap, in two columns.
		assertEquals((8640 - 720) / 2, new PageLayout(ctx.getDocument()).getPage(0).getColumnWidth(0));
	}

	@Test
	void columnsFromThisPointForwardGoToTheTextFromTheCaret() throws Exception
	{
		EditContext ctx = document("one\ntwo");
		// Offset 4 is the first character of "two", just after "one\n".
		ctx.setCaretPosition(4);
		InsertColumnDialog dlg = open(new InsertColumn(), ctx, InsertColumnDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dlg.setSpinValue("IDC_COL_COUNT", 2);
			((javax.swing.JComboBox<?>) dlg.getControl("IDC_APPLY_TARGET")).setSelectedItem(com.tf.write.resource.StringResources.getString(InsertColumnDialog.RANGE_FROM_ID));
		});
		ok(dlg);
		Element body = ctx.getDocument().getRootElement();
		assertEquals(1, ElementUtil.getColumnCount(body.getElement(0).getAttributes()));
		assertEquals(2, ElementUtil.getColumnCount(body.getElement(1).getAttributes()));
		// The new section begins at the caret, so "two" is the first text of the two-column
		// section and "one" keeps one column.
		assertEquals(4, body.getElement(1).getStartOffset());
	}

	@Test
	void aContinuousSectionOfOtherColumnsGoesOnBelowTheTextOnTheSamePage() throws Exception
	{
		EditContext ctx = document("one\ntwo");
		ctx.setCaretPosition(4);
		// The caret sits at "two", so the continuous section break goes before it and the column
		// dialog then acts on the new section.
		insertBreak(ctx, "IDC_INSERTBREAK_CONTINUE");
		InsertColumnDialog dlg = open(new InsertColumn(), ctx, InsertColumnDialog.class);
		SwingUtilities.invokeAndWait(() -> dlg.setSpinValue("IDC_COL_COUNT", 2));
		ok(dlg);
		PageLayout layout = new PageLayout(ctx.getDocument());
		assertEquals(1, layout.getPageCount());
		java.util.List<LineBox> lines = layout.getPage(0).getLines();
		LineBox two = lines.get(lines.size() - 1);
		// The last line on the only page holds "two".
		assertEquals("two", ctx.getDocument().getText(two.start, 3));
		// Below the one-column text before it, in the first of two columns.
		assertEquals(lines.get(lines.size() - 2).y + lines.get(lines.size() - 2).height, two.y);
		// Its width is one of two columns: (8640 - 720) / 2 = 3960 twips.
		assertEquals((8640 - 720) / 2, two.width);
	}

	@Test
	void lineBetweenColumnsIsDrawnInTheGapAsLongAsTheText() throws Exception
	{
		EditContext ctx = document("Some text");
		InsertColumnDialog dlg = open(new InsertColumn(), ctx, InsertColumnDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			dlg.setSpinValue("IDC_COL_COUNT", 2);
			dlg.setChecked("IDC_INSERT_LINE", true);
		});
		ok(dlg);
		PageView page = new PageLayout(ctx.getDocument()).getPage(0);
		// The first line gives the top and height the separator must match; its x is left margin
		// 1800 plus column width 3960 plus half the gap 360, which is 6120.
		LineBox line = page.getLines().get(0);
		// Painted with the cells: a line in the middle of the half-inch gap, from the text's top to its last line.
		assertEquals(java.util.List.of(new Rectangle(1800 + (8640 - 720) / 2 + 360, line.y, 0, line.height)), page.getCells());
	}

	@Test
	void headerPageFieldCountsThePages() throws Exception
	{
		// Each form feed starts a new page, so the text lays out as three pages.
		EditContext ctx = document("one\ftwo\fthree");
		fire(new ViewHeaderFooter(), ctx);
		XMLDocument doc = ctx.getDocument();
		assertNotNull(doc.getHeaderFooter(ctx.getCaretPosition()));
		// A PAGE field in the header with "1" as its stored result; each page must still show its
		// own number.
		FieldEngine.insertField(doc, ctx.getCaretPosition(), "PAGE", "1");
		PageLayout layout = new PageLayout(doc);
		assertEquals(3, layout.getPageCount());
		for (int i = 0; i < 3; i++) {
			// Page i shows i + 1, so the field is evaluated per page, not taken from the stored
			// "1".
			assertEquals(String.valueOf(i + 1), shown(layout.getPage(i), LineBox.HEADER));
		}
	}

	@Test
	void numberOfPagesInTheTextCountsThePages() throws Exception
	{
		EditContext ctx = document("one\ftwo\fthree");
		// Offset 3 is the end of "one", so the page count lands right after it.
		ctx.setCaretPosition(3);
		fire(new InsertNumberOfPages(), ctx);
		// With three pages the field paints "3", giving "one3" on the first page.
		assertEquals("one3", shown(new PageLayout(ctx.getDocument()).getPage(0), LineBox.BODY));
	}

	@Test
	void switchGoesFromTheHeaderToANewFooterAndBackWithTheTypedText() throws Exception
	{
		EditContext ctx = document("one");
		XMLDocument doc = ctx.getDocument();
		fire(new ViewHeaderFooter(), ctx);
		// "Head" is typed at the header caret that ViewHeaderFooter set.
		doc.insertText(ctx.getCaretPosition(), "Head", null);
		fire(new SwitchBTNHeaderNFooter(), ctx);
		doc.insertText(ctx.getCaretPosition(), "Foot", null);
		fire(new SwitchBTNHeaderNFooter(), ctx);
		// After switching back, the caret is at the header's start, so "Top " precedes "Head".
		doc.insertText(ctx.getCaretPosition(), "Top ", null);
		PageLayout layout = new PageLayout(doc);
		assertEquals("Top Head", shown(layout.getPage(0), LineBox.HEADER));
		assertEquals("Foot", shown(layout.getPage(0), LineBox.FOOTER));
		assertEquals("one", shown(layout.getPage(0), LineBox.BODY));
	}

	@Test
	void closeAClickInTheBodyAreaAndCtrlEndGoBackToTheBody() throws Exception
	{
		EditContext ctx = document("one");
		XMLDocument doc = ctx.getDocument();
		ctx.setCaretPosition(3);
		// The section break leaves the caret after it, where "two" then goes.
		fire(new SectionBreak(), ctx);
		doc.insertText(ctx.getCaretPosition(), "two", null);
		ctx.setCaretPosition(0);
		fire(new ViewHeaderFooter(), ctx);
		// The second page shows the first section's header, before "two", and gets its footer.
		ctx.setCaretPosition(doc.getText().indexOf("two") + 3);
		// The caret sits at the end of "two" when the header view opens again.
		fire(new ViewHeaderFooter(), ctx);
		doc.insertText(ctx.getCaretPosition(), "Head", null);
		// Closing is expected to restore the body caret held before the header was opened.
		fire(new HeaderFooterClose(), ctx);
		assertEquals(doc.getText().indexOf("two") + 3, ctx.getCaretPosition());
		fire(new SwitchBTNHeaderNFooter(), ctx);
		// Print view is needed for page bounds and for a click to map to a place on the page.
		ctx.setViewMode(PageLayout.VIEW_PRINT);
		Rectangle page = ctx.getPageLayout().getPageBounds(1);
		// A left press at mid-width and nine tenths of the height of the second page; after it the
		// caret is still at the end of "two".
		SwingUtilities.invokeAndWait(() -> ctx.dispatchEvent(new MouseEvent(ctx, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
				page.x + page.width / 2, page.y + page.height * 9 / 10, 1, false, MouseEvent.BUTTON1)));
		assertEquals(doc.getText().indexOf("two") + 3, ctx.getCaretPosition());
		// Its own header, after "two", is not where Ctrl+End (caret-end) goes.
		fire(new ViewHeaderFooter(), ctx);
		// Unlinks the second section so it gets a header of its own placed after "two".
		fire(new LinkToPrevious(), ctx);
		fire(new HeaderFooterClose(), ctx);
		ctx.setCaretPosition(0);
		// The editor kit's end action (Ctrl+End) is taken from the view's own action map.
		fire(ctx.getActionMap().get(DefaultEditorKit.endAction), ctx);
		assertEquals(doc.getText().indexOf("two") + 3, ctx.getCaretPosition());
	}

	@Test
	void pageNumbersDialogNumbersThePagesInTheFooterAndAgainKeepsItsText() throws Exception
	{
		EditContext ctx = document("one\ftwo");
		String before = ctx.getDocument().getText();
		// OK with the dialog's defaults numbers every page in a footer.
		InsertPageNumberDialog dlg = open(new InsertPageNumberFrame(), ctx, InsertPageNumberDialog.class);
		ok(dlg);
		// One undo takes the numbers and the footer made for them.
		fire(ctx.getActionRegistry().getAction("Undo"), ctx);
		// The text after one undo equals the text before the dialog, so the footer went too.
		assertEquals(before, ctx.getDocument().getText());
		fire(ctx.getActionRegistry().getAction("Redo"), ctx);
		PageLayout layout = new PageLayout(ctx.getDocument());
		assertEquals("1", shown(layout.getPage(0), LineBox.FOOTER));
		assertEquals("2", shown(layout.getPage(1), LineBox.FOOTER));
		XMLDocument doc = ctx.getDocument();
		// Types "F2" at the start of the footer holding the document's last offset.
		doc.insertText(doc.getElement(doc.getLength() - 1, XML.Tag.FOOTER).getStartOffset(), "F2", null);
		// Runs the page-number dialog a second time over the footer that already has a number and
		// typed text.
		ok(open(new InsertPageNumberFrame(), ctx, InsertPageNumberDialog.class));
		// After the second run the first page's footer reads the number followed by "F2", so the
		// typed text stays.
		assertEquals("1F2", shown(new PageLayout(doc).getPage(0), LineBox.FOOTER));
	}

	@Test
	void pageNumbersInTheFormatChosenInTheDialogShowInThatFormat() throws Exception
	{
		EditContext ctx = document("one\ftwo");
		InsertPageNumberDialog dlg = open(new InsertPageNumberFrame(), ctx, InsertPageNumberDialog.class);
		// invokeLater again, since the format dialog is modal over the page-number dialog.
		SwingUtilities.invokeLater(() -> ((JButton) dlg.getControl("IDC_FORMAT")).doClick());
		BaseDialog format = null;
		// The sleep sits in the update clause so each pass waits 25 ms; the loop ends once a
		// format dialog is found or after 200 tries.
		for (int i = 0; i < 200 && format == null; i++, Thread.sleep(25)) {
			for (Window w : Window.getWindows()) {
				// Keeps any earlier match when the current window is not a showing
				// PageNumberFormatDialog.
				format = w instanceof PageNumberFormatDialog && w.isShowing() ? (BaseDialog) w : format;
			}
		}
		BaseDialog f = format;
		// Format index 3, which the assertions below show as lower-case roman numerals.
		SwingUtilities.invokeAndWait(() -> f.setSelectedIndex("IDC_NUMBER_FORMAT", 3));
		ok(f);
		ok(dlg);
		PageLayout layout = new PageLayout(ctx.getDocument());
		// Page one shows "i" and page two "ii".
		assertEquals("i", shown(layout.getPage(0), LineBox.FOOTER));
		assertEquals("ii", shown(layout.getPage(1), LineBox.FOOTER));
	}

	@Test
	void linkToPreviousOffGivesTheSecondSectionItsOwnHeader() throws Exception
	{
		EditContext ctx = document("one");
		XMLDocument doc = ctx.getDocument();
		ctx.setCaretPosition(3);
		fire(new SectionBreak(), ctx);
		// The section break splits the root into two section elements.
		assertEquals(2, doc.getRootElement().getElementCount());
		doc.insertText(ctx.getCaretPosition(), "two", null);
		ctx.setCaretPosition(0);
		fire(new ViewHeaderFooter(), ctx);
		doc.insertText(ctx.getCaretPosition(), "Head", null);
		// Moves the header view on to the second section's header.
		fire(new ShowNext(), ctx);
		// The second section shows the first one's header until it is unlinked.
		assertEquals(doc.getRootElement().getElement(0), doc.getHeaderFooterSection(1));
		// Toggles the link off, after which the second section is its own header source.
		fire(new LinkToPrevious(), ctx);
		assertEquals(doc.getRootElement().getElement(1), doc.getHeaderFooterSection(1));
		// The second section's own header is the HEADER element found at that section's last
		// offset.
		Element own = doc.getElement(doc.getRootElement().getElement(1).getEndOffset() - 1, XML.Tag.HEADER);
		doc.insertText(own.getStartOffset(), "Second ", null);
		fire(new HeaderFooterClose(), ctx);
		// After closing, the caret is no longer inside any header or footer.
		assertEquals(null, doc.getHeaderFooter(ctx.getCaretPosition()));
		PageLayout layout = new PageLayout(doc);
		assertEquals(2, layout.getPageCount());
		assertEquals("Head", shown(layout.getPage(0), LineBox.HEADER));
		assertEquals("Second Head", shown(layout.getPage(1), LineBox.HEADER));
		assertEquals("two", shown(layout.getPage(1), LineBox.BODY));
	}

	@Test
	void sectionBreakFromTheBreakDialogStartsASectionWithItsOwnPageSetup() throws Exception
	{
		EditContext ctx = document("one");
		ctx.setCaretPosition(3);
		// A next-page section break, so the second section starts on a new page.
		insertBreak(ctx, "IDC_INSERTBREAK_PAGE_NEXT");
		XMLDocument doc = ctx.getDocument();
		assertEquals(2, doc.getRootElement().getElementCount());
		PageSetupDialog dlg = open(new PageSetup(), ctx, PageSetupDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) dlg.getControl("IDC_LANDSCAPE")).doClick();
			// Apply-target index 1, which the page widths below show reaches only the caret's
			// section.
			dlg.setSelectedIndex("IDC_APPLY_TARGET", 1);
		});
		ok(dlg);
		PageLayout layout = new PageLayout(doc);
		assertEquals(2, layout.getPageCount());
		// The first section keeps portrait 12240 by 15840 twips, that is 8.5 by 11 inches, while
		// the second swaps to 15840 by 12240.
		assertEquals(12240, layout.getPage(0).getPageWidth());
		assertEquals(15840, layout.getPage(1).getPageWidth());
		assertEquals(12240, layout.getPage(1).getPageHeight());
	}

	@Test
	void aSectionBreakAtTheEndOfAParagraphAddsNoEmptyLine() throws Exception
	{
		EditContext ctx = document("one");
		ctx.setCaretPosition(3);
		// Offset 3 ends the paragraph "one", so the continuous break falls at its end.
		insertBreak(ctx, "IDC_INSERTBREAK_CONTINUE");
		ctx.getDocument().insertText(ctx.getCaretPosition(), "two", null);
		java.util.List<LineBox> lines = new PageLayout(ctx.getDocument()).getPage(0).getLines();
		assertEquals(2, lines.size());
		// The second line starts right where the first ends, so no empty line lies between them.
		assertEquals(lines.get(0).y + lines.get(0).height, lines.get(1).y);
	}

	@Test
	void footnoteIsNumberedOneAtItsPageFoot() throws Exception
	{
		EditContext ctx = document("Text");
		XMLDocument doc = ctx.getDocument();
		// The note reference goes at offset 2, between "Te" and "xt".
		Element note = doc.insertNote(2, XML.Tag.FOOTNOTE);
		doc.insertText(note.getStartOffset(), "A note", null);
		// The caret is put inside the note's text before the Note Options dialog opens.
		ctx.setCaretPosition(note.getStartOffset() + 1);
		NoteOptionDialog dlg = open(new NoteOption(), ctx, NoteOptionDialog.class);
		ok(dlg);
		PageLayout layout = new PageLayout(doc);
		// The body paints the reference mark as "1" between "Te" and "xt".
		assertEquals("Te1xt", shown(layout.getPage(0), LineBox.BODY));
		assertEquals("1A note", shown(layout.getPage(0), LineBox.NOTE));
		// From inside the note, ViewFootnotes moves the caret into the main text, to offset 1.
		fire(new ViewFootnotes(), ctx);
		assertEquals(1, ctx.getCaretPosition());
		// From the main text it goes to the note.
		fire(new ViewFootnotes(), ctx);
		assertEquals(note.getStartOffset(), ctx.getCaretPosition());
		PageView page = layout.getPage(0);
		// The first line of the note story gives the note's vertical position on the page.
		int noteY = page.getLines().stream().filter(l -> l.story == LineBox.NOTE).findFirst().get().y;
		// The note sits in the lower half of the page, at its foot.
		assertTrue(noteY > page.getPageHeight() / 2);
		assertNotEquals(-1, noteY);
	}
}
