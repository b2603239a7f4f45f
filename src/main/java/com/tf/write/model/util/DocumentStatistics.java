package com.tf.write.model.util;

import com.tf.write.model.ElementIterator;
import com.tf.write.model.PageLayout;
import com.tf.write.model.TextRange;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.field.FieldContext;
import com.tf.write.model.field.TextExtractor;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;
import com.tf.write.util.TaskStatus;

/**
 * Counts of a document's main text, or of the given ranges of it, as shown (field results, not
 * instructions): pages, words, characters with and without spaces, paragraphs and lines. A task
 * status whose state is {@link Integer#MIN_VALUE} stops a count; it then returns what it has.
 */
public final class DocumentStatistics
{
	/**
	 * The element ranges of these stories are cut out of whole-document counts.
	 */
	private static final XML.Tag[] OTHER_STORIES = { XML.Tag.SECTION_PROPERTIES, XML.Tag.FOOTNOTE, XML.Tag.ENDNOTE, XML.Tag.COMMENT,
		XML.Tag.TEXT_BOX };

	private DocumentStatistics()
	{
	}

	/** The shown text of the ranges, or of all the main text (not headers, footers, notes...) without ranges. */
	private static String text( XMLDocument doc, TextRange[] ranges )
	{
		StringBuilder sb = new StringBuilder();
		// No ranges, or one empty range such as a caret, means all of the main text.
		if( ranges == null || ranges.length == 0 || ranges.length == 1 && ranges[0].getLength() == 0 ) {
			// One flag per character. Nested or overlapping stories only set flags again.
			boolean[] other = new boolean[doc.getLength()];
			for( XML.Tag tag : OTHER_STORIES ) {
				for( ElementIterator it = doc.iterator( tag ); it.isValid(); it.next() ) {
					for( int i = it.getStartOffset(); i < it.getEndOffset(); i++ ) other[i] = true;
				}
			}
			// Each run of equal flags is handled at once, and each main-text run is extracted on
			// its own. Example: flags 0 0 1 1 0 give main runs [0, 2) and [4, 5).
			for( int i = 0; i < other.length; ) {
				int j = i;
				while( j < other.length && other[j] == other[i] ) j++;
				if( !other[i] ) sb.append( TextExtractor.getText( doc, i, j ) );
				i = j;
			}
			return sb.toString();
		}
		for( TextRange r : ranges ) sb.append( TextExtractor.getText( doc, r.getStart(), r.getEnd() ) );
		return sb.toString();
	}

	private static boolean stopped( TaskStatus status )
	{
		// Integer.MIN_VALUE is the stop state. A null status never stops.
		return status != null && status.getState() == Integer.MIN_VALUE;
	}

	public static int countWords( XMLDocument doc )
	{
		return words( text( doc, null ), null );
	}

	public static int countWords( Object host, TextRange[] ranges, TaskStatus status )
	{
		return words( text( FieldContext.documentOf( host ), ranges ), status );
	}

	private static int words( String s, TaskStatus status )
	{
		int n = 0;
		boolean inWord = false;
		for( int i = 0; i < s.length() && !stopped( status ); i++ ) {
			// Object characters, row marks and page breaks separate words as whitespace does.
			boolean w = !Character.isWhitespace( s.charAt( i ) ) && s.charAt( i ) != XMLDocument.OBJECT_CHAR
					&& s.charAt( i ) != XMLDocument.ROW_MARK && s.charAt( i ) != XMLDocument.PAGE_BREAK;
			// A word starts where a non-separator follows a separator. Example: "a  b" gives 2.
			if( w && !inWord ) n++;
			inWord = w;
		}
		return n;
	}

	/** Characters other than spaces and marks. */
	public static int countCharacters( XMLDocument doc )
	{
		return characters( text( doc, null ), false );
	}

	public static int countCharacters( Object host, TextRange[] ranges, TaskStatus status )
	{
		return characters( text( FieldContext.documentOf( host ), ranges ), false );
	}

	/** Characters with spaces and tabs, without paragraph marks and breaks. */
	public static int countCharactersWithSpaces( XMLDocument doc )
	{
		return characters( text( doc, null ), true );
	}

