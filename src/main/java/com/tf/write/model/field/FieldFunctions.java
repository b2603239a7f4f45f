/*
 * Parses and computes a formula by recursive descent, one instance per formula, with pos as the
 * cursor that every step reads from and advances. Each level calls the next tighter one: compare,
 * sum, product, power, unary, primary, with primary going back to compare inside parentheses and
 * function arguments. evaluate demands that the whole text be consumed. Every error is a
 * FieldException, which DEFINED catches to yield 0.
 */
package com.tf.write.model.field;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.tf.write.model.XMLDocument;

/**
 * Formulas of {@code =} fields: numbers, bookmark names (their text read as a number),
 * {@code + - * / ^ %}, comparisons ({@code = <> < <= > >=}, 1 for true, 0 for false),
 * parentheses and the functions of {@link #FUNCTION_NAMES}.
 */
public final class FieldFunctions
{
	/** The functions a formula can call. */
	public static final Object[] FUNCTION_NAMES = { "ABS", "AND", "AVERAGE", "COUNT", "DEFINED", "FALSE", "IF", "INT", "MAX",
		"MIN", "MOD", "NOT", "OR", "PRODUCT", "ROUND", "SIGN", "SUM", "TRUE" };

	private final String text;
	private final XMLDocument doc;
	/**
	 * Index of the next unread character; it only moves forward, except where DEFINED re-reads a
	 * slice through a fresh parser.
	 */
	private int pos;

	private FieldFunctions( String text, XMLDocument doc )
	{
		this.text = text;
		this.doc = doc;
	}

	/** Whether function {@code name} (with or without "()") takes arguments: all but TRUE and FALSE. */
	public static boolean takesArguments( String name )
	{
		// Parentheses are stripped, so "TRUE()" is treated like "TRUE".
		String n = name.replace( "(", "" ).replace( ")", "" ).trim();
		return !n.equalsIgnoreCase( "TRUE" ) && !n.equalsIgnoreCase( "FALSE" );
	}

	/** The value of formula {@code expression}; bookmarks are read from {@code doc} (may be null). */
	public static double evaluate( String expression, XMLDocument doc )
	{
		FieldFunctions p = new FieldFunctions( expression, doc );
		double v = p.compare();
		p.skip();
		// Leftover text is an error: "1 2" parses 1, stops before "2" and throws "Syntax Error,
		// 2".
		if( p.pos < p.text.length() ) throw new FieldException( "Syntax Error, " + p.text.substring( p.pos ) );
		return v;
	}

	private void skip()
	{
		while( this.pos < this.text.length() && Character.isWhitespace( this.text.charAt( this.pos ) ) ) this.pos++;
	}

	/**
	 * Leading whitespace is skipped even when s does not match, so later checks start at real
	 * text.
	 */
	private boolean eat( String s )
	{
		skip();
		if( this.text.startsWith( s, this.pos ) ) {
			this.pos += s.length();
			return true;
		}
		return false;
	}

	private double compare()
	{
		double a = sum();
		// Two-character operators are tried before their one-character prefixes, so "<=" is not
		// read as "<" then "=". Only one comparison is taken: in "1<2<3" the "<3" is left for the
		// caller.
		for( String op : new String[] { "<>", "<=", ">=", "=", "<", ">" } ) {
			if( eat( op ) ) {
				double b = sum();
				boolean r = op.equals( "<>" ) ? a != b : op.equals( "<=" ) ? a <= b : op.equals( ">=" ) ? a >= b
						: op.equals( "=" ) ? a == b : op.equals( "<" ) ? a < b : a > b;
				return r ? 1 : 0;
			}
		}
		return a;
	}

	private double sum()
	{
		double a = product();
		// Left-associative: "10-3-2" gives (10-3)-2 = 5.
		while( true ) {
			if( eat( "+" ) ) a += product();
			else if( eat( "-" ) ) a -= product();
			else return a;
		}
	}

	private double product()
	{
		double a = power();
		while( true ) {
			if( eat( "*" ) ) a *= power();
			else if( eat( "/" ) ) {
				double b = power();
				// A zero divisor throws instead of giving infinity.
				if( b == 0 ) throw new FieldException( "Zero Divide" );
				a /= b;
			}
			else return a;
		}
	}

	private double power()
	{
		double a = unary();
		// Recursing on the right makes ^ right-associative: "2^3^2" is 2^9 = 512. A sign binds
		// tighter: "-2^2" gives (-2)^2 = 4.
		return eat( "^" ) ? Math.pow( a, power() ) : a;
	}

	private double unary()
	{
		if( eat( "-" ) ) return -unary();
		if( eat( "+" ) ) return unary();
		double v = primary();
		// A postfix percent divides by 100: "50%" gives 0.5, and "-50%" gives -0.5.
		return eat( "%" ) ? v / 100 : v;
	}

