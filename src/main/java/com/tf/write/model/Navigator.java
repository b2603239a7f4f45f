package com.tf.write.model;

import java.awt.Rectangle;

/**
 * "Show next" and "show previous" of an edit view: the start of the next or previous story of
 * the kind the caret is in (header, footer, footnote, endnote), or of the next or previous page
 * in the main text; -1 when there is none.
 */
public class Navigator
{
	private final EditContext context;

	Navigator( EditContext context )
	{
		this.context = context;
	}

	/** The header, footer or note holding the caret, or null in the main text. */
	private Element story()
	{
		XMLDocument doc = this.context.getDocument();
		int caret = this.context.getCaretPosition();
		Element e = doc.getHeaderFooter( caret );
		return e != null ? e : doc.getNote( caret );
	}

	private int step( boolean next )
	{
		Element story = story();
		if( story == null ) {
			PageLayout l = this.context.getPageLayout();
			// getPageIndex counts from 1, so stepping back from page 1 gives 0.
			int page = l.getPageIndex( this.context.getCaretPosition() ) + ( next ? 1 : -1 );
			// Past the first or last page this answers -1, not the clamped start getPageStart
			// would give.
			return page < 1 || page > l.getPageCount() ? -1 : l.getPageStart( page );
		}
		// Headers and footers go section by section, as the pages show them.
		if( story.getTag() == XML.Tag.HEADER || story.getTag() == XML.Tag.FOOTER ) return next ? this.context.getLayout().getNextPosition() : this.context.getLayout().getPreviousPosition();
		int found = -1;
		ElementIterator it = this.context.getDocument().iterator( story.getTag() );
		// Taken in document order: next answers the first start after the story, previous the last
		// start before it; none gives -1.
		for( ; it.isValid(); it.next() ) {
			int s = it.current().getStartOffset();
			if( next && s > story.getStartOffset() ) return s;
			if( !next && s < story.getStartOffset() ) found = s;
		}
		return found;
	}

	public int getNextPosition()
	{
		return step( true );
	}

	public int getPreviousPosition()
	{
		return step( false );
	}

	/** The caret rectangle of {@code offset} in {@code view}. */
	public Rectangle getBounds( EditContext view, int offset )
	{
		return view.modelToView( offset );
	}
}
