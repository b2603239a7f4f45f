package com.tf.write.event;

import java.util.EventObject;

/**
 * A change made on a ruler (tab stop, indent or margin marker added, moved or removed): the
 * marker is the source; old and new positions are in twips.
 */
public class WriteEvent extends EventObject
{
	private static final long serialVersionUID = 1L;
	/**
	 * Despite the name this is the kind or index of what changed; the twip positions are the two
	 * ints below.
	 */
	private final Object position;
	private final int oldPosition;
	private final int newPosition;
	private final int value;

	public WriteEvent( Object source, Object position, int oldPosition, int newPosition, int value )
	{
		// EventObject rejects a null source with IllegalArgumentException, so an event always
		// needs a marker to report.
		super( source );
		this.position = position;
		this.oldPosition = oldPosition;
		this.newPosition = newPosition;
		this.value = value;
	}

	/** What was changed (the marker's kind or index). */
	public Object getPosition()
	{
		return this.position;
	}

	public int getOldPosition()
	{
		return this.oldPosition;
	}

	public int getNewPosition()
	{
		return this.newPosition;
	}

	/** A value that goes with the change (such as a tab's alignment). */
	public int getValue()
	{
		return this.value;
	}
}
