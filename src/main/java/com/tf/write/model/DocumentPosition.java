package com.tf.write.model;

/** A place in a document that follows its edits ({@link XMLDocument#getPosition(int)}), over a {@link Position}. */
public class DocumentPosition
{
	private final Position position;

	public DocumentPosition( Position position )
	{
		this.position = position;
	}

	/** The offset now. */
	public int getOffset()
	{
		// Read on each call, so it includes edits made since creation.
		return this.position.getOffset();
	}
}
