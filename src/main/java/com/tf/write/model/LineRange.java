package com.tf.write.model;

/**
 * The indents of one list level, in twips: the text's left indent, the indent of the number or
 * bullet (the first line's start, also called its top position) and the right indent. The
 * first-line indent is the number's position relative to the left indent (negative when hanging).
 */
public class LineRange
{
	private int left;
	private int indent;
	private int right;

	public LineRange( int left, int indent, int right )
	{
		this.left = left;
		this.indent = indent;
		this.right = right;
	}

	/** The indents of level {@code level} of a list definition. */
	public static LineRange of( ListInfo info, int level )
	{
		// The number goes at left minus hanging, and the right indent is always 0. For example,
		// level 0 of a default ListInfo has left 360 and hanging 360, so the indent is 0 and the
		// first line is -360.
		return new LineRange( info.getLeft( level ), info.getLeft( level ) - info.getHanging( level ), 0 );
	}

	public int getLeft()
	{
		return this.left;
	}

	public void setLeft( int left )
	{
		this.left = left;
	}

	/** The position of the number or bullet. */
	public int getIndent()
	{
		return this.indent;
	}

	public void setIndent( int indent )
	{
		this.indent = indent;
	}

	/**
	 * The top is the indent under another name; both accessors read and write the same field.
	 */
	public int getTop()
	{
		return getIndent();
	}

	public void setTop( int top )
	{
		setIndent( top );
	}

	public int getRight()
	{
		return this.right;
	}

	/** The first-line indent relative to the left indent. */
	public int getFirstLine()
	{
		// Negative when hanging: left 720 with indent 360 gives -360.
		return this.indent - this.left;
	}
}
