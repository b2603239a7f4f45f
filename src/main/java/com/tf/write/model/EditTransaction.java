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

	public EditTransaction( XMLDocument doc, int offset, int kind, boolean split )
	{
		this.doc = doc;
		this.position = doc.createPosition( offset );
		this.kind = kind;
		this.split = split;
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
		if( this.split && !this.finished && this.doc.getParagraphElement( getOffset() ).getStartOffset() != getOffset() ) {
			this.doc.insertText( getOffset(), "\n", null );
		}
	}

	/** Sets the left indent of the target (a table's indent for a table). */
	public void setIndent( IndentAttribute indent )
	{
		AttributeMap attrs = new AttributeMap();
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
		if( target == null ) return;
		int start = target.getStartOffset();
		if( this.kind == TABLE ) {
			this.doc.beginEdit( start );
			try {
				for( int i = 0; i < target.getElementCount(); i++ ) {
					Element row = target.getElement( i );
					this.doc.setRowAttributes( row.getStartOffset(), 0, attrs, false );
				}
			}
			finally {
				this.doc.endEdit();
			}
		}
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
		if( Math.abs( oldPosition - m.left ) <= Math.abs( oldPosition - ( page.getWidth() - m.right ) ) ) {
			attrs.addAttribute( ElementUtil.MARGIN_LEFT, Integer.valueOf( Math.max( 0, m.left + newPosition - oldPosition ) ) );
		}
		else {
			attrs.addAttribute( ElementUtil.MARGIN_RIGHT, Integer.valueOf( Math.max( 0, m.right - ( newPosition - oldPosition ) ) ) );
		}
		Element section = this.doc.getSectionElement( getOffset() );
		this.doc.setSectionAttributes( section.getStartOffset(), 0, attrs, false );
	}

	/** {@link #moveMargin(int, int)} on a mirrored ruler: positions count from the right edge. */
	public void moveMarginMirrored( int oldPosition, int newPosition )
	{
		int width = page().getWidth();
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
}
