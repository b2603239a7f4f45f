package com.tf.write.model.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The formats of field results: the text and number formats of the {@code \*} switch, the
 * numeric pictures of {@code \#}, the date-time pictures of {@code \@} (Word-style pictures such
 * as {@code d MMMM yyyy} or {@code h:mm am/pm}, converted to java.time formatters), and the
 * option lists the field dialogs show.
 */
public final class FieldFormats
{
	/** Text formats of the {@code \*} switch. */
	public static final FormatOption NONE = new FormatOption( "", "(none)" );
	public static final FormatOption UPPERCASE = new FormatOption( "Upper", "Uppercase" );
	public static final FormatOption LOWERCASE = new FormatOption( "Lower", "Lowercase" );
	public static final FormatOption FIRST_CAPITAL = new FormatOption( "FirstCap", "First capital" );
	public static final FormatOption TITLE_CASE = new FormatOption( "Caps", "Title case" );
	public static final FormatOption MERGE_FORMAT = new FormatOption( "MERGEFORMAT", "Preserve formatting" );
	public static final FormatOption CHAR_FORMAT = new FormatOption( "CHARFORMAT", "Format of first character" );

	public static final FormatOption TEXT_FORMAT_NONE = NONE;
	public static final FormatOption TEXT_FORMAT_UPPER = UPPERCASE;
	public static final FormatOption TEXT_FORMAT_LOWER = LOWERCASE;
	public static final FormatOption TEXT_FORMAT_FIRST_CAP = FIRST_CAPITAL;
	public static final FormatOption TEXT_FORMAT_CAPS = TITLE_CASE;
	public static final FormatOption TEXT_FORMAT_MERGEFORMAT = MERGE_FORMAT;
	public static final FormatOption TEXT_FORMAT_CHARFORMAT = CHAR_FORMAT;
	public static final FormatOption FORMAT_NONE = NONE;
	public static final FormatOption FORMAT_UPPER = UPPERCASE;
	public static final FormatOption FORMAT_LOWER = LOWERCASE;
	public static final FormatOption FORMAT_FIRST_CAP = FIRST_CAPITAL;
	public static final FormatOption FORMAT_CAPS = TITLE_CASE;
	public static final FormatOption FORMAT_CHAR = CHAR_FORMAT;
	public static final FormatOption FORMAT_MERGE = MERGE_FORMAT;

	/** Number formats of the {@code \*} switch, with the values they can show. */
	private static final FormatOption[] NUMBER_FORMATS = {
		new FormatOption( "Arabic", "1, 2, 3, ...", -2147483648d, 2147483647d ),
		new FormatOption( "alphabetic", "a, b, c, ...", 1, 780 ),
		new FormatOption( "ALPHABETIC", "A, B, C, ...", 1, 780 ),
		new FormatOption( "roman", "i, ii, iii, ...", 1, 32767 ),
		new FormatOption( "ROMAN", "I, II, III, ...", 1, 32767 ),
		new FormatOption( "Ordinal", "1st, 2nd, 3rd, ...", 0, 2147483647d ),
		new FormatOption( "CardText", "One, Two, Three, ...", 0, 999999 ),
		new FormatOption( "OrdText", "First, Second, Third, ...", 0, 999999 ),
		new FormatOption( "Hex", "hex ...", 0, 2147483647d ),
		new FormatOption( "DollarText", "Dollar Text", 0, 999999.99 ) };

	/** Page-number formats of sections, by their stored names. */
	private static final FormatOption[] PAGE_FORMATS = {
		new FormatOption( "decimal", "1, 2, 3, ..." ),
		new FormatOption( "lower-letter", "a, b, c, ..." ),
		new FormatOption( "upper-letter", "A, B, C, ..." ),
		new FormatOption( "lower-roman", "i, ii, iii, ..." ),
		new FormatOption( "upper-roman", "I, II, III, ..." ) };

