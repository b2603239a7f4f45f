package com.tf.write.model;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Access to the page layout of an edit view: the layout itself (also as the root of the view
 * tree and the page container) and the hit tests between view points and model offsets. The
 * {@code view} arguments name the asking view; one provider serves one view, so they only
 * document the call.
 */
public abstract class LayoutProvider
{
	/** The layout this provider gives. */
	public abstract PageLayout getLayout();

	/**
	 * The view argument is not used: these three calls return the same layout object, whichever
	 * role is asked for.
	 */
	public PageLayout getLayout( Object view )
	{
		return getLayout();
	}

	public PageLayout getRootView( Object view )
	{
		return getLayout();
	}

	public PageLayout getPageContainer( Object view )
	{
		return getLayout();
	}

	/** The offset at view point {@code p} (pixels at the layout's zoom). */
	public int viewToModel( Object view, Point p )
	{
		// Delegates to the layout and ignores the view, as the class comment says.
		return getLayout().viewToModel( p );
	}

	/** The caret rectangle of {@code offset} in view pixels. */
	public Rectangle modelToView( Object view, int offset )
	{
		return getLayout().modelToView( offset );
	}

	/** The page and ruler geometry around the range (see {@link LayoutInfo}). */
	public LayoutInfo getLayoutInfo( int start, int end )
	{
		return getLayout().getLayoutInfo( start, end );
	}
}
