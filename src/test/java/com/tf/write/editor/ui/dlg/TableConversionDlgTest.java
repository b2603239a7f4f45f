package com.tf.write.editor.ui.dlg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.tf.write.DocumentContainer;
import com.tf.write.DocumentSession;
import com.tf.write.EditorWindow;
import com.tf.write.XMLWriter;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.editor.action.ChangeToTable;
import com.tf.write.viewer.ui.dlg.BaseDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Text to table and table to text through the two dialogs, opened on a view in a window. */
class TableConversionDlgTest
{
	@SuppressWarnings("unchecked")
	private static <T> T part(Class<T> type, EditContext ctx, Object... parts)
	{
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			if (m.getReturnType() == EditContext.class) return ctx;
			for (Object o : parts) if (m.getReturnType().isInstance(o)) return o;
			if (m.isDefault()) return InvocationHandler.invokeDefault(p, m, a);
			return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null;
		});
	}

	/** A view of {@code text} in a window, with its first {@code selected} characters selected. */
	private static EditContext view(String text, int selected)
	{
		EditContext ctx = new EditContext("UTF-8");
		ctx.setEditorWindow(part(EditorWindow.class, ctx, part(DocumentContainer.class, ctx, part(DocumentSession.class, ctx))));
		ctx.getDocument().insertText(0, text, null);
		ctx.setSelection(0, selected);
		return ctx;
	}

	/** Opens a dialog, picks the radio button {@code choice}, then {@code work} on it, and clicks OK. */
	private static void confirm(EditContext ctx, Function<EditorWindow, BaseDialog> open, String choice, Consumer<BaseDialog> work) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			BaseDialog dlg = open.apply(ctx.getEditorWindow());
			dlg.setModal(false);
			dlg.setVisible(true);
			if (choice != null) ((JRadioButton) dlg.getControl(choice)).doClick();
			work.accept(dlg);
			((JButton) dlg.getControl("IDC_OK")).doClick();
		});
	}

	@Test
	void tabbedTextBecomesATableAndCommaSeparatedTextAgain() throws Exception
	{
		EditContext ctx = view("a\tb\nc\td\nafter", 8);
		confirm(ctx, ChangeToTableDlg::new, "IDC_TAB", d -> {});
		Element table = ctx.getDocument().getTableAt(0);
		assertEquals(2, table.getElementCount());
		StringBuilder cells = new StringBuilder();
		com.tf.write.model.ElementIterator it = ctx.getDocument().iterator(XML.Tag.CELL);
		for (; it.isValid(); it.next()) cells.append(it.current().getText());
		assertEquals("a\nb\nc\nd\n", cells.toString());
		assertEquals("after\n", ctx.getDocument().getText(table.getEndOffset(), 6));

		confirm(ctx, ChangeToTextDlg::new, "IDC_COMMA", d -> {});
		assertEquals("a,b\nc,d\nafter\n", ctx.getDocument().getText());
	}

	@Test
	void tableToTabbedTextIsOneNamedEditAndSavesNoParagraphBorderInARun() throws Exception
	{
		EditContext ctx = view("a\tb\nafter", 4);
		confirm(ctx, ChangeToTableDlg::new, "IDC_TAB", d -> {});
		java.util.List<String> undo = new java.util.ArrayList<>();
		ctx.getDocument().addUndoableEditListener(e -> undo.add(e.getEdit().getUndoPresentationName()));
		confirm(ctx, ChangeToTextDlg::new, "IDC_TAB", d -> {});
		assertEquals(java.util.List.of("Undo Convert Table to Text"), undo);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLWriter.create(new OutputStreamWriter(bytes, StandardCharsets.UTF_8), (XMLDocument) ctx.getDocument()).write();
		assertEquals("a\tb\nafter\n", ctx.getDocument().getText());
		assertFalse(bytes.toString(StandardCharsets.UTF_8).contains("w:pBdr"));
	}

	@Test
	void tableWithANestedTableToTabbedTextKeepsTheTextAfterIt() throws Exception
	{
		EditContext ctx = view("a\tb\nafter", 4);
		confirm(ctx, ChangeToTableDlg::new, "IDC_TAB", d -> {});
		XMLDocument doc = (XMLDocument) ctx.getDocument();
		int b = doc.getTableAt(0).getElement(0).getElement(1).getStartOffset();
		doc.insertTable(b, 1, 2, null);
		doc.insertText(b, "x", null);
		doc.insertText(b + 2, "y", null);
		ctx.setSelection(0, 0);
		confirm(ctx, ChangeToTextDlg::new, "IDC_TAB", d -> {});
		assertEquals("a\tx\ty\nb\nafter\n", doc.getText());
	}

	@Test
	void linesWithEmptyTabbedFieldsTakeAsManyColumnsAsTheLongest() throws Exception
	{
		EditContext ctx = view("a\tb\nc\t\td\nafter", 9);
		confirm(ctx, ChangeToTableDlg::new, "IDC_TAB", d -> {});
		Element table = ctx.getDocument().getTableAt(0);
		assertEquals(2, table.getElementCount());
		assertEquals("d\n", table.getElement(1).getElement(2).getText());
	}

	@Test
	void commaSeparatedTextInOneColumnTakesARowAnItem() throws Exception
	{
		EditContext ctx = view("x,y,z\nafter", 5);
		confirm(ctx, ChangeToTableDlg::new, "IDC_COMMA", d -> d.setSpinValue("IDC_NUM_COL", 1));
		Element table = ctx.getDocument().getTableAt(0);
		assertEquals(3, table.getElementCount());
		assertEquals("z\n", table.getElement(2).getElement(0).getText());
	}

	@Test
	void theNewTableSelectedSplitsItsFirstCell() throws Exception
	{
		EditContext ctx = view("x,y,z\nafter", 5);
		confirm(ctx, ChangeToTableDlg::new, "IDC_COMMA", d -> {});
		confirm(ctx, TableSplitCellsDialog::new, null, d -> d.setSpinValue("IDC_COLUMNS", 2));
		assertEquals("x\n\ny\nz\n\u0007", ctx.getDocument().getTableAt(0).getElement(0).getText());
	}
	@Test
	void twoCommaSeparatedParagraphsBecomeATwoByTwoTable() throws Exception
	{
		EditContext ctx = view("a1,b1\na2,b2\nafter", 11);
		assertEquals(1, new ChangeToTable().getState(ctx.getEditorWindow()));
		confirm(ctx, ChangeToTableDlg::new, "IDC_COMMA", d -> {});
		Element table = ctx.getDocument().getTableAt(0);
		assertEquals(2, table.getElementCount());
		assertEquals("a2\n", table.getElement(1).getElement(0).getText());
		assertEquals("b2\n", table.getElement(1).getElement(1).getText());
	}
}