	public static int countCharactersWithSpaces( Object host, TextRange[] ranges, TaskStatus status )
	{
		return characters( text( FieldContext.documentOf( host ), ranges ), true );
	}

	private static int characters( String s, boolean spaces )
	{
		int n = 0;
		for( int i = 0; i < s.length(); i++ ) {
			char c = s.charAt( i );
			// Marks and breaks never count. Spaces and tabs count only when spaces is true.
			if( c == XMLDocument.PARAGRAPH_MARK || c == XMLDocument.LINE_BREAK || c == XMLDocument.PAGE_BREAK || c == XMLDocument.ROW_MARK
					|| c == XMLDocument.COLUMN_BREAK || c == XMLDocument.OBJECT_CHAR ) continue;
			if( spaces || !Character.isWhitespace( c ) ) n++;
		}
		return n;
	}

	/** Paragraphs with text. */
	public static int countParagraphs( XMLDocument doc )
	{
		return paragraphs( text( doc, null ) );
	}

	public static int countParagraphs( Object host, TextRange[] ranges, TaskStatus status )
	{
		return paragraphs( text( FieldContext.documentOf( host ), ranges ) );
	}

	private static int paragraphs( String s )
	{
		int n = 0;
		// A paragraph of whitespace only is not counted.
		for( String p : s.split( "\n" ) ) {
			if( !p.trim().isEmpty() ) n++;
		}
		return n;
	}

	/** Lines: without a layout, the paragraphs with text and their line breaks. */
	public static int countLines( XMLDocument doc )
	{
		return lines( text( doc, null ) );
	}

	/** Lines as laid out: the main text's lines (in the ranges) that hold more than spaces and marks. */
	public static int countLines( Object host, TextRange[] ranges, TaskStatus status )
	{
		XMLDocument doc = FieldContext.documentOf( host );
		// The same rule as text: no ranges, or one empty range, means every line.
		boolean all = ranges == null || ranges.length == 0 || ranges.length == 1 && ranges[0].getLength() == 0;
		PageLayout layout = new PageLayout( doc );
		int n = 0;
		try {
			for( PageView p : layout.getPages() ) {
				for( LineBox l : p.getLines() ) {
					// Skips lines of other stories and text boxes, row ends, repeated lines and
					// lines of spaces only.
					if( l.story != LineBox.BODY || PageView.textBoxOf( l ) != null || l.isRowEnd() || l.repeated || doc.getText( l.start, l.end - l.start ).trim().isEmpty() ) continue;
					boolean in = all;
					// A line counts when it overlaps any range. When all is true, this loop never
					// reads ranges, which may then be null.
					for( int i = 0; !in && i < ranges.length; i++ ) in = l.start < ranges[i].getEnd() && ranges[i].getStart() < l.end;
					if( in ) n++;
				}
			}
		}
		finally {
			// The layout is built only for this count, and it is disposed even when the count
			// throws.
			layout.dispose();
		}
		return n;
	}

	private static int lines( String s )
	{
		int n = paragraphs( s );
		// Example: two paragraphs with text and one line break give 3.
		for( int i = 0; i < s.length(); i++ ) {
			if( s.charAt( i ) == XMLDocument.LINE_BREAK ) n++;
		}
		return n;
	}

	/** Pages: all of them, or those the ranges span, from the page layout. */
	public static int countPages( Object host, TextRange[] ranges, TaskStatus status )
	{
		XMLDocument doc = FieldContext.documentOf( host );
		FieldContext.PageNumbers pages = new FieldContext( null, host ).getPageNumbers();
		if( ranges == null || ranges.length == 0 || ranges.length == 1 && ranges[0].getLength() == 0 ) return pages.getPageCount();
		int first = Integer.MAX_VALUE;
		int last = 0;
		for( TextRange r : ranges ) {
			first = Math.min( first, pages.getPageNumber( r.getStart() ) );
			// The last page is that of the range's last character: the end is clamped to the
			// document length minus one, but not below the start, so an empty range uses its
			// start.
			last = Math.max( last, pages.getPageNumber( Math.max( r.getStart(), Math.min( r.getEnd(), doc.getLength() ) - 1 ) ) );
		}
		// Pages between the first and last count even when no range touches them. Example: pages 2
		// and 5 give 4.
		return last - first + 1;
	}
}
