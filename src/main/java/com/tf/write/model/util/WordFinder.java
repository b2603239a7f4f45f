package com.tf.write.model.util;

import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.FieldEngine;
import com.tf.write.model.field.FieldRange;

/**
 * Finds words in a document: runs of letters, digits and inner apostrophes or hyphens; a field
 * counts as one word, from its begin marker to its end marker.
 */
public final class WordFinder
{
	private WordFinder()
	{
	}

	/** The first word at or after {@code offset} in the document of {@code host}, or null. */
	public static TextRange findWordAt( int offset, Object host )
	{
		return findWordAt( FieldContext.documentOf( host ), offset );
	}

	public static TextRange findWordAt( XMLDocument doc, int offset )
	{
		int n = doc.getLength();
		// A negative offset starts the search at 0.
		for( int i = Math.max( 0, offset ); i < n; i++ ) {
			char c = doc.charAt( i );
			if( c == XMLDocument.FIELD_BEGIN ) {
				FieldRange r = FieldEngine.fieldAt( doc, i );
				// The whole field is one range, codes included, only when the scan meets its begin
				// marker. If no field is found there, the marker is scanned like any other
				// character.
				if( r != null ) return new TextRange( r.start, r.end - r.start, doc.getText( r.start, r.end - r.start ) );
			}
			if( !Character.isLetterOrDigit( c ) ) continue;
			int j = i + 1;
			// An apostrophe or hyphen joins only when a letter or digit follows: "don't" and
			// "well-known" are one word, and "dogs'" ends before the apostrophe.
			while( j < n && ( Character.isLetterOrDigit( doc.charAt( j ) )
					|| ( doc.charAt( j ) == '\'' || doc.charAt( j ) == '-' ) && j + 1 < n && Character.isLetterOrDigit( doc.charAt( j + 1 ) ) ) ) j++;
			return new TextRange( i, j - i, doc.getText( i, j - i ) );
		}
		return null;
	}
}
