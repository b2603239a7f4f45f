/*
 * Fires indent, list and format painter actions directly on the calling thread, with an
 * EditContext as the event source, then reads the paragraph attributes back through ElementUtil.
 * Plain paragraphs move by a left indent of 400 per step. Numbered paragraphs change list level
 * instead and leave the left indent undefined. Only the painter test attaches an editor window: a
 * proxy that hands out a LayoutModel holding the copy action.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.EditorWindow;
import com.tf.write.FormatAction;
import com.tf.write.LayoutModel;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.EditContext;
import com.tf.write.model.ElementUtil;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.swing.Action;

import org.junit.jupiter.api.Test;

/**
 * Increase and decrease indent and the format painter, fired as the program's own actions
 * with the view as the event source.
 */
class IndentAndPainterTest
{
	private static EditContext view(String text)
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.getDocument().insertText(0, text, null);
		return ctx;
	}

	/** The text with its paragraphs in {@code [0, end)} numbered. */
	private static EditContext numbered(String text, int end)
	{
		// Selects 0 to end and fires ListNumbered. For "One\nTwo\nThree", an end of 6 numbers One
		// and Two and leaves Three plain, and an end of 13 numbers all three.
		EditContext ctx = view(text);
		ctx.setSelection(0, end);
		fire(ctx.getActionRegistry().getAction("ListNumbered"), ctx);
		return ctx;
	}

	private static void indentAt(EditContext ctx, int offset)
	{
		ctx.setCaretPosition(offset);
		fire(new IncreaseIndent(), ctx);
	}

	private static void fire(Action a, EditContext ctx)
	{
		a.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "test"));
	}

	private static AttributeSnapshot para(EditContext ctx, int offset)
	{
		return ctx.getDocument().getParagraphElement(offset).getAttributes();
	}

	private static int level(EditContext ctx, int offset)
	{
		// Reads the level through the paragraph's list format and the style sheet; the top level
		// is 0.
		return ElementUtil.getListFormat(para(ctx, offset), ctx.getDocument().getStyleSheet()).getLevel();
	}

	@Test
	void indentMovesAParagraphRightByAStepAndBack()
	{
		EditContext ctx = view("One\nTwo");
		ctx.setCaretPosition(5);
		fire(new IncreaseIndent(), ctx);
		// Offset 5 is in "Two". One step is 400, and "One" at offset 0 stays at 0.
		assertEquals(400, ElementUtil.getIndentLeft(para(ctx, 5), null));
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 0), null));
		fire(new IncreaseIndent(), ctx);
		assertEquals(800, ElementUtil.getIndentLeft(para(ctx, 5), null));
		fire(new DecreaseIndent(), ctx);
		assertEquals(400, ElementUtil.getIndentLeft(para(ctx, 5), null));
		fire(new DecreaseIndent(), ctx);
		// A third decrease at indent 0 stays at 0 and does not make the paragraph a list
		// paragraph.
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 5), null));
		assertFalse(ElementUtil.isListParagraph(para(ctx, 5)));
	}

	@Test
	void indentOnTwoSelectedParagraphsMovesBoth()
	{
		EditContext ctx = view("One\nTwo\nThree");
		// The selection 1 to 6 touches "One" and "Two" but not "Three" at offset 9.
		ctx.setSelection(1, 6);
		fire(new IncreaseIndent(), ctx);
		assertEquals(400, ElementUtil.getIndentLeft(para(ctx, 0), null));
		assertEquals(400, ElementUtil.getIndentLeft(para(ctx, 5), null));
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 9), null));
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 0), null));
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 5), null));
	}

	@Test
	void indentOnANumberedItemChangesItsListLevel()
	{
		EditContext ctx = numbered("One\nTwo\nThree", 6);
		ctx.setCaretPosition(5);
		fire(new IncreaseIndent(), ctx);
		assertEquals(1, level(ctx, 5));
		assertEquals(0, level(ctx, 0));
		// On a list item the indent step becomes a level change, so no left indent is written.
		assertFalse(para(ctx, 5).isDefined(ElementUtil.INDENT_LEFT));
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, level(ctx, 5));
		assertFalse(ElementUtil.isListParagraph(para(ctx, 10)));
		// Undo restores level 1 and still leaves no left indent.
		fire(ctx.getActionRegistry().getAction("Undo"), ctx);
		assertEquals(1, level(ctx, 5));
		assertFalse(para(ctx, 5).isDefined(ElementUtil.INDENT_LEFT));
		ctx.setCaretPosition(10);
		// "Three" at offset 10 is not numbered, so it gets the 400 indent instead of a level.
		fire(new IncreaseIndent(), ctx);
		assertFalse(ElementUtil.isListParagraph(para(ctx, 10)));
		assertEquals(400, ElementUtil.getIndentLeft(para(ctx, 10), null));
	}

	@Test
	void indentOnAnItemAfterADeeperOneStillChangesItsLevel()
	{
		// "Two" goes to level 1, and "Three" goes to 1, back to 0, then up twice to 2, while "Two"
		// stays at 1.
		EditContext ctx = numbered("One\nTwo\nThree", 13);
		indentAt(ctx, 5);
		indentAt(ctx, 10);
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, level(ctx, 10));
		fire(new IncreaseIndent(), ctx);
		fire(new IncreaseIndent(), ctx);
		assertEquals(2, level(ctx, 10));
		assertEquals(1, level(ctx, 5));
	}

	@Test
	void decreaseIndentOnSelectedItemsRaisesTheirLevel()
	{
		EditContext ctx = numbered("One\nTwo\nThree", 13);
		indentAt(ctx, 5);
		indentAt(ctx, 10);
		// The selection 5 to 12 covers "Two" and "Three", both at level 1, and one decrease brings
		// both to 0.
		ctx.setSelection(5, 12);
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, level(ctx, 5));
		assertEquals(0, level(ctx, 10));
	}

	@Test
	void decreaseIndentOfAParagraphIndentedLessThanAStepGoesToTheMargin()
	{
		EditContext ctx = view("One");
		AttributeMap indent = new AttributeMap();
		// 300 is less than one 400 step, and a decrease must stop at the margin, 0.
		ElementUtil.setIndentLeft(indent, 300);
		ctx.getDocument().setParagraphAttributes(0, 0, indent, false);
		ctx.setCaretPosition(1);
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 1), null));
	}

	@Test
	void decreaseIndentGoesOnPastASelectedListThatCannotMoveLeft()
	{
		// Only "One" is numbered (end 3), so "Two" gets a plain 400 indent. With both selected,
		// the decrease still moves "Two" to 0 although "One" is already at the top level.
		EditContext ctx = numbered("One\nTwo", 3);
		indentAt(ctx, 5);
		ctx.setSelection(0, 7);
		fire(new DecreaseIndent(), ctx);
		assertEquals(0, ElementUtil.getIndentLeft(para(ctx, 5), null));
	}

	@Test
	void formatPainterCarriesBoldAndAlignmentToAnotherParagraph()
	{
		EditContext ctx = view("Bold\nplain");
		ctx.setSelection(0, 4);
		fire(ctx.getActionRegistry().getAction("CharBold"), ctx);
		fire(ctx.getActionRegistry().getAction("AlignCenter"), ctx);
		LayoutModel actions = new LayoutModel();
		actions.put("FormatCopy", new FormatAction("FormatCopy"));
		// Default methods run their own body. Any method whose return type fits the LayoutModel
		// gets the actions map, one that fits EditContext gets ctx, and the rest return null.
		ctx.setEditorWindow((EditorWindow) Proxy.newProxyInstance(EditorWindow.class.getClassLoader(), new Class<?>[] { EditorWindow.class },
				(p, m, a) -> m.isDefault() ? InvocationHandler.invokeDefault(p, m, a) : m.getReturnType().isInstance(actions) ? actions : m.getReturnType().isInstance(ctx) ? ctx : null));
		ctx.setSelection(0, 4);
		fire(actions.get("FormatCopy"), ctx);
		ctx.setSelection(5, 10);
		// The selection 5 to 10 is "plain". The paste must make its characters bold and its
		// paragraph centered.
		fire(new FormatPaste(), ctx);
		assertTrue(ElementUtil.isBold(ctx.getDocument().getLeafElement(6).getAttributes()));
		assertEquals("center", para(ctx, 6).getAttribute(ElementUtil.ALIGNMENT));
		// The stored format attributes must be null after the paste.
		assertEquals(null, ctx.getFormatAttributes());
	}
}
