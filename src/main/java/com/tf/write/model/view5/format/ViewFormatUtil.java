package com.tf.write.model.view5.format;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.StyleSheet;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * Helpers the layout formats with: attribute lookup through the run, its character style and
 * the paragraph's style, fonts of runs, colours, and the paragraph keys of spacing, alignment
 * and hidden text (named like the XML vocabulary's {@code w:spacing} and {@code w:vanish}).
 */
public final class ViewFormatUtil
{
	/** Space before and after a paragraph, in twips. */
	public static final Object SPACE_BEFORE = "w:spacing.before";
	public static final Object SPACE_AFTER = "w:spacing.after";
	/** The line spacing: 240ths of a line (rule "auto"), else twips ("exact", "atLeast"). */
	public static final Object LINE_SPACING = "w:spacing.line";
	public static final Object LINE_RULE = "w:spacing.lineRule";
	/** Hidden text: Boolean. */
	public static final Object HIDDEN = "w:vanish";
	/** The family used when a run names none. */
	public static final String DEFAULT_FAMILY = "Serif";

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_JUSTIFY = 3;

	private ViewFormatUtil()
	{
	}

	/** Empties the shared font cache of the layouts. */
	public static void clearCache()
	{
		FormatCache.clear();
	}

	/**
	 * The value of {@code key} for a run: its own, else its character style's, else the
	 * paragraph's own, else the paragraph style's (the default paragraph style when it has none).
	 */
	public static Object resolve( Object key, AttributeSnapshot run, AttributeSnapshot para, StyleSheet styles )
	{
		Object v = run == null ? null : run.getAttribute( key );
		// A run's character style is only consulted when the run names one; otherwise lookup goes
		// on to the paragraph.
		if( v == null && run != null && styles != null && ElementUtil.getStyleId( run ) != null ) {
			v = styles.getStyleAttribute( ElementUtil.getStyleId( run ), key );
		}
		// Falls through to the paragraph chain, so run-level keys fall back to paragraph values.
		return v != null ? v : resolve( key, para, styles );
	}

	/** The value of {@code key} for a paragraph: its own, else its style's or the default style's. */
	public static Object resolve( Object key, AttributeSnapshot para, StyleSheet styles )
	{
		Object v = para == null ? null : para.getAttribute( key );
		if( v == null && styles != null ) {
			// A null paragraph, or one with no style of its own, falls back to the default
			// paragraph style.
			Object id = para == null ? null : ElementUtil.getStyleId( para );
			if( id == null && styles.getDefaultParagraphStyle() != null ) id = styles.getDefaultParagraphStyle();
			if( id != null ) v = styles.getStyleAttribute( id, key );
		}
		return v;
	}

	public static int getInt( Object v, int dflt )
	{
		// Anything that is not a Number, including numeric strings and null, yields the default.
		return v instanceof Number ? ( (Number)v ).intValue() : dflt;
	}

	public static boolean isTrue( Object v )
	{
		// Only Boolean.TRUE counts; the string "true" and null are false.
		return Boolean.TRUE.equals( v );
	}

	/** The font of a run, with its size in twips. */
	public static Font getFont( AttributeSnapshot run, AttributeSnapshot para, StyleSheet styles )
	{
		Object family = resolve( ElementUtil.Family, run, para, styles );
		int style = ( isTrue( resolve( ElementUtil.BOLD, run, para, styles ) ) ? Font.BOLD : 0 )
				| ( isTrue( resolve( ElementUtil.ITALIC, run, para, styles ) ) ? Font.ITALIC : 0 );
		int size = getInt( resolve( ElementUtil.FONT_SIZE, run, para, styles ), ElementUtil.DEFAULT_FONT_SIZE );
		// The size is kept at 2 half-points or more, so a zero or negative size from a file still
		// yields a usable font.
		return FormatCache.getFont( family instanceof String ? (String)family : DEFAULT_FAMILY, style, Math.max( 2, size ) );
	}

	/**
	 * The alignment of a paragraph: a value {@code "left"}, {@code "center"}, {@code "right"},
	 * {@code "both"}/{@code "justify"}/{@code "distribute"}, or one of the ALIGN numbers.
	 */
	public static int getAlignment( Object v )
	{
		// Numbers are passed through without checking that they are one of the ALIGN values.
		if( v instanceof Number ) return ( (Number)v ).intValue();
		String s = v == null ? "" : v.toString();
		if( s.equals( "center" ) ) return ALIGN_CENTER;
		if( s.equals( "right" ) ) return ALIGN_RIGHT;
		if( s.equals( "both" ) || s.equals( "justify" ) || s.equals( "distribute" ) ) return ALIGN_JUSTIFY;
		// Null and unknown words align left.
		return ALIGN_LEFT;
	}

	/** A colour from a {@link Color}, an RRGGBB hex string or a highlight name; null for none/auto. */
	public static Color toColor( Object v )
	{
		if( v instanceof Color ) return (Color)v;
		if( !( v instanceof String ) ) return null;
		String s = (String)v;
		// Taking the last six digits drops an optional '#', so "#FF0000" and "FF0000" both give
		// red.
		if( s.matches( "#?[0-9A-Fa-f]{6}" ) ) return new Color( Integer.parseInt( s.substring( s.length() - 6 ), 16 ) );
		switch( s.toLowerCase() ) {
			case "yellow": return Color.YELLOW;
			case "green": return Color.GREEN;
			case "cyan": return Color.CYAN;
			case "magenta": return Color.MAGENTA;
			case "blue": return Color.BLUE;
			case "red": return Color.RED;
			case "black": return Color.BLACK;
			case "lightgray": return Color.LIGHT_GRAY;
			case "darkgray": return Color.GRAY;
			// Names outside this list, such as "none" or "auto", give no colour.
			default: return null;
		}
	}

	/** Tab stop positions in twips from an {@code int[]} or the {@link RulerTabStop}s read from a file (or null for default stops only). */
	public static int[] getTabStops( Object v )
	{
		// File stops are reduced to their positions; the rest of each stop is dropped.
		if( v instanceof RulerTabStop[] ) return Arrays.stream( (RulerTabStop[])v ).mapToInt( RulerTabStop::getPosition ).toArray();
		// An int[] is returned as is, not copied.
		return v instanceof int[] ? (int[])v : null;
	}
}
