package com.tf.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.Element;
import com.tf.write.model.XML;

/**
 * A drawing object of a document: a picture run ({@code w:pict}, one object character) whose
 * VML attributes give its type, size, colours and image. An inline shape sits in the line like
 * a character; an anchored one ({@code position:absolute}) is placed on its page at its margins
 * from the page's top left. A text box is an anchored shape of type 202 followed by its
 * {@code w:txbxContent}. Sizes are kept in points and answered in twips.
 */
public class Shape extends DrawingShape
{
	/**
	 * Attribute names under which the picture run keeps its VML properties and binary data.
	 */
	public static final String STYLE = "v:shape.style";
	public static final String TYPE = "v:shape.type";
	public static final String FILL = "v:shape.fillcolor";
	public static final String STROKE = "v:shape.strokecolor";
	/** "f" when the shape has no line. */
	public static final String STROKED = "v:shape.stroked";
	public static final String GROUP = "v:shape.group";
	/** "y" when a line runs from the bottom of its box up, "x" when from the right to the left, "x y" both (the arrow's head at the end). */
	public static final String FLIP = "v:shape.flip";
	public static final String DATA = "w:binData";
	public static final String DATA_NAME = "w:binData.name";
	public static final String SRC = "v:imagedata.src";
	/** The width of a shape's line, in twips. */
	public static final float LINE_WIDTH = 15f;

	private final Element element;
	private final AttributeSnapshot attrs;

	public Shape( Element element )
	{
		this( element, element.getAttributes() );
	}

	public Shape( Element element, AttributeSnapshot attrs )
	{
		// The type is read once, when the shape is made, from the attributes given.
		super( typeOf( attrs ) );
		this.element = element;
		this.attrs = attrs;
	}

	/** The shape of a picture element, or null for any other element. */
	public static Shape of( Element e )
	{
		// Only picture elements make shapes.
		return e != null && e.getTag() == XML.Tag.PICTURE ? new Shape( e ) : null;
	}

	private static int typeOf( AttributeSnapshot a )
	{
		int t = ShapeTypeUtil.fromVml( a.getAttribute( TYPE ) );
		// A shape with no readable type that holds image data counts as a picture.
		if( t == 0 && a.getAttribute( DATA ) != null ) t = ShapeTypeUtil.PICTURE;
		return t;
	}

	public Element getElement()
	{
		return this.element;
	}

	public AttributeSnapshot getAttributes()
	{
		return this.attrs;
	}

	/** The document offset of the shape's character. */
	public int getOffset()
	{
		return this.element.getStartOffset();
	}

	public Object getId()
	{
		Object id = this.attrs.getAttribute( "v:shape.id" );
		// Without a VML id, one is made from the offset, e.g. "_x42" for offset 42.
		return id != null ? id : "_x" + getOffset();
	}

	public Object getName()
	{
		return ShapeTypeUtil.getName( getType() );
	}

	public int getType()
	{
		return getShapeType();
	}

	public Object getGroup()
	{
		return this.attrs.getAttribute( GROUP );
	}

	/** The text box content following a text box's anchor, or null. */
	public Element getTextBox()
	{
		Element p = this.element.getParent();
		// The anchor's place among its siblings, or -1 when it has no parent.
		int i = p == null ? -1 : p.indexOf( this.element );
		Element next = i < 0 || i + 1 >= p.getElementCount() ? null : p.getElement( i + 1 );
		// Only the sibling right after the anchor counts, and only when it is text box content.
		return next != null && next.getTag() == XML.Tag.TEXT_BOX ? next : null;
	}

	public Set<Object> getFormat()
	{
		// A new set on each call, so callers may change it.
		Set<Object> s = new HashSet<Object>();
		if( this.attrs.getAttribute( DATA ) != null ) s.add( FormatKeys.IMAGE );
		if( this.attrs.getAttribute( FILL ) != null ) s.add( FormatKeys.FILL );
		if( this.attrs.getAttribute( STROKE ) != null ) s.add( FormatKeys.LINE );
		return s;
	}

	// ------------------------------------------------------------------ geometry

	/** Whether the shape sits in the line (not placed on the page). */
	public boolean isInline()
	{
		// Any position other than absolute, or no style at all, counts as inline.
		return !"absolute".equals( parseStyle( this.attrs.getAttribute( STYLE ) ).get( "position" ) );
	}

