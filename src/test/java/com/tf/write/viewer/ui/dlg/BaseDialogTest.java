/*
 * Opens two real dialogs on a fresh in-memory document, drives their Swing controls on the event
 * thread and checks what each writes back into the model. Both tests build an EditContext, give
 * the dialog a proxy window that returns that context, switch the dialog to non-modal so showing
 * it doesn't block, then click OK. The page number test checks the section's start number. The
 * field test checks the field inserted at the caret.
 */
package com.tf.write.viewer.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.PageNumberFormatDialog;
import com.tf.write.editor.ui.dlg.field.FieldDialog;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.ComplexField;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens one of the program's dialogs on a document (needs a display, e.g. under xvfb-run), sets its
 * controls, confirms it and reads the change from the model.
 */
class BaseDialogTest
{
	/** An editor window whose only document is the given view. */
	private static EditorWindow window(EditContext ctx)
	{
		// The proxy answers getEditContext with the given view, false for boolean methods, 0 for
		// int methods and null for everything else; returning null from a primitive method would
		// throw when the proxy unboxes it.
		return (EditorWindow) Proxy.newProxyInstance(EditorWindow.class.getClassLoader(),
				new Class<?>[] { EditorWindow.class },
				(proxy, m, args) -> m.getName().equals("getEditContext") ? ctx
						: m.getReturnType() == boolean.class ? Boolean.FALSE
						: m.getReturnType() == int.class ? Integer.valueOf(0) : null);
	}

	@Test
	void pageNumberFormatConfirmedWritesTheSection() throws Exception
	{
		EditContext ctx = new EditContext("UTF-8");
		XMLDocument doc = ctx.getDocument();
		doc.insertText(0, "Some text", null);
		Element section = doc.findElement(0, XML.Tag.SECTION);
		// A new section has no start number, so this reads -1; after OK it must read 5.
		assertEquals(-1, ElementUtil.getPageNumberStart(section.getAttributes()));

		// A one-slot array lets the lambdas on the event thread hand the dialog back to this
		// thread.
		PageNumberFormatDialog[] dlg = new PageNumberFormatDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			dlg[0] = new PageNumberFormatDialog(window(ctx), section, true);
			// Non-modal, so setVisible returns and invokeAndWait doesn't block until the dialog
			// closes.
			dlg[0].setModal(false);
			dlg[0].setVisible(true);
		});
		// A second invokeAndWait runs after the first has finished, so the dialog is already
		// showing when its controls are set.
		SwingUtilities.invokeAndWait(() -> {
			// With no start number the dialog opens on continue-from-previous, and choosing "start
			// at" turns that off.
			assertTrue(dlg[0].isChecked("IDC_CONTINUE_PREVIOUS"));
			((JRadioButton) dlg[0].getControl("IDC_STARTAT")).doClick();
			assertFalse(dlg[0].isChecked("IDC_CONTINUE_PREVIOUS"));
			dlg[0].setSpinValue("IDC_STARTAT_SPINCONTROL", 5);
			((JButton) dlg[0].getControl("IDC_OK")).doClick();
		});
		assertTrue(dlg[0].isConfirmed());
		// Confirming must also dispose the dialog, not just hide it.
		assertFalse(dlg[0].isDisplayable());
		assertEquals(5, ElementUtil.getPageNumberStart(section.getAttributes()));
	}

	@Test
	void fieldDialogInsertsTheChosenFieldWithItsSwitches() throws Exception
	{
		EditContext ctx = new EditContext("UTF-8");
		XMLDocument doc = ctx.getDocument();
		doc.insertText(0, "By ", null);
		ctx.setCaretOffset(3);
		SwingUtilities.invokeAndWait(() -> {
			FieldDialog dlg = new FieldDialog(window(ctx));
			dlg.setModal(false);
			// The field is chosen before the dialog is shown.
			dlg.selectField("author");
			dlg.setVisible(true);
			((JTextField) dlg.getFieldPanel().getControl("IDC_NEW_NAME")).setText("Ann \"A\"");
			((JButton) dlg.getControl("IDC_OK")).doClick();
		});
		// Exactly one field must be in the document, and its name is compared in upper case.
		List<FieldRange> fields = FieldEngine.findFields(doc);
		assertEquals(1, fields.size());
		ComplexField f = ComplexField.read(doc, fields.get(0));
		assertEquals("AUTHOR", f.getName().toUpperCase());
		assertEquals("Ann \"A\"", f.getArguments().get(0).getText(false));
	}
}
