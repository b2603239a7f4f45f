package com.tf.write.model;

/**
 * The "InsertTable" model action: inserts a table of empty cells (or of the texts given) before
 * the paragraph at the insert position (the caret unless set), splitting it when the position is
 * inside it, and puts the caret in the first cell. The size and position set apply to the next
 * insertion only; without them a table of 2 rows and 5 columns goes in at the caret.
 */
public class InsertTableAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private int position = -1;
	private int columns = 5;
	private int rows = 2;
	private IndentAttribute indent;
	private String[][] texts;
	private boolean select;

	public InsertTableAction()
	{
		super( "InsertTable" );
	}

	public void setInsertPosition( int offset )
	{
		this.position = offset;
	}

	/**
	 * Sets the next table: {@code columns} by {@code rows}, its left indent, the texts of its
	 * cells ({@code [row][column]}, null for empty) and whether it ends up selected. The autofit
	 * mode (0 fixed widths, 1 fit contents, 2 fit window) leaves the columns sharing the width.
	 */
	public void setTableProperties( EditContext ctx, int columns, int rows, int autoFit, IndentAttribute indent, String[][] texts, boolean select )
	{
		// Zero or negative sizes become 1, so a table always has at least one row and one column.
		this.columns = Math.max( 1, columns );
		this.rows = Math.max( 1, rows );
		this.indent = indent;
		this.texts = texts;
		this.select = select;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		// A set position past the end is clamped to the last offset, length - 1. Without a set
		// position, the selection is removed first and the table goes where its start was.
		int at = this.position >= 0 ? Math.min( this.position, doc.getLength() - 1 ) : removeSelection( ctx, doc );
		AttributeMap attrs = new AttributeMap();
		// An indent of 0 adds no attribute, so the table keeps the indent it would have without
		// one.
		if( this.indent != null && this.indent.getValue() != 0 ) attrs.addAttribute( ElementUtil.TABLE_INDENT, Integer.valueOf( this.indent.getValue() ) );
		Element table = TableOps.insertTable( doc, at, this.rows, this.columns, attrs, this.texts );
		if( this.select ) ctx.setSelection( table.getStartOffset(), table.getEndOffset() );
		else ctx.setCaretPosition( table.getStartOffset() );
		// Every setting goes back to the defaults of the fields, so the next insertion without
		// setTableProperties is again 2 by 5 at the caret.
		this.position = -1;
		this.columns = 5;
		this.rows = 2;
		this.indent = null;
		this.texts = null;
		this.select = false;
	}
}
