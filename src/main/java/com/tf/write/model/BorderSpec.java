package com.tf.write.model;

/**
 * A border line: width in eighths of a point, line style ({@code "single"}, {@code "double"},
 * {@code "none"}...) and the space to the text in points.
 */
public class BorderSpec
{
	private final int width;
	private final String style;
	private final int space;

	public BorderSpec( int width, String style, int space )
	{
		this.width = width;
		this.style = style;
		this.space = space;
	}

	public int getWidth()
	{
		return this.width;
	}

	public String getStyle()
	{
		return this.style;
	}

	public int getSpace()
	{
		return this.space;
	}

	/** Whether a line is drawn at all. */
	public boolean isVisible()
	{
		// A zero width, a null style, "none" or "nil" all mean no line is drawn.
		return this.width > 0 && this.style != null && !"none".equals( this.style ) && !"nil".equals( this.style );
	}

	public boolean equals( Object o )
	{
		if( !( o instanceof BorderSpec ) ) return false;
		BorderSpec b = (BorderSpec)o;
		// String.valueOf lets two null styles compare equal without a null check.
		return b.width == this.width && b.space == this.space && String.valueOf( b.style ).equals( String.valueOf( this.style ) );
	}

	public int hashCode()
	{
		// Leaves out the style, which fits equals because equal specs share width and space. Width
		// 8 with space 4 gives 252.
		return this.width * 31 + this.space;
	}
}
