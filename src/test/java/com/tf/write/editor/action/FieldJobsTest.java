/*
 * Runs field, caption, bookmark and cross-reference features through editor actions and their
 * dialogs, on an EditContext whose editor window is a dynamic proxy. view builds the document and
 * the window, and fire runs an action on the event thread. whenShown polls for a modal dialog with
 * a Swing timer, so a job can fill it in while the modal call blocks. onlyField reads back the
 * single field the document must hold. Every dialog except the date dialog is made non-modal, so
 * it can be filled in and confirmed inside one invokeAndWait block.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.dlg.DateTimeDialog;
import com.tf.write.DocumentContainer;
import com.tf.write.DocumentSession;
import com.tf.write.EditorPanelHolder;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.field.FormulaDialog;
import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayoutTest;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;
import com.tf.write.model.view5.LineBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The field, bookmark, caption, cross-reference, contents and hyperlink jobs run through the
 * editor actions (fired from a view whose window is a stand-in) and their dialogs (needs a
 * display, e.g. under xvfb-run).
 */
public class FieldJobsTest
{
	/** A stand-in of {@code type}: views, sessions and containers lead to {@code ctx}; default methods run. */
	@SuppressWarnings("unchecked")
	static <T> T standIn(Class<T> type, EditContext ctx)
	{
		// The handler checks return types in order. EditContext gets ctx. A type that
		// DocumentSession fits, other than Object, gets a session proxy. An interface that
		// DocumentContainer fits, or EditorPanelHolder itself, gets a proxy of that interface.
		// Default methods run their own body, and everything else returns false, 0 or null.
		InvocationHandler h = (proxy, m, args) -> {
			Class<?> r = m.getReturnType();
			if (r == EditContext.class) return ctx;
			// The Object check keeps methods declared to return Object from receiving a session
			// proxy.
			if (r.isAssignableFrom(DocumentSession.class) && r != Object.class) return standIn(DocumentSession.class, ctx);
			if (r.isInterface() && (r.isAssignableFrom(DocumentContainer.class) || r == EditorPanelHolder.class)) return standIn(r, ctx);
			if (m.isDefault()) return InvocationHandler.invokeDefault(proxy, m, args);
			return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
		};
		// Each call creates a new proxy, so two lookups of the same part return different objects
		// that lead to the same ctx.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, h);
	}

