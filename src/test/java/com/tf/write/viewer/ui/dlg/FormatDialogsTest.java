/*
 * Tests the formatting, find, word count, symbol, style and other dialogs: each test builds a view
 * with view(), opens a dialog through run(), changes its controls on the event thread, confirms
 * it, then checks the document's attributes or text. run() records the windows open before it
 * fires the action, so only a dialog that appears afterwards is taken, which keeps dialogs left
 * from earlier steps out. The view's window is a proxy whose getters end at the test's context or
 * the shared STATUS bar. Units in the assertions are twips for lengths (20 per point) and
 * half-points for font sizes.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.drawing.DrawingLayer;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.write.EditorAction;
import com.tf.write.editor.ui.dlg.ChangeCaseDialog;
import com.tf.write.editor.ui.dlg.DropCapDialog;
import com.tf.write.editor.ui.dlg.WordCountDialog;
import com.tf.write.EditorWindow;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.DropCapAttributes;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.PageLayout;
import com.tf.write.model.Style;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.format.ViewFormatUtil;
import com.tf.write.viewer.ui.control.StatusBar;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.font.TextAttribute;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Fires the formatting, find and insert actions on a view (needs a display, e.g. under
 * xvfb-run), works the dialog they open and reads the result from the model.
 */
class FormatDialogsTest
{
	/**
	 * One status bar shared by every proxy, returned from any method whose return type is
	 * StatusBar.
	 */
	private static final StatusBar STATUS = new StatusBar(null);

	/** An editor window whose every route to a view ends at {@code ctx}. */
	static EditorWindow window(EditContext ctx)
	{
		return (EditorWindow) proxy(EditorWindow.class, ctx);
	}

