package com.tf.write.model;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import com.tf.write.model.view5.PageView;

/**
 * What {@link EditContext#getLayout()} answers: the view's page layout seen from the caret (the
 * header or footer of its page, caret rectangles) and the cache of laid-out pages, which edits
 * outside the model (such as spelling changes) invalidate. As the component's layout manager it
 * sizes the view to its pages; the view has no children to place.
 */
public class ViewLayout implements LayoutManager
{
	private final EditContext context;

	ViewLayout( EditContext context )
	{
		this.context = context;
	}

	/** The layout of pages of the view. */
	public PageLayout getPageContainer( Object view )
	{
		return this.context.getPageLayout();
	}

	/** The caret rectangle of {@code offset} in view pixels. */
	public Rectangle getCaretRect( Object view, int offset )
	{
		return this.context.modelToView( offset );
	}

	/** The height of the line showing {@code offset}, in twips. */
	public int getLineHeight( int offset )
	{
		PageLayout l = this.context.getPageLayout();
		// The line height in view pixels is turned into twips and rounded.
		return Math.round( l.toTwips( l.modelToView( offset ).height ) );
	}

	/** The left indent of the paragraph at {@code offset}, in twips. */
	public int getIndentAt( int offset )
	{
		XMLDocument doc = this.context.getDocument();
		return ElementUtil.getIndentLeft( doc.getParagraphElement( offset ).getAttributes(), doc.getStyleSheet() );
	}

	/** Forgets the laid-out pages; they are laid out again when next needed. */
	public void invalidate()
	{
		this.context.getPageLayout().invalidate();
		this.context.revalidate();
		this.context.repaint();
	}

	/** Lays the pages out again now. */
	public void relayout()
	{
		invalidate();
		// Reading the pages right after invalidating forces the layout to run now.
		this.context.getPageLayout().getPages();
	}

	public void addLayoutComponent( String name, java.awt.Component comp )
	{
	}

	public void removeLayoutComponent( java.awt.Component comp )
	{
	}

	public Dimension preferredLayoutSize( Container parent )
	{
		return this.context.getPageLayout().getPreferredSize();
	}

	public Dimension minimumLayoutSize( Container parent )
	{
		return new Dimension();
	}

	public void layoutContainer( Container parent )
	{
	}

	/**
	 * The start of the header of the caret's page, else of its footer; a page with neither gets
	 * an empty header. The page becomes the one the header or footer is edited on.
	 */
	public int getHeaderFooterIndex()
	{
		PageView p = this.context.getPageLayout().getPage( caretPage() );
		// The footer is taken only when the page has no header but has a footer.
		return getHeaderFooterIndex( p.getHeaderOffset() < 0 && p.getFooterOffset() >= 0 );
	}

	/**
	 * The start of the footer ({@code footer} true) or header of the caret's page; a section
	 * showing none gets an empty one. The page becomes the one the header or footer is edited on.
	 */
	public int getHeaderFooterIndex( boolean footer )
	{
		PageLayout l = this.context.getPageLayout();
		int page = caretPage();
		// Selected before any header or footer is added, so editing stays on this page.
		l.setSelectedIndex( page );
		PageView p = l.getPage( page );
		Element section = p.getSection();
		// Only a section element gets a missing header or footer added; otherwise the negative
		// offset is returned as is.
		if( ( footer ? p.getFooterOffset() : p.getHeaderOffset() ) < 0 && section.getTag() == XML.Tag.SECTION ) {
			XMLDocument doc = this.context.getDocument();
			Element body = doc.getRootElement();
			// A header or footer is added to the section that owns them, else to this section
			// itself.
			Element owner = doc.getHeaderFooterSection( body.indexOf( section ) );
			doc.addHeaderFooter( body.indexOf( owner != null ? owner : section ), footer ? XML.Tag.FOOTER : XML.Tag.HEADER, 1 );
			// The page is read again after adding, so the offsets include the new header or
			// footer.
			p = l.getPage( page );
		}
		return footer ? p.getFooterOffset() : p.getHeaderOffset();
	}

	/** The caret's page: the page its header or footer is edited on, else the page showing it. */
	private int caretPage()
	{
		PageLayout l = this.context.getPageLayout();
		int caret = this.context.getCaretPosition();
		Element story = this.context.getDocument().getHeaderFooter( caret );
		PageView p = l.getPage( l.getSelectedIndex() );
		// The selected page wins only while it shows the story holding the caret; otherwise the
		// page at the caret is used.
		boolean shown = story != null && ( p.getHeaderOffset() == story.getStartOffset() || p.getFooterOffset() == story.getStartOffset() );
		return shown ? l.getSelectedIndex() : l.indexOfPage( caret );
	}

	/** The start of the header (or footer, from a footer) on the first page of the next section; -1 when there is none. */
	public int getNextPosition()
	{
		return step( 1 );
	}

	public int getPreviousPosition()
	{
		return step( -1 );
	}

	private int step( int dir )
	{
		PageLayout l = this.context.getPageLayout();
		XMLDocument doc = this.context.getDocument();
		Element story = doc.getHeaderFooter( this.context.getCaretPosition() );
		boolean footer = story != null && story.getTag() == XML.Tag.FOOTER;
		int cur = caretPage();
		PageView p;
		Element section = l.getPage( cur ).getSection();
		for( int i = cur + dir; i >= 0 && i < l.getPageCount(); i += dir ) {
			p = l.getPage( i );
			int at = footer ? p.getFooterOffset() : p.getHeaderOffset();
			// Pages of the same section and pages without this header or footer are skipped, so
			// each step moves one whole section.
			if( p.getSection() == section || at < 0 ) continue;
			l.setSelectedIndex( i );
			return at;
		}
		return -1;
	}

	/** The caret rectangle of {@code offset} in view pixels. */
	public Rectangle getBounds( Object view, int offset )
	{
		return this.context.getPageLayout().modelToView( offset );
	}

	public boolean hasFootnotes()
	{
		return this.context.getDocument().iterator( XML.Tag.FOOTNOTE ).isValid();
	}

	public boolean hasEndnotes()
	{
		return this.context.getDocument().iterator( XML.Tag.ENDNOTE ).isValid();
	}

	/** The text start of the first footnote after {@code offset} (else of the first one); -1 without footnotes. */
	public int findNextFootnote( int offset )
	{
		return findNext( XML.Tag.FOOTNOTE, offset );
	}

	/** The text start of the first endnote after {@code offset} (else of the first one); -1 without endnotes. */
	public int findNextEndnote( int offset )
	{
		return findNext( XML.Tag.ENDNOTE, offset );
	}

	private int findNext( Object tag, int offset )
	{
		int first = -1;
		for( ElementIterator it = this.context.getDocument().iterator( tag ); it.isValid(); it.next() ) {
			// The first note is kept so the search wraps around when none starts after the offset.
			if( first < 0 ) first = it.getStartOffset();
			// Strictly after, so a note starting exactly at the offset is passed over.
			if( it.getStartOffset() > offset ) return it.getStartOffset();
		}
		return first;
	}
}
