package com.tf.write.model.field;

import java.io.File;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.tf.write.model.AttributeMap;
import com.tf.write.model.AttributeSet2;
import com.tf.write.model.AttributeSnapshot;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.ElementUtil;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.util.DocumentStatistics;
import com.tf.write.model.util.FieldFormats;

/**
 * The field engine: finds the fields of a document, evaluates them and replaces their results,
 * locks, unlinks and inserts them, toggles their codes and moves between them. Each operation on
 * the document is one undoable edit. Fields live in a story's flat content as begin marker,
 * instruction runs (flagged {@link ElementUtil#FIELD_CODE}), separator, result and end marker.
 */
public final class FieldEngine implements FieldConstants
{
	private static final String RAND_ENGLISH = "The quick brown fox jumps over the lazy dog.";
	private static final String RAND_KOREAN = "\ub2e4\ub78c\uc950 \ud5cc \ucc47\ubc14\ud034\uc5d0 \ud0c0\uace0\ud30c.";

	private FieldEngine()
	{
	}

	// ------------------------------------------------------------------ finding

	/** Every complete field of {@code doc}, in the order of their begin markers. */
	public static List<FieldRange> findFields( XMLDocument doc )
	{
		// Fields are added as their end markers close, so inner fields come before outer ones; the
		// sort below puts them in begin order.
		List<FieldRange> out = new ArrayList<FieldRange>();
		// A stack of open fields, each {begin offset, separator offset or -1}. A begin still open
		// at the end of the text gives no field, and an end with nothing open is ignored.
		List<int[]> open = new ArrayList<int[]>();
		String text = doc.getText();
		for( int i = 0, n = text.length(); i < n; i++ ) {
			char c = text.charAt( i );
			if( c == XMLDocument.FIELD_BEGIN ) open.add( new int[] { i, -1 } );
			else if( c == XMLDocument.FIELD_SEPARATOR && !open.isEmpty() ) {
				int[] top = open.get( open.size() - 1 );
				// Only the first separator of the innermost open field counts. A separator inside
				// a nested field goes to that field, since it is on top.
				if( top[1] < 0 ) top[1] = i;
			}
			else if( c == XMLDocument.FIELD_END && !open.isEmpty() ) {
				int[] top = open.remove( open.size() - 1 );
				out.add( new FieldRange( top[0], top[1], i + 1 ) );
			}
		}
		// Example: "{A{B}}" closes B first, and sorting puts A before B. nextField, previousField,
		// findField and sequenceNumber rely on this order.
		Collections.sort( out, Comparator.comparingInt( r -> r.start ) );
		return out;
	}

	/**
	 * The fields in {@code [start, end)}: those overlapping it, or with an empty range the
	 * innermost field holding {@code start}.
	 */
	public static List<FieldRange> findFields( XMLDocument doc, int start, int end )
	{
		List<FieldRange> out = new ArrayList<FieldRange>();
		// An empty or reversed range stands for a caret, so it yields the innermost field around
		// start.
		if( end <= start ) {
			FieldRange r = findField( doc, start );
			if( r != null ) out.add( r );
			return out;
		}
		for( FieldRange r : findFields( doc ) ) {
			// This tests overlap, not containment: fields partly inside the range count, and so do
			// fields holding the whole range.
			if( r.start < end && r.end > start ) out.add( r );
		}
		return out;
	}

	/** The innermost field holding {@code offset}, or null. */
	public static FieldRange findField( XMLDocument doc, int offset )
	{
		FieldRange best = null;
		for( FieldRange r : findFields( doc ) ) {
			// Fields holding the same offset nest, and the list is sorted by start, so the last
			// match is the most deeply nested.
			if( r.contains( offset ) ) best = r;
		}
		return best;
	}

	/** The field whose begin marker is at {@code start}, or null. */
	public static FieldRange fieldAt( XMLDocument doc, int start )
	{
		if( start < 0 || start >= doc.getLength() || doc.charAt( start ) != XMLDocument.FIELD_BEGIN ) return null;
		int depth = 0;
		int separator = -1;
		// Depth counting finds the matching end marker. Only a separator at depth 1 belongs to
		// this field, and unbalanced markers give null.
		for( int i = start, n = doc.getLength(); i < n; i++ ) {
			char c = doc.charAt( i );
			if( c == XMLDocument.FIELD_BEGIN ) depth++;
			else if( c == XMLDocument.FIELD_SEPARATOR && depth == 1 && separator < 0 ) separator = i;
			else if( c == XMLDocument.FIELD_END && --depth == 0 ) return new FieldRange( start, separator, i + 1 );
		}
		return null;
	}

