package com.tf.write.model;

/**
 * Inserts a paragraph: by default it replaces the selection by a paragraph mark (splitting the
 * paragraph at the caret); with a child index it inserts an empty paragraph, with the
 * formatting of the paragraph at the caret, before that block of the caret's section (at its
 * end when the index is past the last block).
 */
public class InsertParagraphAction extends Action2
{
	private static final long serialVersionUID = 1L;
	/**
	 * -1 replaces the selection by a paragraph mark; 0 or more inserts before that block.
	 */
	private int childIndex = -1;
	/**
	 * -1 takes the caret as the insertion point.
	 */
	private int position = -1;
	private byte[] content;
	private boolean intoChild;

	public InsertParagraphAction()
	{
		super( "InsertParagraph" );
	}

	/** The block index to insert before; -1 splits at the caret. */
	public void setChildIndex( int index )
	{
		this.childIndex = index;
	}

	/** The index, in its parent, of the block (paragraph or table) of {@code doc} at {@code offset}. */
	public int getChildIndex( XMLDocument doc, int offset, Object tag )
	{
		Element block = doc.getElement( offset );
		// A block with no parent counts as index 0.
		return block.getParent() == null ? 0 : block.getParent().getElementIndex( offset );
	}

	/** Where a fragment goes (-1: the caret; the end of a story's last paragraph: after it). */
	public void setPosition( int offset )
	{
		this.position = offset;
	}

	public void setOffset( int offset )
	{
		setPosition( offset );
	}

	public void setInsertOffset( int offset )
	{
		setPosition( offset );
	}

	/** A UTF-8 native fragment of the paragraph to insert, instead of an empty one. */
	public void setContent( byte[] utf8 )
	{
		this.content = utf8;
	}

	/** Same as {@link #setContent(byte[])}; the fragment goes into the view the action is fired from. */
	public void setData( EditContext view, byte[] utf8 )
	{
		setContent( utf8 );
	}

	public void setFragment( EditContext view, byte[] utf8 )
	{
		setContent( utf8 );
	}

	public void setContent( EditContext view, byte[] utf8 )
	{
		setContent( utf8 );
	}

	/** Whether the fragment goes before block {@link #setChildIndex(int) child index} of the caret's parent. */
	public void setInsertIntoChild( boolean intoChild )
	{
		this.intoChild = intoChild;
	}

	/** The formatting of the fragment's (first) paragraph. */
	private AttributeSnapshot fragmentParagraph()
	{
		XMLDocument scratch = new XMLDocument();
		XmlParser.insertFragment( scratch, 0, this.content );
		// The scratch document only supplies the paragraph attributes; the fragment's text is
		// dropped.
		return scratch.getParagraphElement( 0 ).getAttributes();
	}

	protected void perform( EditContext ctx, XMLDocument doc )
	{
		if( this.content != null ) {
			int at = this.position >= 0 ? this.position : ctx.getCaretPosition();
			// The check at > 0 guards at - 1. The second test is true where a header or footer
			// begins or ends between at - 1 and at.
			if( at == doc.getLength() || at > 0 && doc.getHeaderFooter( at ) != doc.getHeaderFooter( at - 1 ) ) {
				// After the last paragraph of the main text or of a header or footer (a caption below it; the
				// headers and footers follow the main text): a mark before its final one starts a new last
				// paragraph, which takes the fragment's paragraph formatting.
				doc.insertText( at - 1, String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
				// At this point at is the start of the new last paragraph.
				doc.setParagraphAttributes( at, 0, new AttributeMap( fragmentParagraph() ), true );
				ctx.setCaretPosition( at );
				return;
			}
			if( this.intoChild && this.childIndex >= 0 ) {
				Element table = doc.getTableAt( at );
				// Only an offset exactly at the table's start counts as before it.
				if( table != null && table.getStartOffset() == at ) {
					// Before a table (a caption above it) the fragment's paragraph becomes a block of its own.
					Element p = TableOps.paragraph( doc, fragmentParagraph() );
					// The paragraph is put first, so it comes before the table in the rebuilt
					// block.
					doc.rebuildBlock( table, "Insert Paragraph", () -> java.util.Arrays.asList( p, table ) );
					ctx.setCaretPosition( at );
					return;
				}
				Element parent = doc.getElement( at ).getParent();
				// An index past the last child goes before the parent's final character.
				at = this.childIndex < parent.getElementCount() ? parent.getElement( this.childIndex ).getStartOffset() : parent.getEndOffset() - 1;
			}
			// The caret goes to the end of the inserted fragment.
			ctx.setCaretPosition( XmlParser.insertFragment( doc, at, this.content ) );
			return;
		}
		if( this.childIndex < 0 ) {
			int at = removeSelection( ctx, doc );
			// The caret moves to the start of the second half.
			doc.insertText( at, String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
			ctx.setCaretPosition( at + 1 );
			return;
		}
		Element block = doc.getElement( ctx.getCaretPosition() );
		Element parent = block.getParent();
		// The formatting is read before inserting, because the insertion shifts offsets.
		AttributeSnapshot attrs = doc.getParagraphElement( ctx.getCaretPosition() ).getAttributes();
		int count = parent.getElementCount();
		// The last child of a section may be its properties.
		while( count > 0 && parent.getElement( count - 1 ).getTag() == XML.Tag.SECTION_PROPERTIES ) count--;
		Element before = this.childIndex < count ? parent.getElement( this.childIndex ) : null;
		int at;
		if( before != null ) at = before.getStartOffset();
		else {
			// After the last block: a mark at the end of the last paragraph starts a new one.
			at = parent.getElement( count - 1 ).getEndOffset() - 1;
		}
		doc.insertText( at, String.valueOf( XMLDocument.PARAGRAPH_MARK ), null );
		// A mark put in at a block's start, for example at 30, forms the empty paragraph 30..31,
		// so the caret goes to 30. At the end, the new paragraph starts just after the mark.
		int p = before != null ? at : at + 1;
		doc.setParagraphAttributes( p, 0, new AttributeMap( attrs ), true );
		ctx.setCaretPosition( p );
	}
}
