package com.tf.write.model.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.tf.write.model.XMLDocument;

/**
 * A field of the document: begin marker, instruction, separator, result and end marker. The
 * instruction is read into a name, arguments and switches ({@code \@} date-time picture,
 * {@code \*} text or number format, {@code \#} numeric picture, and the field's own switches);
 * a nested field in the instruction counts as one argument, its result. A formula
 * ({@code = expression}) has the name {@code "="} and its expression as the one argument.
 */
public class ComplexField extends Field implements FieldEvaluator, FieldConstants
{
	/** Known names by their upper-case spelling. */
	private static final Map<String, String> NAMES = new HashMap<String, String>();
	static {
		// Keys are upper-cased with Locale.ROOT so lookups do not depend on the default locale.
		for( String n : FIELD_NAMES ) NAMES.put( n.toUpperCase( Locale.ROOT ), n );
	}

	/** Switches that take no argument, per field name; other switches take the word after them. */
	private static final Map<String, String> FLAGS = new HashMap<String, String>();
	static {
		// Letters are lower case; the check lowercases the switch, so \H and \h are both flags of
		// a link.
		FLAGS.put( HYPERLINK, "mnh" );
		FLAGS.put( TOC, "huwxz" );
		FLAGS.put( REF, "fhnprtw" );
		FLAGS.put( PAGEREF, "hp" );
		FLAGS.put( NOTEREF, "fhp" );
		FLAGS.put( SEQ, "chn" );
		FLAGS.put( RAND, "ke" );
		FLAGS.put( DATE, "hls" );
		FLAGS.put( TIME, "hls" );
		FLAGS.put( FILENAME, "p" );
		FLAGS.put( FILESIZE, "km" );
		FLAGS.put( SYMBOL, "ahju" );
	}

	private final XMLDocument document;
	private final FieldRange range;
	private final String instruction;
	private final String name;
	private final List<Field> arguments = new ArrayList<Field>();
	private final Switches switches = new Switches();
	private FieldContext context;
	private String value;

	/** Reads instruction {@code instruction} of the field at {@code range} of {@code document} (both may be null). */
	protected ComplexField( XMLDocument document, FieldRange range, String instruction )
	{
		super( instruction, false );
		this.document = document;
		this.range = range;
		this.instruction = instruction;
		List<Object> tokens = tokenize( instruction );
		// The name comes only from a leading word or quoted text; a leading switch gives the empty
		// name.
		String first = tokens.isEmpty() || !( tokens.get( 0 ) instanceof Field ) ? "" : ( (Field)tokens.get( 0 ) ).getText( false );
		// "=2+3" and "= 2+3" both qualify, because the whole token is checked for a leading '='.
		if( first.startsWith( "=" ) ) {
			this.name = FORMULA;
			// For " = 2+3 \# 0": trimming and dropping '=' gives " 2+3 \# 0". The switch starts at
			// 5, the argument is "2+3", and "\# 0" is read as switches.
			String expr = instruction.trim().substring( 1 );
			int sw = firstSwitch( expr );
			this.arguments.add( new Field( ( sw < 0 ? expr : expr.substring( 0, sw ) ).trim(), false ) );
			tokens = sw < 0 ? Collections.emptyList() : tokenize( expr.substring( sw ) );
		}
		else {
			// Known names become the FieldConstants instance, so build and getBookmarkFields can
			// compare them with ==. Unknown names keep their spelling.
			String known = NAMES.get( first.toUpperCase( Locale.ROOT ) );
			this.name = known != null ? known : first;
			if( !tokens.isEmpty() ) tokens = tokens.subList( 1, tokens.size() );
		}
		// Null for fields without a table. Then every switch followed by a word takes that word as
		// its argument.
		String flags = FLAGS.get( this.name );
		for( int i = 0; i < tokens.size(); i++ ) {
			Object t = tokens.get( i );
			if( t instanceof Field ) {
				this.arguments.add( (Field)t );
				continue;
			}
			// Any token that is not a Field is a Character from tokenize.
			char c = ( (Character)t ).charValue();
			Field arg = null;
			// Whether the next token is this switch's argument. In REF bm \h "x", \h takes "x"
			// because it is quoted. In REF bm \h x, \h is a flag and x becomes an argument.
			if( i + 1 < tokens.size() && tokens.get( i + 1 ) instanceof Field ) {
				Field next = (Field)tokens.get( i + 1 );
				boolean general = c == FORMAT_SWITCH || c == NUMERIC_SWITCH || c == DATE_SWITCH;
				if( general || next.isQuoted() || flags == null || flags.indexOf( Character.toLowerCase( c ) ) < 0 ) {
					arg = next;
					i++;
				}
			}
			// Each switch keeps its written place, with a null argument when it takes none.
			this.switches.list.add( new FieldValue( c, arg ) );
		}
	}

	/** A field read from an instruction alone (not in a document). */
	public static ComplexField parse( String instruction )
	{
		return build( null, null, instruction );
	}

