package com.tf.write;

import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import com.tf.write.model.EditContext;

/**
 * The mouse wheel over an editor panel: with Ctrl it zooms the view in or out by 10% a notch
 * (within 10% and 500%), otherwise it scrolls the view three lines a notch.
 */
public class MouseWheelHandler implements MouseWheelListener
{
	private final DocumentSession session;

	public MouseWheelHandler( DocumentSession session )
	{
		this.session = session;
	}

	public void mouseWheelMoved( MouseWheelEvent e )
	{
		EditContext ctx = this.session.getEditContext();
		if( ctx == null ) return;
		int notches = e.getWheelRotation();
		if( e.isControlDown() ) {
			// Positive rotation, toward the user, zooms out: 100% and one notch gives 90%.
			int percent = Math.round( this.session.getZoomRatio() * 100 ) - notches * 10;
			this.session.setZoom( Math.max( 10, Math.min( 500, percent ) ) );
		}
		else {
			Rectangle r = ctx.getVisibleRect();
			// Three lines of 20 pixels a notch, so one positive notch scrolls 60 pixels down.
			r.translate( 0, notches * 3 * LineScrollAction.LINE );
			ctx.scrollRectToVisible( r );
		}
		// Consumed so nothing else handles the same wheel event.
		e.consume();
	}
}