	/** The begin marker of the first field after {@code offset}, or -1. */
	public static int nextField( XMLDocument doc, int offset )
	{
		for( FieldRange r : findFields( doc ) ) {
			// This relies on findFields returning fields sorted by start.
			if( r.start > offset ) return r.start;
		}
		return -1;
	}

	/** The begin marker of the last field before {@code offset}, or -1. */
	public static int previousField( XMLDocument doc, int offset )
	{
		int found = -1;
		for( FieldRange r : findFields( doc ) ) {
			// Fields are sorted by start, so the last match is the nearest one before offset.
			if( r.start < offset ) found = r.start;
		}
		return found;
	}

	/**
	 * The instruction of the field at {@code range}, each nested field replaced by its result:
	 * in quotes (one argument), or as it is in a formula.
	 */
	static String instructionOf( XMLDocument doc, FieldRange range )
	{
		StringBuilder sb = new StringBuilder();
		int end = range.getCodeEnd();
		// In a formula, nested results go in bare so they read as numbers. Elsewhere they are
		// quoted, so a result with spaces stays one argument.
		boolean formula = doc.getText( range.start + 1, end - range.start - 1 ).trim().startsWith( "=" );
		for( int i = range.start + 1; i < end; ) {
			char c = doc.charAt( i );
			if( c == XMLDocument.FIELD_BEGIN ) {
				FieldRange inner = fieldAt( doc, i );
				// An unclosed nested field ends the instruction here.
				if( inner == null ) break;
				String result = TextExtractor.getText( doc, inner.getResultStart(), inner.getEndMarker() );
				sb.append( formula ? result : '"' + FieldTextUtil.escape( result ) + '"' );
				// This skips the whole nested field, including its own instruction.
				i = inner.end;
				continue;
			}
			// Stray separators and end markers are left out of the instruction.
			if( c != XMLDocument.FIELD_SEPARATOR && c != XMLDocument.FIELD_END ) sb.append( c );
			i++;
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ update

	/** Updates every field of the context's document; returns how many were updated. */
	public static int updateAll( FieldContext context )
	{
		return updateFields( context, 0, context.getDocument().getLength() );
	}

	/**
	 * Updates the fields in {@code [start, end)} (with an empty range the field at {@code start}),
	 * inner fields before the fields holding them, skipping locked ones; one undoable edit.
	 * Returns how many were updated.
	 */
	public static int updateFields( FieldContext context, int start, int end )
	{
		return update( context, findFields( context.getDocument(), start, end ), null );
	}

	/** Updates every SEQ field of sequence {@code identifier}. */
	public static int updateSequence( FieldContext context, String identifier )
	{
		return update( context, findFields( context.getDocument() ), identifier );
	}

	private static int update( FieldContext context, List<FieldRange> ranges, String sequence )
	{
		XMLDocument doc = context.getDocument();
		int count = 0;
		// The edit is anchored at the first field, or at 0 when there are none; an empty list
		// still opens and closes an edit.
		doc.beginEdit( ranges.isEmpty() ? 0 : ranges.get( 0 ).start );
		try {
			// Last first: updating a field moves only what follows it.
			for( int i = ranges.size() - 1; i >= 0; i-- ) {
				// The field is re-read because an inner field updated earlier changes where the
				// outer one ends. Its start stays put, since only later text moved.
				FieldRange r = fieldAt( doc, ranges.get( i ).start );
				if( r == null ) continue;
				if( sequence != null ) {
					ComplexField f = ComplexField.read( doc, r );
					// With a sequence name, only SEQ fields of that sequence (matched ignoring
					// case) are updated.
					if( f.getName() != SEQ || !sequence.equalsIgnoreCase( f.getIdentifier() ) ) continue;
				}
				if( updateField( context, r ) ) count++;
			}
		}
		finally {
			doc.endEdit();
		}
		return count;
	}

	/** Evaluates the field at {@code range} and replaces its result, unless it is locked. */
	public static boolean updateField( FieldContext context, FieldRange range )
	{
		XMLDocument doc = context.getDocument();
		// Locked fields keep their result and are not counted.
		if( isLocked( doc, range ) ) return false;
		ComplexField f = ComplexField.read( doc, range );
		FieldRange old = context.getRange();
		// Evaluation reads this field's position from the context (PAGE, SEQ, REF \p). The
		// previous range is restored even if evaluation throws.
		context.setRange( range );
		try {
			if( f.getName() == TOC ) {
				List<TocFormat.Entry> entries = TocFormat.collect( f, context );
				replaceResult( doc, range, TocFormat.toText( f, entries ) );
				// The result was just replaced, so range is stale; it is re-read to find where the
				// entries' text now starts.
				TocFormat.applyStyles( doc, fieldAt( doc, range.start ).getResultStart(), entries );
				return true;
			}
			String value;
			try {
				value = evaluate( f, context );
			}
			catch( FieldException e ) {
				// An evaluation error becomes the visible result, prefixed with "!", and still
				// counts as an update.
				value = "!" + e.getMessage();
			}
			// Null means the field keeps its current result.
			if( value == null ) return false;
			replaceResult( doc, range, value );
			return true;
		}
		finally {
			context.setRange( old );
		}
	}

	/** Replaces the result of the field at {@code range} with {@code text} (adding a separator if it has none). */
	static void replaceResult( XMLDocument doc, FieldRange range, String text )
	{
		// Formatting comes from the first result character when there is a result, else from the
		// begin marker. It is read before the edit changes the text.
		AttributeMap attrs = textAttributes( doc.getLeafElement( range.separator >= 0 && range.separator + 1 < range.getEndMarker()
				? range.separator + 1 : range.start ).getAttributes() );
		doc.beginEdit( range.start );
		try {
			int separator = range.separator;
			int endMarker = range.getEndMarker();
			if( separator < 0 ) {
				doc.insertLeaf( endMarker, XML.Tag.FIELD_CHAR, String.valueOf( XMLDocument.FIELD_SEPARATOR ), markerAttributes( doc, range.start, "separate" ) );
				// The new separator takes the end marker's old place, and the end marker moves one
				// on. Example: begin 10, end marker 20 gives separator 20 and end marker 21, and
				// the empty span between them is replaced.
				separator = endMarker++;
			}
			doc.replaceText( separator + 1, endMarker - separator - 1, text, attrs );
		}
		finally {
			doc.endEdit();
		}
	}

	/** The character attributes of {@code a} without the marker, code and tag keys. */
	private static AttributeMap textAttributes( AttributeSnapshot a )
	{
		AttributeMap m = new AttributeMap( a );
		// These keys are stripped so result text does not read as a marker, instruction or break,
		// and does not carry the begin marker's lock or code flags.
		for( Object key : new Object[] { ElementUtil.TAG, ElementUtil.FIELD_CHAR_TYPE, ElementUtil.FIELD_CODE, ElementUtil.BREAK_TYPE, LOCKED, SHOW_CODE } ) {
			m.removeAttribute( key );
		}
		return m;
	}

	private static AttributeMap markerAttributes( XMLDocument doc, int offset, String type )
	{
		AttributeMap m = textAttributes( doc.getLeafElement( offset ).getAttributes() );
		m.addAttribute( ElementUtil.FIELD_CHAR_TYPE, type );
		return m;
	}

	// ------------------------------------------------------------------ lock, unlink, codes

	/** Whether the field at {@code range} is locked against update. */
	public static boolean isLocked( XMLDocument doc, FieldRange range )
	{
		// The lock flag lives on the begin marker only.
		return Boolean.TRUE.equals( doc.getLeafElement( range.start ).getAttribute( LOCKED ) );
	}

	/** Locks or unlocks the fields in {@code [start, end)} (the field at start if empty); one edit. */
	public static int setLocked( XMLDocument doc, int start, int end, boolean locked )
	{
		return setFlag( doc, findFields( doc, start, end ), LOCKED, locked );
	}

	/** Whether the field at {@code range} shows its instruction instead of its result. */
	public static boolean isShowingCode( XMLDocument doc, FieldRange range )
	{
		return Boolean.TRUE.equals( doc.getLeafElement( range.start ).getAttribute( SHOW_CODE ) );
	}

	/**
	 * Switches the fields in {@code [start, end)} (the field at start if empty) between showing
	 * codes and results: to codes unless the first already shows them. Returns whether they now
	 * show codes.
	 */
	public static boolean toggleCodes( XMLDocument doc, int start, int end )
	{
		List<FieldRange> ranges = findFields( doc, start, end );
		// The first field decides the direction for all of them. With no fields nothing changes,
		// yet true is returned.
		boolean codes = ranges.isEmpty() || !isShowingCode( doc, ranges.get( 0 ) );
		setFlag( doc, ranges, SHOW_CODE, codes );
		return codes;
	}

	/** Shows codes or results of every field of {@code doc}. */
	public static void setShowCodes( XMLDocument doc, boolean codes )
	{
		setFlag( doc, findFields( doc ), SHOW_CODE, codes );
	}

	private static int setFlag( XMLDocument doc, List<FieldRange> ranges, Object key, boolean on )
	{
		doc.beginEdit( ranges.isEmpty() ? 0 : ranges.get( 0 ).start );
		try {
			for( FieldRange r : ranges ) {
				// Flags are kept on the begin marker, which is where isLocked and isShowingCode
				// read them.
				AttributeMap a = new AttributeMap( doc.getLeafElement( r.start ).getAttributes() );
				a.addAttribute( key, on ? Boolean.TRUE : null );
				doc.setCharacterAttributes( r.start, 1, a, true );
			}
		}
		finally {
			doc.endEdit();
		}
		return ranges.size();
	}

	/**
	 * Replaces the fields in {@code [start, end)} (the field at start if empty) by their results
	 * as plain text; one undoable edit. Returns how many were unlinked.
	 */
	public static int unlink( XMLDocument doc, int start, int end )
	{
		List<FieldRange> ranges = findFields( doc, start, end );
		doc.beginEdit( start );
		try {
			// Working last first means removing a later field does not shift the offsets of
			// earlier ones still to be done.
			for( int i = ranges.size() - 1; i >= 0; i-- ) {
				FieldRange r = fieldAt( doc, ranges.get( i ).start );
				if( r == null ) continue;
				// The end marker goes first because it lies after the span removed next, so that
				// span's offsets stay valid. In the other order, the end marker's offset would
				// have moved.
				doc.removeLeaf( doc.getLeafElement( r.getEndMarker() ) );
				// Begin marker, instruction and separator are removed as one span, leaving the
				// result as plain text.
				doc.removeText( r.start, r.getResultStart() - r.start );
			}
		}
		finally {
			doc.endEdit();
		}
		return ranges.size();
	}

	// ------------------------------------------------------------------ insert

	/**
	 * Inserts a field with instruction {@code instruction} and result {@code result} at
	 * {@code offset}, in the formatting there; one undoable edit. Returns its range.
	 */
	public static FieldRange insertField( XMLDocument doc, int offset, String instruction, String result )
	{
		// The offset is clamped to [0, length - 1] so a leaf exists there; an offset at or past
		// the end inserts before the last character.
		offset = Math.max( 0, Math.min( offset, doc.getLength() - 1 ) );
		AttributeMap text = textAttributes( doc.getLeafElement( offset ).getAttributes() );
		AttributeMap code = new AttributeMap( text );
		code.addAttribute( ElementUtil.FIELD_CODE, Boolean.TRUE );
		// The instruction is padded with one space on each side, so "PAGE" becomes " PAGE ".
		String instr = " " + instruction.trim() + " ";
		doc.beginEdit( offset );
		try {
			int p = offset;
			doc.insertLeaf( p++, XML.Tag.FIELD_CHAR, String.valueOf( XMLDocument.FIELD_BEGIN ), marker( text, "begin" ) );
			doc.insertText( p, instr, code );
			p += instr.length();
			// Example: offset 5 with instruction "PAGE" puts begin at 5, " PAGE " at 6 to 11,
			// separator at 12, end marker at 13, and the range ends at 14.
			int separator = p;
			doc.insertLeaf( p++, XML.Tag.FIELD_CHAR, String.valueOf( XMLDocument.FIELD_SEPARATOR ), marker( text, "separate" ) );
			// A null or empty result leaves the separator right before the end marker.
			if( result != null && result.length() > 0 ) {
				doc.insertText( p, result, text );
				p += result.length();
			}
			doc.insertLeaf( p++, XML.Tag.FIELD_CHAR, String.valueOf( XMLDocument.FIELD_END ), marker( text, "end" ) );
			return new FieldRange( offset, separator, p );
		}
		finally {
			doc.endEdit();
		}
	}

	/** Inserts a field with instruction {@code instruction} at {@code offset} and updates it; one undoable edit. */
	public static FieldRange insertField( FieldContext context, int offset, String instruction )
	{
		XMLDocument doc = context.getDocument();
		// The outer edit makes insertion and first update a single undo step.
		doc.beginEdit( offset );
		try {
			FieldRange r = insertField( doc, offset, instruction, null );
			updateField( context, r );
			// Updating changed the result length, so r's end is stale; it is re-read from its
			// start.
			return fieldAt( doc, r.start );
		}
		finally {
			doc.endEdit();
		}
	}

	private static AttributeMap marker( AttributeMap text, String type )
	{
		AttributeMap m = new AttributeMap( text );
		m.addAttribute( ElementUtil.FIELD_CHAR_TYPE, type );
		return m;
	}

	// ------------------------------------------------------------------ evaluation

	/**
	 * The value of {@code f} in {@code context}, its switches applied, or null when the field
	 * keeps its result (an unknown field; a link with a result).
	 */
	public static String evaluate( ComplexField f, FieldContext context )
	{
		String value = compute( f, context );
		if( value == null ) return null;
		FieldValue picture = f.getNumericFormatSwitch();
		// TOC fields skip the numeric picture, and a value that does not parse as a number is left
		// as it is.
		if( picture != null && f.getName() != TOC ) {
			try {
				value = FieldFormats.formatNumber( Double.parseDouble( value.trim() ), picture.getArgument().getText( false ) );
			}
			catch( NumberFormatException e ) {
				// Text is left as it is.
			}
		}
		// Format switches apply in the order they appear, each to the previous output, after the
		// numeric picture.
		for( FieldValue v : f.getSwitches().getAll( FORMAT_SWITCH ) ) {
			value = FieldFormats.format( v.getArgument().getText( false ), value );
		}
		return value;
	}

	private static String compute( ComplexField f, FieldContext c )
	{
		XMLDocument doc = c.getDocument();
		FieldRange range = c.getRange();
		// With no field range, position-dependent values are taken at offset 0.
		int at = range != null ? range.start : 0;
		String name = f.getName();
		List<Field> args = f.getArguments();
		String firstArg = args.isEmpty() ? null : args.get( 0 ).getText( false );
		FieldContext.PageNumbers pages = c.getPageNumbers();
		AttributeSet2 info = doc.getDocumentInfo();
		switch( name ) {
			case DATE:
				return date( f, c.getNow(), "M/d/yyyy", c );
			case TIME:
				return date( f, c.getNow(), "h:mm am/pm", c );
			case CREATEDATE:
				return storedDate( f, info.getAttribute( INFO_CREATED ), c );
			case SAVEDATE:
				return storedDate( f, info.getAttribute( INFO_SAVED ), c );
			case PRINTDATE:
				return storedDate( f, info.getAttribute( INFO_PRINTED ), c );
			case EDITTIME:
				return text( info.getAttribute( INFO_EDIT_TIME ), "0" );
			case PAGE: {
				String n = String.valueOf( pages.getPageNumber( at ) );
				String fmt = ElementUtil.getPageNumberFormat( doc.getSectionElement( at ) == null ? null : doc.getSectionElement( at ).getAttributes() );
				// An explicit format switch overrides the section's page number format; evaluate
				// then applies that switch to the plain number.
				return fmt == null || f.getFormatSwitch() != null ? n : FieldFormats.format( fmt, n );
			}
			case NUMPAGES:
				return String.valueOf( pages.getPageCount() );
			case SECTION: {
				Element s = doc.getSectionElement( at );
				// Sections are numbered by their place among the parent's children, counting from
				// 1. No section counts as 1.
				return String.valueOf( s == null ? 1 : s.getParent().indexOf( s ) + 1 );
			}
			case SECTIONPAGES:
				return String.valueOf( pages.getSectionPageCount( at ) );
			case NUMWORDS:
				return String.valueOf( DocumentStatistics.countWords( doc ) );
			case NUMCHARS:
				return String.valueOf( DocumentStatistics.countCharacters( doc ) );
			case FILENAME: {
				String path = text( info.getAttribute( INFO_FILE_PATH ), "" );
				// \p gives the full path; without it only the file name is shown. An empty path
				// stays empty.
				return f.getSwitches().hasSwitch( 'p' ) || path.isEmpty() ? path : new File( path ).getName();
			}
			case FILESIZE:
				return fileSize( f, info );
			case AUTHOR:
				return property( f, info, INFO_AUTHOR, firstArg );
			case TITLE:
				return property( f, info, INFO_TITLE, firstArg );
			case SUBJECT:
				return property( f, info, INFO_SUBJECT, firstArg );
			case KEYWORDS:
				return property( f, info, INFO_KEYWORDS, firstArg );
			case COMMENTS:
				return property( f, info, INFO_COMMENTS, firstArg );
			case LASTSAVEDBY:
				return property( f, info, INFO_LAST_AUTHOR, null );
			case REVNUM:
				return text( info.getAttribute( INFO_REVISION ), "1" );
			case TEMPLATE: {
				String path = text( info.getAttribute( INFO_TEMPLATE ), "" );
				return f.getSwitches().hasSwitch( 'p' ) || path.isEmpty() ? path : new File( path ).getName();
			}
			case DOCPROPERTY:
				return firstArg == null ? "" : docProperty( firstArg, doc, c );
			case INFO: {
				if( firstArg == null ) return "";
				String rest = f.getInstruction().trim();
				// The first word is dropped and the rest is evaluated as its own field, switches
				// included: "INFO AUTHOR" evaluates "AUTHOR".
				rest = rest.substring( rest.indexOf( ' ' ) + 1 );
				return compute( ComplexField.parse( rest ), c );
			}
			case SEQ:
				if( firstArg == null ) throw new FieldException( "No sequence name" );
				// \h hides the number, but the field still advances the sequence in
				// sequenceNumber.
				if( f.getSwitches().hasSwitch( 'h' ) ) return "";
				// Inclusive, so this field counts itself.
				return String.valueOf( sequenceNumber( doc, firstArg, at, true ) );
			case REF:
				return reference( f, doc, firstArg, at, pages );
			case PAGEREF: {
				Bookmarks.Bookmark b = firstArg == null ? null : Bookmarks.find( doc, firstArg );
				if( b == null ) return REFERENCE_ERROR;
				return f.getSwitches().hasSwitch( 'p' ) ? position( b.getStart(), at, pages ) : String.valueOf( pages.getPageNumber( b.getStart() ) );
			}
			case NOTEREF:
				return noteReference( f, doc, firstArg, at, pages );
			case HYPERLINK: {
				String shown = f.getResultText();
				// A hyperlink with shown text keeps it (null); an empty one shows its target.
				return shown.isEmpty() ? ( (Hyperlink)f ).getTarget() : null;
			}
			case SYMBOL:
				return symbol( firstArg );
			case RAND:
				return rand( f );
			case FORMULA:
				try {
					// Formula errors become "!" results here, so evaluate does not throw for them.
					return FieldFormats.plain( FieldFunctions.evaluate( firstArg == null ? "" : firstArg, doc ) );
				}
				catch( FieldException e ) {
					return "!" + e.getMessage();
				}
			default:
				// A bookmark name alone refers to the bookmark.
				if( Bookmarks.find( doc, name ) != null ) return reference( f, doc, name, at, pages );
				return null;
		}
	}

	private static String text( Object value, String otherwise )
	{
		return value == null ? otherwise : value.toString();
	}

	private static String date( ComplexField f, LocalDateTime time, String picture, FieldContext c )
	{
		FieldValue v = f.getDateFormatSwitch();
		return FieldFormats.formatDate( v != null ? v.getArgument().getText( false ) : picture, time, c.getLocale() );
	}

	private static String storedDate( ComplexField f, Object stored, FieldContext c )
	{
		if( stored == null ) return "";
		try {
			// A stored date that does not parse is shown exactly as stored.
			return date( f, FieldFormats.parseDate( stored.toString() ), "M/d/yyyy h:mm:ss am/pm", c );
		}
		catch( IllegalArgumentException e ) {
			return stored.toString();
		}
	}

	/** A document property; an argument sets it first. */
	private static String property( ComplexField f, AttributeSet2 info, Object key, String newValue )
	{
		// An argument writes the property into the document info as a side effect of evaluation.
		// LASTSAVEDBY passes null, so it only reads.
		if( newValue != null ) info.addAttribute( key, newValue );
		return text( info.getAttribute( key ), "" );
	}

	private static String fileSize( ComplexField f, AttributeSet2 info )
	{
		long size = -1;
		Object stored = info.getAttribute( INFO_FILE_SIZE );
		if( stored != null ) {
			try {
				size = Long.parseLong( stored.toString().trim() );
			}
			catch( NumberFormatException e ) {
				size = -1;
			}
		}
		Object path = info.getAttribute( INFO_FILE_PATH );
		// The stored size is used first. If it is absent or not a number, the size of the file at
		// the stored path is used, and 0 when neither is available.
		if( size < 0 && path != null && new File( path.toString() ).isFile() ) size = new File( path.toString() ).length();
		if( size < 0 ) size = 0;
		// Rounds to the nearest unit, so 1536 bytes with \k give 2. \k wins over \m.
		if( f.getSwitches().hasSwitch( 'k' ) ) size = Math.round( size / 1024.0 );
		else if( f.getSwitches().hasSwitch( 'm' ) ) size = Math.round( size / ( 1024.0 * 1024.0 ) );
		return String.valueOf( size );
	}

	private static String docProperty( String property, XMLDocument doc, FieldContext c )
	{
		AttributeSet2 info = doc.getDocumentInfo();
		// Locale.ROOT keeps the match independent of the default locale.
		switch( property.toLowerCase( Locale.ROOT ) ) {
			case "author":
				return text( info.getAttribute( INFO_AUTHOR ), "" );
			case "bytes":
				return fileSize( ComplexField.parse( FILESIZE ), info );
			case "category":
				return text( info.getAttribute( INFO_CATEGORY ), "" );
			case "characters":
				return String.valueOf( DocumentStatistics.countCharacters( doc ) );
			case "characterswithspaces":
				return String.valueOf( DocumentStatistics.countCharactersWithSpaces( doc ) );
			case "comments":
				return text( info.getAttribute( INFO_COMMENTS ), "" );
			case "company":
				return text( info.getAttribute( INFO_COMPANY ), "" );
			case "createtime":
				return storedDate( ComplexField.parse( CREATEDATE ), info.getAttribute( INFO_CREATED ), c );
			case "keywords":
				return text( info.getAttribute( INFO_KEYWORDS ), "" );
			case "lastprinted":
				return storedDate( ComplexField.parse( PRINTDATE ), info.getAttribute( INFO_PRINTED ), c );
			case "lastsavedby":
				return text( info.getAttribute( INFO_LAST_AUTHOR ), "" );
			case "lastsavedtime":
				return storedDate( ComplexField.parse( SAVEDATE ), info.getAttribute( INFO_SAVED ), c );
			case "lines":
				return String.valueOf( DocumentStatistics.countLines( doc ) );
			case "manager":
				return text( info.getAttribute( INFO_MANAGER ), "" );
			case "nameofapplication":
				return "Write";
			case "pages":
				return String.valueOf( c.getPageNumbers().getPageCount() );
			case "paragraphs":
				return String.valueOf( DocumentStatistics.countParagraphs( doc ) );
			case "revisionnumber":
				return text( info.getAttribute( INFO_REVISION ), "1" );
			case "subject":
				return text( info.getAttribute( INFO_SUBJECT ), "" );
			case "template":
				return text( info.getAttribute( INFO_TEMPLATE ), "" );
			case "title":
				return text( info.getAttribute( INFO_TITLE ), "" );
			case "totaleditingtime":
				return text( info.getAttribute( INFO_EDIT_TIME ), "0" );
			case "words":
				return String.valueOf( DocumentStatistics.countWords( doc ) );
			default:
				// Unknown names are looked up as document info keys, spelled exactly as written.
				return text( info.getAttribute( property ), "" );
		}
	}

	/**
	 * The number of the SEQ field of sequence {@code identifier} at {@code offset} (with
	 * {@code inclusive}) or of a new one inserted there: each field counts one on from the last,
	 * {@code \r n} restarts at n, {@code \c} repeats the last number.
	 */
	static int sequenceNumber( XMLDocument doc, String identifier, int offset, boolean inclusive )
	{
		int n = 0;
		for( FieldRange r : findFields( doc ) ) {
			// This relies on fields sorted by start. Inclusive counts a field at offset; exclusive
			// stops before it.
			if( inclusive ? r.start > offset : r.start >= offset ) break;
			ComplexField f = ComplexField.read( doc, r );
			if( f.getName() != SEQ || !identifier.equalsIgnoreCase( f.getIdentifier() ) ) continue;
			FieldValue reset = f.getSwitches().getSwitch( 'r' );
			// Example: SEQ, SEQ, SEQ \r 10, SEQ \c, SEQ are numbered 1, 2, 10, 10, 11. A \r
			// without a valid number just counts on.
			if( reset != null && reset.hasArgument() ) {
				try {
					n = Integer.parseInt( reset.getArgument().getText( false ).trim() );
					continue;
				}
				catch( NumberFormatException e ) {
					// Counts on.
				}
			}
			if( !f.getSwitches().hasSwitch( 'c' ) ) n++;
		}
		return n;
	}

	/** The number a new SEQ field of sequence {@code identifier} gets at {@code offset}. */
	public static int getSequenceNumber( XMLDocument doc, String identifier, int offset )
	{
		// Counts everything before offset, plus one for the new field.
		return sequenceNumber( doc, identifier, offset, false ) + 1;
	}

	private static String reference( ComplexField f, XMLDocument doc, String bookmark, int at, FieldContext.PageNumbers pages )
	{
		Bookmarks.Bookmark b = bookmark == null ? null : Bookmarks.find( doc, bookmark );
		if( b == null ) return REFERENCE_ERROR;
		// With \p, only the offsets are compared, never the pages, unlike PAGEREF \p.
		if( f.getSwitches().hasSwitch( 'p' ) ) return b.getStart() < at ? "above" : "below";
		return Bookmarks.getText( doc, b );
	}

	/** "above" or "below" on the same page, else "on page n". */
	private static String position( int target, int at, FieldContext.PageNumbers pages )
	{
		int page = pages.getPageNumber( target );
		if( page != pages.getPageNumber( at ) ) return "on page " + page;
		return target < at ? "above" : "below";
	}

	/** The number of the first footnote or endnote in the bookmark, counted in document order. */
	private static String noteReference( ComplexField f, XMLDocument doc, String bookmark, int at, FieldContext.PageNumbers pages )
	{
		Bookmarks.Bookmark b = bookmark == null ? null : Bookmarks.find( doc, bookmark );
		if( b == null ) return REFERENCE_ERROR;
		// Footnotes are searched before endnotes, and each kind is numbered separately from 1.
		for( XML.Tag tag : new XML.Tag[] { XML.Tag.FOOTNOTE, XML.Tag.ENDNOTE } ) {
			int n = 0;
			for( ElementIterator it = doc.iterator( tag ); it.isValid(); it.next() ) {
				n++;
				int s = it.getStartOffset();
				// A note matches if it starts inside the bookmark, both ends included. An empty or
				// reversed bookmark matches only a note at its start.
				if( s >= b.getStart() && s <= Math.max( b.getStart(), b.getEnd() ) ) {
					return f.getSwitches().hasSwitch( 'p' ) ? n + " " + position( s, at, pages ) : String.valueOf( n );
				}
			}
		}
		return REFERENCE_ERROR;
	}

	private static String symbol( String code )
	{
		if( code == null ) throw new FieldException( "No character code" );
		try {
			String s = code.trim();
			// A "0x" or "0X" prefix means hexadecimal; otherwise the code is decimal.
			int cp = s.startsWith( "0x" ) || s.startsWith( "0X" ) ? Integer.parseInt( s.substring( 2 ), 16 ) : Integer.parseInt( s );
			return new String( Character.toChars( cp ) );
		}
		catch( IllegalArgumentException e ) {
			throw new FieldException( "Bad character code " + code );
		}
	}

	/** Sample text: paragraphs of sentences (arguments 1 and 2, default 3 and 5). */
	private static String rand( ComplexField f )
	{
		List<Field> args = f.getArguments();
		int paragraphs = count( args, 0, 3 );
		int sentences = count( args, 1, 5 );
		FieldValue custom = f.getSwitches().getSwitch( 't' );
		String sentence = custom != null && custom.hasArgument() ? custom.getArgument().getText( false )
				: f.getSwitches().hasSwitch( 'k' ) && !f.getSwitches().hasSwitch( 'e' ) ? RAND_KOREAN : RAND_ENGLISH;
		StringBuilder sb = new StringBuilder();
		for( int p = 0; p < paragraphs; p++ ) {
			// Paragraph marks go only between paragraphs, never at the end.
			if( p > 0 ) sb.append( XMLDocument.PARAGRAPH_MARK );
			for( int s = 0; s < sentences; s++ ) sb.append( s > 0 ? " " : "" ).append( sentence );
		}
		return sb.toString();
	}

	private static int count( List<Field> args, int index, int otherwise )
	{
		try {
			// Counts are clamped to 0..100, and a non-number falls back to the default. "RAND 0"
			// gives an empty result.
			return index < args.size() ? Math.max( 0, Math.min( 100, Integer.parseInt( args.get( index ).getText( false ) ) ) ) : otherwise;
		}
		catch( NumberFormatException e ) {
			return otherwise;
		}
	}
}
