/*
 * Supplies the scroll action's step: one screen width less 20 pixels, negative for left, with no
 * vertical movement.
 */
package com.tf.write;

import java.awt.Point;
import java.awt.Rectangle;

import com.tf.write.model.ScrollAction;

/**
 * Scrolls the view one screen left or right.
 */
public class HorizontalScrollAction extends ScrollAction
{
	private static final long serialVersionUID = 1L;
	private final boolean left;

	public HorizontalScrollAction( String name, boolean left )
	{
		super( name );
		this.left = left;
	}

	protected Point getDistance( Rectangle visible )
	{
		// Never below 20, so a view 30 pixels wide still steps 20 rather than 10.
		int w = Math.max( 20, visible.width - 20 );
		return new Point( this.left ? -w : w, 0 );
	}
}
