/*
 * Builds a view on a fresh document whose editor window, document container and session are
 * interface proxies made by part, then inserts a table with the registered InsertTable action and
 * runs the table actions and dialogs against it. Each action gets an ActionEvent with the view as
 * its source. Each test reads the result back from the model: row shapes, cell text, merge and
 * width attributes, caret position, page boxes and painted pixels. Tables and cells are looked up
 * again through table and cell after every edit. The split and insert-cell dialogs are made
 * non-modal and clicked on the event thread; the table properties dialog is only applied.
 */
package com.tf.write.editor.action;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tf.common.control.TFSpinControl;
import com.tf.write.DocumentContainer;
import com.tf.write.DocumentSession;
import com.tf.write.EditorAction;
import com.tf.write.EditorWindow;
import com.tf.write.editor.ui.dlg.InsertCellDialog;
import com.tf.write.editor.ui.dlg.TableSplitCellsDialog;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.CellSelection;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.IndentAttribute;
import com.tf.write.model.InsertTableAction;
import com.tf.write.model.WordML;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.viewer.ui.dlg.TablePropertiesDialog;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.Test;

/**
 * The table jobs through the program's own actions and dialogs, fired with the view as the event
 * source on a window that shows one document.
 */
class TableActionsTest
{
	/**
	 * Answers each interface method by its return type: EditContext gives ctx, a type that one of
	 * parts is an instance of gives that part, a default method runs its own body, and anything
	 * else gives false, 0 or null.
	 */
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

	/** A view on a new document, in a window, holding a 2 by 3 table inserted by "InsertTable". */
	private static EditContext viewWithTable()
	{
		EditContext ctx = new EditContext("UTF-8");
		DocumentSession session = part(DocumentSession.class, ctx);
		// The window proxy hands out the container proxy, which in turn hands out session, so code
		// that walks from the view to its window reaches all three.
		ctx.setEditorWindow(part(EditorWindow.class, ctx, part(DocumentContainer.class, ctx, session)));
		// The text after goes in before the table, and undoing the table leaves just this
		// paragraph, as the first test checks.
		ctx.getDocument().insertText(0, "after", null);
		((InsertTableAction) ctx.getActionRegistry().getAction("InsertTable")).setTableProperties(ctx, 3, 2, 0, new IndentAttribute(0), null, false);
		// The registered InsertTable action is given 3 columns and 2 rows first, and firing an
		// EditorAction by that name then yields 2 rows of 3 cells.
		fire(new EditorAction("InsertTable"), ctx);
		return ctx;
	}

	private static void fire(javax.swing.Action a, EditContext ctx)
	{
		a.actionPerformed(new ActionEvent(ctx, ActionEvent.ACTION_PERFORMED, "test"));
	}

	private static Element table(EditContext ctx, int index)
	{
		// The iterator starts on the first table, so index 0 needs no next call and index n steps
		// forward n times.
		com.tf.write.model.ElementIterator it = ctx.getDocument().iterator(XML.Tag.TABLE);
		for (int i = 0; i < index; i++) it.next();
		return it.current();
	}

	private static Element cell(Element table, int row, int col)
	{
		// Rows are the table's children and cells the row's children, both counted from 0.
		return table.getElement(row).getElement(col);
	}

	/** Each row's cell count (the end-of-row mark left out). */
	private static int[] shape(Element table)
	{
		int[] out = new int[table.getElementCount()];
		for (int r = 0; r < out.length; r++) out[r] = table.getElement(r).getElementCount() - 1;
		return out;
	}

