package com.tf.write.model;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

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

	/** The start of the header of the caret's page, else of its footer; -1 when it has neither. */
	public int getHeaderFooterIndex()
	{
		int caret = this.context.getCaretPosition();
		LayoutInfo li = this.context.getPageLayout().getLayoutInfo( caret, caret );
		return li.getHeaderOffset() >= 0 ? li.getHeaderOffset() : li.getFooterOffset();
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
}
