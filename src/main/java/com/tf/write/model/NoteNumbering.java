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

	private Object numbering = CONTINUOUS;
	private int start = 1;

	public Object getNumbering()
	{
		return this.numbering;
	}

	public void setNumbering( Object numbering )
	{
		this.numbering = numbering;
	}

	public int getStart()
	{
		return this.start;
	}

	public void setStart( int start )
	{
		this.start = start;
	}
}
