package com.tf.write.model;

import java.awt.Insets;

/**
 * A scoped edit of one paragraph, table or section: indents and margins changed as the ruler
 * and the table dialogs ask, each change one undoable edit of the document. The target is the
 * paragraph ({@link #PARAGRAPH}), table ({@link #TABLE}) or section ({@link #SECTION}) at the
 * offset given on creation.
 */
public class EditTransaction
{
	public static final int PARAGRAPH = 0;
	public static final int TABLE = 1;
	public static final int SECTION = 2;

	public static final int SELECTION_HORIZONTAL = 1;
	public static final int SELECTION_VERTICAL = 2;
	public static final int SELECTION_IRREGULAR = 3;
	public static final int SELECTION_MULTI_SPAN = 4;
	public static final int SELECTION_MALFORMED = 5;

	private final XMLDocument doc;
	private final Position position;
	private final int kind;
	private final boolean split;
	private boolean finished;
	/** The view of a cell-splitting transaction, and the cells its last row split made. */
	private EditContext context;
	/**
	 * Empty until splitRows runs, so splitCellColumns falls back to the cells of the caret row.
	 */
	private java.util.List<Element> pieces = java.util.Collections.emptyList();
	private int pieceBase;

	public EditTransaction( XMLDocument doc, int offset, int kind, boolean split )
	{
		this.doc = doc;
		// getOffset reads through this position on every call, so the transaction follows whatever
		// the document does to its positions on edits.
		this.position = doc.createPosition( offset );
		this.kind = kind;
		this.split = split;
	}

	/** A transaction on the table cells of the selection of {@code ctx} (splitting them). */
	public EditTransaction( EditContext ctx, boolean split )
	{
		this( ctx.getDocument(), ctx.getSelectionStart(), TABLE, split );
		this.context = ctx;
	}

	public static EditTransaction create( EditContext ctx, boolean split )
	{
		return new EditTransaction( ctx, split );
	}

	public static EditTransaction createTableEdit( EditContext ctx, int offset, boolean split )
	{
		return createTableEdit( ctx.getDocument(), offset, split );
	}

	public static EditTransaction createParagraphEdit( EditContext ctx, int offset, boolean split )
	{
		return createParagraphEdit( ctx.getDocument(), offset, split );
	}

	/** A transaction on the paragraph at {@code offset} and its section. */
	public static EditTransaction create( XMLDocument doc, int offset, boolean split )
	{
		return new EditTransaction( doc, offset, PARAGRAPH, split );
	}

	/** A transaction on the paragraph at the caret of {@code view} (the display mode is not used). */
	public static EditTransaction create( EditContext view, int displayMode, boolean split )
	{
		return create( view.getDocument(), view.getCaretPosition(), split );
	}

	public static EditTransaction createParagraphEdit( XMLDocument doc, int offset, boolean split )
	{
		return new EditTransaction( doc, offset, PARAGRAPH, split );
	}

	public static EditTransaction createTableEdit( XMLDocument doc, int offset, boolean split )
	{
		return new EditTransaction( doc, offset, TABLE, split );
	}

	public int getOffset()
	{
		return this.position.getOffset();
	}

	/** The element the transaction edits. */
	public Element getTarget()
	{
		int offset = getOffset();
		if( this.kind == TABLE ) return this.doc.getTableAt( offset );
		if( this.kind == SECTION ) return this.doc.getSectionElement( offset );
		return this.doc.getParagraphElement( offset );
	}

	/** Carries out the pending structural step: splits the paragraph at the offset if asked. */
	public void execute()
	{
		// A newline at a paragraph's start would only add an empty paragraph, so the split is
		// skipped there. It is also skipped once the transaction is finished.
		if( this.split && !this.finished && this.doc.getParagraphElement( getOffset() ).getStartOffset() != getOffset() ) {
			this.doc.insertText( getOffset(), "\n", null );
		}
	}

	/** Sets the left indent of the target (a table's indent for a table). */
	public void setIndent( IndentAttribute indent )
	{
		AttributeMap attrs = new AttributeMap();
		// A table takes the indent's value as a plain Integer under its own key. A paragraph's
		// indent goes through ElementUtil.
		if( this.kind == TABLE ) attrs.addAttribute( ElementUtil.TABLE_INDENT, Integer.valueOf( indent.getValue() ) );
		else ElementUtil.setIndent( attrs, indent );
		apply( attrs );
	}

	/** Sets the left indent of the target paragraph, in twips. */
	public void applyIndent( int twips )
	{
		setIndent( new IndentAttribute( twips ) );
	}

	private void apply( AttributeMap attrs )
	{
		Element target = getTarget();
		// There may be no target, for example a TABLE transaction whose offset is outside any
		// table. Then nothing is changed.
		if( target == null ) return;
		int start = target.getStartOffset();
		// A zero length at the target's start addresses only the element at that offset.
		if( this.kind == TABLE ) this.doc.setTableAttributes( start, 0, attrs, false );
		else this.doc.setParagraphAttributes( start, 0, attrs, false );
	}

