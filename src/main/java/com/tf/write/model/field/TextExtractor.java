package com.tf.write.model.field;

import java.util.ArrayDeque;

import com.tf.write.model.XMLDocument;

/**
 * The text of a range as a reader sees it: field results but not field instructions, without
 * field markers.
 */
public final class TextExtractor
{
	private TextExtractor()
	{
	}

	/** The shown text of {@code [start, end)} of the document of {@code host}. */
	public static String getText( int start, int end, Object host )
	{
		return getText( FieldContext.documentOf( host ), start, end );
	}

	/** The shown text of {@code [start, end)} of {@code doc}. */
	public static String getText( XMLDocument doc, int start, int end )
	{
		start = Math.max( 0, start );
		end = Math.min( end, doc.getLength() );
		// The fields around start, innermost on top: whether start is in their instruction.
		ArrayDeque<Boolean> around = new ArrayDeque<Boolean>();
		for( FieldRange r : FieldEngine.findFields( doc ) ) {
			// Fields that start before start and contain it. Each flag is true while start is
			// still in that field's instruction.
			if( r.start < start && start < r.end ) around.push( Boolean.valueOf( start <= r.getCodeEnd() ) );
		}
		// The fields opened from start on: whether the scan is in their instruction.
		ArrayDeque<Boolean> open = new ArrayDeque<Boolean>();
		StringBuilder sb = new StringBuilder();
		for( int i = start; i < end; i++ ) {
			char c = doc.charAt( i );
			// Markers act on the innermost field: the latest one opened in the range, else the
			// innermost enclosing one.
			ArrayDeque<Boolean> top = open.isEmpty() ? around : open;
			// A new field starts in its instruction.
			if( c == XMLDocument.FIELD_BEGIN ) open.push( Boolean.TRUE );
			else if( c == XMLDocument.FIELD_SEPARATOR ) {
				if( !top.isEmpty() ) {
					top.pop();
					// After the separator, the field is in its result.
					top.push( Boolean.FALSE );
				}
			}
			else if( c == XMLDocument.FIELD_END ) {
				if( !top.isEmpty() ) top.pop();
			}
			else if( !open.contains( Boolean.TRUE ) && ( around.isEmpty() || !around.peek().booleanValue() ) ) sb.append( c );
		}
		return sb.toString();
	}
}
