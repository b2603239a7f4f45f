package com.tf.write.model.field;

/**
 * Where a complex field sits in a story's content: {@link #start} is its begin marker,
 * {@link #separator} its separator marker (-1 when it has none) and {@link #end} the offset just
 * after its end marker, so {@code [start, end)} is the whole field.
 */
public class FieldRange
{
	public int start;
	public int separator;
	public int end;

	public FieldRange( int start, int separator, int end )
	{
		this.start = start;
		this.separator = separator;
		this.end = end;
	}

	/** The offset of the end marker. */
	public int getEndMarker()
	{
		return this.end - 1;
	}

	/** Where the instruction ends: the separator, or the end marker without one. */
	public int getCodeEnd()
	{
		// Example: begin at 10, separator at 15 and end 21 give an instruction up to 15, a result
		// from 16 and the end marker at 20. Without a separator, the instruction end and the
		// result start are both the end marker, so the result is empty.
		return this.separator >= 0 ? this.separator : this.end - 1;
	}

	/** Where the result starts: after the separator, or at the end marker without one. */
	public int getResultStart()
	{
		return this.separator >= 0 ? this.separator + 1 : this.end - 1;
	}

	/** Whether {@code offset} is inside the field, from its begin marker to its end marker. */
	public boolean contains( int offset )
	{
		return offset >= this.start && offset < this.end;
	}

	/**
	 * Equality and hash ignore the separator, so two ranges with the same begin and end are the
	 * same field.
	 */
	public boolean equals( Object o )
	{
		return o instanceof FieldRange && ( (FieldRange)o ).start == this.start && ( (FieldRange)o ).end == this.end;
	}

	public int hashCode()
	{
		return this.start * 31 + this.end;
	}

	public String toString()
	{
		return "[" + this.start + "," + this.separator + "," + this.end + ")";
	}
}
