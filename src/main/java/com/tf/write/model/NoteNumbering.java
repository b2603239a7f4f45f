package com.tf.write.model;

/**
 * How notes are numbered: the first number and when numbering restarts ({@link #CONTINUOUS},
 * {@link #EACH_SECTION}, {@link #EACH_PAGE}).
 */
public class NoteNumbering
{
	public static final String CONTINUOUS = "continuous";
	public static final String EACH_SECTION = "each-sect";
	public static final String EACH_PAGE = "each-page";

	private Object restart = CONTINUOUS;
	/**
	 * Not range-checked; any int, zero or negative, is stored as given.
	 */
	private int start = 1;

	public Object getRestart()
	{
		return this.restart;
	}

	public void setRestart( Object restart )
	{
		this.restart = restart;
	}

	public int getStart()
	{
		return this.start;
	}

	public void setStart( int start )
	{
		this.start = start;
	}

	/** A copy to edit (the stored numbering changes only when the copy is stored back). */
	public NoteNumbering getNumbering()
	{
		NoteNumbering n = new NoteNumbering();
		// The restart value object is shared with the copy, not copied itself.
		n.restart = this.restart;
		n.start = this.start;
		return n;
	}
}