	/** The box in twips: page position of an anchored shape (0, 0 for inline), width and height. */
	public Rectangle getBounds()
	{
		Map<String, String> st = parseStyle( this.attrs.getAttribute( STYLE ) );
		// Missing or unreadable lengths give 0, so a shape without a style has an empty box at 0,
		// 0.
		return new Rectangle( twips( st.get( "margin-left" ) ), twips( st.get( "margin-top" ) ), twips( st.get( "width" ) ), twips( st.get( "height" ) ) );
	}

	/** The VML style of a box (twips) in points, anchored (from the page's top left) or inline. */
	public static String style( Rectangle r, boolean anchored )
	{
		String size = "width:" + pt( r.width ) + "pt;height:" + pt( r.height ) + "pt";
		// Positions are relative to the page, which matches getBounds reading the margins as page
		// offsets.
		return anchored ? "position:absolute;margin-left:" + pt( r.x ) + "pt;margin-top:" + pt( r.y ) + "pt;" + size
				+ ";mso-position-horizontal-relative:page;mso-position-vertical-relative:page" : size;
	}

	/** The attributes of a new shape of {@code type} in box {@code r} (twips). */
	public static AttributeMap attributes( int type, Rectangle r, boolean anchored )
	{
		AttributeMap a = new AttributeMap();
		a.addAttribute( STYLE, style( r, anchored ) );
		a.addAttribute( TYPE, ShapeTypeUtil.toVml( type ) );
		return a;
	}

	private static String pt( int twips )
	{
		// Whole points print without a fraction: 1440 twips gives "72", 1450 gives "72.5".
		return twips % 20 == 0 ? String.valueOf( twips / 20 ) : String.valueOf( twips / 20f );
	}

	/** The properties of a VML style ({@code "name:value;..."}). */
	public static Map<String, String> parseStyle( Object style )
	{
		Map<String, String> m = new LinkedHashMap<String, String>();
		if( style instanceof String ) {
			// Parts with no colon or an empty name are dropped. Names are trimmed and lowercased,
			// so "Width : 2in" reads as width=2in. A repeated name replaces the earlier value.
			for( String part : ( (String)style ).split( ";" ) ) {
				int c = part.indexOf( ':' );
				if( c > 0 ) m.put( part.substring( 0, c ).trim().toLowerCase(), part.substring( c + 1 ).trim() );
			}
		}
		return m;
	}

	/** A VML length (pt, in, px, cm; a plain number is points) in twips. */
	static int twips( String v )
	{
		if( v == null || v.isEmpty() ) return 0;
		// Twips per unit: 20 per point, 1440 per inch, 15 per pixel, about 567 per cm.
		double f = 20;
		String n = v;
		// Units are case-sensitive. An unknown unit such as "10mm" stays in the number text, fails
		// to parse and gives 0.
		if( v.endsWith( "pt" ) ) n = v.substring( 0, v.length() - 2 );
		else if( v.endsWith( "in" ) ) { n = v.substring( 0, v.length() - 2 ); f = 1440; }
		else if( v.endsWith( "px" ) ) { n = v.substring( 0, v.length() - 2 ); f = 15; }
		else if( v.endsWith( "cm" ) ) { n = v.substring( 0, v.length() - 2 ); f = 1440 / 2.54; }
		try {
			// For example, "1.5in" gives 2160 and "2cm" gives 1134.
			return (int)Math.round( Double.parseDouble( n.trim() ) * f );
		}
		catch( NumberFormatException e ) {
			return 0;
		}
	}

	// ------------------------------------------------------------------ look

	public Color getFillColor()
	{
		return color( this.attrs.getAttribute( FILL ) );
	}

	/** The line's colour (black when the shape names none), null when it has no line. */
	public Color getLineColor()
	{
		Color c = color( this.attrs.getAttribute( STROKE ) );
		// stroked="f" wins over any stroke colour; a shape with neither gets a black line.
		return "f".equals( this.attrs.getAttribute( STROKED ) ) ? null : c != null ? c : Color.BLACK;
	}

