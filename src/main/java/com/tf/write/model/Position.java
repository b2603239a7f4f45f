package com.tf.write.model;

/**
 * An offset in a document that follows later edits: text inserted before or at it moves it
 * forward (except at offset 0), text removed before it moves it back.
 */
public class Position
{
	/**
	 * Package-private so the document's edit code can move the offset; outside the package it can
	 * only be read.
	 */
	int offset;

	Position( int offset )
	{
		this.offset = offset;
	}

	public int getOffset()
	{
		return this.offset;
	}

	public String toString()
	{
		return "Position[" + this.offset + "]";
	}
}
