package com.tf.write.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The mapping between the native XML vocabulary and attribute keys, shared by the reader
 * ({@link XMLDocument#getOutput(int)}) and the writer. A property element {@code <E w:val="v"/>}
 * is kept under the key {@code "E"}, an attribute {@code <E w:a="v"/>} under {@code "E.a"}, an
 * element without attributes as {@code Boolean.TRUE}; the keys listed here read as numbers or
 * booleans, the rest as strings. A few properties are kept in typed form (indents, lists,
 * widths, underline, borders) and mapped by hand.
 */
public final class WordML
{
	/** The column widths of a table ({@code int[]} of twips), from {@code w:tblGrid}. */
	public static final Object TABLE_GRID = "w:tblGrid";
	/** Marks a run that holds a field instruction ({@code w:instrText}). */
	public static final Object FIELD_CODE = ElementUtil.FIELD_CODE;

	/** Keys whose values are whole numbers (twips, half points, counts). */
	static final Set<String> INT_KEYS = new HashSet<String>( Arrays.asList( "w:sz", "w:sz-cs", "w:ind.left", "w:ind.right",
			"w:ind.firstLine", "w:spacing.before", "w:spacing.after", "w:spacing.line", "w:outlineLvl", "w:pgSz.w", "w:pgSz.h",
			"w:pgMar.top", "w:pgMar.left", "w:pgMar.bottom", "w:pgMar.right", "w:pgMar.header", "w:pgMar.footer",
			"w:pgMar.gutter", "w:cols.num", "w:cols.space", "w:pgNumType.start", "w:gridSpan", "w:zoom.percent",
			"w:position", "w:kern", "w:trHeight", "w:tblW.w" ) );

	/** Keys whose values are on/off. */
	static final Set<String> BOOL_KEYS = new HashSet<String>( Arrays.asList( "w:b", "w:i", "w:strike", "w:dstrike", "w:caps",
			"w:smallCaps", "w:vanish", "w:outline", "w:shadow", "w:emboss", "w:imprint", "w:keepNext", "w:keepLines",
			"w:pageBreakBefore", "w:widowControl", "w:titlePg", "w:tblHeader", "w:cantSplit", "w:cols.sep",
			"w:b-cs", "w:i-cs" ) );

	/** Property elements that belong in {@code w:rPr} (used to split a style's attributes). */
	static final Set<String> RUN_PROPERTIES = new HashSet<String>( Arrays.asList( "w:rFonts", "w:sz", "w:sz-cs", "w:b", "w:i",
			"w:b-cs", "w:i-cs", "w:u", "w:strike", "w:dstrike", "w:vertAlign", "w:color", "w:highlight", "w:lang",
			"w:position", "w:kern", "w:caps", "w:smallCaps", "w:vanish", "w:outline", "w:shadow", "w:emboss",
			"w:imprint", "w:effect", "w:rPr", "w:spacing-run", "wx:font" ) );

	/**
	 * Not instantiated.
	 */
	private WordML()
	{
	}

	/** The attribute value of {@code text} read under {@code key}. */
	static Object value( String key, String text )
	{
		// The text is trimmed before parsing. A value that is not a whole number is kept as its
		// string instead of failing.
		if( INT_KEYS.contains( key ) ) {
			try {
				return Integer.valueOf( text.trim() );
			}
			catch( NumberFormatException e ) {
				return text;
			}
		}
		if( BOOL_KEYS.contains( key ) ) {
			// Anything but off, false, 0 or none is true; the match is case-sensitive. A null
			// text, as for an element without w:val, reads as true.
			return Boolean.valueOf( !( "off".equals( text ) || "false".equals( text ) || "0".equals( text ) || "none".equals( text ) ) );
		}
		return text;
	}

	/**
	 * The property element a key is written as: {@code "E"} for {@code "E"} and {@code "E.a"};
	 * null for keys that are not plain properties.
	 */
	public static String elementOf( Object key )
	{
		if( !( key instanceof String ) ) return null;
		String k = (String)key;
		int colon = k.indexOf( ':' );
		// A key without a prefix, or starting with a colon, is not a plain property.
		if( colon <= 0 ) return null;
		// The dot is searched after the colon, so "w:ind.left" gives "w:ind".
		int dot = k.indexOf( '.', colon );
		return dot < 0 ? k : k.substring( 0, dot );
	}

	/** The attribute name (without prefix) of a key {@code "E.a"}, or null for {@code "E"}. */
	public static String attributeOf( Object key )
	{
		String k = (String)key;
		int dot = k.indexOf( '.', k.indexOf( ':' ) );
		return dot < 0 ? null : k.substring( dot + 1 );
	}

	/** Whether a property element goes into {@code w:rPr}. */
	public static boolean isRunProperty( String element )
	{
		return RUN_PROPERTIES.contains( element );
	}

	/** The text of a simple attribute value, or null for values that are not written. */
	public static String format( Object key, Object value )
	{
		// Booleans are written as on/off, never true/false.
		if( value instanceof Boolean ) return ( (Boolean)value ).booleanValue() ? "on" : "off";
		if( value instanceof Number || value instanceof String ) return value.toString();
		// Typed values give null here and are written by hand.
		return null;
	}

	/** The style type name of a {@link Style} type. */
	public static String styleType( int type )
	{
		// Any other type number is written as paragraph.
		return type == Style.CHARACTER ? "character" : type == Style.TABLE ? "table" : type == Style.LIST ? "list" : "paragraph";
	}

	static int styleType( String name )
	{
		// Unknown or null names read as a paragraph style.
		return "character".equals( name ) ? Style.CHARACTER : "table".equals( name ) ? Style.TABLE : "list".equals( name ) ? Style.LIST : Style.PARAGRAPH;
	}
}