	@Test
	void insertTableMakesTwoByThreeOneUndoableEdit()
	{
		EditContext ctx = viewWithTable();
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 3, 3 }, shape(t));
		assertEquals(3, ((int[]) t.getAttribute(WordML.TABLE_GRID)).length);
		assertEquals(cell(t, 0, 0).getStartOffset(), ctx.getCaretPosition());
		// A single Undo brings back after alone, so the whole insertion was one edit.
		fire(ctx.getActionRegistry().getAction("Undo"), ctx);
		assertEquals("after\n", ctx.getDocument().getText());
	}

	@Test
	void rowInsertedAboveAndColumnRightOfACell()
	{
		EditContext ctx = viewWithTable();
		XMLDocument doc = ctx.getDocument();
		// x marks cell (1, 1) so its moves can be traced through both inserts.
		doc.insertText(cell(table(ctx, 0), 1, 1).getStartOffset(), "x", null);
		ctx.setCaretPosition(cell(table(ctx, 0), 1, 1).getStartOffset());
		// Inserting above row 1 pushes the marked cell down to row 2, and the caret goes to the
		// start of the new row 1.
		fire(new InsertRowUp(), ctx);
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 3, 3, 3 }, shape(t));
		assertEquals("x\n", cell(t, 2, 1).getText());
		assertEquals(t.getElement(1).getStartOffset(), ctx.getCaretPosition());

		ctx.setCaretPosition(cell(t, 2, 1).getStartOffset());
		// A new column right of column 1 makes four cells per row: x stays in column 1, the new
		// empty cell at column 2 takes the caret, and the grid gains a fourth width.
		fire(new InsertColumnRight(), ctx);
		t = table(ctx, 0);
		assertArrayEquals(new int[] { 4, 4, 4 }, shape(t));
		assertEquals("x\n", cell(t, 2, 1).getText());
		assertEquals("\n", cell(t, 2, 2).getText());
		assertEquals(cell(t, 2, 2).getStartOffset(), ctx.getCaretPosition());
		assertEquals(4, ((int[]) t.getAttribute(WordML.TABLE_GRID)).length);
	}

	/** A view whose table has "a" and "b" in its first two cells, both selected from before "a" to after "b". */
	private static EditContext viewWithTwoCellsSelected()
	{
		EditContext ctx = viewWithTable();
		XMLDocument doc = ctx.getDocument();
		// Each cell offset is read again after the earlier insert, so the second insert lands in
		// the right cell.
		doc.insertText(cell(table(ctx, 0), 0, 1).getStartOffset(), "b", null);
		doc.insertText(cell(table(ctx, 0), 0, 0).getStartOffset(), "a", null);
		// The selection ends at the second cell's end minus one, just after b and before that
		// cell's paragraph mark.
		ctx.setSelection(cell(table(ctx, 0), 0, 0).getStartOffset(), cell(table(ctx, 0), 0, 1).getEndOffset() - 1);
		return ctx;
	}

	@Test
	void twoCellsMergedAndSplitAgain() throws Exception
	{
		EditContext ctx = viewWithTwoCellsSelected();
		// Merging leaves row 0 with two cells, the first holding both paragraphs and spanning two
		// grid columns.
		fire(new TableMergeCells(), ctx);
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 2, 3 }, shape(t));
		assertEquals("a\nb\n", cell(t, 0, 0).getText());
		assertEquals(Integer.valueOf(2), cell(t, 0, 0).getAttribute("w:gridSpan"));

		ctx.setCaretPosition(cell(t, 0, 0).getStartOffset());
		// The split dialog starts at 2 columns here, and OK brings back three cells with no
		// gridSpan left.
		SwingUtilities.invokeAndWait(() -> {
			TableSplitCellsDialog dlg = new TableSplitCellsDialog(ctx.getEditorWindow());
			dlg.setModal(false);
			dlg.setVisible(true);
			assertEquals(2, (int) dlg.getSpinControlValue((TFSpinControl) dlg.getControl("IDC_COLUMNS")));
			((JButton) dlg.getControl("IDC_OK")).doClick();
		});
		t = table(ctx, 0);
		assertArrayEquals(new int[] { 3, 3 }, shape(t));
		assertEquals(null, cell(t, 0, 0).getAttribute("w:gridSpan"));
	}

	@Test
	void emptyCellsDraggedAcrossAreSelectedAndMergeable()
	{
		EditContext ctx = viewWithTable();
		// Sizing the view to its preferred size lays it out, so modelToView gives real
		// coordinates.
		ctx.setSize(ctx.getPreferredSize());
		Rectangle a = ctx.modelToView(cell(table(ctx, 0), 0, 0).getStartOffset());
		Rectangle b = ctx.modelToView(cell(table(ctx, 0), 0, 1).getStartOffset());
		// The press is at the start of cell (0, 0), 2 pixels down, and the drag ends 20 pixels
		// right of the start of cell (0, 1); both cells are empty.
		ctx.dispatchEvent(new MouseEvent(ctx, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, a.x, a.y + 2, 1, false, MouseEvent.BUTTON1));
		ctx.dispatchEvent(new MouseEvent(ctx, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, b.x + 20, b.y + 2, 1, false, MouseEvent.BUTTON1));
		assertTrue(CellSelection.of(ctx).isMergeable());
	}

	@Test
	void twoCellsOfAColumnMergedAreOneBoxAsTallAsBothRows()
	{
		EditContext ctx = viewWithTable();
		// From the start of cell (0, 1) to the end of cell (1, 1) covers one column over both
		// rows.
		ctx.setSelection(cell(table(ctx, 0), 0, 1).getStartOffset(), cell(table(ctx, 0), 1, 1).getEndOffset());
		fire(new TableMergeCells(), ctx);
		Element t = table(ctx, 0);
		// The top cell starts the vertical merge with restart, and the cell below continues it
		// with TRUE.
		assertEquals("restart", cell(t, 0, 1).getAttribute("w:vMerge"));
		assertEquals(Boolean.TRUE, cell(t, 1, 1).getAttribute("w:vMerge"));
		// The page shows 5 boxes, one fewer than the six cells, and box 1 is exactly as tall as
		// boxes 0 and 3 together.
		java.util.List<Rectangle> boxes = ctx.getPageLayout().getPage(0).getCells();
		assertEquals(5, boxes.size());
		assertEquals(boxes.get(0).height + boxes.get(3).height, boxes.get(1).height);
	}

	@Test
	void aRowInsertedBelowTheTopOfCellsMergedDownAColumnLengthensTheMergedCell()
	{
		EditContext ctx = viewWithTable();
		ctx.setSelection(cell(table(ctx, 0), 0, 1).getStartOffset(), cell(table(ctx, 0), 1, 1).getEndOffset());
		fire(new TableMergeCells(), ctx);
		ctx.setCaretPosition(cell(table(ctx, 0), 0, 1).getStartOffset());
		// The new row goes in between the two merged rows, so its column-1 cell joins the merge
		// while its column-0 cell does not, and the old second row, now row 2, still continues it.
		fire(new InsertRowDown(), ctx);
		Element t = table(ctx, 0);
		assertEquals(Boolean.TRUE, cell(t, 1, 1).getAttribute("w:vMerge"));
		assertEquals(null, cell(t, 1, 0).getAttribute("w:vMerge"));
		assertEquals(Boolean.TRUE, cell(t, 2, 1).getAttribute("w:vMerge"));
	}

	/** A view whose table has three rows, the cells of its second column merged into one. */
	private static EditContext viewWithTheSecondColumnMerged()
	{
		EditContext ctx = viewWithTable();
		// The caret is still in cell (0, 0) from InsertTable, so a third row comes in below row 0,
		// and the merge then covers column 1 over all three rows.
		fire(new InsertRowDown(), ctx);
		ctx.setSelection(cell(table(ctx, 0), 0, 1).getStartOffset(), cell(table(ctx, 0), 2, 1).getEndOffset());
		fire(new TableMergeCells(), ctx);
		return ctx;
	}

	@Test
	void deletingTheTopRowOfCellsMergedDownAColumnLeavesTheRestMerged()
	{
		EditContext ctx = viewWithTheSecondColumnMerged();
		ctx.setCaretPosition(cell(table(ctx, 0), 0, 0).getStartOffset());
		// With the top row deleted, the old second row takes over restart and the old third row
		// still continues the merge.
		fire(new DeleteRow(), ctx);
		Element t = table(ctx, 0);
		assertEquals("restart", cell(t, 0, 1).getAttribute("w:vMerge"));
		assertEquals(Boolean.TRUE, cell(t, 1, 1).getAttribute("w:vMerge"));
	}

	@Test
	void twoSelectedCellsArePaintedWhole()
	{
		EditContext ctx = viewWithTwoCellsSelected();
		// Laying the view out and painting it into an image of its own size lets a single pixel
		// inside the first cell be read.
		ctx.setSize(ctx.getPreferredSize());
		Rectangle a = ctx.modelToView(cell(table(ctx, 0), 0, 0).getStartOffset());
		BufferedImage img = new BufferedImage(ctx.getWidth(), ctx.getHeight(), BufferedImage.TYPE_INT_RGB);
		ctx.paint(img.getGraphics());
		// The room right of "a", in the first cell, is tinted as the selection is.
		assertTrue(img.getRGB(a.x + 40, a.y + a.height / 2) != 0xffffffff);
	}

	@Test
	void twoSelectedCellsBothShiftDown() throws Exception
	{
		EditContext ctx = viewWithTwoCellsSelected();
		SwingUtilities.invokeAndWait(() -> {
			// With both cells selected, OK on the insert-cell dialog as it opens shifts them down:
			// a third row appears, cell (0, 1) is empty, and a and b sit in row 1.
			InsertCellDialog dlg = new InsertCellDialog(ctx.getEditorWindow());
			dlg.setModal(false);
			dlg.setVisible(true);
			((JButton) dlg.getControl("IDC_OK")).doClick();
		});
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 3, 3, 3 }, shape(t));
		assertEquals("\n", cell(t, 0, 1).getText());
		assertEquals("a\n", cell(t, 1, 0).getText());
		assertEquals("b\n", cell(t, 1, 1).getText());
	}

	@Test
	void tooManyColumnsForACellAreRefusedNamingItsLimitAndTheDialogStaysOpen() throws Exception
	{
		EditContext ctx = viewWithTable();
		ctx.setCaretPosition(cell(table(ctx, 0), 0, 0).getStartOffset());
		Object[] said = new Object[1];
		// The Timer runs on the event thread every 30 ms, also inside the nested loop of a modal
		// message box, so it can record a showing option pane's message and close its window,
		// letting the OK click return.
		Timer watcher = new Timer(30, e -> {
			for (Window w : Window.getWindows()) {
				Container c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane() : null;
				if (c != null && c.getComponentCount() > 0 && c.getComponent(0) instanceof JOptionPane) {
					said[0] = ((JOptionPane) c.getComponent(0)).getMessage();
					w.dispose();
				}
			}
		});
		watcher.start();
		SwingUtilities.invokeAndWait(() -> {
			TableSplitCellsDialog dlg = new TableSplitCellsDialog(ctx.getEditorWindow());
			dlg.setModal(false);
			dlg.setVisible(true);
			// 99 columns is refused and the dialog stays visible after the watcher closes the
			// message; 3 columns is accepted and closes the dialog.
			dlg.setSpinValue("IDC_COLUMNS", 99);
			((JButton) dlg.getControl("IDC_OK")).doClick();
			assertTrue(dlg.isVisible());
			dlg.setSpinValue("IDC_COLUMNS", 3);
			((JButton) dlg.getControl("IDC_OK")).doClick();
			assertFalse(dlg.isVisible());
		});
		watcher.stop();
		assertEquals("The number of columns must be between 1 and 12.", said[0]);
		// Splitting cell (0, 0) into 3 turns row 0's 3 cells into 5, while row 1 keeps 3.
		assertArrayEquals(new int[] { 5, 3 }, shape(table(ctx, 0)));
	}

	/** Split Table with row {@code r} of the first table selected. */
	private static void splitBeforeRow(EditContext ctx, int r)
	{
		// Selecting from the row's start to the end of its second cell picks that row for
		// SplitTable.
		Element row = table(ctx, 0).getElement(r);
		ctx.setSelection(row.getStartOffset(), row.getElement(1).getEndOffset());
		fire(new SplitTable(), ctx);
	}

	@Test
	void tableSplitAtARowIntoTwo()
	{
		EditContext ctx = viewWithTable();
		// Splitting before row 1 leaves one row in each table and puts the caret in a paragraph
		// outside any table, which begins where the first table ends and ends where the second
		// begins.
		splitBeforeRow(ctx, 1);
		assertArrayEquals(new int[] { 3 }, shape(table(ctx, 0)));
		assertArrayEquals(new int[] { 3 }, shape(table(ctx, 1)));
		Element para = ctx.getDocument().getParagraphElement(ctx.getCaretPosition());
		assertEquals(null, ctx.getDocument().getTableAt(para.getStartOffset()));
		assertEquals(table(ctx, 0).getEndOffset(), para.getStartOffset());
		assertEquals(table(ctx, 1).getStartOffset(), para.getEndOffset());
	}

	@Test
	void aTableSplitAcrossCellsMergedDownAColumnStartsTheLowerPartsMerge()
	{
		EditContext ctx = viewWithTheSecondColumnMerged();
		// After the split at row 1, the lower table's first row takes over restart in column 1 and
		// its second row continues the merge.
		splitBeforeRow(ctx, 1);
		assertEquals("restart", cell(table(ctx, 1), 0, 1).getAttribute("w:vMerge"));
		assertEquals(Boolean.TRUE, cell(table(ctx, 1), 1, 1).getAttribute("w:vMerge"));
	}

	@Test
	void tablePropertiesAreOfferedWithTheCaretInOneCell()
	{
		EditContext ctx = viewWithTable();
		ctx.setCaretPosition(cell(table(ctx, 0), 1, 1).getStartOffset());
		// getState must give 1 with the caret in a single cell of the table.
		assertEquals(1, new TableProperties().getState(ctx.getEditorWindow()));
	}

	@Test
	void tablePropertiesIndentTheTableAsOneEditNamedSo() throws Exception
	{
		EditContext ctx = viewWithTable();
		java.util.List<String> undo = new java.util.ArrayList<>();
		// Collects the undo name of every edit the document reports.
		ctx.getDocument().addUndoableEditListener(e -> undo.add(e.getEdit().getUndoPresentationName()));
		SwingUtilities.invokeAndWait(() -> {
			TablePropertiesDialog dlg = new TablePropertiesDialog(ctx.getEditorWindow());
			// The dialog is applied without being shown; the spin value 36 comes back as 720 from
			// getTableIndent, twenty times larger, and the whole change must arrive as one named
			// edit.
			dlg.setSpinValue("IDC_INDENT", 36);
			dlg.apply();
		});
		assertEquals(720, ElementUtil.getTableIndent(table(ctx, 0).getAttributes()));
		assertEquals(java.util.List.of("Undo Table Properties"), undo);
	}

	@Test
	void equalWidthsAfterTableEqualWidth()
	{
		EditContext ctx = viewWithTable();
		((AttributeMap) table(ctx, 0).getAttributes()).addAttribute(WordML.TABLE_GRID, new int[] { 1000, 3000, 2000 });
		// The grid widths 1000, 3000 and 2000 add up to 6000, so spreading them over the three
		// selected cells gives 2000 each, both in the grid and in every cell's w:tcW.
		Element row = table(ctx, 0).getElement(0);
		ctx.setSelection(row.getStartOffset(), row.getElement(2).getEndOffset());
		fire(new TableEqualWidth(), ctx);
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 2000, 2000, 2000 }, (int[]) t.getAttribute(WordML.TABLE_GRID));
		for (int r = 0; r < 2; r++) for (int c = 0; c < 3; c++) assertEquals(Integer.valueOf(2000), cell(t, r, c).getAttribute("w:tcW"));
	}

	@Test
	void bottomThenCenterAlignTheSecondCellAndKeepTheCaretThere()
	{
		EditContext ctx = viewWithTable();
		int at = cell(table(ctx, 0), 0, 1).getStartOffset();
		ctx.setCaretPosition(at);
		// Each alignment must leave the caret where it was; the second alignment replaces the
		// first, and cell (0, 0) gets no vAlign at all.
		fire(ctx.getActionRegistry().getAction("TableCellBottomAlign"), ctx);
		assertEquals(at, ctx.getCaretPosition());
		fire(ctx.getActionRegistry().getAction("TableCellCenterAlign"), ctx);
		assertEquals(at, ctx.getCaretPosition());
		assertEquals("center", cell(table(ctx, 0), 0, 1).getAttribute("w:vAlign"));
		assertEquals(null, cell(table(ctx, 0), 0, 0).getAttribute("w:vAlign"));
	}

	@Test
	void aHeadingRowRepeatsAtTheTopOfTheNextPageAndDownPassesOverIt()
	{
		EditContext ctx = viewWithTable();
		AttributeMap tall = new AttributeMap();
		// Row 1 is given a large height so that the table runs onto a second page.
		tall.addAttribute("w:trHeight", Integer.valueOf(13000));
		ctx.getDocument().setRowAttributes(table(ctx, 0).getElement(1).getStartOffset(), 0, tall, false);
		int head = cell(table(ctx, 0), 0, 0).getStartOffset();
		ctx.setCaretPosition(head);
		// With row 0 repeated, page 1 holds three cell boxes, and in print view its first line
		// starts at the header's offset; moving down from the header with getVerticalOffset must
		// land on row 1's first cell.
		fire(new RepeatTableHeader(), ctx);
		assertEquals(3, ctx.getPageLayout().getPage(1).getCells().size());
		ctx.getPageLayout().setViewMode(com.tf.write.model.PageLayout.VIEW_PRINT);
		assertEquals(head, ctx.getPageLayout().getPage(1).getLines().get(0).start);
		assertEquals(cell(table(ctx, 0), 1, 0).getStartOffset(), ctx.getPageLayout().getVerticalOffset(head, -1, true));
	}

	@Test
	void deletingTheLastRowRemovesOnlyThatRow()
	{
		EditContext ctx = viewWithTable();
		XMLDocument doc = ctx.getDocument();
		doc.insertText(cell(table(ctx, 0), 0, 0).getStartOffset(), "keep", null);
		// The caret is in the last cell of the last row; only that row goes, the caret moves to
		// the start of row 0, and after is still the paragraph right below the table.
		ctx.setCaretPosition(cell(table(ctx, 0), 1, 2).getStartOffset());
		fire(new DeleteRow(), ctx);
		Element t = table(ctx, 0);
		assertArrayEquals(new int[] { 3 }, shape(t));
		assertEquals("keep\n", cell(t, 0, 0).getText());
		assertEquals(t.getElement(0).getStartOffset(), ctx.getCaretPosition());
		assertEquals("after\n", doc.getParagraphElement(t.getEndOffset()).getText());
		assertNotNull(doc.getTableAt(ctx.getCaretPosition()));
	}
}
