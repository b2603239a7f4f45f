package com.tf.write.model.field;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tf.write.model.AttributeKeys;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.Element;
import com.tf.write.model.ElementIterator;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;

/**
 * The bookmarks of a document: named ranges marked by a start and an end marker (zero-length
 * {@link XML.Tag#BOOKMARK_START} and {@link XML.Tag#BOOKMARK_END} elements sharing an id).
 * Names compare ignoring case; names starting with "_" are hidden (such as the "_Ref" bookmarks
 * cross-references make).
 */
public final class Bookmarks
{
	private Bookmarks()
	{
	}

	/** One bookmark: its name and range. */
	public static final class Bookmark
	{
		private final String name;
		private final Element start;
		private final Element end;

		Bookmark( String name, Element start, Element end )
		{
			this.name = name;
			this.start = start;
			this.end = end;
		}

		public String getName()
		{
			return this.name;
		}

		/**
		 * Reads the marker's offset on each call, so the value follows later edits.
		 */
		public int getStart()
		{
			return this.start.getStartOffset();
		}

		/** The end offset; the start offset for a bookmark whose end marker is missing. */
		public int getEnd()
		{
			return this.end != null ? this.end.getStartOffset() : getStart();
		}

		/** Whether the name starts with "_". */
		public boolean isHidden()
		{
			return this.name.startsWith( "_" );
		}

		public String toString()
		{
			return this.name;
		}
	}

	/** The bookmarks of {@code doc} in document order. */
	public static List<Bookmark> list( XMLDocument doc )
	{
		// Ends are indexed by id first so each start finds its end in one pass. With duplicate
		// ids, the last end in document order wins.
		Map<Object, Element> ends = new HashMap<Object, Element>();
		for( ElementIterator it = doc.iterator( XML.Tag.BOOKMARK_END ); it.isValid(); it.next() ) {
			ends.put( it.current().getAttribute( AttributeKeys.ID ), it.current() );
		}
		List<Bookmark> out = new ArrayList<Bookmark>();
		for( ElementIterator it = doc.iterator( XML.Tag.BOOKMARK_START ); it.isValid(); it.next() ) {
			Element e = it.current();
			Object name = e.getAttribute( AttributeKeys.NAME );
			// Starts without a name are skipped. A start with no matching end gets a null end, and
			// getEnd then falls back to the start.
			if( name != null ) out.add( new Bookmark( name.toString(), e, ends.get( e.getAttribute( AttributeKeys.ID ) ) ) );
		}
		return out;
	}

	/** The bookmarks, hidden ones only with {@code hidden}, sorted by name or by place. */
	public static List<Bookmark> list( XMLDocument doc, boolean hidden, boolean byName )
	{
		List<Bookmark> out = list( doc );
		// list(doc) builds a fresh list, so filtering and sorting touch no one else's copy. The
		// sort is stable: names equal ignoring case keep document order.
		if( !hidden ) out.removeIf( Bookmark::isHidden );
		if( byName ) out.sort( Comparator.comparing( Bookmark::getName, String.CASE_INSENSITIVE_ORDER ) );
		return out;
	}

	/** The bookmark named {@code name} (ignoring case), or null. */
	public static Bookmark find( XMLDocument doc, String name )
	{
		for( Bookmark b : list( doc ) ) {
			// If names differ only by case, the first in document order wins.
			if( b.getName().equalsIgnoreCase( name ) ) return b;
		}
		return null;
	}

	/** The first bookmark that starts at or holds {@code offset}, or null. */
	public static Bookmark findAt( XMLDocument doc, int offset )
	{
		for( Bookmark b : list( doc ) ) {
			// The first test catches a zero-length bookmark, which the half-open test alone
			// misses: start 5 and end 5 match offset 5.
			if( b.getStart() == offset || b.getStart() <= offset && offset < b.getEnd() ) return b;
		}
		return null;
	}

	/** Whether {@code name} can name a bookmark: a letter, then letters, digits or "_", at most 40. */
	public static boolean isValidName( String name )
	{
		// Allows 1 to 40 characters. Character.isLetter also accepts non-ASCII letters.
		if( name == null || name.isEmpty() || name.length() > 40 || !Character.isLetter( name.charAt( 0 ) ) ) return false;
		for( char c : name.toCharArray() ) {
			if( !Character.isLetterOrDigit( c ) && c != '_' ) return false;
		}
		return true;
	}

	/**
	 * Adds bookmark {@code name} over {@code [start, end)}, replacing a bookmark of that name;
	 * one undoable edit. Returns it.
	 */
	public static Bookmark add( XMLDocument doc, String name, int start, int end )
	{
		if( name == null || name.isEmpty() ) throw new FieldException( "No bookmark name" );
		// The new id is one more than the largest numeric start id: ids "0", "3" and "x" give 4. A
		// document without bookmarks gets id 0.
		int id = 0;
		for( ElementIterator it = doc.iterator( XML.Tag.BOOKMARK_START ); it.isValid(); it.next() ) {
			try {
				id = Math.max( id, Integer.parseInt( String.valueOf( it.current().getAttribute( AttributeKeys.ID ) ) ) + 1 );
			}
			catch( NumberFormatException e ) {
				// Ids that are not numbers take no part.
			}
		}
		AttributeMap a = new AttributeMap();
		a.addAttribute( AttributeKeys.ID, String.valueOf( id ) );
		// Markers go no later than the last offset. For length 10, an end of 10 puts the end
		// marker at 9.
		int last = doc.getLength() - 1;
		doc.beginEdit( start );
		try {
			// A bookmark of the same name is removed between beginEdit and endEdit, so one undo
			// brings back the old bookmark and removes the new one.
			delete( doc, name );
			a.addAttribute( AttributeKeys.NAME, name );
			Element s = doc.insertLeaf( Math.min( start, last ), XML.Tag.BOOKMARK_START, "", a );
			// One map serves both markers: the name goes only on the start, the id on both.
			a.removeAttribute( AttributeKeys.NAME );
			// max keeps the end marker at or after the start when end is less than start.
			Element e = doc.insertLeaf( Math.min( Math.max( start, end ), last ), XML.Tag.BOOKMARK_END, "", a );
			return new Bookmark( name, s, e );
		}
		finally {
			doc.endEdit();
		}
	}

	/** Deletes bookmark {@code name} (its markers, not its text); one undoable edit. */
	public static boolean delete( XMLDocument doc, String name )
	{
		Bookmark b = find( doc, name );
		if( b == null ) return false;
		doc.beginEdit( b.getStart() );
		try {
			if( b.end != null ) doc.removeLeaf( b.end );
			doc.removeLeaf( b.start );
		}
		finally {
			doc.endEdit();
		}
		return true;
	}

	/** The text of bookmark {@code b} as shown, without field codes and a final paragraph mark. */
	public static String getText( XMLDocument doc, Bookmark b )
	{
		String s = TextExtractor.getText( doc, b.getStart(), b.getEnd() );
		while( s.endsWith( String.valueOf( XMLDocument.PARAGRAPH_MARK ) ) ) s = s.substring( 0, s.length() - 1 );
		return s;
	}

	/** A hidden bookmark name not used in {@code doc}: {@code prefix} and a number. */
	public static String createName( XMLDocument doc, String prefix )
	{
		// find ignores case, so an existing "_ref1" also blocks "_Ref1". The result is hidden only
		// when prefix starts with "_".
		for( int i = 1;; i++ ) {
			String name = prefix + i;
			if( find( doc, name ) == null ) return name;
		}
	}
}