	/** {@code #rrggbb} (or {@code rrggbb}) as a colour, null for none. */
	public static Color color( Object v )
	{
		if( !( v instanceof String ) ) return null;
		String s = ( (String)v ).trim();
		if( s.startsWith( "#" ) ) s = s.substring( 1 );
		try {
			// Only six hex digits are accepted; shorter forms and colour names give null.
			return s.length() == 6 ? new Color( Integer.parseInt( s, 16 ) ) : null;
		}
		catch( NumberFormatException e ) {
			return null;
		}
	}

	public static String toHex( Color c )
	{
		// Alpha is masked off and the digits are lowercase and zero-padded: pure blue gives
		// "#0000ff".
		return String.format( "#%06x", c.getRGB() & 0xffffff );
	}

	/** The image a picture shows, or null. */
	public BufferedImage getImage()
	{
		Object d = this.attrs.getAttribute( DATA );
		// Data that is not text gives no image.
		return d instanceof String ? BlipStore.decode( (String)d ) : null;
	}

	/** A part of a shape's look: an area filled, or a path drawn with the shape's line. */
	public static final class Part
	{
		public final Color color;
		public final java.awt.Shape shape;
		public final boolean line;

		Part( Color color, java.awt.Shape shape, boolean line )
		{
			this.color = color;
			this.shape = shape;
			this.line = line;
		}
	}

	/** Paints the shape into box {@code r} of {@code g} (whose units are twips). */
	public void paint( Graphics2D g, Rectangle r )
	{
		BufferedImage img = getImage();
		if( img != null ) {
			// A picture is stretched to fill the box without keeping its aspect, and nothing else
			// is drawn for it.
			g.drawImage( img, r.x, r.y, r.width, r.height, null );
			return;
		}
		// The stroke is set once for all parts, so every line is LINE_WIDTH twips (0.75 pt).
		g.setStroke( new BasicStroke( LINE_WIDTH ) );
		for( Part p : getParts( r ) ) {
			// Parts paint in list order, so an outline that follows a fill stays on top.
			g.setColor( p.color );
			if( p.line ) g.draw( p.shape );
			else g.fill( p.shape );
		}
	}

	/** The parts (twips) a shape other than a picture paints into box {@code r}, in painting order; lines are {@link #LINE_WIDTH} wide. */
	public List<Part> getParts( Rectangle r )
	{
		List<Part> out = new ArrayList<Part>();
		int type = getType();
		Color line = getLineColor();
		Color fill = getFillColor();
		if( ShapeTypeUtil.isLine( type ) ) {
			// A line with stroked="f" paints nothing.
			if( line == null ) return out;
			// A missing flip reads as "null", which holds neither x nor y.
			String flip = String.valueOf( this.attrs.getAttribute( FLIP ) );
			boolean left = flip.contains( "x" ), up = flip.contains( "y" );
			// Flips swap the ends within the box: flip "y" runs from the bottom left to the top
			// right.
			float x0 = left ? r.x + r.width : r.x, y0 = up ? r.y + r.height : r.y, x1 = left ? r.x : r.x + r.width, y1 = up ? r.y : r.y + r.height;
			out.add( new Part( line, new Line2D.Float( x0, y0, x1, y1 ), true ) );
			if( type == ShapeTypeUtil.ARROW ) {
				// The head points along the line at its end: two barbs 120 twips (6 pt) long, 0.4
				// radians (about 23 degrees) to either side.
				double a = Math.atan2( y1 - y0, x1 - x0 );
				Path2D.Float head = new Path2D.Float();
				head.moveTo( x1, y1 );
				head.lineTo( x1 - 120 * Math.cos( a - 0.4 ), y1 - 120 * Math.sin( a - 0.4 ) );
				head.lineTo( x1 - 120 * Math.cos( a + 0.4 ), y1 - 120 * Math.sin( a + 0.4 ) );
				head.closePath();
				// The head is filled, not stroked.
				out.add( new Part( line, head, false ) );
			}
			return out;
		}
		// Every type other than an ellipse or a line, including a picture with no image, draws as
		// the box itself.
		java.awt.Shape outline = type == ShapeTypeUtil.ELLIPSE ? new Ellipse2D.Float( r.x, r.y, r.width, r.height ) : r;
		// Fill comes first and outline second, so the line shows over the fill.
		if( fill != null ) out.add( new Part( fill, outline, false ) );
		if( line != null ) out.add( new Part( line, outline, true ) );
		return out;
	}
}
