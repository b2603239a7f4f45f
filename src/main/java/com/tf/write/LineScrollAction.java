package com.tf.write;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

import com.tf.write.model.ScrollAction;

/**
 * Scrolls the view one line (20 pixels) toward a compass direction of {@link SwingConstants}:
 * {@code NORTH} (1) up, {@code EAST} (3) right, {@code SOUTH} (5) down, {@code WEST} (7) left.
 */
public class LineScrollAction extends ScrollAction
{
	private static final long serialVersionUID = 1L;
	/** One line, in pixels. */
	public static final int LINE = 20;
	private final int direction;

	public LineScrollAction( String name, int direction )
	{
		super( name );
		this.direction = direction;
	}

	protected Point getDistance( Rectangle visible )
	{
		// Negative y scrolls up and negative x scrolls left.
		switch( this.direction ) {
			case SwingConstants.NORTH:
				return new Point( 0, -LINE );
			case SwingConstants.SOUTH:
				return new Point( 0, LINE );
			case SwingConstants.EAST:
				return new Point( LINE, 0 );
			// Any other direction, WEST included, scrolls left.
			default:
				return new Point( -LINE, 0 );
		}
	}
}