	/** Page-number format names mapped to the {@code \*} codes that show them. */
	private static final Map<String, String> PAGE_CODES = new HashMap<String, String>();
	static {
		// Must stay in the order of PAGE_FORMATS: index i pairs decimal with Arabic, lower-letter
		// with alphabetic, and so on.
		String[] codes = { "Arabic", "alphabetic", "ALPHABETIC", "roman", "ROMAN" };
		for( int i = 0; i < codes.length; i++ ) PAGE_CODES.put( PAGE_FORMATS[i].getCode(), codes[i] );
	}

	private static final String[] ONES = { "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
		"eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen" };
	private static final String[] TENS = { "", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety" };

	private FieldFormats()
	{
	}

	/** The number formats with "no format" first, for the field panels. */
	public static Object[] getFormatOptions()
	{
		Object[] out = new Object[NUMBER_FORMATS.length + 1];
		out[0] = NONE;
		System.arraycopy( NUMBER_FORMATS, 0, out, 1, NUMBER_FORMATS.length );
		return out;
	}

	public static Object[] getFormats()
	{
		return getFormatOptions();
	}

	/** The formats a caption number can take (Arabic, letters, roman). */
	public static Object[] getNumberFormats()
	{
		// The first five NUMBER_FORMATS are Arabic, the two letter forms and the two roman forms;
		// reordering that array changes this list.
		Object[] out = new Object[5];
		System.arraycopy( NUMBER_FORMATS, 0, out, 0, 5 );
		return out;
	}

	/** The option of page-number format {@code name} (such as {@code lower-roman}). */
	public static FormatOption getFormatOption( String name )
	{
		for( FormatOption o : PAGE_FORMATS ) {
			if( o.getCode().equals( name ) ) return o;
		}
		// An unknown name still gets an option, labelled with its own name, so it can be shown and
		// kept.
		return new FormatOption( name, name );
	}

	// ------------------------------------------------------------------ text and number formats

	/**
	 * Applies the {@code \*} format {@code code} to {@code value}: a case format, a number format
	 * (the value must be a number, else it stays as it is), a page-number format name, or
	 * {@code DBCHAR}/{@code SBCHAR} (full-width or half-width characters). Unknown codes and
	 * MERGEFORMAT/CHARFORMAT leave the value alone.
	 */
	public static String format( String code, String value )
	{
		if( code == null || value == null ) return value;
		// Page-format names are mapped first, so lower-roman reaches the switches below as roman.
		if( PAGE_CODES.containsKey( code ) ) code = PAGE_CODES.get( code );
		// Case formats match in any case; the case changes themselves use the default locale.
		switch( code.toUpperCase( Locale.ROOT ) ) {
			case "UPPER":
				return value.toUpperCase();
			case "LOWER":
				return value.toLowerCase();
			case "FIRSTCAP":
				return value.isEmpty() ? value : Character.toUpperCase( value.charAt( 0 ) ) + value.substring( 1 );
			case "CAPS":
				return titleCase( value );
			case "DBCHAR":
				return width( value, true );
			case "SBCHAR":
				return width( value, false );
			default:
				break;
		}
		double d;
		try {
			// Thousands separators are dropped, so "1,234" reads as 1234. Text that is not a
			// number comes back unchanged for every code below.
			d = Double.parseDouble( value.trim().replace( ",", "" ) );
		}
		catch( NumberFormatException e ) {
			return value;
		}
		// Rounds half up: 2.5 gives 3, -2.5 gives -2. The letter, roman and word forms use this
		// rounded value.
		long n = Math.round( d );
		// Case counts here: alphabetic and ALPHABETIC differ only by case. A code such as Roman
		// matches neither form, and the last switch leaves the value unchanged.
		switch( code ) {
			case "Arabic":
			case "ARABIC":
				return plain( d );
			case "ArabicDash":
				return "- " + plain( d ) + " -";
			case "alphabetic":
				return letters( n ).toLowerCase( Locale.ROOT );
			case "ALPHABETIC":
				return letters( n );
			case "roman":
				return roman( n ).toLowerCase( Locale.ROOT );
			case "ROMAN":
				return roman( n );
			default:
				break;
		}
		switch( code.toUpperCase( Locale.ROOT ) ) {
			case "ORDINAL":
				return ordinal( n );
			case "CARDTEXT":
				return cardinalText( n );
			case "ORDTEXT":
				return ordinalText( n );
			case "HEX":
				// 255 gives FF.
				return Long.toHexString( n ).toUpperCase();
			case "DOLLARTEXT":
				// 12.5 gives total 1250 and cents 50: "twelve and 50/100"; 3.07 gives "three and
				// 07/100".
				long total = Math.round( d * 100 );
				long cents = Math.floorMod( total, 100L );
				return cardinalText( Math.floorDiv( total, 100L ) ) + " and " + ( cents < 10 ? "0" : "" ) + cents + "/100";
			default:
				return value;
		}
	}

	/** Formats a number with the digits it needs: 7 for 7.0, 2.5 for 2.5. */
	public static String plain( double d )
	{
		// Whole values below 1e15 print through long, without ".0" or an exponent. Other values
		// print with up to ten fraction digits, using US symbols so the point is always '.'.
		if( d == Math.rint( d ) && Math.abs( d ) < 1e15 ) return Long.toString( (long)d );
		return new DecimalFormat( "0.##########", DecimalFormatSymbols.getInstance( Locale.US ) ).format( d );
	}

	/**
	 * Formats {@code d} with a {@code \#} picture such as {@code 0.00}, {@code #,##0} or
	 * {@code $#,##0.00;($#,##0.00)}; quoted parts are literal.
	 */
	public static String formatNumber( double d, String picture )
	{
		if( picture == null || picture.isEmpty() ) return plain( d );
		try {
			// DecimalFormat quotes literals with single quotes, so double quotes are swapped. A
			// picture it rejects falls back to plain().
			return new DecimalFormat( picture.replace( '"', '\'' ), DecimalFormatSymbols.getInstance( Locale.US ) ).format( d );
		}
		catch( IllegalArgumentException e ) {
			return plain( d );
		}
	}

	private static String titleCase( String s )
	{
		StringBuilder sb = new StringBuilder( s.length() );
		boolean start = true;
		for( char c : s.toCharArray() ) {
			sb.append( start ? Character.toUpperCase( c ) : c );
			// Only a character after whitespace is raised: "o'neil-smith" gives "O'neil-smith".
			start = Character.isWhitespace( c );
		}
		return sb.toString();
	}

	private static String width( String s, boolean full )
	{
		StringBuilder sb = new StringBuilder( s.length() );
		for( char c : s.toCharArray() ) {
			// '!' to '~' (0x21 to 0x7E) shift by a fixed offset to 0xFF01 to 0xFF5E, so 'A' (0x41)
			// becomes 0xFF21. Space is excluded here and maps to U+3000 below.
			if( full && c > 0x20 && c < 0x7f ) c = (char)( c - 0x21 + 0xff01 );
			else if( !full && c >= 0xff01 && c <= 0xff5e ) c = (char)( c - 0xff01 + 0x21 );
			else if( c == ' ' && full ) c = '\u3000';
			else if( c == '\u3000' && !full ) c = ' ';
			sb.append( c );
		}
		return sb.toString();
	}

	/** 1 = A, 26 = Z, 27 = AA, 28 = BB: the letter repeated for each round. */
	static String letters( long n )
	{
		// Zero and negative values print as digits.
		if( n < 1 ) return Long.toString( n );
		char c = (char)( 'A' + ( n - 1 ) % 26 );
		StringBuilder sb = new StringBuilder();
		// 53 gives c = 'A' ((52) % 26 = 0) and k = 52 / 26 + 1 = 3: "AAA".
		for( long i = 0, k = ( n - 1 ) / 26 + 1; i < k; i++ ) sb.append( c );
		return sb.toString();
	}

	static String roman( long n )
	{
		// Zero and negatives print as digits. There is no upper cap here, so 4000 gives MMMM.
		if( n < 1 ) return Long.toString( n );
		int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] digits = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < values.length; i++ ) {
			// Greedy over descending values that include the subtractive pairs: 1994 gives M CM XC
			// IV.
			for( ; n >= values[i]; n -= values[i] ) sb.append( digits[i] );
		}
		return sb.toString();
	}

	static String ordinal( long n )
	{
		long t = Math.abs( n ) % 100;
		// 11 to 13 of every hundred take "th": 111th, 112th, but 22nd. The sign is ignored, so -1
		// gives -1st.
		String suffix = t >= 11 && t <= 13 ? "th" : t % 10 == 1 ? "st" : t % 10 == 2 ? "nd" : t % 10 == 3 ? "rd" : "th";
		return n + suffix;
	}

	/** The number in English words: 123 = one hundred twenty-three. */
	static String cardinalText( long n )
	{
		if( n < 0 ) return "minus " + cardinalText( -n );
		if( n < 20 ) return ONES[(int)n];
		if( n < 100 ) return TENS[(int)( n / 10 )] + ( n % 10 > 0 ? "-" + ONES[(int)( n % 10 )] : "" );
		if( n < 1000 ) return ONES[(int)( n / 100 )] + " hundred" + ( n % 100 > 0 ? " " + cardinalText( n % 100 ) : "" );
		if( n < 1000000 ) return cardinalText( n / 1000 ) + " thousand" + ( n % 1000 > 0 ? " " + cardinalText( n % 1000 ) : "" );
		// There is no word above million: 2000000000 reads "two thousand million".
		return cardinalText( n / 1000000 ) + " million" + ( n % 1000000 > 0 ? " " + cardinalText( n % 1000000 ) : "" );
	}

	/** The ordinal in English words: 23 = twenty-third. */
	static String ordinalText( long n )
	{
		String s = cardinalText( n );
		String[][] irregular = { { "one", "first" }, { "two", "second" }, { "three", "third" }, { "five", "fifth" },
			{ "eight", "eighth" }, { "nine", "ninth" }, { "twelve", "twelfth" } };
		for( String[] pair : irregular ) {
			// Only the ending is replaced: ninety-nine gives ninety-ninth, and twenty gives
			// twentieth through the "y" rule below.
			if( s.endsWith( pair[0] ) ) return s.substring( 0, s.length() - pair[0].length() ) + pair[1];
		}
		if( s.endsWith( "y" ) ) return s.substring( 0, s.length() - 1 ) + "ieth";
		return s + "th";
	}

	// ------------------------------------------------------------------ dates

	/**
	 * A java.time formatter for a Word-style date-time picture: {@code d dd ddd dddd},
	 * {@code M MM MMM MMMM}, {@code yy yyyy}, {@code h hh} (12-hour), {@code H HH}, {@code m mm}
	 * (minutes), {@code s ss}, {@code am/pm AM/PM a/p A/P}; text in quotes and other characters
	 * are literal.
	 */
	public static DateTimeFormatter toFormatter( String picture, Locale locale )
	{
		DateTimeFormatterBuilder b = new DateTimeFormatterBuilder();
		int n = picture.length();
		for( int i = 0; i < n; ) {
			char c = picture.charAt( i );
			// A quote runs to its match, or to the end of the picture if unclosed; the quote
			// characters themselves are not shown.
			if( c == '\'' || c == '"' ) {
				int j = picture.indexOf( c, i + 1 );
				if( j < 0 ) j = n;
				b.appendLiteral( picture.substring( i + 1, j ) );
				i = j + 1;
				continue;
			}
			String rest = picture.substring( i );
			String ampm = null;
			// The AM and PM texts are the picture's own halves, so A/P prints "A" or "P" and am/pm
			// prints "am" or "pm".
			for( String p : new String[] { "am/pm", "AM/PM", "a/p", "A/P" } ) {
				if( rest.startsWith( p ) ) ampm = p;
			}
			if( ampm != null ) {
				Map<Long, String> texts = new HashMap<Long, String>();
				String[] parts = ampm.split( "/" );
				texts.put( 0L, parts[0] );
				texts.put( 1L, parts[1] );
				b.appendText( ChronoField.AMPM_OF_DAY, texts );
				i += ampm.length();
				continue;
			}
			int j = i;
			while( j < n && picture.charAt( j ) == c ) j++;
			// k is the length of the run of one character: "dddd" gives the full day name, and
			// longer runs do the same.
			int k = j - i;
			switch( c ) {
				case 'd':
				case 'D':
					b.appendPattern( k == 1 ? "d" : k == 2 ? "dd" : k == 3 ? "EEE" : "EEEE" );
					break;
				case 'M':
					// Runs longer than four M are capped to MMMM.
					b.appendPattern( "MMMM".substring( 0, Math.min( k, 4 ) ) );
					break;
				case 'y':
				case 'Y':
					// Two-digit years use base 2000: 2024 prints "24", and "99" reads as 2099.
					if( k <= 2 ) b.appendValueReduced( ChronoField.YEAR, 2, 2, 2000 );
					else b.appendValue( ChronoField.YEAR, 4 );
					break;
				case 'h':
					b.appendPattern( k == 1 ? "h" : "hh" );
					break;
				case 'H':
					b.appendPattern( k == 1 ? "H" : "HH" );
					break;
				// Lowercase m is always minutes; months come only from uppercase M.
				case 'm':
					b.appendPattern( k == 1 ? "m" : "mm" );
					break;
				case 's':
				case 'S':
					b.appendPattern( k == 1 ? "s" : "ss" );
					break;
				default:
					// Any other character, letters included, is copied as literal text and never
					// becomes a java.time pattern letter.
					b.appendLiteral( picture.substring( i, j ) );
					break;
			}
			i = j;
		}
		return b.toFormatter( locale == null ? Locale.getDefault() : locale );
	}

	/** Formats a date-time with a Word-style picture. */
	public static String formatDate( String picture, TemporalAccessor dateTime, Locale locale )
	{
		return toFormatter( picture, locale ).format( dateTime );
	}

	/**
	 * Formats the date {@code date} (in {@link java.util.Date#toString()} form or ISO form) with a
	 * Word-style picture, in the locale of script {@code scriptType} (0 default, 1 East Asian, 2
	 * complex) from {@code locales}. Throws IllegalArgumentException for a date it cannot read.
	 */
	public static String formatDate( String picture, String date, Locale[] locales, int scriptType )
	{
		// A script index out of range, or one with a null entry, falls back to locales[0].
		Locale locale = locales == null || locales.length == 0 ? Locale.getDefault()
				: locales[scriptType >= 0 && scriptType < locales.length && locales[scriptType] != null ? scriptType : 0];
		return formatDate( picture, parseDate( date ), locale );
	}

	/**
	 * Reads a date in the forms fields meet: ISO ({@code 2024-05-01T09:30:00Z},
	 * {@code 2024-05-01T09:30:00}, {@code 2024-05-01}) or {@link java.util.Date#toString()}.
	 * Throws IllegalArgumentException for other text.
	 */
	public static LocalDateTime parseDate( String date )
	{
		String s = date.trim();
		try {
			// A Z suffix marks an instant and is shown in the system zone. Ten characters are a
			// bare date, read as midnight.
			if( s.endsWith( "Z" ) ) return LocalDateTime.ofInstant( java.time.Instant.parse( s ), ZoneId.systemDefault() );
			if( s.length() == 10 ) return java.time.LocalDate.parse( s ).atStartOfDay();
			return LocalDateTime.parse( s );
		}
		catch( DateTimeParseException e ) {
			try {
				// The Date.toString() form uses English day and month names, so it is parsed with
				// Locale.US.
				java.util.Date d = new SimpleDateFormat( "EEE MMM dd HH:mm:ss zzz yyyy", Locale.US ).parse( s );
				return LocalDateTime.ofInstant( d.toInstant(), ZoneId.systemDefault() );
			}
			catch( ParseException e2 ) {
				throw new IllegalArgumentException( "Not a date: " + date );
			}
		}
	}
}
