package com.tf.drawing.util;

/**
 * The shape types of the drawing layer (the numbers of the VML shape types
 * {@code #_x0000_tN}) and their names.
 */
public final class ShapeTypeUtil
{
	public static final int RECTANGLE = 1;
	public static final int ELLIPSE = 3;
	public static final int LINE = 20;
	public static final int ARROW = 32;
	public static final int PICTURE = 75;
	public static final int TEXT_BOX = 202;

	private ShapeTypeUtil()
	{
	}

	/** Whether a shape of {@code type} is a picture frame. */
	public static boolean isPicture( int type )
	{
		return type == PICTURE;
	}

	/** Whether {@code type} is drawn as a line (from its box's top left to bottom right). */
	public static boolean isLine( int type )
	{
		return type == LINE || type == ARROW;
	}

	/** The type a VML reference {@code #_x0000_tN} names, 0 for none. */
	public static int fromVml( Object ref )
	{
		if( !( ref instanceof String ) ) return 0;
		String s = (String)ref;
		// The number follows the last 't': "#_x0000_t202" gives 202. With no 't', or no number
		// after it, the type is 0.
		int t = s.lastIndexOf( 't' );
		try {
			return t < 0 ? 0 : Integer.parseInt( s.substring( t + 1 ) );
		}
		catch( NumberFormatException e ) {
			return 0;
		}
	}

	/**
	 * The inverse of fromVml: 75 gives "#_x0000_t75".
	 */
	public static String toVml( int type )
	{
		return "#_x0000_t" + type;
	}

	public static String getName( int type )
	{
		switch( type ) {
			case RECTANGLE: return "Rectangle";
			case ELLIPSE: return "Oval";
			case LINE: return "Line";
			case ARROW: return "Arrow";
			case PICTURE: return "Picture";
			case TEXT_BOX: return "Text Box";
			// Unknown types are named by their number, e.g. "Shape 5".
			default: return "Shape " + type;
		}
	}
}
