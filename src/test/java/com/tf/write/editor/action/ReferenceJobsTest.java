/*
 * Drives the table of contents, hyperlink and cross-reference features end to end on documents
 * built by FieldJobsTest.view, by opening each dialog, setting its controls and pressing its
 * buttons, or by firing the action that opens it. Results are read back from the document's
 * complex field via onlyField, or from the document's text, layout and saved XML. Dialogs the test
 * makes itself are switched to non-modal and driven inside SwingUtilities.invokeAndWait, so the
 * test thread resumes only after the job ends. Dialogs that an action opens get their job through
 * FieldJobsTest.whenShown before the action is fired.
 */
package com.tf.write.editor.action;

import static com.tf.write.editor.action.FieldJobsTest.fire;
import static com.tf.write.editor.action.FieldJobsTest.onlyField;
import static com.tf.write.editor.action.FieldJobsTest.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.XMLWriter;
import com.tf.write.editor.ui.dlg.CrossRefDialog;
import com.tf.write.editor.ui.dlg.HyperlinkDialog;
import com.tf.write.editor.ui.dlg.TableOfContentsDialog;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.ContentType;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.ListFormat;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.XmlOutput;
import com.tf.write.model.XmlParser;
import com.tf.write.model.field.Bookmarks;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldEngine;

import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.function.Consumer;
import javax.swing.AbstractButton;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The table of contents, hyperlink and cross-reference jobs through their own dialogs and
 * actions (needs a display, e.g. under xvfb-run).
 */
public class ReferenceJobsTest
{
	/**
	 * Gives the paragraph holding offset the Heading1 style, which the table of contents and both
	 * dialogs list as a heading; the zero length touches only that one paragraph.
	 */
	private static void heading(XMLDocument doc, int offset)
	{
		AttributeMap a = new AttributeMap();
		a.addAttribute(ElementUtil.STYLE, "Heading1");
		doc.setParagraphAttributes(offset, 0, a, false);
	}

	@Test
	void tableOfContentsListsTheHeadingsAndUpdateTocAddsANewOne() throws Exception
	{
		EditContext ctx = view("\nOne\nbody\nTwo\nThree\n");
		XMLDocument doc = ctx.getDocument();
		// In the text, offsets 1, 10 and 14 are where One, Two and Three start, so body and the
		// empty first paragraph stay plain.
		for (int at : new int[] { 1, 10, 14 }) heading(doc, at);
		ctx.setCaretPosition(0);
		// With the caret in the empty first paragraph, OK inserts the table there with the
		// dialog's settings untouched.
		tableOfContents(ctx, d -> ((JButton) d.getControl("IDC_BTN_OK")).doClick());
		ComplexField toc = onlyField(doc);
		assertEquals("TOC", toc.getName().toUpperCase());
		// Each entry is a heading's text, then non-digits such as the leader, then its page
		// number, one entry per line; the actual text is the failure message.
		assertTrue(toc.getResultText().matches("(?s)One\\D*\\d+\\nTwo\\D*\\d+\\nThree\\D*\\d+\\n?"), toc.getResultText());

		// A fourth heading: UpdateTOC, from the caret in the table, rebuilds it.
		int end = doc.getLength() - 1;
		// end is the offset of the document's last character, the final newline, so inserting
		// there puts the new paragraph Four after Three, and end + 1 is where its text starts.
		doc.insertText(end, "\nFour", null);
		heading(doc, end + 1);
		// Puts the caret a few characters past the field's instruction; the next line checks that
		// spot counts as TOC content, which is where UpdateTOC is fired from.
		ctx.setCaretPosition(toc.getStartOffset() + toc.getInstruction().length() + 4);
		assertSame(ContentType.TOC, ctx.getContentType());
		fire(new UpdateTOC(), ctx);
		// The rebuilt result must still list One, Two and Three, and now end with Four and its
		// page number.
		assertTrue(onlyField(doc).getResultText().matches("(?s)One.*Two.*Three\\D*\\d+\\nFour\\D*\\d+\\n?"), onlyField(doc).getResultText());
	}