	private CellSpec page()
	{
		return ElementUtil.getPageLayout( this.doc.getSectionElement( getOffset() ).getAttributes() );
	}

	/**
	 * Moves the page margin nearest to {@code oldPosition} (a distance from the page's left edge
	 * in twips) to {@code newPosition}.
	 */
	public void moveMargin( int oldPosition, int newPosition )
	{
		CellSpec page = page();
		Insets m = page.getMargins();
		AttributeMap attrs = new AttributeMap();
		// The margin edges are at m.left and at width - m.right, and ties go to the left. Example:
		// width 12240 with both margins 1440 puts the edges at 1440 and 10800. Dragging from 1500
		// to 1800 sets the left margin to 1740.
		if( Math.abs( oldPosition - m.left ) <= Math.abs( oldPosition - ( page.getWidth() - m.right ) ) ) {
			attrs.addAttribute( ElementUtil.MARGIN_LEFT, Integer.valueOf( Math.max( 0, m.left + newPosition - oldPosition ) ) );
		}
		else {
			// Moving the right edge rightwards shrinks the right margin. Example: from 10800 to
			// 10500 sets it to 1440 + 300 = 1740. Both margins are kept at 0 or more.
			attrs.addAttribute( ElementUtil.MARGIN_RIGHT, Integer.valueOf( Math.max( 0, m.right - ( newPosition - oldPosition ) ) ) );
		}
		Element section = this.doc.getSectionElement( getOffset() );
		this.doc.setSectionAttributes( section.getStartOffset(), 0, attrs, false );
	}

	/** {@link #moveMargin(int, int)} on a mirrored ruler: positions count from the right edge. */
	public void moveMarginMirrored( int oldPosition, int newPosition )
	{
		int width = page().getWidth();
		// Example: on a page 12240 wide, 1440 from the right edge is 10800 from the left.
		moveMargin( width - oldPosition, width - newPosition );
	}

	/** The page width, the furthest a ruler marker can go. */
	public Object getLimit()
	{
		return Integer.valueOf( page().getWidth() );
	}

	/** The width between the page margins. */
	public Object getTextWidth()
	{
		return Integer.valueOf( page().getTextWidth() );
	}

	/** Where the text block starts: the left margin. */
	public Object getBlockStart()
	{
		return Integer.valueOf( page().getMargins().left );
	}

	/** Where the text block ends: the page width less the right margin. */
	public Object getBlockEnd()
	{
		CellSpec page = page();
		return Integer.valueOf( page.getWidth() - page.getMargins().right );
	}

	/** Nothing is pending after each step; kept for callers that refresh between steps. */
	public void update()
	{
	}

	/** Ends the transaction; later calls do nothing. */
	public void finish()
	{
		this.finished = true;
	}

	public boolean isFinished()
	{
		return this.finished;
	}

	// ------------------------------------------------------------------ splitting cells

	private TableOps.Sel selection()
	{
		return this.context == null ? null : TableOps.selection( this.context );
	}

	/** The selected cells of {@code ranges}, a vector of cells for each row; null outside a table. */
	public java.util.Vector<java.util.Vector<Element>> getSelectedRows( TextRange[] ranges )
	{
		TableOps.Sel s = selection();
		if( s == null ) return null;
		java.util.Vector<java.util.Vector<Element>> out = new java.util.Vector<java.util.Vector<Element>>();
		for( java.util.List<Element> row : s.cellRows() ) out.add( new java.util.Vector<Element>( row ) );
		return out;
	}

	/** Whether every selected row has as many selected cells. */
	public boolean isSplittable( TextRange[] ranges )
	{
		java.util.Vector<java.util.Vector<Element>> rows = getSelectedRows( ranges );
		if( rows == null ) return false;
		// Every row is compared with the first row's count. An empty selection has no rows to
		// differ, so it counts as splittable.
		for( java.util.Vector<Element> r : rows ) if( r.size() != rows.get( 0 ).size() ) return false;
		return true;
	}

	/** The shape of the selection: one of the {@code SELECTION_} kinds. */
	public int getSelectionType( TextRange[] ranges )
	{
		TableOps.Sel s = selection();
		if( s == null ) return SELECTION_MALFORMED;
		if( !s.isRectangular() ) return SELECTION_MALFORMED;
		// A selection within one row is HORIZONTAL before the row counts are checked. MULTI_SPAN
		// applies only when a spanning cell is selected and each row has more than one selected
		// cell.
		if( s.r0 == s.r1 ) return SELECTION_HORIZONTAL;
		if( !isSplittable( ranges ) ) return SELECTION_IRREGULAR;
		for( Element c : s.selectedCells() ) if( TableOps.span( c ) > 1 && getSelectedRows( ranges ).get( 0 ).size() > 1 ) return SELECTION_MULTI_SPAN;
		return SELECTION_VERTICAL;
	}

