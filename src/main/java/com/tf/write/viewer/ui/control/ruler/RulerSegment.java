package com.tf.write.viewer.ui.control.ruler;

/**
 * A stretch of a ruler shown as text area (white): a column or the space between the margins,
 * from {@link #getStart()} for {@link #getWidth()} twips.
 */
public class RulerSegment
{
	private final int start;
	private final int width;

	public RulerSegment( int start, int width )
	{
		this.start = start;
		// A negative width becomes 0, so getEnd() is never before getStart(); (1440, -5) ends at
		// 1440.
		this.width = Math.max( 0, width );
	}

	public int getStart()
	{
		return this.start;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getEnd()
	{
		return this.start + this.width;
	}
}
