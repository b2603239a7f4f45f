/*
 * Holds a half-open offset range. The constructor orders the two ends, so start never exceeds end
 * and length is never negative. Equality and hashing use both ends, and contains excludes the end.
 */
package com.tf.write.model;

/**
 * A range of offsets {@code [start, end)}, such as one part of a selection.
 */
public class TextRange
{
	private final int start;
	private final int end;

	public TextRange( int start, int end )
	{
		// Swapped arguments give the same range: (7, 3) becomes [3, 7) with length 4.
		this.start = Math.min( start, end );
		this.end = Math.max( start, end );
	}

	public int getStart()
	{
		return this.start;
	}

	public int getEnd()
	{
		return this.end;
	}

	public int getLength()
	{
		return this.end - this.start;
	}

	/** The start offset. */
	public Object getOffset()
	{
		return Integer.valueOf( this.start );
	}

	public boolean contains( int offset )
	{
		return offset >= this.start && offset < this.end;
	}

	public boolean equals( Object o )
	{
		return o instanceof TextRange && ( (TextRange)o ).start == this.start && ( (TextRange)o ).end == this.end;
	}

	public int hashCode()
	{
		return this.start * 31 + this.end;
	}

	public String toString()
	{
		return "[" + this.start + "," + this.end + ")";
	}
}