	/** Reads the field at {@code range} of {@code doc}. */
	public static ComplexField read( XMLDocument doc, FieldRange range )
	{
		return build( doc, range, FieldEngine.instructionOf( doc, range ) );
	}

	private static ComplexField build( XMLDocument doc, FieldRange range, String instruction )
	{
		ComplexField f = new ComplexField( doc, range, instruction );
		// A link is parsed twice: once to learn its name, then as a Hyperlink.
		return f.name == HYPERLINK ? new Hyperlink( doc, range, instruction ) : f;
	}

	/** Where the first switch of {@code s} starts (a backslash after a space), or -1. */
	private static int firstSwitch( String s )
	{
		for( int i = 0; i + 1 < s.length(); i++ ) {
			// A backslash counts only at the start or after whitespace, and not as the last
			// character: "a\b" and "x\" have no switch.
			if( s.charAt( i ) == '\\' && ( i == 0 || Character.isWhitespace( s.charAt( i - 1 ) ) ) ) return i;
		}
		return -1;
	}

	/**
	 * Splits an instruction into arguments ({@link Field}s: words, or quoted texts with
	 * {@code \"} and {@code \\} escapes) and switches (their {@link Character}s).
	 */
	static List<Object> tokenize( String s )
	{
		List<Object> out = new ArrayList<Object>();
		int n = s.length();
		for( int i = 0; i < n; ) {
			char c = s.charAt( i );
			if( Character.isWhitespace( c ) ) {
				i++;
			}
			else if( c == '"' ) {
				StringBuilder sb = new StringBuilder();
				// A backslash takes the next character literally, so \" stays in the text. An
				// unclosed quote runs to the end, and the i++ below steps past n, which ends the
				// loop.
				for( i++; i < n && s.charAt( i ) != '"'; i++ ) {
					if( s.charAt( i ) == '\\' && i + 1 < n ) i++;
					sb.append( s.charAt( i ) );
				}
				i++;
				out.add( new Field( sb.toString(), true ) );
			}
			else if( c == '\\' && i + 1 < n && !Character.isWhitespace( s.charAt( i + 1 ) ) ) {
				out.add( Character.valueOf( s.charAt( i + 1 ) ) );
				i += 2;
			}
			else {
				int j = i;
				while( j < n && !Character.isWhitespace( s.charAt( j ) ) ) j++;
				out.add( new Field( s.substring( i, j ), false ) );
				i = j;
			}
		}
		return out;
	}

	// ------------------------------------------------------------------ finding fields

	/**
	 * The innermost field of {@code host}'s document that holds {@code offset} (from its begin
	 * marker to its end marker), or null. The host is the document or what holds it (see
	 * {@link FieldContext#documentOf(Object)}).
	 */
	public static FieldRange findFieldRange( int offset, Object host )
	{
		return FieldEngine.findField( FieldContext.documentOf( host ), offset );
	}

