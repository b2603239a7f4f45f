package com.tf.write.model.field;

/**
 * Text inside field instructions.
 */
public final class FieldTextUtil
{
	private FieldTextUtil()
	{
	}

	/** Escapes backslashes and quotes with a backslash, for a quoted argument. */
	public static String escape( String s )
	{
		// Other characters pass unchanged. Example: a"b becomes a\"b.
		StringBuilder sb = new StringBuilder( s.length() + 8 );
		for( char c : s.toCharArray() ) {
			if( c == '\\' || c == '"' ) sb.append( '\\' );
			sb.append( c );
		}
		return sb.toString();
	}
}
