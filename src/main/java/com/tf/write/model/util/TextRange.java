package com.tf.write.model.util;

/**
 * A piece of text found in a document: where it starts, how long it is and what it says.
 */
public class TextRange
{
	private final int start;
	private final int length;
	private final String text;

	public TextRange( int start, int length, String text )
	{
		// Values are stored as given, with no checks.
		this.start = start;
		this.length = length;
		this.text = text;
	}

	public int getStart()
	{
		return this.start;
	}

	public int getLength()
	{
		return this.length;
	}

	/** The characters of the range as they are in the content. */
	public String getText()
	{
		return this.text;
	}

	public String toString()
	{
		// Reads as text@start, for example "cat@12".
		return this.text + "@" + this.start;
	}
}