	/** Opens the table of contents dialog of {@code ctx} (not modal), runs {@code job} on it and closes it. */
	private static void tableOfContents(EditContext ctx, Consumer<TableOfContentsDialog> job) throws Exception
	{
		// Everything, the job and dispose included, runs on the event thread; setModal(false)
		// keeps setVisible from blocking there, so the job runs while the dialog is showing.
		SwingUtilities.invokeAndWait(() -> {
			TableOfContentsDialog d = new TableOfContentsDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.setVisible(true);
			job.accept(d);
			d.dispose();
		});
	}

	@Test
	void tableOfContentsGoesBeforeTheCaretParagraphWhichKeepsItsNumberingAndStyle() throws Exception
	{
		// Hello starts at 0 and One at 6; only Hello's paragraph gets a list format, so the
		// asserts can tell which paragraph kept it.
		EditContext ctx = view("Hello\nOne\n");
		XMLDocument doc = ctx.getDocument();
		AttributeMap list = new AttributeMap();
		list.addAttribute(ElementUtil.LIST_FORMAT, new ListFormat(1, 0));
		doc.setParagraphAttributes(0, 0, list, false);
		heading(doc, 6);
		ctx.setCaretPosition(0);
		tableOfContents(ctx, d -> ((JButton) d.getControl("IDC_BTN_OK")).doClick());
		// Hello is found by its text because the table now sits before it; it must still be a
		// whole paragraph with no style and its list format, while the paragraph now at offset 0
		// has no list format.
		Element hello = doc.getParagraphElement(doc.getText().indexOf("Hello"));
		assertEquals("Hello\n", doc.getText(hello.getStartOffset(), hello.getEndOffset() - hello.getStartOffset()));
		assertNull(hello.getStyleId());
		assertNotNull(hello.getAttributes().getAttribute(ElementUtil.LIST_FORMAT));
		assertNull(doc.getParagraphElement(0).getAttributes().getAttribute(ElementUtil.LIST_FORMAT));
	}

	@Test
	void tableOfContentsPageNumbersSitAtTheRightMarginAfterADotLeaderAlsoInTheSavedFile() throws Exception
	{
		EditContext ctx = view("One\n");
		heading(ctx.getDocument(), 0);
		ctx.setCaretPosition(0);
		tableOfContents(ctx, d -> ((JButton) d.getControl("IDC_BTN_OK")).doClick());
		StringWriter xml = new StringWriter();
		XMLWriter.create(xml, ctx.getDocument()).write();
		assertTrue(xml.toString().contains("<w:tab w:val=\"right\" w:leader=\"dot\" w:pos=\"8640\"/>"), xml.toString());
		// Parsing the saved XML into a new document and view checks the tab stop after a save and
		// reopen, not only in the editor's own layout.
		XMLDocument doc = new XMLDocument();
		XmlOutput out = doc.getOutput(0);
		new XmlParser().parse(new ByteArrayInputStream(xml.toString().getBytes(StandardCharsets.UTF_8)), out);
		out.flush();
		EditContext reopened = new EditContext(doc, false);
		String text = doc.getText();
		// The heading starts at the left margin; 8640 twips of text width are 576 pixels at 100%.
		int margin = reopened.modelToView(text.lastIndexOf("One")).x;
		// indexOf("\t1") + 2 is the offset just after the entry's page number 1, whose x must lie
		// 576 pixels right of the heading's start, within one pixel.
		assertEquals(margin + 576, reopened.modelToView(text.indexOf("\t1") + 2).x, 1);
	}

