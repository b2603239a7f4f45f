/*
 * Runs the sample-text dialog on a view holding "End" and checks the text it inserts before that
 * word. It also checks that a paragraph break can still be inserted afterwards. Opening and
 * driving the dialog is handed to FormatDialogsTest.run, with no button to click.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.tf.write.editor.ui.dlg.InsertTextDialog;
import com.tf.write.model.EditContext;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;

/**
 * The sample-text dialog (needs a display, e.g. under xvfb-run): "= rand(3,2)" inserts three
 * paragraphs of two sample sentences where the caret is, and Enter keeps working afterwards.
 */
class InsertTextDialogTest
{
	@Test
	void randInsertsParagraphsOfSampleSentences() throws Exception
	{
		EditContext ctx = FormatDialogsTest.view("End");
		// The action event comes from the value field, so the dialog acts on "3,2" without a
		// button being pressed.
		FormatDialogsTest.run(() -> InsertTextDialog.showDialog(ctx.getEditorWindow()), InsertTextDialog.class, null, d -> {
			d.setControlText("IDC_VALUE", "3,2");
			d.actionPerformed(new ActionEvent(d.getControl("IDC_VALUE"), ActionEvent.ACTION_PERFORMED, ""));
		});
		String s = "The quick brown fox jumps over the lazy dog.";
		String text = ctx.getDocument().getText();
		// Splitting with limit -1 keeps trailing pieces, so pieces minus one counts the matches: 3
		// paragraphs of 2 sentences gives 6.
		assertEquals(6, text.split(s.replace(".", "\\."), -1).length - 1, text);
		// Only two sentences in the same paragraph are joined by a space, so each paragraph adds
		// one match: 3.
		assertEquals(3, text.split("dog\\. The quick", -1).length - 1, text);
		// The inserted text comes before the original "End", which stays last.
		assertEquals("End\n", text.substring(text.length() - 4));
		int length = text.length();
		ctx.setCaretPosition(0);
		// Enter at offset 0 must add exactly one character.
		ctx.getActionRegistry().getAction("InsertParagraph").actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(length + 1, ctx.getDocument().getText().length());
	}
}
