package com.tf.write.model;

/**
 * Where notes of one kind go ({@link #PAGE_BOTTOM}, {@link #BENEATH_TEXT}, {@link #SECTION_END},
 * {@link #DOCUMENT_END}) and how their numbers look ({@code "decimal"}, {@code "lower-roman"}...).
 */
public class NoteFormat
{
	public static final String PAGE_BOTTOM = "page-bottom";
	public static final String BENEATH_TEXT = "beneath-text";
	public static final String SECTION_END = "sect-end";
	public static final String DOCUMENT_END = "doc-end";

	private Object position;
	private Object numberFormat = "decimal";

	public NoteFormat( Object position )
	{
		this.position = position;
	}

	public Object getPosition()
	{
		return this.position;
	}

	public void setPosition( Object position )
	{
		this.position = position;
	}

	public Object getNumberFormat()
	{
		return this.numberFormat;
	}

	public void setNumberFormat( Object format )
	{
		this.numberFormat = format;
	}

	/** {@code n} in a number format: "lowerLetter", "upperLetter", "lowerRoman", "upperRoman", else decimal. */
	public static String formatNumber( int n, Object format )
	{
		// Zero, negatives and a null format come out as plain decimals: 0 gives "0", -3 gives
		// "-3".
		if( n < 1 || format == null ) return String.valueOf( n );
		String f = format.toString();
		if( f.endsWith( "Letter" ) ) {
			// Past z the letter repeats: 1 is a, 26 is z, 27 is aa, 28 is bb, 53 is aaa.
			String s = String.valueOf( (char)( 'a' + ( n - 1 ) % 26 ) ).repeat( ( n - 1 ) / 26 + 1 );
			return f.startsWith( "upper" ) ? s.toUpperCase() : s;
		}
		// Any other format name, the default "decimal" included, falls back to decimal.
		if( !f.endsWith( "Roman" ) ) return String.valueOf( n );
		int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] digits = { "m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i" };
		StringBuilder s = new StringBuilder();
		// Greedy subtraction, largest value first: 1994 gives mcmxciv; above 3999 the m's just
		// repeat.
		for( int i = 0; i < values.length; i++ ) {
			for( ; n >= values[i]; n -= values[i] ) s.append( digits[i] );
		}
		return f.startsWith( "upper" ) ? s.toString().toUpperCase() : s.toString();
	}

	/** A copy to edit (the stored format changes only when the copy is stored back). */
	public NoteFormat getFormat()
	{
		NoteFormat f = new NoteFormat( this.position );
		f.numberFormat = this.numberFormat;
		return f;
	}
}
