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
		// The code depth at start: fields opened before it whose instruction it is in.
		int codes = 0;
		for( FieldRange r : FieldEngine.findFields( doc ) ) {
			if( r.start < start && start <= r.getCodeEnd() ) codes++;
		}
		StringBuilder sb = new StringBuilder();
		ArrayDeque<Boolean> open = new ArrayDeque<Boolean>();
		for( int i = start; i < end; i++ ) {
			char c = doc.charAt( i );
			if( c == XMLDocument.FIELD_BEGIN ) open.push( Boolean.TRUE );
			else if( c == XMLDocument.FIELD_SEPARATOR ) {
				if( !open.isEmpty() ) {
					open.pop();
					open.push( Boolean.FALSE );
				}
				else if( codes > 0 ) codes--;
			}
			else if( c == XMLDocument.FIELD_END ) {
				if( !open.isEmpty() ) open.pop();
				else if( codes > 0 ) codes--;
			}
			else if( codes == 0 && !open.contains( Boolean.TRUE ) ) sb.append( c );
		}
		return sb.toString();
	}
}