	@Test
	void tableOfContentsDialogPreviewsTheEntriesAndHidesTheWebPreview() throws Exception
	{
		// The preview shows a fixed sample of three levels with page numbers, not the document's
		// own heading One.
		tableOfContents(view("One\n"), d -> {
			EditContext preview = (EditContext) ((JPanel) d.getControl("IDC_TOC_PAN_PRINT_PREVIEW")).getComponent(0);
			assertEquals("Heading 1 \t 1\nHeading 2 \t 3\nHeading 3 \t 5", preview.getDocument().getText().trim());
			assertFalse(preview.isCaretVisible());
			assertFalse(((JComponent) d.getControl("IDC_TOC_SCP_WEB_PREVIEW")).isShowing());
			// The label stands beside its box.
			assertEquals(((JComponent) d.getControl("IDC_TOC_CMB_TAB_LEADER")).getY() + 3, ((JComponent) d.getControl("IDC_TOC_LBL_TAB_LEADER")).getY());
		});
	}

	@Test
	void hyperlinkFromTheDialogIsRemovedByRemoveHyperlink() throws Exception
	{
		// "Go " is 3 characters long, so the link goes at the end; the dialog job is registered
		// first because DoHyperlink opens the dialog itself.
		EditContext ctx = view("Go ");
		ctx.setCaretPosition(3);
		FieldJobsTest.whenShown(HyperlinkDialog.class, d -> {
			((JTextField) d.getControl("IDC_TXT_ADDRESS")).setText("http://example.com/");
			((JButton) d.getControl("IDC_BTN_OK")).doClick();
		});
		fire(new DoHyperlink(), ctx);
		ComplexField link = onlyField(ctx.getDocument());
		assertEquals("HYPERLINK", link.getName().toUpperCase());
		assertEquals("http://example.com/", link.getResultText());
		// Three characters before the field's end is inside it, and SelectHyperlink must widen the
		// selection to the whole field.
		ctx.setCaretPosition(link.getEndOffset() - 3);
		fire(new SelectHyperlink(), ctx);
		assertEquals(link.getStartOffset(), ctx.getSelectionStart());
		assertEquals(link.getEndOffset(), ctx.getSelectionEnd());
		// RemoveHyperlink drops the field but leaves the shown address as plain text after Go.
		fire(new RemoveHyperlink(), ctx);
		assertTrue(FieldEngine.findFields(ctx.getDocument()).isEmpty());
		assertTrue(ctx.getDocument().getText().startsWith("Go http://example.com/"));
	}

	@Test
	void placeInThisDocumentListsTheHeadings() throws Exception
	{
		// One starts at 0 and Two at 9; the selection from 4 to 8 covers body.
		EditContext ctx = view("One\nbody\nTwo\n");
		heading(ctx.getDocument(), 0);
		heading(ctx.getDocument(), 9);
		ctx.setSelection(4, 8);
		List<String> headings = new ArrayList<>();
		FieldJobsTest.whenShown(HyperlinkDialog.class, d -> {
			try {
				// Over a selection, the text to display (greyed) stands for the selected text.
				headings.add(((JTextField) d.getControl("IDC_TXT_DISPLAY_TEXT")).getText());
				((AbstractButton) d.getControl("IDC_BTN_DOCUMENT")).doClick();
				// The tree root's second child holds the headings; the dialog is disposed in
				// finally because nothing here presses OK to close it.
				TreeNode node = ((TreeNode) ((JTree) d.getControl("IDC_TREE_DOCUMENT")).getModel().getRoot()).getChildAt(1);
				for (int i = 0; i < node.getChildCount(); i++) headings.add(node.getChildAt(i).toString().trim());
			} finally {
				d.dispose();
			}
		});
		fire(new DoHyperlink(), ctx);
		// The first entry is the greyed display text, followed by the two headings in document
		// order.
		assertEquals(List.of("<<Selection in Document>>", "One", "Two"), headings);
	}

