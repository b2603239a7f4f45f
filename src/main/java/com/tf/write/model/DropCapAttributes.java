package com.tf.write.model;

/**
 * The frame ({@code w:framePr}) of a paragraph, as a drop cap or a positioned header/footer
 * paragraph has it: the drop cap kind ("none", "drop", "margin"), the lines it drops, its
 * distance from the text in twips, and the horizontal and vertical alignment.
 */
public class DropCapAttributes
{
	public static final Object TYPE = "w:framePr.drop-cap";
	public static final Object LINES = "w:framePr.lines";
	public static final Object HSPACE = "w:framePr.hspace";
	public static final Object X_ALIGN = "w:framePr.x-align";
	public static final Object Y_ALIGN = "w:framePr.y-align";

	private static final String[] X_ALIGNS = { "left", "center", "right", "inside", "outside" };
	private static final String[] Y_ALIGNS = { "top", "center", "bottom", "inside", "outside" };

	private final AttributeSnapshot attrs;

	public DropCapAttributes( AttributeSnapshot attrs )
	{
		this.attrs = attrs;
	}

	private String text( Object key )
	{
		Object v = this.attrs.getAttribute( key );
		return v == null ? null : v.toString();
	}

	/** "none", "drop" or "margin". */
	public Object getDropCapType()
	{
		return text( TYPE );
	}

	/** The number of lines dropped, as text. */
	public Object getLines()
	{
		return text( LINES );
	}

	/** The distance from the text in twips, as text. */
	public Object getHorizontalSpace()
	{
		return text( HSPACE );
	}

	/** The horizontal alignment: 0 left, 1 center, 2 right, 3 inside, 4 outside (left when unset). */
	public int getXAlign()
	{
		return Math.max( 0, java.util.Arrays.asList( X_ALIGNS ).indexOf( text( X_ALIGN ) ) );
	}

	/** The vertical alignment: 0 top, 1 center, 2 bottom, 3 inside, 4 outside (top when unset). */
	public int getYAlign()
	{
		return Math.max( 0, java.util.Arrays.asList( Y_ALIGNS ).indexOf( text( Y_ALIGN ) ) );
	}
}
