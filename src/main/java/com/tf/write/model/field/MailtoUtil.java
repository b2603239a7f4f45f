package com.tf.write.model.field;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The parts of a {@code mailto:} link: {@code mailto:address?subject=text}.
 */
public final class MailtoUtil
{
	private MailtoUtil()
	{
	}

	/** The address of a mailto link (without "mailto:" and the query). */
	public static String getAddress( String link )
	{
		String s = strip( link );
		int q = s.indexOf( '?' );
		return q < 0 ? s : s.substring( 0, q );
	}

	/** The subject of a mailto link, decoded, or "". */
	public static String getSubject( String link )
	{
		String s = strip( link );
		int q = s.indexOf( '?' );
		if( q < 0 ) return "";
		for( String part : s.substring( q + 1 ).split( "&" ) ) {
			// The key matches in any case, and only the first subject part is used.
			if( part.regionMatches( true, 0, "subject=", 0, 8 ) ) {
				try {
					return URLDecoder.decode( part.substring( 8 ), StandardCharsets.UTF_8 );
				}
				catch( IllegalArgumentException e ) {
					// A malformed escape, such as a lone %, makes the decoder throw, so the raw
					// text is returned.
					return part.substring( 8 );
				}
			}
		}
		return "";
	}

	private static String strip( String link )
	{
		String s = link == null ? "" : link.trim();
		// The scheme may be absent or in any case. Null gives "".
		return s.regionMatches( true, 0, "mailto:", 0, 7 ) ? s.substring( 7 ) : s;
	}
}