	@Test
	void hyperlinkDialogLinksToAnEmailAddressAndToABookmark() throws Exception
	{
		// Target is bookmarked over 0 to 6, and the caret starts at 12, the end of the text; the
		// second link goes at 7, before Mail.
		EditContext ctx = view("Target Mail ");
		Bookmarks.add(ctx.getDocument(), "Target", 0, 6);
		ctx.setCaretPosition(12);
		link(ctx, "IDC_BTN_EMAIL", d -> {
			JTextField mail = (JTextField) d.getControl("IDC_TXT_EMAIL_ADDRESS");
			mail.setText("ann@example.com");
			// The field's key listeners are called by hand with a released m because setText fires
			// no key event, so whatever the dialog does on typing runs.
			for (KeyListener k : mail.getKeyListeners()) k.keyReleased(new KeyEvent(mail, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_M, 'm'));
		});
		ctx.setCaretPosition(7);
		link(ctx, "IDC_BTN_DOCUMENT", d -> {
			JTree tree = (JTree) d.getControl("IDC_TREE_DOCUMENT");
			// The tree root's third child holds the bookmarks; its first entry, Target, is
			// selected as the place to link to.
			DefaultMutableTreeNode bookmarks = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(2);
			tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) bookmarks.getChildAt(0)).getPath()));
		});
		String text = ctx.getDocument().getText();
		// getText includes the field instructions: the mail link names a mailto address, and the
		// bookmark link uses the \l switch with the bookmark's name.
		assertTrue(text.contains("Hyperlink \"mailto:ann@example.com\""), text);
		assertTrue(text.contains("Hyperlink \\l \"Target\""), text);
	}

	/** Links at the caret through DoHyperlink's dialog: clicks the link-type button {@code type}, fills in its page, clicks OK. */
	private static void link(EditContext ctx, String type, Consumer<HyperlinkDialog> fill) throws Exception
	{
		// The job switches to the link type's page before fill runs, so the controls that fill
		// sets belong to that page.
		FieldJobsTest.whenShown(HyperlinkDialog.class, d -> {
			((AbstractButton) d.getControl(type)).doClick();
			fill.accept(d);
			((JButton) d.getControl("IDC_BTN_OK")).doClick();
			d.dispose();
		});
		fire(new DoHyperlink(), ctx);
	}

	@Test
	void crossReferenceToAHeadingShowsItsText() throws Exception
	{
		// "Intro\nSee " is 10 characters long, so the reference goes at the end after See; index 1
		// of the type box is the heading type here.
		EditContext ctx = view("Intro\nSee ");
		heading(ctx.getDocument(), 0);
		ctx.setCaretPosition(10);
		assertEquals("Intro", crossReference(ctx, 1));
	}

	/** Inserts, from the cross-reference dialog, the first item of reference type {@code type}; returns the field's text. */
	private static String crossReference(EditContext ctx, int type) throws Exception
	{
		// windowGainedFocus is called by hand so the dialog runs its focus handling before the
		// combo boxes are set, without waiting on the window system.
		SwingUtilities.invokeAndWait(() -> {
			CrossRefDialog d = new CrossRefDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.setVisible(true);
			d.windowGainedFocus(new WindowEvent(d, WindowEvent.WINDOW_GAINED_FOCUS));
			((JComboBox<?>) d.getControl("IDC_CMB_REF_TYPE")).setSelectedIndex(type);
			((JComboBox<?>) d.getControl("IDC_CMB_REF_TO")).setSelectedIndex(0);
			((JButton) d.getControl("IDC_BTN_INSERT")).doClick();
			d.dispose();
		});
		// The field read back by onlyField must be a REF field, and its result text is what the
		// caller compares.
		ComplexField ref = onlyField(ctx.getDocument());
		assertEquals("REF", ref.getName().toUpperCase());
		return ref.getResultText();
	}

	@Test
	void crossReferenceToABookmarkShowsItsText() throws Exception
	{
		EditContext ctx = view("Alpha Beta. See ");
		Bookmarks.add(ctx.getDocument(), "First", 0, 5);
		ctx.setCaretPosition(ctx.getDocument().getText().indexOf("See ") + 4);
		// Index 2 of the type box is the bookmark type, and First, covering Alpha from 0 to 5, is
		// this document's only bookmark.
		assertEquals("Alpha", crossReference(ctx, 2));
	}
}
