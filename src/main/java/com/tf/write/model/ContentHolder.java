package com.tf.write.model;

import java.io.IOException;
import java.io.Reader;

/**
 * Something that holds a view's content and can fill it from outside: by default it reads plain
 * text into a document.
 */
public interface ContentHolder
{
	/**
	 * Reads plain text into {@code doc} at {@code offset}: one paragraph per line, lines ended by
	 * {@code "\r\n"}, {@code "\r"} or {@code "\n"} (a final line end ends the last line), tabs
	 * kept. The reader decides the encoding. Into an empty document the text becomes the whole
	 * content without an undoable edit; elsewhere it is one undoable insertion.
	 */
	default void read( Reader in, EditableDocument doc, int offset ) throws IOException
	{
		StringBuilder text = new StringBuilder();
		char[] buf = new char[8192];
		// Reads until read returns -1, so the whole reader is taken in.
		for( int n; ( n = in.read( buf ) ) > 0; ) text.append( buf, 0, n );
		// "\r\n" is replaced first so it counts as one line end, not two.
		String s = text.toString().replace( "\r\n", "\n" ).replace( '\r', '\n' );
		// Only one final line end is dropped: "a\nb\n" gives two paragraphs, and "a\n\n" gives "a"
		// and one empty paragraph.
		if( s.endsWith( "\n" ) ) s = s.substring( 0, s.length() - 1 );
		// A length of 1 means only the final paragraph mark is present, which is taken as an empty
		// document.
		if( doc instanceof XMLDocument && doc.getLength() == 1 && offset == 0 ) {
			// A fresh document: build the paragraphs directly.
			XmlOutput out = ( (XMLDocument)doc ).getOutput( 0 );
			java.util.Map<String, String> none = java.util.Collections.emptyMap();
			// The limit -1 keeps empty lines. "a\n\nb" gives three paragraphs, and empty text
			// gives one empty paragraph.
			for( String line : s.split( "\n", -1 ) ) {
				out.startElement( "w:p", none );
				out.startElement( "w:r", none );
				out.startElement( "w:t", none );
				out.characters( line );
				out.endElement( "w:t" );
				out.endElement( "w:r" );
				out.endElement( "w:p" );
			}
			out.flush();
		}
		else if( s.length() > 0 ) doc.insertString( offset, s, null );
	}
}
