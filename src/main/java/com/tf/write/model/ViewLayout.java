package com.tf.write.model;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import com.tf.write.model.view5.PageView;

/**
 * What {@link EditContext#getLayout()} answers: the view's page layout seen from the caret — the
 * header or footer of its page (created when the page has none), the headers and footers of
 * the next and previous sections, and the footnotes and endnotes to go to. As the component's
 * layout manager it sizes the view to its pages.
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
		this.context.getPageLayout().getPages();
	}

	/**
	 * The start of the header of the caret's page, else of its footer; a page with neither gets
	 * an empty header. The page becomes the one the header or footer is edited on.
	 */
	public int getHeaderFooterIndex()
	{
		PageLayout l = this.context.getPageLayout();
		int page = l.indexOfPage( this.context.getCaretPosition() );
		l.setSelectedIndex( page );
		PageView p = l.getPage( page );
		Element section = p.getSection();
		if( p.getHeaderOffset() < 0 && p.getFooterOffset() < 0 && section.getTag() == XML.Tag.SECTION ) {
			XMLDocument doc = this.context.getDocument();
			Element body = doc.getRootElement();
			Element owner = doc.getHeaderFooterSection( body.indexOf( section ) );
			doc.addHeaderFooter( body.indexOf( owner != null ? owner : section ), XML.Tag.HEADER, 1 );
			p = l.getPage( page );
		}
		return p.getHeaderOffset() >= 0 ? p.getHeaderOffset() : p.getFooterOffset();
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
		int caret = this.context.getCaretPosition();
		Element story = doc.getHeaderFooter( caret );
		boolean footer = story != null && story.getTag() == XML.Tag.FOOTER;
		int cur = l.getSelectedIndex();
		PageView p = l.getPage( cur );
		if( story == null || ( footer ? p.getFooterOffset() : p.getHeaderOffset() ) != story.getStartOffset() ) cur = l.indexOfPage( caret );
		Element section = l.getPage( cur ).getSection();
		for( int i = cur + dir; i >= 0 && i < l.getPageCount(); i += dir ) {
			p = l.getPage( i );
			int at = footer ? p.getFooterOffset() : p.getHeaderOffset();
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
		int first = -1;
		for( ElementIterator it = this.context.getDocument().iterator( XML.Tag.FOOTNOTE ); it.isValid(); it.next() ) {
			if( first < 0 ) first = it.getStartOffset();
			if( it.getStartOffset() > offset ) return it.getStartOffset();
		}
		return first;
	}

	/** The text start of the last endnote at or before {@code offset} (else of the first one); -1 without endnotes. */
	public int findPreviousFootnote( int offset )
	{
		int found = -1;
		for( ElementIterator it = this.context.getDocument().iterator( XML.Tag.ENDNOTE ); it.isValid(); it.next() ) {
			if( found < 0 || it.getStartOffset() <= offset ) found = it.getStartOffset();
		}
		return found;
	}

	// ------------------------------------------------------------------ layout manager

	public void addLayoutComponent( String name, Component comp )
	{
	}

	public void removeLayoutComponent( Component comp )
	{
	}

	public Dimension preferredLayoutSize( Container parent )
	{
		return this.context.getPageLayout().getPreferredSize();
	}

	public Dimension minimumLayoutSize( Container parent )
	{
		return preferredLayoutSize( parent );
	}

	public void layoutContainer( Container parent )
	{
	}
}
