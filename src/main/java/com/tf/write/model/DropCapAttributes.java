package com.tf.write.model;

/**
 * The frame settings of a paragraph ({@code w:framePr}): a drop cap's kind, lines and distance
 * from the text, or a page number frame's horizontal alignment (0 left, 1 center, 2 right,
 * 3 inside, 4 outside) and vertical place (1 in the header or footer margin, 2 centre of the
 * page, 4 inside, 5 outside).
 */
public class DropCapAttributes
{
	static final String PREFIX = "w:framePr.";
	public static final Object TYPE = PREFIX + "drop-cap";
	public static final Object LINES = PREFIX + "lines";
	public static final Object HSPACE = PREFIX + "hspace";
	public static final Object X_ALIGN = PREFIX + "x-align";
	public static final Object Y_ALIGN = PREFIX + "y-align";
	private static final String[] X_ALIGNS = { "left", "center", "right", "inside", "outside" };
	/**
	 * Each name's index is its code: margin 1, center 2, inside 4, outside 5.
	 */
	private static final String[] Y_ALIGNS = { "", "margin", "center", "", "inside", "outside" };
	private final AttributeSnapshot attrs;

	public DropCapAttributes( AttributeSnapshot attrs )
	{
		this.attrs = attrs;
	}

	private Object get( String name )
	{
		Object v = this.attrs.getAttribute( PREFIX + name );
		// Values come back as strings, so the align lookups below match by string equality.
		return v == null ? null : v.toString();
	}

	public Object getDropCapType()
	{
		return get( "drop-cap" );
	}

	public Object getLines()
	{
		return get( "lines" );
	}

	public Object getHorizontalSpace()
	{
		return get( "hspace" );
	}

	public int getXAlign()
	{
		// A missing or unknown value gives -1, which is raised to 0 (left). For example, "right"
		// gives 2.
		return Math.max( 0, java.util.Arrays.asList( X_ALIGNS ).indexOf( get( "x-align" ) ) );
	}

	public int getYAlign()
	{
		// A missing or unknown value gives 1 (margin). For example, "outside" gives 5.
		return Math.max( 1, java.util.Arrays.asList( Y_ALIGNS ).lastIndexOf( get( "y-align" ) ) );
	}
}
