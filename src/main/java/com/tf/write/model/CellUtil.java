package com.tf.write.model;

import java.util.List;

/**
 * Checks the table actions make on a view's caret and selection before they edit a table.
 */
public final class CellUtil
{
	private CellUtil()
	{
	}

	public static boolean isInTable( EditContext ctx )
	{
		// True when the selection start lies inside a table.
		return ctx.getDocument().getTableAt( ctx.getSelectionStart() ) != null;
	}

	/** Whether the caret is in a cell that can be edited (not one covered by a merge). */
	public static boolean isValidCell( EditContext ctx )
	{
		TableOps.Sel s = TableOps.selection( ctx );
		// Also false in a read-only view, so table edits stay disabled there.
		return s != null && s.cell != null && !TableOps.isContinued( s.cell ) && !ctx.isReadOnly();
	}

	public static boolean isValid( EditContext ctx )
	{
		return isValidCell( ctx );
	}

	public static boolean canSplit( EditContext ctx )
	{
		return isValidCell( ctx );
	}

	/** The index in its row of the first selected cell (of the caret cell with {@code caret}). */
	public static int getFirstCellIndex( EditContext ctx, boolean caret )
	{
		List<Element> cells = selectedInCaretRow( ctx );
		// -1 when the caret is in no cell.
		if( cells == null ) return -1;
		// With caret set, the caret cell counts even when it lies outside the selected cells of
		// its row.
		Element c = caret ? TableOps.selection( ctx ).cell : cells.get( 0 );
		return TableOps.cells( c.getParent() ).indexOf( c );
	}

	public static int getLastCellIndex( EditContext ctx, boolean caret )
	{
		List<Element> cells = selectedInCaretRow( ctx );
		if( cells == null ) return -1;
		Element c = caret ? TableOps.selection( ctx ).cell : cells.get( cells.size() - 1 );
		return TableOps.cells( c.getParent() ).indexOf( c );
	}

	private static List<Element> selectedInCaretRow( EditContext ctx )
	{
		TableOps.Sel s = TableOps.selection( ctx );
		if( s == null || s.cell == null ) return null;
		List<List<Element>> rows = s.cellRows();
		// The row index is taken relative to the first selected row s.r0, to index into cellRows.
		int r = TableOps.rows( s.table ).indexOf( s.cell.getParent() ) - s.r0;
		// Falls back to the first selected row when the caret row is outside the selection or has
		// no selected cell there.
		return r >= 0 && r < rows.size() && !rows.get( r ).isEmpty() ? rows.get( r ) : rows.get( 0 );
	}

	/** Whether selected cells covered by a merge above still hold text. */
	public static boolean hasInvisibleData( EditContext ctx )
	{
		TableOps.Sel s = TableOps.selection( ctx );
		if( s == null ) return false;
		for( Element c : s.selectedCells() ) {
			if( TableOps.isContinued( c ) && !TableOps.isEmpty( c ) ) return true;
		}
		return false;
	}

	/** Whether a cell cannot be inserted at {@code offset}: no cell there, or the grid is full. */
	public static boolean isShiftRightBlocked( EditContext ctx, int offset )
	{
		XMLDocument doc = ctx.getDocument();
		Element table = doc.getTableAt( offset );
		// Blocked when no table or no cell is at offset, or the table already has MAX_COLUMNS
		// columns.
		return table == null || doc.getCellAt( offset ) == null || TableOps.columnCount( table ) >= TableOps.MAX_COLUMNS;
	}
}