	/** A view of a document holding {@code text}, shown in a stand-in window. */
	static EditContext view(String text)
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.getDocument().insertText(0, text, null);
		// Every session, container or panel holder reached from this window leads back to this
		// same ctx.
		ctx.setEditorWindow(standIn(EditorWindow.class, ctx));
		return ctx;
	}

	static void fire(Object action, EditContext ctx) throws Exception
	{
		// The EditContext is the event source. invokeAndWait returns only after actionPerformed
		// ends, including any modal dialog the action opens.
		SwingUtilities.invokeAndWait(() -> ((java.awt.event.ActionListener) action).actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "")));
	}

	/** Runs {@code job} on the showing window of {@code type} once it opens (from a modal call). */
	static <W extends Window> void whenShown(Class<W> type, java.util.function.Consumer<W> job)
	{
		// The timer fires every 50 ms on the event thread, and a modal dialog's own event loop
		// still delivers these ticks. The timer stops before the job runs, so the job runs once,
		// on the first matching window that is showing.
		Timer t = new Timer(50, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					t.stop();
					job.accept(type.cast(w));
					return;
				}
			}
		});
		t.start();
	}

	static ComplexField onlyField(XMLDocument doc)
	{
		// Fails unless the document holds exactly one field, then parses that field's range into a
		// ComplexField.
		List<FieldRange> all = FieldEngine.findFields(doc);
		assertEquals(1, all.size());
		return ComplexField.read(doc, all.get(0));
	}

	@Test
	void dateFieldInsertedFromTheDateDialogShowsToday() throws Exception
	{
		EditContext ctx = view("Today: ");
		// Offset 7 is the end of "Today: ".
		ctx.setCaretPosition(7);
		// The job is registered before the action fires, because the action blocks in the modal
		// date dialog until the job clicks OK.
		whenShown(DateTimeDialog.class, d -> {
			assertTrue(d.selectFormat("yyyy-MM-dd"));
			d.setInsertAsField(true);
			((JButton) findNamed(d, "IDC_OK")).doClick();
		});
		fire(new InsertDateTime(), ctx);
		ComplexField f = onlyField(ctx.getDocument());
		assertEquals("yyyy-MM-dd", f.getDateFormatSwitch().getArgument().getText(false));
		// LocalDate.toString gives yyyy-MM-dd, the same picture chosen in the dialog.
		assertEquals(LocalDate.now().toString(), f.getResultText());
	}

	@Test
	void dateDialogWidensForTheLongerPicturesOfAnotherLanguage() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			DateTimeDialog d = new DateTimeDialog(null, Locale.KOREA);
			BorderLayout layout = (BorderLayout) d.getContentPane().getLayout();
			JScrollPane pane = (JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER);
			Container side = (Container) layout.getLayoutComponent(BorderLayout.EAST);
			((JComboBox<?>) side.getComponent(1)).setSelectedItem(Locale.US);
			assertTrue(pane.getViewport().getWidth() >= pane.getViewport().getView().getPreferredSize().width);
			d.dispose();
		});
	}

	@Test
	void lockedFieldIsLeftByUpdateAndUnlinksToText() throws Exception
	{
		EditContext ctx = view("Page ");
		XMLDocument doc = ctx.getDocument();
		// The PAGE field starts with the result "old", so an update that runs shows up as a change
		// to "1".
		FieldEngine.insertField(doc, 5, "PAGE", "old");
		ctx.setCaretPosition(6);
		// Caret 6 is one past the field's start at 5, so the field actions act on this field.
		fire(new FieldLock(), ctx);
		fire(new FieldUpdate(), ctx);
		assertEquals("old", onlyField(doc).getResultText());
		fire(new FieldUnlock(), ctx);
		fire(new FieldUpdate(), ctx);
		assertEquals("1", onlyField(doc).getResultText());
		fire(new FieldLock(), ctx);
		// The field is locked again before unlinking, and unlinking must still replace it with its
		// result text, leaving "Page 1".
		fire(new FieldUnlink(), ctx);
		assertTrue(FieldEngine.findFields(doc).isEmpty());
		assertTrue(doc.getText().startsWith("Page 1"));
	}

	@Test
	void fieldCodesShowInBracesForTheCaretsFieldOrAllAndTickTheMenu() throws Exception
	{
		EditContext ctx = view("Page ");
		XMLDocument doc = ctx.getDocument();
		FieldEngine.insertField(doc, 5, "PAGE", "1");
		// The TIME field goes in before the document's last character, and the caret at time + 2
		// falls inside it.
		int time = doc.getLength() - 1;
		FieldEngine.insertField(doc, time, "TIME", "9:00");
		ctx.setCaretPosition(time + 2);
		fire(new FieldSwitch(), ctx);
		// Only the field at the caret switches to its code, shown as "{ TIME }", while PAGE keeps
		// its result 1.
		assertEquals("Page 1{ TIME }", PageLayoutTest.shown(ctx.getPageLayout().getPage(0), LineBox.BODY));
		ViewFieldCodes all = new ViewFieldCodes();
		fire(all, ctx);
		assertEquals("Page { PAGE }{ TIME }", PageLayoutTest.shown(ctx.getPageLayout().getPage(0), LineBox.BODY));
		// getState must return 3 once codes are shown for all fields.
		assertEquals(3, all.getState(ctx.getEditorWindow()));
	}

	@Test
	void formulaDialogInsertsItsValue() throws Exception
	{
		EditContext ctx = view("Sum ");
		ctx.setCaretPosition(4);
		SwingUtilities.invokeAndWait(() -> {
			FormulaDialog d = new FormulaDialog(ctx.getEditorWindow());
			// A non-modal dialog lets setVisible return, so the controls can be filled in and OK
			// clicked in this same block.
			d.setModal(false);
			d.setVisible(true);
			((JTextField) d.getControl("IDC_TXT_FORMULA")).setText("SUM(3,4)");
			((JButton) d.getControl("IDC_BTN_OK")).doClick();
		});
		// SUM(3,4) evaluates to 7, which becomes the field's result.
		assertEquals("7", onlyField(ctx.getDocument()).getResultText());
	}

	@Test
	void twoCaptionsAreNumberedOneAndTwo() throws Exception
	{
		EditContext ctx = view("A\nB\n");
		XMLDocument doc = ctx.getDocument();
		// The second caption, at offset 2 (the start of "B"), comes before the first one at offset
		// 4, yet the fields as listed must read 1 and then 2.
		for (int at : new int[] { 4, 2 }) {
			ctx.setCaretPosition(at);
			SwingUtilities.invokeAndWait(() -> {
				com.tf.write.editor.ui.dlg.CaptionDialog d = new com.tf.write.editor.ui.dlg.CaptionDialog(ctx.getEditorWindow());
				d.setModal(false);
				d.setVisible(true);
				((JButton) d.getControl("IDC_BTN_OK")).doClick();
			});
		}
		List<FieldRange> seq = FieldEngine.findFields(doc);
		assertEquals(2, seq.size());
		for (int i = 0; i < 2; i++) {
			ComplexField f = ComplexField.read(doc, seq.get(i));
			assertEquals("SEQ", f.getName().toUpperCase());
			assertEquals(String.valueOf(i + 1), f.getResultText());
		}
	}

	@Test
	void captionOfASelectedTableIsANumberedParagraphAboveIt() throws Exception
	{
		EditContext ctx = view("Before\n");
		XMLDocument doc = ctx.getDocument();
		// Inserts a 2x2 table at offset 7, just after "Before\n", and puts the caret at its start.
		ctx.setCaretPosition(doc.insertTable(7, 2, 2, null).getStartOffset());
		fire(ctx.getActionRegistry().getAction("SelectTable"), ctx);
		// With the table selected, the Caption action's state must be 1.
		assertEquals(1, new Caption().getState(ctx.getEditorWindow()));
		SwingUtilities.invokeAndWait(() -> {
			com.tf.write.editor.ui.dlg.CaptionDialog d = new com.tf.write.editor.ui.dlg.CaptionDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.setVisible(true);
			// The field the caption text is typed in is the one labelled Caption.
			JTextField text = (JTextField) d.getControl("IDC_TXT_CAPTION");
			assertTrue(java.util.Arrays.stream(text.getParent().getComponents()).anyMatch(c -> c instanceof javax.swing.JLabel
					&& ((javax.swing.JLabel) c).getText().equals("Caption:") && c.getY() + c.getHeight() / 2 == text.getY() + text.getHeight() / 2));
			((JButton) d.getControl("IDC_BTN_OK")).doClick();
		});
		com.tf.write.model.Element caption = doc.getParagraphElement(7);
		assertEquals("Caption", caption.getStyleId());
		assertEquals("1", onlyField(doc).getResultText());
		assertTrue(caption.getText().startsWith("Table "), caption.getText());
		// The caption paragraph starts at 7 and ends exactly where the table starts, so it lies
		// directly above the table.
		assertEquals(caption.getEndOffset(), doc.getTableAt(caption.getEndOffset()).getStartOffset());
	}

	@Test
	void captionBelowAPictureIsTheParagraphAfterThePicturesParagraph() throws Exception
	{
		EditContext ctx = view("");
		XMLDocument doc = ctx.getDocument();
		com.tf.write.model.Element caption = captionBelowAPicture(ctx);
		// The picture keeps its paragraph; the caption is the next and last one.
		assertEquals(XMLDocument.OBJECT_CHAR + "\n", doc.getParagraphElement(0).getText());
		// The caption ends at the document length, so nothing follows it.
		assertEquals(doc.getLength(), caption.getEndOffset());
	}

	@Test
	void captionAboveAPictureIsTheParagraphBeforeThePicturesParagraph() throws Exception
	{
		EditContext ctx = view("");
		XMLDocument doc = ctx.getDocument();
		caption(ctx, 0);
		assertEquals("Caption", doc.getParagraphElement(0).getStyleId());
		assertTrue(doc.getParagraphElement(0).getText().startsWith("Figure "), doc.getParagraphElement(0).getText());
		// The paragraph after the caption holds "XY", the picture's object character and a
		// paragraph mark.
		assertEquals("XY" + XMLDocument.OBJECT_CHAR + "\n", doc.getParagraphElement(doc.getParagraphElement(0).getEndOffset()).getText());
	}

	@Test
	void captionBelowAPictureStaysInTheMainTextBeforeAHeader() throws Exception
	{
		EditContext ctx = view("");
		// The caption's end must equal the header's start, so the header is not pulled into the
		// caption paragraph.
		com.tf.write.model.Element header = ctx.getDocument().addHeaderFooter(0, com.tf.write.model.XML.Tag.HEADER, 1);
		int end = captionBelowAPicture(ctx).getEndOffset();
		assertEquals(header.getStartOffset(), end);
	}

	@Test
	void captionIsInsertedWhenTheCaptionStyleWasRenamed() throws Exception
	{
		EditContext ctx = view("");
		XMLDocument doc = ctx.getDocument();
		// Renames the style found as "caption" to "Legend", and the dialog must still produce a
		// styled, numbered caption.
		doc.getStyleSheet().findStyle("caption").getAttributes().addAttribute(com.tf.write.model.StyleKeys.NAME, "Legend");
		caption(ctx, 1);
		String text = doc.getParagraphElement(doc.getParagraphElement(0).getEndOffset()).getText();
		assertTrue(text.startsWith("Figure ") && text.contains(": A circle"), text);
		assertEquals("1", onlyField(doc).getResultText());
		// The root's first child must hold just two elements: the picture's paragraph and the
		// caption.
		assertEquals(2, doc.getRootElement().getElement(0).getElementCount());
	}

	/** Captions the picture inserted in the first paragraph of {@code ctx} below it; returns the Caption paragraph after it. */
	private static com.tf.write.model.Element captionBelowAPicture(EditContext ctx) throws Exception
	{
		caption(ctx, 1);
		// The paragraph that starts where paragraph 0 ends is the one right after the picture's
		// paragraph.
		com.tf.write.model.Element caption = ctx.getDocument().getParagraphElement(ctx.getDocument().getParagraphElement(0).getEndOffset());
		assertEquals("Caption", caption.getStyleId());
		assertTrue(caption.getText().startsWith("Figure ") && caption.getText().contains(": A circle"), caption.getText());
		return caption;
	}

	/** Captions a picture inserted in the first paragraph of {@code ctx}, after "XY" for {@code position} 0 (above), else (below) alone. */
	private static void caption(EditContext ctx, int position) throws Exception
	{
		XMLDocument doc = ctx.getDocument();
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// Encodes a 4x4 RGB image as PNG in memory, then embeds it in base64 as the picture data
		// of a WordprocessingML fragment inserted at offset 0.
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		com.tf.write.model.XmlParser.insertFragment(doc, 0, ("<w:p><?StartFragment?><w:r><w:pict><w:binData w:name=\"wordml://1.png\">"
				+ java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "</w:binData><v:shape style=\"width:8pt;height:8pt\">"
				+ "<v:imagedata src=\"wordml://1.png\"/></v:shape></w:pict></w:r><?EndFragment?></w:p>").getBytes("UTF-8"));
		// For position 0, "XY" goes before the picture and moves it from offset 0 to 2. Either way
		// the selection covers just the picture's one character.
		int at = position == 0 ? 2 : 0;
		if (position == 0) doc.insertText(0, "XY", null);
		ctx.setSelection(at, at + 1);
		SwingUtilities.invokeAndWait(() -> {
			com.tf.write.editor.ui.dlg.CaptionDialog d = new com.tf.write.editor.ui.dlg.CaptionDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.setVisible(true);
			((JTextField) d.getControl("IDC_TXT_CAPTION")).setText(": A circle");
			((javax.swing.JComboBox<?>) d.getControl("IDC_CMB_POSITION")).setSelectedIndex(position);
			((JButton) d.getControl("IDC_BTN_OK")).doClick();
		});
	}

	@Test
	void bookmarkFromTheDialogIsShownByAReferenceField() throws Exception
	{
		EditContext ctx = view("Alpha Beta. See ");
		ctx.setSelection(0, 5);
		SwingUtilities.invokeAndWait(() -> {
			com.tf.write.editor.ui.dlg.BookmarkDialog d = new com.tf.write.editor.ui.dlg.BookmarkDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.setVisible(true);
			JTextField name = (JTextField) d.getControl("IDC_TXT_NAME");
			name.setText("First");
			// After the name is set, a key release is sent to the dialog as if the user had typed
			// it.
			d.keyReleased(new java.awt.event.KeyEvent(name, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_T, 't'));
			((JButton) d.getControl("IDC_BTN_ADD")).doClick();
		});
		// The caret goes right after "See ", where the REF field is inserted.
		ctx.setCaretPosition(ctx.getDocument().getText().indexOf("See ") + 4);
		SwingUtilities.invokeAndWait(() -> {
			com.tf.write.editor.ui.dlg.field.FieldDialog d = new com.tf.write.editor.ui.dlg.field.FieldDialog(ctx.getEditorWindow());
			d.setModal(false);
			d.selectField("ref");
			d.setVisible(true);
			javax.swing.JList<?> list = (javax.swing.JList<?>) d.getFieldPanel().getControl("IDC_LST_BM");
			for (int i = 0; i < list.getModel().getSize(); i++) {
				// Selects the entry whose text is "First". If none matches, nothing is selected.
				if (String.valueOf(list.getModel().getElementAt(i)).equals("First")) list.setSelectedIndex(i);
			}
			((JButton) d.getControl("IDC_OK")).doClick();
		});
		ComplexField f = onlyField(ctx.getDocument());
		assertEquals("REF", f.getName().toUpperCase());
		// The REF field shows the text that was bookmarked, offsets 0 to 5, which is "Alpha".
		assertEquals("Alpha", f.getResultText());
	}

	static java.awt.Component findNamed(java.awt.Container c, String name)
	{
		// Searches depth first and returns the first component with that name, or null.
		for (java.awt.Component k : c.getComponents()) {
			if (name.equals(k.getName())) return k;
			if (k instanceof java.awt.Container) {
				java.awt.Component f = findNamed((java.awt.Container) k, name);
				if (f != null) return f;
			}
		}
		return null;
	}
}
