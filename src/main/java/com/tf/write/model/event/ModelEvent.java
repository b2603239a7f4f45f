package com.tf.write.model.event;

import java.util.EventObject;

/**
 * Tells model listeners what happened to a document: an edit over a range, a save or a close.
 */
public class ModelEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Type codes for getType. The constructor checks neither the type nor the offset and length
	 * against them.
	 */
	public static final int INSERT = 1;
	public static final int REMOVE = 2;
	public static final int CHANGE = 3;
	public static final int SAVED = 4;
	public static final int CLOSED = 5;

	private final int type;
	private final int offset;
	private final int length;

	/**
	 * Offset and length are stored as given; nothing ties them to the document's length.
	 */
	public ModelEvent( Object source, int type, int offset, int length )
	{
		super( source );
		this.type = type;
		this.offset = offset;
		this.length = length;
	}

	public int getType()
	{
		return this.type;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public int getLength()
	{
		return this.length;
	}
}
