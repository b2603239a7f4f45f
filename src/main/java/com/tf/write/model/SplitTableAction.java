package com.tf.write.model;

/**
 * The "SplitTable" model action: splits the table at the split position (the caret unless set)
 * before the row there; the rows from it on form a second table after an empty paragraph, which
 * takes the caret. At the first row the paragraph goes before the table.
 */
public class SplitTableAction extends Action2
{
	private static final long serialVersionUID = 1L;
	private int position = -1;

	public SplitTableAction()
	{
		super( "SplitTable" );
	}

	/** Sets where the next split happens: the row holding {@code offset}. */
	public void setSplitPosition( int offset )
	{
		this.position = offset;
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		int at = this.position >= 0 ? this.position : ctx.getSelectionStart();
		// A set position serves one run only; the next run falls back to the selection start.
		this.position = -1;
		Element table = doc.getTableAt( at );
		if( table == null ) return;
		Element row = TableOps.rowAt( table, at );
		// When the position is in no row, r becomes the row count, which the next check rejects,
		// so nothing is split.
		int r = row == null ? TableOps.rows( table ).size() : TableOps.rows( table ).indexOf( row );
		if( r >= TableOps.rows( table ).size() ) return;
		ctx.setCaretPosition( TableOps.splitTable( table, r ) );
	}
}
