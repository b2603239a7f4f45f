package com.tf.write.model;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * An action that scrolls the view it is fired on (the event source, shown in a viewport) without
 * moving the caret; it stays enabled in print preview. Subclasses give the distance.
 */
public abstract class ScrollAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	protected ScrollAction( String name )
	{
		super( name );
	}

	/** The distance to scroll, in pixels, for a view whose visible part is {@code visible}. */
	protected abstract java.awt.Point getDistance( Rectangle visible );

	public void actionPerformed( ActionEvent e )
	{
		// Only a component can be scrolled; any other source is ignored.
		if( !( e.getSource() instanceof JComponent ) ) return;
		JComponent view = (JComponent)e.getSource();
		Rectangle r = view.getVisibleRect();
		java.awt.Point d = getDistance( r );
		// Moving the visible rectangle and asking for it to be shown scrolls by the distance, as
		// far as the viewport allows.
		r.translate( d.x, d.y );
		view.scrollRectToVisible( r );
	}
}
