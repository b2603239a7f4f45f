package com.tf.write;

import java.awt.Rectangle;

import com.tf.write.model.EditContext;
import com.tf.write.model.PageLayout;

/**
 * Run after a zoom change: lays the view out at the new size, keeps the page that was selected
 * before the change, and brings the caret (else that page) back into sight.
 */
public class ZoomUpdater implements Runnable
{
	private final DocumentSession session;
	private final PageLayout layout;
	private final int selectedIndex;

	public ZoomUpdater( DocumentSession session, PageLayout layout, int selectedIndex )
	{
		this.session = session;
		this.layout = layout;
		this.selectedIndex = selectedIndex;
	}

	public void run()
	{
		EditContext ctx = this.session.getEditContext();
		if( ctx == null ) return;
		// The page index is set before the layout is redone, so the new layout keeps the page that
		// was selected before the zoom.
		this.layout.setSelectedIndex( this.selectedIndex );
		// The parent is validated right after, so sizes are final before the scroll target is
		// measured.
		ctx.revalidate();
		if( ctx.getParent() != null ) ctx.getParent().validate();
		PageLayout l = ctx.getPageLayout();
		int caret = ctx.getCaretPosition();
		// The caret is shown only when it lies on the selected page; otherwise that page's bounds
		// are scrolled to, so the view stays on it.
		Rectangle r = l.indexOfPage( caret ) == this.selectedIndex ? l.modelToView( caret ) : l.getPageBounds( this.selectedIndex );
		ctx.scrollRectToVisible( r );
		ctx.repaint();
	}
}