	/** Empties the selected cells hidden under a merge above them. */
	public void deleteInvisibleVertical( boolean notify, TextRange[] ranges )
	{
		TableOps.Sel s = selection();
		if( s == null ) return;
		for( Element c : s.selectedCells() ) {
			// The removal ends one character before the cell's end, so the cell's last character
			// stays.
			if( TableOps.isContinued( c ) && !TableOps.isEmpty( c ) ) this.doc.removeText( c.getStartOffset(), c.getEndOffset() - c.getStartOffset() - 1 );
		}
	}

	public void deleteInvisibleHorizontal( boolean notify, TextRange[] ranges )
	{
		deleteInvisibleVertical( notify, ranges );
	}

	/** The number of cells from index {@code first} to {@code last} of a row. */
	public int getCellSpan( int first, int last )
	{
		// Never less than 1, so last below first still counts as one cell. Example: 2 to 4 gives
		// 3.
		return Math.max( 1, last - first + 1 );
	}

	/** The widest span of a cell in the row at {@code offset}. */
	public int getMaxColumnSpan( int offset )
	{
		Element row = this.doc.getRowAt( offset );
		int max = 1;
		if( row != null ) for( Element c : TableOps.cells( row ) ) max = Math.max( max, TableOps.span( c ) );
		return max;
	}

	/** Ends the vertical merges of the selected cells, so each can be split on its own. */
	public void updateRowSpan( EditContext ctx, boolean after, boolean notify )
	{
		TableOps.Sel s = selection();
		// With after set, or outside a table, nothing changes. Otherwise all the merge marks go in
		// one table edit.
		if( s == null || after ) return;
		java.util.List<Element> cells = s.selectedCells();
		TableOps.edit( s.table, "Split Cells", t -> {
			for( Element c : cells ) c.attrs.removeAttribute( TableOps.VMERGE );
			return TableOps.grid( t );
		} );
	}

	/**
	 * Splits the caret cell into {@code rows} cells one above the other; returns 0, or the most
	 * rows allowed when that many cannot be made.
	 */
	public int splitRows( java.awt.event.ActionEvent e, int rows )
	{
		TableOps.Sel s = selection();
		if( s == null || s.cell == null ) return 1;
		// The table may hold at most 63 rows, and the split adds rows - 1 of them. Example: a
		// table of 60 rows allows 4. A table already over the limit answers 1.
		int allowed = 63 - TableOps.rows( s.table ).size() + 1;
		if( rows > allowed ) return Math.max( 1, allowed );
		// The caret cell's index in its row lets splitCellColumns map a row index onto the pieces.
		// With rows of 1, the cell itself is the only piece.
		this.pieceBase = TableOps.cells( s.cell.getParent() ).indexOf( s.cell );
		this.pieces = rows > 1 ? TableOps.splitRows( s.cell, rows ) : java.util.Collections.singletonList( s.cell );
		return 0;
	}

	/** Splits the caret cell into {@code columns} cells side by side. */
	public void splitCell( java.awt.event.ActionEvent e, int columns, boolean notify )
	{
		TableOps.Sel s = selection();
		// The caret moves to the offset splitColumns answers. Asking for one column or fewer
		// changes nothing.
		if( s != null && s.cell != null && columns > 1 ) this.context.setCaretPosition( TableOps.splitColumns( s.cell, columns ) );
	}

	/**
	 * Splits into {@code columns} the cell {@code index}: after a row split, the split's piece
	 * {@code index} less the first piece's index, else the cell of that index in the caret row.
	 */
	public void splitCellColumns( java.awt.event.ActionEvent e, int index, int columns, boolean notify )
	{
		// Example: pieceBase 2 and index 3 give piece 1. An index outside the pieces is looked up
		// in the caret row instead.
		int p = index - this.pieceBase;
		Element cell = p >= 0 && p < this.pieces.size() ? this.pieces.get( p ) : null;
		TableOps.Sel s = selection();
		if( cell == null && s != null && s.cell != null ) {
			java.util.List<Element> cells = TableOps.cells( s.cell.getParent() );
			cell = index >= 0 && index < cells.size() ? cells.get( index ) : null;
		}
		if( cell != null && columns > 1 ) TableOps.splitColumns( cell, columns );
	}

	/** Splits into {@code columns} the cell {@code index} (see {@link #splitCellColumns}). */
	public void splitColumns( java.awt.event.ActionEvent e, int index, int columns, boolean notify, int maxSpan )
	{
		splitCellColumns( e, index, columns, notify );
	}
}
