package com.tf.write.model;

/**
 * Where notes of one kind go ({@link #PAGE_BOTTOM}, {@link #BENEATH_TEXT}, {@link #SECTION_END},
 * {@link #DOCUMENT_END}) and how their numbers look ({@code "decimal"}, {@code "lower-roman"}...).
 */
public class NoteFormat
{
	public static final String PAGE_BOTTOM = "page-bottom";
	public static final String BENEATH_TEXT = "beneath-text";
	public static final String SECTION_END = "sect-end";
	public static final String DOCUMENT_END = "doc-end";

	private Object position;
	private Object numberFormat = "decimal";

	public NoteFormat( Object position )
	{
		this.position = position;
	}

	public Object getPosition()
	{
		return this.position;
	}

	public void setPosition( Object position )
	{
		this.position = position;
	}

	public Object getNumberFormat()
	{
		return this.numberFormat;
	}

	public void setNumberFormat( Object format )
	{
		this.numberFormat = format;
	}

	/** A copy to edit (the stored format changes only when the copy is stored back). */
	public NoteFormat getFormat()
	{
		NoteFormat f = new NoteFormat( this.position );
		f.numberFormat = this.numberFormat;
		return f;
	}
}
