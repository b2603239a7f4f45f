package com.tf.write.model;

/**
 * What the table toolbar and menus read of a view's selection: whether it is in a table, which
 * rows and columns it covers, the caret cell's vertical alignment, and which of the insert
 * commands fits it. A snapshot taken when asked.
 */
public class CellSelection
{
	private final EditContext ctx;
	private final TableOps.Sel sel;

	private CellSelection( EditContext ctx )
	{
		this.ctx = ctx;
		// Taken once, at construction, so later caret moves are not reflected.
		this.sel = ctx == null ? null : TableOps.selection( ctx );
	}

	/** The cell selection of {@code ctx} (outside any table for null). */
	public static CellSelection of( EditContext ctx )
	{
		return new CellSelection( ctx );
	}

	public boolean isInTable()
	{
		return this.sel != null;
	}

	/** Whether the selection is in the table's cells (one or more): the caret in a cell is. */
	public boolean isMultiCell()
	{
		return isRowSelectable();
	}

	/** Whether the selected cells, more than one, form a rectangle that can become one cell. */
	public boolean isMergeable()
	{
		// Needs more than one selected cell, and cells that form a rectangle.
		return this.sel != null && this.sel.isMultiCell() && this.sel.isRectangular();
	}

	public boolean isRowSelectable()
	{
		// In a table but with no caret cell, every selectable test answers false.
		return this.sel != null && this.sel.cell != null;
	}

	public boolean isColumnSelectable()
	{
		return isRowSelectable();
	}

	public boolean hasRowSelection()
	{
		return isRowSelectable();
	}

	public boolean hasColumnSelection()
	{
		return isColumnSelectable();
	}

	/** Whether there is a cell, row, column or table to select at the caret. */
	public boolean hasSelection()
	{
		return isRowSelectable();
	}

	/** Whether the view takes a new selection (it is not read-only). */
	public boolean isSelectionActive()
	{
		return this.ctx != null && !this.ctx.isReadOnly();
	}

	/** Whether the selection covers the whole table. */
	public boolean isTableSelected()
	{
		// Inclusive comparisons, so a selection that reaches beyond the table also counts.
		return this.sel != null && this.ctx.getSelectionStart() <= this.sel.table.getStartOffset()
				&& this.ctx.getSelectionEnd() >= this.sel.table.getEndOffset();
	}

	/** Whether the caret is just after a table, outside it. */
	public boolean isAfterTable()
	{
		int pos = this.ctx == null ? 0 : this.ctx.getSelectionStart();
		XMLDocument doc = this.ctx == null ? null : this.ctx.getDocument();
		// With a null ctx, sel is null and pos is 0, so the check stops before the null doc is
		// used.
		return this.sel == null && pos > 0 && doc.getTableAt( pos - 1 ) != null;
	}

	/** The caret cell's vertical alignment: 0 top, 1 center, 2 bottom; -1 outside a table. */
	public int getVerticalAlign()
	{
		if( this.sel == null || this.sel.cell == null ) return -1;
		Object v = this.sel.cell.getAttribute( TableOps.VALIGN );
		// Any value but "center" or "bottom", an unset one included, reads as top.
		return "center".equals( v ) ? 1 : "bottom".equals( v ) ? 2 : 0;
	}

	/** The first and last selected rows, and grid columns (end exclusive); null outside a table. */
	public int[] getSelectedRows()
	{
		// A new array on every call.
		return this.sel == null ? null : new int[] { this.sel.r0, this.sel.r1 };
	}

	public int[] getSelectedColumns()
	{
		return this.sel == null ? null : new int[] { this.sel.c0, this.sel.c1 };
	}

	/**
	 * The insert command that fits the selection: "TableInsCol" for whole columns,
	 * "InsertCell" for a block of cells, else "TableInsRow"; null outside a table.
	 */
	public String getActiveCommand()
	{
		if( this.sel == null ) return null;
		// Whole rows win over whole columns, so a selection of the whole table gives
		// "TableInsRow".
		if( this.sel.isMultiCell() && this.sel.isWholeColumns() && !this.sel.isWholeRows() ) return "TableInsCol";
		// A single cell also gives "TableInsRow".
		if( this.sel.isMultiCell() && !this.sel.isWholeRows() ) return "InsertCell";
		return "TableInsRow";
	}

	public String getActiveName()
	{
		return getActiveCommand();
	}
}