	/**
	 * Every lookup from here to create is another name for findFieldRange, create included.
	 */
	public static FieldRange findField( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange findRange( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange getFieldRange( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange getRange( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange findEnclosing( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange getEnclosingField( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange getField( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	public static FieldRange create( int offset, Object host )
	{
		return findFieldRange( offset, host );
	}

	/** How many fields hold {@code offset}. */
	public static int getNestingDepth( int offset, Object host )
	{
		int depth = 0;
		// Each enclosing field adds one, so the count is 2 inside a field nested in another, and 0
		// outside every field.
		for( FieldRange r : FieldEngine.findFields( FieldContext.documentOf( host ) ) ) {
			if( r.contains( offset ) ) depth++;
		}
		return depth;
	}

	/** The offset of the end marker of the field beginning at {@code start}, or -1. */
	public static int findFieldEnd( int start, Object host, int codeEnd )
	{
		FieldRange r = FieldEngine.fieldAt( FieldContext.documentOf( host ), start );
		return r == null ? -1 : r.getEndMarker();
	}

	/** The offset of the separator of {@code field} (its result follows it), or -1. */
	public static int findResultStart( ComplexField field, Object host, int start )
	{
		FieldRange r = FieldEngine.fieldAt( FieldContext.documentOf( host ), start );
		// This is the separator's offset; the result starts after it.
		return r == null ? -1 : r.separator;
	}

	// ------------------------------------------------------------------ the field

	/** The known name (a {@link FieldConstants} name), or the name as written. */
	public String getName()
	{
		return this.name;
	}

	/** The instruction, nested fields replaced by their quoted results. */
	public String getText( boolean quoted )
	{
		return this.instruction;
	}

	public String getInstruction()
	{
		return this.instruction;
	}

	public List<Field> getArguments()
	{
		return this.arguments;
	}

	public Switches getSwitches()
	{
		return this.switches;
	}

	/** The arguments that name bookmarks: a reference's first argument, a link's {@code \l}. */
	public List<Field> getBookmarkFields()
	{
		List<Field> out = new ArrayList<Field>();
		// Only the three reference names use their first argument. Every other field looks at \l.
		if( ( this.name == REF || this.name == PAGEREF || this.name == NOTEREF ) && !this.arguments.isEmpty() ) out.add( this.arguments.get( 0 ) );
		else if( this.switches.hasSwitch( 'l' ) ) out.add( this.switches.getSwitch( 'l' ).getArgument() );
		return out;
	}

	/** The {@code \*} switch: a format other than MERGEFORMAT/CHARFORMAT if there is one. */
	public FieldValue getFormatSwitch()
	{
		// MERGEFORMAT and CHARFORMAT only keep formatting, so any other \* wins: "\* MERGEFORMAT
		// \* Upper" gives Upper. With only those two, the first is returned; with no \*, null.
		FieldValue first = null;
		for( FieldValue v : this.switches.getAll( FORMAT_SWITCH ) ) {
			String code = v.getArgument().getText( false );
			if( !code.equalsIgnoreCase( "MERGEFORMAT" ) && !code.equalsIgnoreCase( "CHARFORMAT" ) ) return v;
			if( first == null ) first = v;
		}
		return first;
	}

	public FieldValue getFormatValue()
	{
		return getFormatSwitch();
	}

	/** The {@code \#} switch. */
	public FieldValue getNumericFormatSwitch()
	{
		return this.switches.getSwitch( NUMERIC_SWITCH );
	}

	public FieldValue getNumericSwitch()
	{
		return getNumericFormatSwitch();
	}

	public FieldValue getNumericFormatValue()
	{
		return getNumericFormatSwitch();
	}

	/** The {@code \@} switch. */
	public FieldValue getDateFormatSwitch()
	{
		return this.switches.getSwitch( DATE_SWITCH );
	}

	public FieldValue getDateFormatValue()
	{
		return getDateFormatSwitch();
	}

	/** The identifier: a SEQ field's sequence name, else the first argument, else the name. */
	public String getIdentifier()
	{
		return this.arguments.isEmpty() ? this.name : this.arguments.get( 0 ).getText( false );
	}

	public XMLDocument getDocument()
	{
		return this.document;
	}

	public FieldRange getRange()
	{
		return this.range;
	}

	/** The offset of the begin marker (-1 outside a document). */
	public int getStartOffset()
	{
		return this.range == null ? -1 : this.range.start;
	}

	public int getStartPosition()
	{
		return getStartOffset();
	}

	public int getStart()
	{
		return getStartOffset();
	}

	public int getFieldCharPos()
	{
		return getStartOffset();
	}

	/** The offset after the end marker. */
	public int getEndOffset()
	{
		return this.range == null ? -1 : this.range.end;
	}

	public int getEndPosition()
	{
		return getEndOffset();
	}

	public int getEnd()
	{
		return getEndOffset();
	}

	/** Where the instruction ends: the separator, or the end marker without one. */
	public int getCodeEnd()
	{
		return this.range == null ? -1 : this.range.getCodeEnd();
	}

	/** The result as the document shows it now. */
	public String getResultText()
	{
		// A field from parse has no document and shows nothing.
		if( this.document == null || this.range == null ) return "";
		return TextExtractor.getText( this.document, this.range.getResultStart(), this.range.getEndMarker() );
	}

	/** Whether the field is locked against update. */
	public boolean isLocked()
	{
		return this.document != null && this.range != null && FieldEngine.isLocked( this.document, this.range );
	}

	void setContext( FieldContext context )
	{
		this.context = context;
	}

	/** Computes the value ({@link #getValue(boolean)}) in the field's context. */
	public void evaluate()
	{
		// For a field from parse the document is null, so the FieldContext constructor throws
		// FieldException.
		FieldContext c = this.context != null ? this.context : new FieldContext( this.range, this.document );
		this.value = FieldEngine.evaluate( this, c );
	}

	/** The value computed by {@link #evaluate()}, else the result shown now. */
	public String getValue( boolean quoted )
	{
		// Falls back to the shown result before evaluate, or when evaluation produced null.
		return this.value != null ? this.value : getResultText();
	}

	/** The switches of a field, in the order written. */
	public static class Switches
	{
		/**
		 * The constructor appends here, and getSwitches hands out this same list.
		 */
		final List<FieldValue> list = new ArrayList<FieldValue>();

		public boolean hasSwitch( char c )
		{
			return getSwitch( c ) != null;
		}

		/** The first switch {@code c} (letters ignoring case), or null. */
		public FieldValue getSwitch( char c )
		{
			for( FieldValue v : this.list ) {
				// Compared lower-cased, so \H finds 'h'. '*', '#' and '@' are left unchanged by
				// toLowerCase.
				if( Character.toLowerCase( v.getSwitch() ) == Character.toLowerCase( c ) ) return v;
			}
			return null;
		}

		/** Every switch {@code c}. */
		public List<FieldValue> getAll( char c )
		{
			List<FieldValue> out = new ArrayList<FieldValue>();
			for( FieldValue v : this.list ) {
				if( Character.toLowerCase( v.getSwitch() ) == Character.toLowerCase( c ) ) out.add( v );
			}
			return out;
		}

		public List<FieldValue> getSwitches()
		{
			return this.list;
		}
	}
}
