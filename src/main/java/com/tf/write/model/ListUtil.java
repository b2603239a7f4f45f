package com.tf.write.model;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Helpers for lists: list definitions kept in list styles ({@code "\LIST\" + id}), the list
 * format of paragraphs, and tests on level masks and id lists.
 */
public final class ListUtil
{
	private ListUtil()
	{
	}

	/** The id of the style that holds the definition of list {@code listId}. */
	public static String getListStyleId( int listId )
	{
		// The Java literal yields a backslash before and after LIST: list 3 gives \LIST\3.
		return "\\LIST\\" + listId;
	}

	/** The definition of list {@code listId}, or null. */
	public static ListInfo getListInfo( StyleSheet styles, int listId )
	{
		Style s = styles == null ? null : styles.getStyle( getListStyleId( listId ) );
		Object info = s == null ? null : s.getAttributes().getAttribute( ElementUtil.LIST_INFO );
		// A style whose LIST_INFO value is not a ListInfo counts as having no definition.
		return info instanceof ListInfo ? (ListInfo)info : null;
	}

	public static ListInfo getListInfo( StyleSheet styles, ListFormat format )
	{
		return format == null ? null : getListInfo( styles, format.getListId() );
	}

	public static ListInfo getListDefinition( StyleSheet styles, ListFormat format )
	{
		return getListInfo( styles, format );
	}

	/** The definition of a list, from the style sheet {@link XMLDocument#getLists()} returns. */
	public static Object getDefinition( Object lists, ListFormat format )
	{
		return lists instanceof StyleSheet ? getListInfo( (StyleSheet)lists, format ) : null;
	}

	/** Stores the definition of a list in its list style, creating the style if needed. */
	public static void setListInfo( StyleSheet styles, ListInfo info )
	{
		String id = getListStyleId( info.getListId() );
		Style s = styles.getStyle( id );
		// A missing style is created and added through addStyle. An existing style is changed in
		// place and then fireStateChanged is called.
		if( s == null ) {
			s = new Style( id, id, Style.LIST, null );
			s.getAttributes().addAttribute( ElementUtil.LIST_INFO, info );
			styles.addStyle( s );
		}
		else {
			s.getAttributes().addAttribute( ElementUtil.LIST_INFO, info );
			styles.fireStateChanged();
		}
	}

	/**
	 * The label of the next item of a list's level in {@code format} (a bullet, a letter or a
	 * number), counted in {@code counters} by list id; the levels below start again.
	 */
	public static String nextLabel( Map<Integer, int[]> counters, int listId, int level, String format )
	{
		// Each list id gets its own nine counters, all starting at 0 on first use.
		int[] c = counters.computeIfAbsent( listId, k -> new int[ListFormat.LEVELS] );
		c[level]++;
		// Deeper levels restart, so after a new level-0 item, its first level-1 item is numbered 1
		// again.
		for( int k = level + 1; k < c.length; k++ ) c[k] = 0;
		int v = c[level];
		// Bullets are counted too, so a format that changes later numbers on from the items
		// already seen.
		if( format == null || format.equals( "bullet" ) ) return "\u2022";
		// Letters wrap after 26: the 27th item is "a." again.
		if( format.equals( "lowerLetter" ) ) return (char)( 'a' + ( v - 1 ) % 26 ) + ".";
		if( format.equals( "upperLetter" ) ) return (char)( 'A' + ( v - 1 ) % 26 ) + ".";
		return v + ".";
	}

	public static boolean isEmpty( ListInfo info )
	{
		return info == null || info.getLevelCount() == 0;
	}

	public static boolean isNumbered( Object definition )
	{
		return definition instanceof ListInfo && ( (ListInfo)definition ).isNumbered();
	}

	/** Makes the definition cover the format's level. */
	public static void updateListInfo( ListInfo info, ListFormat format )
	{
		// The level count only ever grows, here to cover the level. For example, count 3 with a
		// format at level 5 becomes 6.
		if( info != null && format != null && info.getLevelCount() <= format.getLevel() ) {
			info.setLevelCount( format.getLevel() + 1 );
		}
	}

	public static boolean containsInt( Vector<?> values, int value )
	{
		return values != null && values.contains( Integer.valueOf( value ) );
	}

	public static boolean containsListId( Vector<?> ids, int listId )
	{
		return containsInt( ids, listId );
	}

	/** Whether the level mask of {@link ListFormat#getLevelMask()} has {@code level} set. */
	public static boolean containsLevel( Object mask, int level )
	{
		// The bit test works only for levels 0..31 of an int mask. The mask ListFormat gives is
		// always 0, so it never matches.
		return mask instanceof Number && level >= 0 && level < 32 && ( ( (Number)mask ).intValue() & ( 1 << level ) ) != 0;
	}

	/** Whether {@code level} exists in the level numbers of {@link ListFormat#getFormats()} and is in use. */
	public static boolean isLevelValid( Object formats, int level )
	{
		// ListFormat.getFormats() returns all zeros, so this is false for every level of it.
		return formats instanceof int[] && level >= 0 && level < ( (int[])formats ).length && ( (int[])formats )[level] != 0;
	}

	/**
	 * The list format of the first list paragraph among those in {@code [offset, offset + length)}
	 * (the one at {@code offset} for an empty range), a copy; null when none is in a list.
	 */
	public static ListFormat getListFormatAt( XMLDocument doc, int offset, int length )
	{
		// A negative length counts as empty. The format returned is a copy, so changes reach the
		// document only through setListFormat.
		for( Element p : doc.elementsIn( XML.Tag.PARAGRAPH, offset, offset + Math.max( 0, length ) ) ) {
			ListFormat f = ElementUtil.getListFormat( p.getAttributes(), doc.getStyleSheet() );
			if( f != null ) return f.copy();
		}
		return null;
	}

	public static ListFormat findListFormat( XMLDocument doc, int offset, int length )
	{
		return getListFormatAt( doc, offset, length );
	}

	/** Gives the paragraph at {@code offset} the list format. */
	public static void setListFormat( XMLDocument doc, int offset, ListFormat format )
	{
		AttributeMap attrs = new AttributeMap();
		ElementUtil.setListFormat( attrs, format );
		// Length 0 touches only the paragraph at offset; false merges the list attributes into the
		// ones it has.
		doc.setParagraphAttributes( offset, 0, attrs, false );
	}

	public static void applyListFormat( XMLDocument doc, int offset, ListFormat format )
	{
		setListFormat( doc, offset, format );
	}

	/** Whether every paragraph in {@code [start, end)} is a list paragraph. */
	public static boolean isRangeInList( XMLDocument doc, int start, int end, TextRange[] selection )
	{
		// A range that holds no paragraphs counts as in a list.
		for( Element p : doc.elementsIn( XML.Tag.PARAGRAPH, start, end ) ) {
			if( !ElementUtil.isListParagraph( p.getAttributes() ) ) return false;
		}
		return true;
	}

	/** Whether {@code start} and {@code end} lie in different table cells (or one in none). */
	public static boolean spansMultipleCells( XMLDocument doc, int start, int end, TextRange[] selection )
	{
		Element a = doc.getCellAt( start );
		// end is exclusive, so the last character is at end - 1; the max keeps an empty range at
		// start. Two offsets outside any cell, or in the same cell, give false.
		Element b = doc.getCellAt( Math.max( start, end - 1 ) );
		return ( a != null || b != null ) && a != b;
	}

	/**
	 * The element before the one the list actions work on: the child an ancestor of the caret
	 * was marked with ({@link Element#setChildIndex}, the mark is used up), else the sibling
	 * before the paragraph at the caret; null at the start.
	 */
	public static Element findPreviousElement( EditContext ctx )
	{
		XMLDocument doc = ctx.getDocument();
		int offset = ctx.getSelectionStart();
		for( Element e = doc.getLeafElement( offset ).getParent(); e != null; e = e.getParent() ) {
			// A childIndex of -1 means no mark. Resetting it makes the mark serve only the first
			// call.
			if( e.childIndex >= 0 ) {
				int i = e.childIndex;
				e.childIndex = -1;
				return e.getElement( i );
			}
		}
		return previousSibling( doc.getParagraphElement( offset ) );
	}

	private static Element previousSibling( Element e )
	{
		Element parent = e == null ? null : e.getParent();
		// The first child, or an element with no parent, has no previous sibling.
		int i = parent == null ? -1 : parent.children.indexOf( e );
		return i > 0 ? parent.getElement( i - 1 ) : null;
	}

	/** The nearest list paragraph before the one the list actions work on, or null. */
	public static Element findListElement( EditContext ctx )
	{
		Element e = findPreviousElement( ctx );
		while( e != null && !ElementUtil.isListParagraph( e.getAttributes() ) ) e = previousSibling( e );
		return e;
	}

	/** Gives the list definition kept in {@code style} the indents of {@code ranges}. */
	public static void setLineRanges( StyleSheet styles, Style style, LineRange[] ranges )
	{
		Object info = style == null ? null : style.getAttributes().getAttribute( ElementUtil.LIST_INFO );
		// A style without a ListInfo is left alone, and no change is announced.
		if( !( info instanceof ListInfo ) ) return;
		( (ListInfo)info ).setLineRanges( ranges );
		styles.fireStateChanged();
	}

	public static void updateListStyle( StyleSheet styles, Style style, LineRange[] ranges )
	{
		setLineRanges( styles, style, ranges );
	}

	/** The field attributes of one run, kept across a format paste (which replaces run attributes). */
	private static final Object[] FIELD_KEYS = { ElementUtil.FIELD_KEY, ElementUtil.FIELD_CODE, ElementUtil.FIELD_RESULT,
			ElementUtil.FIELD_MARK, ElementUtil.IN_FIELD, ElementUtil.FIELD_DEPTH, ElementUtil.FIELD_TYPE };

	/** A run's offsets and its field attributes. */
	private static final class FieldRun
	{
		final int start;
		final int end;
		final AttributeMap attrs;

		FieldRun( int start, int end, AttributeMap attrs )
		{
			this.start = start;
			this.end = end;
			this.attrs = attrs;
		}
	}

	/**
	 * The runs with field attributes in {@code ranges} (the character at {@code offset} without
	 * ranges), to be given them back by {@link #restoreFieldElements} after a format paste.
	 */
	public static Set<Object> collectFieldElements( TextRange[] ranges, int offset, XMLDocument doc )
	{
		Set<Object> out = new LinkedHashSet<Object>();
		// Without ranges, only the character at offset is examined.
		if( ranges == null || ranges.length == 0 ) ranges = new TextRange[] { new TextRange( offset, offset + 1 ) };
		for( TextRange r : ranges ) {
			// An empty range still covers the character at its start.
			for( Element e : doc.elementsIn( XML.Tag.CHARACTER, r.getStart(), Math.max( r.getEnd(), r.getStart() + 1 ) ) ) {
				if( !e.isLeaf() ) continue;
				AttributeMap a = new AttributeMap();
				// Only the field keys the run actually has are copied.
				for( Object key : FIELD_KEYS ) if( e.getAttribute( key ) != null ) a.addAttribute( key, e.getAttribute( key ) );
				// The set keeps document order. FieldRun uses identity equality, so a run in two
				// overlapping ranges is added twice; restoring it twice sets the same attributes.
				if( a.getAttributeCount() > 0 ) out.add( new FieldRun( e.getStartOffset(), e.getEndOffset(), a ) );
			}
		}
		return out;
	}

	/** Gives the runs {@link #collectFieldElements} found their field attributes back. */
	public static void restoreFieldElements( XMLDocument doc, int offset, Set<?> runs )
	{
		for( Object o : runs ) {
			FieldRun r = (FieldRun)o;
			// Elements must come from collectFieldElements, or the cast fails. false merges the
			// field keys back in without dropping the pasted attributes.
			doc.setCharacterAttributes( r.start, r.end - r.start, r.attrs, false );
		}
	}
}
