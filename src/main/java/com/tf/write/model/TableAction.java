/*
 * Maps each table command name to one structural edit in TableOps, run on the cells the view's
 * selection covers. register puts one instance per name in NAMES into a view's registry, plus
 * "InsertTable" and "SplitTable". perform reads the selection rectangle (rows r0..r1, grid columns
 * c0..c1-1) once, switches on the action's name, and moves the caret only when an edit returned an
 * offset.
 */
package com.tf.write.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The named table actions of a view: insert and delete rows, columns, cells and tables, merge,
 * align, size and select. Each works on the table at the view's selection and leaves the caret
 * in the cell the user would carry on in (a selection's first cell).
 */
final class TableAction extends Action2
{
	private static final long serialVersionUID = 1L;

	private static final String[] NAMES = { "InsertRowUp", "InsertRowDown", "InsertColumnLeft", "InsertColumnRight",
			"InsertCellAbove", "InsertCellToLeft", "DeleteCellShiftLeft", "DeleteCellShiftUp", "DeleteRow", "DeleteColumn",
			"DeleteTable", "TableMergeCells", "TableEqualWidth", "TableEqualHeight", "TableCellTopAlign",
			"TableCellCenterAlign", "TableCellBottomAlign", "SelectCell", "SelectRow", "SelectColumn", "SelectTable" };

	TableAction( String name )
	{
		super( name );
	}

	/** Registers the table actions, "InsertTable" and "SplitTable" with a view's registry. */
	static void register( DocumentContext c )
	{
		for( String n : NAMES ) c.putAction( n, new TableAction( n ) );
		c.putAction( "InsertTable", new InsertTableAction() );
		c.putAction( "SplitTable", new SplitTableAction() );
	}

	private String name()
	{
		return (String)getValue( NAME );
	}

	protected boolean isEditing()
	{
		// Only the four "Select" actions report false, as they change the selection and not the
		// table.
		return !name().startsWith( "Select" );
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		TableOps.Sel s = TableOps.selection( ctx );
		if( s == null || s.cell == null ) return;
		String n = name();
		Element table = s.table;
		// Row index and grid column of the selection's own cell, used for the caret row of column
		// edits and for SelectColumn.
		int r = TableOps.rows( table ).indexOf( s.cell.getParent() );
		int col = TableOps.columnOf( s.cell );
		int caret = -1;
		switch( n ) {
			case "InsertRowUp":
			case "InsertRowDown":
				// Up inserts above the top selected row, Down below the bottom one.
				caret = TableOps.insertRow( table, n.endsWith( "Up" ) ? s.r0 : s.r1, n.endsWith( "Down" ) );
				break;
			case "InsertColumnLeft":
				caret = TableOps.insertColumn( table, s.c0, s.c0, r );
				break;
			case "InsertColumnRight":
				// Inserts after the last selected column, copying its width: with columns 1..2
				// selected (c0=1, c1=3) the new column goes at 3 as wide as column 2.
				caret = TableOps.insertColumn( table, s.c1, s.c1 - 1, r );
				break;
			case "InsertCellAbove":
				// One row of cells shifts down per selected row.
				caret = TableOps.insertCellAbove( s.cellRows().get( 0 ), s.r1 - s.r0 + 1 );
				break;
			case "InsertCellToLeft":
				caret = TableOps.insertCellLeft( s.cell );
				break;
			case "DeleteCellShiftLeft":
				caret = TableOps.deleteCellLeft( s.cell );
				break;
			case "DeleteCellShiftUp":
				caret = TableOps.deleteCellUp( s.cell );
				break;
			case "DeleteRow":
				caret = TableOps.deleteRows( table, s.r0, s.r1 );
				break;
			case "DeleteColumn":
				caret = TableOps.deleteColumns( table, s.c0, s.c1, r );
				break;
			case "DeleteTable":
				caret = TableOps.deleteTable( table );
				break;
			case "TableMergeCells":
				// Other selections are left unchanged and the caret stays put.
				if( s.isMultiCell() && s.isRectangular() ) caret = TableOps.merge( s );
				break;
			case "TableEqualWidth":
				TableOps.equalWidth( table, s.c0, s.c1 );
				break;
			case "TableEqualHeight":
				TableOps.equalHeight( table, s.r0, s.r1 );
				break;
			case "TableCellTopAlign":
			case "TableCellCenterAlign":
			case "TableCellBottomAlign":
				// Strips "TableCell" (9 chars) and "Align" (5): "TableCellCenterAlign" gives
				// "center".
				TableOps.align( table, s.selectedCells(), n.substring( 9, n.length() - 5 ).toLowerCase() );
				break;
			case "SelectCell":
				ctx.setSelection( s.cell.getEndOffset(), s.cell.getStartOffset() );
				break;
			case "SelectRow":
				ctx.setSelection( s.cell.getParent().getEndOffset(), s.cell.getParent().getStartOffset() );
				break;
			case "SelectTable":
				ctx.setSelection( table.getEndOffset(), table.getStartOffset() );
				break;
			case "SelectColumn": {
				List<TextRange> ranges = new ArrayList<TextRange>();
				for( Element row : TableOps.rows( table ) ) {
					for( Element c : TableOps.cells( row ) ) {
						int a = TableOps.columnOf( c );
						// Takes every cell overlapping the current cell's columns, so a cell at
						// column 1 spanning 2 counts for a cell at column 2.
						if( a < col + TableOps.span( s.cell ) && a + TableOps.span( c ) > col ) {
							ranges.add( new TextRange( c.getStartOffset(), c.getEndOffset() ) );
						}
					}
				}
				ctx.setSelectedRanges( ranges.toArray( new TextRange[ranges.size()] ) );
				break;
			}
			default:
				break;
		}
		// Clamped so an offset past the document's end, as after deleting a final table, stays
		// inside it.
		if( caret >= 0 ) ctx.setCaretPosition( Math.min( caret, doc.getLength() - 1 ) );
	}
}