	private static Object proxy(Class<?> type, EditContext ctx)
	{
		// Each call answers by return type: the context, the shared status bar, a nested proxy for
		// an interface, false, 0, or null otherwise.
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			Class<?> r = m.getReturnType();
			return r == EditContext.class ? ctx : r == StatusBar.class ? STATUS
					: r.isInterface() ? proxy(r, ctx) : r == boolean.class ? Boolean.FALSE
					: r == int.class ? Integer.valueOf(0) : null;
		});
	}

	/** A view of {@code text} in a window, with the caret at 0. */
	static EditContext view(String text)
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.getDocument().insertText(0, text, null);
		// The caret is put at 0 so actions without a selection act on the first paragraph.
		ctx.setCaretPosition(0);
		// The window proxy is attached so actions that reach for the window find this view.
		ctx.setEditorWindow(window(ctx));
		return ctx;
	}

	/**
	 * Fires {@code action} on the view, waits for the dialog of {@code type} it opens, works it
	 * with {@code work} on the event thread and, when {@code confirm} names a button, clicks it.
	 */
	static <T extends BaseDialog> T run(EditorAction action, EditContext ctx, Class<T> type, String confirm,
			Consumer<T> work) throws Exception
	{
		// Fires the action with the view as event source and defers to the Runnable form.
		return run(() -> action.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "")), type, confirm, work);
	}

	/** Same, opening the dialog with {@code open}. */
	static <T extends BaseDialog> T run(Runnable open, Class<T> type, String confirm, Consumer<T> work) throws Exception
	{
		// Windows already open before the action are recorded so they are never taken for the new
		// dialog.
		List<Window> before = Arrays.asList(Window.getWindows());
		// invokeLater, because a modal dialog blocks the event thread until it closes.
		SwingUtilities.invokeLater(open);
		T dlg = null;
		// Polls up to 200 times 25 ms, about five seconds, for the dialog.
		for (int i = 0; i < 200 && dlg == null; i++) {
			Thread.sleep(25);
			for (Window w : Window.getWindows()) {
				// Matches a showing window of the type that was not in the earlier list, so a
				// leftover dialog of the same class is skipped.
				if (type.isInstance(w) && w.isShowing() && !before.contains(w)) {
					dlg = type.cast(w);
				}
			}
		}
		T d = dlg;
		// The test's changes and the confirming click run together on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			work.accept(d);
			if (confirm != null) {
				((AbstractButton) d.getControl(confirm)).doClick();
			}
		});
		// An empty task: once it has run, the events queued by the click have been handled, so the
		// model is up to date for the assertions.
		SwingUtilities.invokeAndWait(() -> {
		});
		return d;
	}

	private static AttributeSnapshot para(EditContext ctx, int offset)
	{
		// The attributes of the paragraph holding offset, read back after a dialog has closed.
		return ctx.getDocument().getParagraphElement(offset).getAttributes();
	}

	@Test
	void formatDrawingSetsOnlyTheColourChangedAndKeepsAFillNotInItsList() throws Exception
	{
		EditContext ctx = view("Shapes");
		DrawingLayer layer = DrawingLayer.of(ctx);
		// The fill colour is set on the layer's context before the shape is drawn, so the
		// rectangle takes it.
		layer.getContext().setFillColor(new Color(0xff6633));
		layer.addShape(ShapeTypeUtil.RECTANGLE, 0, new Rectangle(2000, 3000, 1000, 800));
		// Only the line colour list changes, to index 3, which is read back as red.
		run(() -> DrawingStyleDialog.open(ctx.getEditorWindow()), DrawingStyleDialog.class, "IDC_OK",
				d -> ((JComboBox<?>) d.getControl("IDC_LINE_COLOR")).setSelectedIndex(3));
		// The new shape is the selection, and the dialog applies to it.
		assertEquals(Color.RED, layer.getSelection().get(0).getLineColor());
		// The fill stays as it was, since the dialog only sets a colour that was changed.
		assertEquals(new Color(0xff6633), layer.getSelection().get(0).getFillColor());
	}

	@Test
	void fontDialogSetsFontAndSizeOfTheRun() throws Exception
	{
		EditContext ctx = view("Hello world");
		// Selects "Hello", the first five characters.
		ctx.setSelection(0, 5);
		run(new com.tf.write.editor.action.Font(), ctx, FontDialog.class, "IDC_OK", d -> {
			d.setControlText("IDC_FONT_NAME", "Serif");
			// Size 14 points, which the model stores as 28 half-points.
			d.setControlText("IDC_FONT_SIZE", "14");
			d.setChecked("IDC_BOLD", true);
			d.setChecked("IDC_UNDERLINE", true);
			d.setChecked("IDC_STRIKE", true);
			// The preview shows them.
			Map<TextAttribute, ?> shown = ((JLabel) d.getControl("IDC_PREVIEW")).getFont().getAttributes();
			assertEquals(TextAttribute.UNDERLINE_ON, shown.get(TextAttribute.UNDERLINE));
			assertEquals(TextAttribute.STRIKETHROUGH_ON, shown.get(TextAttribute.STRIKETHROUGH));
		});
		XMLDocument doc = ctx.getDocument();
		AttributeSnapshot run = doc.getLeafElement(2).getAttributes();
		assertEquals("Serif", ElementUtil.getFontName(run));
		assertEquals(28, ElementUtil.getFontSize(run));
		assertEquals(true, ElementUtil.isBold(run));
		// Offset 7 lies in "world", outside the selection, so it keeps the default size.
		assertEquals(ElementUtil.DEFAULT_FONT_SIZE, ElementUtil.getFontSize(doc.getLeafElement(7).getAttributes()));
	}

	@Test
	void paragraphDialogSetsIndentAndSpacing() throws Exception
	{
		EditContext ctx = view("One\nTwo");
		run(new com.tf.write.editor.action.Paragraph(), ctx, ParagraphDialog.class, "IDC_OK", d -> {
			// 12 points of left indent becomes 240 twips and 6 points after becomes 120.
			d.setSpinValue("IDC_INDENT_LEFT", 12);
			d.setSpinValue("IDC_SPACE_AFTER", 6);
			d.setSelectedIndex("IDC_ALIGNMENT", 1);
		});
		// Alignment index 1 is stored as "center".
		assertEquals(240, para(ctx, 0).getAttribute(ElementUtil.INDENT_LEFT));
		assertEquals(120, para(ctx, 0).getAttribute(ElementUtil.SPACING_AFTER));
		assertEquals("center", para(ctx, 0).getAttribute(ElementUtil.ALIGNMENT));
		// Offset 5 is in "Two"; the caret paragraph alone was changed.
		assertEquals(null, para(ctx, 5).getAttribute(ElementUtil.INDENT_LEFT));
	}

	@Test
	void paragraphDialogLeavesTheIndentsOfAListItemToItsList() throws Exception
	{
		EditContext ctx = view("Item\nNext");
		// Numbers the first paragraph before the Paragraph dialog opens on it.
		ctx.getActionRegistry().getAction("ListNumbered").actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "ListNumbered"));
		run(new com.tf.write.editor.action.Paragraph(), ctx, ParagraphDialog.class, "IDC_OK", d -> d.setSpinValue("IDC_SPACE_AFTER", 6));
		// No indents of its own, so the list level's hanging number stays.
		assertEquals(null, para(ctx, 0).getAttribute(ElementUtil.INDENT_LEFT));
		assertEquals(null, para(ctx, 0).getAttribute(ElementUtil.INDENT_FIRST_LINE));
		// Spacing still applies; only the indents are left off the list item.
		assertEquals(120, para(ctx, 0).getAttribute(ElementUtil.SPACING_AFTER));
	}

	@Test
	void tabDialogAddsATabStop() throws Exception
	{
		EditContext ctx = view("A\tB");
		run(new com.tf.write.editor.action.Tab(), ctx, TabDialog.class, "IDC_OK", d -> {
			// Stops are set at 72 points, then 36, so the stored array must be sorted: 720 and
			// 1440 twips.
			d.setSpinValue("IDC_TAB_POSITION", 72);
			((AbstractButton) d.getControl("IDC_SET")).doClick();
			d.setSpinValue("IDC_TAB_POSITION", 36);
			((AbstractButton) d.getControl("IDC_SET")).doClick();
		});
		assertArrayEquals(new int[] { 720, 1440 }, (int[]) para(ctx, 0).getAttribute(ElementUtil.TAB_STOPS));
	}

	@Test
	void replaceAllReplacesEveryWholeWordOfTheCaseChosenOnTheReplaceTab() throws Exception
	{
		EditContext ctx = view("cat and Cat, a cat. concat");
		// Match case skips "Cat" and whole word skips the "cat" in "concat", leaving two hits.
		FindDialog d = run(new com.tf.write.editor.action.Replace(), ctx, FindDialog.class, "IDC_REPLACE_ALL", f -> {
			f.setControlText("IDC_REPLACE_FIND_TEXT", "cat");
			f.setControlText("IDC_REPLACE_TEXT", "dog");
			f.setChecked("IDC_REPLACE_MATCH_CASE", true);
			f.setChecked("IDC_REPLACE_WHOLE_WORD", true);
		});
		// getText ends with the document's final newline.
		assertEquals("dog and Cat, a dog. concat\n", ctx.getDocument().getText());
		assertEquals("2 replacement(s) made.", d.getControlText("IDC_STATUS"));
		// The find dialog stays open after Replace All, so it is closed here.
		SwingUtilities.invokeAndWait(d::closeDialog);
	}

	@Test
	void gotoMovesToPageTwo() throws Exception
	{
		EditContext ctx = view("First page");
		ctx.setCaretPosition(10);
		// The page break goes at offset 10, the end of "First page", and the caret ends after it.
		ctx.getActionRegistry().getAction("PageBreak").actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "PageBreak"));
		ctx.getDocument().insertText(ctx.getCaretPosition(), "Second", null);
		int second = ctx.getDocument().getText().indexOf("Second");
		ctx.setCaretPosition(0);
		FindDialog d = run(new com.tf.write.editor.action.Goto(), ctx, FindDialog.class, "IDC_GOTO", f -> {
			// Target kind index 0 with "2" as the target; the assertion shows it goes to page two.
			f.setSelectedIndex("IDC_GOTO_WHAT", 0);
			f.setControlText("IDC_GOTO_TARGET", "2");
		});
		// The caret lands on the first character of the second page, "Second".
		assertEquals(second, ctx.getCaretPosition());
		SwingUtilities.invokeAndWait(d::closeDialog);
	}

	@Test
	void changeCaseGivesSentenceAndUpperCase() throws Exception
	{
		EditContext ctx = view("hELLO there. bye now");
		ctx.selectAll();
		// Confirming with no option changed gives sentence case: "hELLO there. bye now" becomes
		// "Hello there. Bye now".
		run(new com.tf.write.editor.action.ChangeCase(), ctx, ChangeCaseDialog.class, "IDC_OK", d -> {
		});
		assertEquals("Hello there. Bye now\n", ctx.getDocument().getText());
		ctx.setSelection(0, 5);
		// With "Hello" selected, the upper-case option changes only those five letters.
		run(new com.tf.write.editor.action.ChangeCase(), ctx, ChangeCaseDialog.class, "IDC_OK",
				d -> ((AbstractButton) d.getControl("IDC_UPPERCASE")).doClick());
		assertEquals("HELLO there. Bye now\n", ctx.getDocument().getText());
	}

	@Test
	void wordCountCountsAKnownText() throws Exception
	{
		// Five words; 20 characters without spaces (3+3+6+4+4); 23 with them (14 + 9); two
		// paragraphs on two lines.
		EditContext ctx = view("One two three.\nFour five");
		// The counts reach the labels on the event thread: a label repainted from another thread is recorded.
		List<String> offEdt = new java.util.concurrent.CopyOnWriteArrayList<>();
		// The manager records the name of each label marked dirty off the event thread, then
		// repaints as usual.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				if (c instanceof JLabel && !SwingUtilities.isEventDispatchThread()) offEdt.add(c.getName());
				super.addDirtyRegion(c, x, y, w, h);
			}
		});
		WordCountDialog d = run(new com.tf.write.editor.action.WordCount(), ctx, WordCountDialog.class, null, w -> {
		});
		// Counting finishes after the dialog shows, so the test waits up to 100 times 20 ms for
		// the word count to read "5".
		for (int i = 0; i < 100 && !"5".equals(d.getControlText("IDC_LABEL_WORDS")); i++) {
			Thread.sleep(20);
		}
		// null puts back the default RepaintManager so later tests do not record.
		RepaintManager.setCurrentManager(null);
		assertEquals(List.of(), offEdt);
		assertEquals("1", d.getControlText("IDC_LABEL_PAGES"));
		assertEquals("5", d.getControlText("IDC_LABEL_WORDS"));
		// Spaces and the newline are left out: 14 + 9 = 23 characters less two spaces and one
		// space gives 20.
		assertEquals("20", d.getControlText("IDC_LABEL_CHARACTER_ONLY"));
		// The newline between paragraphs is not counted; the two spaces in the first line and one
		// in the second are.
		assertEquals("23", d.getControlText("IDC_LABEL_CHARACTER"));
		assertEquals("2", d.getControlText("IDC_LABEL_PARAS"));
		assertEquals("2", d.getControlText("IDC_LABEL_LINES"));
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) d.getControl("IDC_CANCEL")).doClick());
	}

	@Test
	void wordCountCountsTheLinesAParagraphWrapsInto() throws Exception
	{
		// 80 words, trimmed so no trailing space, in one paragraph long enough to wrap.
		EditContext ctx = view("word ".repeat(80).trim());
		PageLayout layout = new PageLayout(ctx.getDocument());
		int lines = 1;
		// Each step down from offset 0 that returns an offset of 0 or more means one more line; a
		// negative result ends the walk.
		for (int o = 0; (o = layout.getVerticalOffset(o, 0, true)) >= 0;) {
			lines++;
		}
		// The layout is only needed for the expected line count.
		layout.dispose();
		assertTrue(lines > 1);
		WordCountDialog d = run(new com.tf.write.editor.action.WordCount(), ctx, WordCountDialog.class, null, w -> {
		});
		// Waits for the dialog's line count to reach the number walked above.
		for (int i = 0; i < 100 && !String.valueOf(lines).equals(d.getControlText("IDC_LABEL_LINES")); i++) {
			Thread.sleep(20);
		}
		assertEquals(String.valueOf(lines), d.getControlText("IDC_LABEL_LINES"));
		SwingUtilities.invokeAndWait(() -> ((AbstractButton) d.getControl("IDC_CANCEL")).doClick());
	}

	@Test
	void symbolIsInsertedWithItsFont() throws Exception
	{
		EditContext ctx = view("ab");
		// The symbol goes between "a" and "b".
		ctx.setCaretPosition(1);
		run(new com.tf.write.editor.action.InsertSymbol(), ctx, SymbolDialog.class, "IDC_CLOSE", d -> {
			d.setControlText("IDC_FONT", "Serif");
			// The grid's buttons start at code point 0x20, so U+00A9 is at index 0xA9 - 0x20 =
			// 137.
			JPanel grid = (JPanel) d.getControl("IDC_GRID");
			((AbstractButton) grid.getComponent('\u00a9' - 0x20)).doClick();
			((AbstractButton) d.getControl("IDC_INSERT")).doClick();
		});
		// The close button ends the dialog after the insert, leaving "a" + U+00A9 + "b".
		assertEquals("a\u00a9b\n", ctx.getDocument().getText());
		assertEquals("Serif", ElementUtil.getFontName(ctx.getDocument().getLeafElement(1).getAttributes()));
		// The "a" before it has no font set, so only the inserted symbol got the font.
		assertEquals(null, ElementUtil.getFontName(ctx.getDocument().getLeafElement(0).getAttributes()));
	}

	@Test
	void outlineDialogPutsABoxBorderOnTheParagraph() throws Exception
	{
		EditContext ctx = view("Boxed\nPlain");
		run(new com.tf.write.editor.action.OutlineAndShade(), ctx, OutlineDialog.class, "IDC_OK", d -> {
			((AbstractButton) d.getControl("IDC_BOX")).doClick();
			// Line style index 1 gives "double", width index 3 gives 8, and fill index 1 gives the
			// shading "E6E6E6".
			d.setSelectedIndex("IDC_LINE_STYLE", 1);
			d.setSelectedIndex("IDC_LINE_WIDTH", 3);
			d.setSelectedIndex("IDC_FILL", 1);
		});
		BorderSpec b = (BorderSpec) para(ctx, 0).getAttribute(ElementUtil.PARA_BORDER);
		assertEquals(new BorderSpec(8, "double", 0), b);
		assertEquals(8, ElementUtil.getBorderTop(para(ctx, 0)));
		assertEquals("E6E6E6", para(ctx, 0).getAttribute(ElementUtil.PARA_SHADING));
		// Offset 7 is in "Plain", which gets no border.
		assertEquals(0, ElementUtil.getBorderTop(para(ctx, 7)));
	}

	@Test
	void modifiedStyleReachesEveryParagraphOfIt() throws Exception
	{
		EditContext ctx = view("One\nTwo\nThree");
		XMLDocument doc = ctx.getDocument();
		Style quote = new Style("Quote", "Quote", Style.PARAGRAPH, null);
		doc.getStyleSheet().addStyle(quote);
		AttributeMap p = new AttributeMap();
		p.addAttribute(ElementUtil.STYLE, "Quote");
		// "One" at offset 0 and "Three" at offset 8 get the style; "Two" at offset 4 does not.
		doc.setParagraphAttributes(0, 1, p, false);
		doc.setParagraphAttributes(8, 1, p, false);
		// The caret goes into "Two", the paragraph without the style.
		ctx.setCaretPosition(5);
		run(() -> ModifyStyleDialog.show(ctx.getEditorWindow(), quote), StyleDialog.class, "IDC_OK", d -> {
			d.setSpinValue("IDC_INDENT_LEFT", 18);
			d.setControlText("IDC_FONT_SIZE", "16");
			// With Apply checked, the caret paragraph also takes the style, so all three are
			// checked below.
			d.setChecked("IDC_APPLY", true);
		});
		for (int offset : new int[] { 0, 5, 8 }) {
			AttributeSnapshot a = para(ctx, offset);
			assertEquals("Quote", ElementUtil.getStyleId(a));
			assertEquals(360, ViewFormatUtil.resolve(ElementUtil.INDENT_LEFT, a, doc.getStyleSheet()));
			// 18 points of indent is 360 twips and 16 points of font is 32 half-points, both
			// resolved through the style sheet.
			assertEquals(32, ViewFormatUtil.resolve(ElementUtil.FONT_SIZE, doc.getLeafElement(offset).getAttributes(), a, doc.getStyleSheet()));
		}
	}

	@Test
	void modifyingAStyleLeavesTheDocumentToBeSaved() throws Exception
	{
		EditContext ctx = view("Text");
		XMLDocument doc = ctx.getDocument();
		// The flag is cleared first so the check below shows the dialog set it.
		doc.setModified(false);
		run(() -> ModifyStyleDialog.show(ctx.getEditorWindow(), doc.getStyleSheet().findStyle("heading 1")), StyleDialog.class, "IDC_OK",
				d -> d.setChecked("IDC_ITALIC", true));
		assertTrue(doc.isModified());
	}

	@Test
	void modifyingAStyleOfAHalfPointSizeKeepsItsSize() throws Exception
	{
		EditContext ctx = view("Text");
		Style small = new Style("Small", "Small", Style.PARAGRAPH, null);
		// 21 half-points is 10.5 points, a size with a half point.
		ElementUtil.setFontSize(small.getAttributes(), 21);
		ctx.getDocument().getStyleSheet().addStyle(small);
		run(() -> ModifyStyleDialog.show(ctx.getEditorWindow(), small), StyleDialog.class, "IDC_OK", d -> d.setChecked("IDC_ITALIC", true));
		// Only italic was changed, so the size must come back as 21.
		assertEquals(21, ElementUtil.getFontSize(small.getAttributes()));
		assertTrue(ElementUtil.isItalic(small.getAttributes()));
	}

	@Test
	void dropCapOverTwoLines() throws Exception
	{
		EditContext ctx = view("Dropped letter.\nNext");
		// The view is added to a packed frame on the event thread before the dialog opens, and the
		// frame is disposed after it.
		JFrame frame = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			frame.add(ctx);
			frame.pack();
		});
		run(new com.tf.write.editor.action.DropCap(), ctx, DropCapDialog.class, "IDC_BTN_OK", d -> {
			((AbstractButton) d.getControl("IDC_DROPPED")).doClick();
			d.setSpinValue("IDC_SPN_LINES", 2);
		});
		SwingUtilities.invokeAndWait(frame::dispose);
		XMLDocument doc = ctx.getDocument();
		// The first letter is split off into its own paragraph ahead of the rest.
		assertEquals("D\nropped letter.\nNext\n", doc.getText());
		DropCapAttributes cap = ElementUtil.getDropCapAttributes(para(ctx, 0));
		assertEquals("drop", cap.getDropCapType());
		assertEquals("2", cap.getLines());
		assertEquals("exact", para(ctx, 0).getAttribute(ElementUtil.LINE_SPACING_RULE));
		// Offset 2 lies in "ropped letter.", which has no drop cap.
		assertEquals(null, ElementUtil.getDropCapAttributes(para(ctx, 2)));
		AttributeSnapshot letter = doc.getLeafElement(0).getAttributes();
		// The letter keeps the text's font and its size (half-points) is above the height of the two lines.
		assertEquals("Serif", ElementUtil.getFontName(letter));
		// The letter's half-point size times ten must exceed two line heights of the layout view.
		assertTrue((Integer) letter.getAttribute(ElementUtil.FONT_SIZE) * 10 > ctx.getLayoutView().getLineHeight(3) * 2);
	}

	@Test
	void insertAndFormDialogsOpenFromTheirActionsAndClose() throws Exception
	{
		EditContext ctx = view("Text");
		// Action class names in the editor action package; each is built with its no-argument
		// constructor.
		String[] names = { "Background", "TextDirection", "InsertApplet", "InsertScript", "InsertPlugin",
				"InsertUnknownTag", "FrameProperty", "ViewSource", "InsertBr", "Form", "FormCheckbox", "FormImage",
				"FormMenu", "FormPushbtn", "FormRadiobtn", "FormTxtbox", "FormOnelineTxtbox", "StyleSheetLink",
				"FtpLocation", "PrintOption", "DrawTable" };
		for (int i = 0; i < names.length; i++) {
			EditorAction a = (EditorAction) Class.forName("com.tf.write.editor.action." + names[i]).getDeclaredConstructor().newInstance();
			// BaseDialog matches whatever dialog the action opens, as long as it is new.
			BaseDialog d = run(a, ctx, BaseDialog.class, null, x -> {
			});
			if (names[i].equals("ViewSource")) // the document as HTML
				assertTrue(d.getControlText("IDC_TXT_SOURCE").matches("(?s)<!DOCTYPE html>.*<body>.*Text.*"), d.getControlText("IDC_TXT_SOURCE"));
			// Even indexes cancel and odd ones confirm, so both buttons of the dialogs get
			// pressed, with ids taken from each dialog's template.
			String button = i % 2 == 0 ? d.template.cancelId : d.template.okId;
			SwingUtilities.invokeAndWait(() -> ((AbstractButton) d.getControl(button)).doClick());
			// Either button must dispose the dialog; the message names the failing action.
			assertFalse(d.isDisplayable(), names[i]);
		}
	}
}
