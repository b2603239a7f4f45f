package com.tf.write.model;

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
		return "\\LIST\\" + listId;
	}

	/** The definition of list {@code listId}, or null. */
	public static ListInfo getListInfo( StyleSheet styles, int listId )
	{
		Style s = styles == null ? null : styles.getStyle( getListStyleId( listId ) );
		Object info = s == null ? null : s.getAttributes().getAttribute( ElementUtil.LIST_INFO );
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
		return mask instanceof Number && level >= 0 && level < 32 && ( ( (Number)mask ).intValue() & ( 1 << level ) ) != 0;
	}

	/** Whether {@code level} exists in the level numbers of {@link ListFormat#getFormats()} and is in use. */
	public static boolean isLevelValid( Object formats, int level )
	{
		return formats instanceof int[] && level >= 0 && level < ( (int[])formats ).length && ( (int[])formats )[level] != 0;
	}

	/**
	 * The list format of the paragraph at {@code offset}, else of the nearest of the
	 * {@code distance} paragraphs before it that has one, or null. A copy is returned.
	 */
	public static ListFormat getListFormatAt( XMLDocument doc, int offset, int distance )
	{
		Element p = doc.getParagraphElement( offset );
		for( int i = 0; p != null && i <= distance; i++ ) {
			ListFormat f = ElementUtil.getListFormat( p.getAttributes(), doc.getStyleSheet() );
			if( f != null ) return f.copy();
			int start = p.getStartOffset();
			if( start == 0 ) break;
			p = doc.getParagraphElement( start - 1 );
		}
		return null;
	}

	public static ListFormat findListFormat( XMLDocument doc, int offset, int distance )
	{
		return getListFormatAt( doc, offset, distance );
	}

	/** Gives the paragraph at {@code offset} the list format. */
	public static void setListFormat( XMLDocument doc, int offset, ListFormat format )
	{
		AttributeMap attrs = new AttributeMap();
		ElementUtil.setListFormat( attrs, format );
		doc.setParagraphAttributes( offset, 0, attrs, false );
	}

	public static void applyListFormat( XMLDocument doc, int offset, ListFormat format )
	{
		setListFormat( doc, offset, format );
	}

	/** Whether every paragraph in {@code [start, end)} is a list paragraph. */
	public static boolean isRangeInList( XMLDocument doc, int start, int end, TextRange[] selection )
	{
		for( Element p : doc.elementsIn( XML.Tag.PARAGRAPH, start, end ) ) {
			if( !ElementUtil.isListParagraph( p.getAttributes() ) ) return false;
		}
		return true;
	}

	/** Whether {@code start} and {@code end} lie in different table cells (or one in none). */
	public static boolean spansMultipleCells( XMLDocument doc, int start, int end, TextRange[] selection )
	{
		Element a = doc.getCellAt( start );
		Element b = doc.getCellAt( Math.max( start, end - 1 ) );
		return ( a != null || b != null ) && a != b;
	}
}
