package com.tf.write.model;

import javax.swing.Action;

/**
 * The named model actions of one view: each is fired with the view's {@link EditContext} as the
 * event source. Also gives the native-format parser and the view's input attributes.
 */
public interface ActionRegistry
{
	/** The action registered under {@code name}, or null. */
	Action getAction( String name );

	default Action get( String name )
	{
		return getAction( name );
	}

	default Action getActionByName( String name )
	{
		return getAction( name );
	}

	/** The registered actions. */
	Action[] getActions();

	/** The reader of the native XML format. */
	XmlParser getParser();

	/** The attributes text typed at the caret gets. */
	AttributeSet2 getCurrentAttributes();

	/** The attributes new text gets: the same input attributes. */
	AttributeSet2 getDefaultAttributes();

	/** The kind of story at the caret (a {@link ContentType}). */
	default Object getContentType()
	{
		return ContentType.MAIN;
	}

	/** What brings the window's display of a view up to date after a change. */
	DocumentContext.Updater getRefresher();

	default DocumentContext.Updater getController()
	{
		return getRefresher();
	}

	/** Whether one of {@code ranges} overlaps {@code [start, end)}. */
	static boolean containsRange( TextRange[] ranges, int start, int end )
	{
		if( ranges == null ) return false;
		for( TextRange r : ranges ) {
			if( r.getStart() < end && start < r.getEnd() || r.getStart() == start && r.getEnd() == end ) return true;
		}
		return false;
	}

	static boolean isInRanges( TextRange[] ranges, int start, int end )
	{
		return containsRange( ranges, start, end );
	}
}
