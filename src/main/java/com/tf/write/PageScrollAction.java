/*
 * Supplies the scroll action's step: one screen height less 20 pixels, up for -1 and down for 1.
 */
package com.tf.write;

import java.awt.Point;
import java.awt.Rectangle;

import com.tf.write.model.ScrollAction;

/**
 * Scrolls the view one screen up (direction -1) or down (1).
 */
public class PageScrollAction extends ScrollAction
{
	private static final long serialVersionUID = 1L;
	private final int direction;

	public PageScrollAction( String name, int direction )
	{
		super( name );
		this.direction = direction;
	}

	protected Point getDistance( Rectangle visible )
	{
		// A 500-pixel-high view steps 480; any view under 40 pixels steps 20.
		return new Point( 0, this.direction * Math.max( 20, visible.height - 20 ) );
	}
}