	private double primary()
	{
		skip();
		if( eat( "(" ) ) {
			double v = compare();
			if( !eat( ")" ) ) throw new FieldException( "Syntax Error, missing )" );
			return v;
		}
		int start = this.pos;
		// At the end of text c is 0, so the check below throws with an empty remainder.
		char c = start < this.text.length() ? this.text.charAt( start ) : 0;
		if( Character.isDigit( c ) || c == '.' ) {
			while( this.pos < this.text.length() && ( Character.isDigit( this.text.charAt( this.pos ) ) || this.text.charAt( this.pos ) == '.' ) ) this.pos++;
			try {
				// Digits and points are gathered without checking their count, so "1.2.3" fails
				// here and becomes a syntax error.
				return Double.parseDouble( this.text.substring( start, this.pos ) );
			}
			catch( NumberFormatException e ) {
				throw new FieldException( "Syntax Error, " + this.text.substring( start, this.pos ) );
			}
		}
		if( !Character.isLetter( c ) && c != '_' ) throw new FieldException( "Syntax Error, " + this.text.substring( start ) );
		while( this.pos < this.text.length() && ( Character.isLetterOrDigit( this.text.charAt( this.pos ) ) || this.text.charAt( this.pos ) == '_' ) ) this.pos++;
		String name = this.text.substring( start, this.pos );
		// A name followed by "(" is a function, matched case-insensitively. A bare TRUE or FALSE
		// is a constant. Any other name is a bookmark.
		if( eat( "(" ) ) return call( name.toUpperCase( Locale.ROOT ) );
		if( name.equalsIgnoreCase( "TRUE" ) ) return 1;
		if( name.equalsIgnoreCase( "FALSE" ) ) return 0;
		return bookmark( name );
	}

	/** The number in a bookmark's text (digits, sign and point; other characters are dropped). */
	private double bookmark( String name )
	{
		// With no document, every bookmark is undefined.
		Bookmarks.Bookmark b = this.doc == null ? null : Bookmarks.find( this.doc, name );
		if( b == null ) throw new FieldException( "Undefined Bookmark, " + name );
		// "$1,234.50" becomes "1234.50", giving 1234.5. Text with no digits leaves "", which fails
		// to parse and gives 0.
		String s = Bookmarks.getText( this.doc, b ).replaceAll( "[^0-9.\\-]", "" );
		try {
			return Double.parseDouble( s );
		}
		catch( NumberFormatException e ) {
			return 0;
		}
	}

	private double call( String name )
	{
		// The argument is skipped up to its matching parenthesis, then evaluated by a separate
		// parser. Any error, such as an undefined bookmark, makes DEFINED 0 instead of failing the
		// formula.
		if( name.equals( "DEFINED" ) ) {
			int start = this.pos;
			int depth = 1;
			while( this.pos < this.text.length() && depth > 0 ) {
				char c = this.text.charAt( this.pos++ );
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
			}
			if( depth > 0 ) throw new FieldException( "Syntax Error, missing )" );
			try {
				// pos - 1 leaves out the closing parenthesis.
				evaluate( this.text.substring( start, this.pos - 1 ), this.doc );
				return 1;
			}
			catch( FieldException e ) {
				return 0;
			}
		}
		List<Double> a = new ArrayList<Double>();
		// An empty argument list is allowed. Arguments are separated by "," or ";".
		if( !eat( ")" ) ) {
			do {
				a.add( Double.valueOf( compare() ) );
			}
			while( eat( "," ) || eat( ";" ) );
			if( !eat( ")" ) ) throw new FieldException( "Syntax Error, missing )" );
		}
		switch( name ) {
			case "TRUE":
				return 1;
			case "FALSE":
				return 0;
			case "SUM": {
				double s = 0;
				for( double d : a ) s += d;
				return s;
			}
			case "PRODUCT": {
				double s = 1;
				for( double d : a ) s *= d;
				return s;
			}
			case "AVERAGE": {
				double s = 0;
				for( double d : a ) s += d;
				// AVERAGE() gives 0 instead of dividing by zero.
				return a.isEmpty() ? 0 : s / a.size();
			}
			case "COUNT":
				return a.size();
			case "MAX":
			case "MIN": {
				// need only checks a minimum, so functions with a fixed number of arguments ignore
				// extra ones: AND(1,1,0) gives 1.
				need( a, 1, name );
				double s = a.get( 0 );
				for( double d : a ) s = name.equals( "MAX" ) ? Math.max( s, d ) : Math.min( s, d );
				return s;
			}
			case "AND": {
				need( a, 2, name );
				return a.get( 0 ) != 0 && a.get( 1 ) != 0 ? 1 : 0;
			}
			case "OR": {
				need( a, 2, name );
				return a.get( 0 ) != 0 || a.get( 1 ) != 0 ? 1 : 0;
			}
			case "NOT":
				need( a, 1, name );
				return a.get( 0 ) == 0 ? 1 : 0;
			case "IF":
				need( a, 3, name );
				return a.get( 0 ) != 0 ? a.get( 1 ) : a.get( 2 );
			case "ABS":
				need( a, 1, name );
				return Math.abs( a.get( 0 ) );
			case "INT":
				need( a, 1, name );
				// Truncates toward zero: INT(-2.7) gives -2.
				return a.get( 0 ) < 0 ? Math.ceil( a.get( 0 ) ) : Math.floor( a.get( 0 ) );
			case "SIGN":
				need( a, 1, name );
				return Math.signum( a.get( 0 ) );
			case "MOD": {
				need( a, 2, name );
				if( a.get( 1 ) == 0 ) throw new FieldException( "Zero Divide" );
				// Java's % keeps the dividend's sign: MOD(-7,3) gives -1.
				return a.get( 0 ) % a.get( 1 );
			}
			case "ROUND": {
				need( a, 2, name );
				// ROUND(3.14159, 2) gives round(314.159)/100 = 3.14. A negative digit count rounds
				// left of the point: ROUND(1234, -2) gives 1200.
				double f = Math.pow( 10, a.get( 1 ).intValue() );
				return Math.round( a.get( 0 ) * f ) / f;
			}
			default:
				// An unknown function name is reported as a syntax error.
				throw new FieldException( "Syntax Error, " + name );
		}
	}

	private static void need( List<Double> a, int n, String name )
	{
		if( a.size() < n ) throw new FieldException( "Missing Operand, " + name );
	}
}
