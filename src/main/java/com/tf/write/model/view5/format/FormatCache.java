package com.tf.write.model.view5.format;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.util.HashMap;
import java.util.Map;

import com.tf.write.model.view5.formatInfo.FormatInfo;

/**
 * The formats of one layout (the paragraph formats, looked up by offset) and the shared cache of
 * the fonts and font metrics every layout measures text with; {@link #clear()} drops the shared
 * cache, e.g. after the installed fonts changed.
 */
public class FormatCache
{
	/** The render context text is measured with: antialiased, fractional metrics. */
	public static final FontRenderContext FRC = new FontRenderContext( null, true, true );

	/**
	 * Shared by all layouts and guarded by the class lock; entries stay until clear().
	 */
	private static final Map<String, Font> FONTS = new HashMap<String, Font>();
	private static final Map<Font, LineMetrics> METRICS = new HashMap<Font, LineMetrics>();

	/**
	 * Kept in insertion order; getFormatAt returns the first one that contains an offset.
	 */
	private final java.util.ArrayList<FormatInfo> formats = new java.util.ArrayList<FormatInfo>();

	/** Empties the shared font and metrics cache. */
	public static synchronized void clear()
	{
		FONTS.clear();
		METRICS.clear();
	}

	/**
	 * The font of a family and style ({@link Font#BOLD}, {@link Font#ITALIC}) whose size is
	 * {@code halfPoints} expressed in twips (ten twips per half point), so text measures in twips.
	 */
	public static synchronized Font getFont( String family, int style, int halfPoints )
	{
		// Each family, style and size gets its own entry, e.g. "Serif|1|24" for bold at 12 points.
		String key = family + '|' + style + '|' + halfPoints;
		Font f = FONTS.get( key );
		if( f == null ) {
			// The size is in twips: 24 half-points (12 points) gives a 240-unit font, so its
			// widths come out in twips.
			f = new Font( family, style, 1 ).deriveFont( halfPoints * 10f );
			FONTS.put( key, f );
		}
		return f;
	}

	/** The line metrics of {@code font}. */
	public static synchronized LineMetrics getMetrics( Font font )
	{
		LineMetrics m = METRICS.get( font );
		if( m == null ) {
			// The metrics are taken with FRC, so they match the way text is measured.
			m = font.getLineMetrics( "Xg", FRC );
			METRICS.put( font, m );
		}
		return m;
	}

	/** Records the format of one paragraph of this layout. */
	public void add( FormatInfo info )
	{
		this.formats.add( info );
	}

	/** The format of the paragraph holding {@code offset}, or null. */
	public FormatInfo getFormatAt( int offset )
	{
		// A linear scan; the result is null when no paragraph's lines span the offset.
		for( FormatInfo f : this.formats ) {
			if( f.contains( offset ) ) return f;
		}
		return null;
	}
}
