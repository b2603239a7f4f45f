package com.tf.write.model;

/**
 * The indents a ruler shows for a paragraph, in twips: the left indent (offset) and the
 * first-line indent relative to it; locked when the paragraph's indents come from its list.
 */
public class ParagraphIndents
{
	private final int offset;
	private final int indentOffset;
	private final boolean locked;

	public ParagraphIndents( int offset, int indentOffset, boolean locked )
	{
		this.offset = offset;
		this.indentOffset = indentOffset;
		this.locked = locked;
	}

	/** The left indent. */
	public Object getOffset()
	{
		// A new box each call; compare with equals, since == fails for values outside the Integer
		// cache, such as 1440.
		return Integer.valueOf( this.offset );
	}

	/** The first-line indent, relative to the left indent. */
	public Object getIndentOffset()
	{
		return Integer.valueOf( this.indentOffset );
	}

	public boolean isLocked()
	{
		return this.locked;
	}
}
