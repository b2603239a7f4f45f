/*
 * Builds PageLayout objects directly over XMLDocument content and checks page breaking, line
 * alignment and underlines, offsets to points and back, line and vertical caret moves, zoom, table
 * rows and cells, headers with page fields, footnotes, line breaks around a character that may not
 * start a line, and the two-column and normal views. Several tests query the same layout again
 * after editing its document, so the layout must follow document changes. modelToView returns
 * pixels; toTwips and toPixels convert between pixels and page geometry.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;

/**
 * Pagination, alignment, hit testing and zoom of the page layout.
 */
public class PageLayoutTest
{
	/**
	 * Each paragraph i is "Line i" followed by its mark, so for i under 10 paragraph i starts at 7
	 * * i.
	 */
	private static XMLDocument lines( int count )
	{
		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < count; i++ ) sb.append( "Line " ).append( i ).append( '\n' );
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, sb.toString(), null );
		return doc;
	}

	@Test
	void textForThreePagesMakesThreePagesAndAPageBreakStartsOne()
	{
		// One-line paragraphs: as many as fit on the first page of a long document.
		int perPage = new PageLayout( lines( 400 ) ).getPage( 0 ).getLines().size();

		// Two and a half pages of lines, so the third page is only partly filled.
		XMLDocument doc = lines( perPage * 2 + perPage / 2 );
		PageLayout layout = new PageLayout( doc );
		assertEquals( 3, layout.getPageCount() );

		// An edit invalidates the layout: a page break adds a page after it.
		doc.insertText( 3, "\f", null );
		assertEquals( 4, layout.getPageCount() );
		assertEquals( 2, layout.getPageIndex( 4 ) );
		assertEquals( 4, layout.getPageStart( 2 ) );
		// Page indexes count from 0, but the number shown on the first page is 1.
		assertEquals( 1, layout.getPageNumber( 0 ) );
	}

	@Test
	void centredLineIsCentredBetweenTheMargins()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "Centred title", null );
		AttributeMap center = new AttributeMap();
		center.addAttribute( ElementUtil.ALIGNMENT, "center" );
		doc.setParagraphAttributes( 0, 1, center, false );
		PageLayout layout = new PageLayout( doc );
		// modelToView returns pixels; toTwips converts them back so they can be compared with
		// margins given in twips.
		float left = layout.toTwips( layout.modelToView( 0 ).x );
		float right = layout.toTwips( layout.modelToView( 13 ).x );
		Rectangle page = layout.getPageBounds( 0 );
		// Page left edge + left margin 1800 + half the 8640 text width.
		float centre = layout.toTwips( page.x ) + 1800 + 8640 / 2f;
		// Offset 13 is the end of "Centred title", so the mean of the x values at 0 and 13 is the
		// line's midpoint. The 30 twips of slack allow for pixel rounding.
		assertEquals( centre, ( left + right ) / 2, 30 );
		// Requiring a real width stops the centre check from passing on a line whose two ends fall
		// on the same point.
		assertTrue( right - left > 500 );
	}

	@Test
	void underlineOfTheHyperlinkStyleAndDoubleUnderlineAreDrawn()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "link double", null );
		AttributeMap link = new AttributeMap();
		link.addAttribute( ElementUtil.STYLE, "Hyperlink" );
		doc.setCharacterAttributes( 0, 4, link, false );
		AttributeMap twice = new AttributeMap();
		twice.addAttribute( ElementUtil.RUN_UNDERLINE, "double" );
		doc.setCharacterAttributes( 5, 6, twice, false );
		for( LineBox.Fragment f : new PageLayout( doc ).getPage( 0 ).getLines().get( 0 ).fragments ) {
			// Only the fragment that starts at 4, the space between the two styled ranges, should
			// lack an underline. The fragment's text is the failure message.
			if( f.kind == LineBox.Fragment.TEXT ) assertEquals( f.start != 4, f.underline, doc.getText( f.start, f.end - f.start ) );
		}
	}

	@Test
	void hitTestReturnsTheOffsetModelToViewGave()
	{
		XMLDocument doc = lines( 120 );
		PageLayout layout = new PageLayout( doc );
		for( int offset : new int[] { 0, 3, 57, doc.getLength() - 4 } ) {
			Rectangle r = layout.modelToView( offset );
			// A point at mid-height on the left edge of the caret rectangle must map back to the
			// same offset, on the first lines and on the last line alike.
			assertEquals( offset, layout.viewToModel( new Point( r.x, r.y + r.height / 2 ) ) );
		}
		// Line keys: End stops before the mark; down keeps the column.
		assertEquals( 6, layout.getLineEnd( 2 ) );
		assertEquals( 0, layout.getLineStart( 4 ) );
		assertEquals( 9, layout.getVerticalOffset( 2, -1, true ) );
	}

	@Test
	void twiceTheZoomMakesPagesTwiceAsWide()
	{
		PageLayout layout = new PageLayout( lines( 3 ) );
		int at100 = layout.getPageBounds( 0 ).width;
		layout.setZoomRatio( 2f );
		assertEquals( 2 * at100, layout.getPageBounds( 0 ).width, 1 );
		// At 100 percent, a 12240-twip page is 12240 / 15 = 816 pixels wide.
		assertEquals( 12240 / 15, at100 );
	}

	@Test
	void tableRowsAreAsTallAsTheirTallestCellOrTheirSetHeight()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "after", null );
		// Two rows by three columns. Cells come back row by row, so index 3 is the first cell of
		// row 2.
		Element table = doc.insertTable( 0, 2, 3, null );
		int cell = table.getElement( 0 ).getElement( 1 ).getStartOffset();
		// Two paragraphs in the middle cell of row 1 make that row, and so its first cell, taller
		// than row 2.
		doc.insertText( cell, "one\ntwo", null );
		PageLayout layout = new PageLayout( doc );
		java.util.List<Rectangle> cells = layout.getPage( 0 ).getCells();
		assertEquals( 6, cells.size() );
		assertEquals( cells.get( 0 ).height, cells.get( 1 ).height );
		assertTrue( cells.get( 0 ).height > cells.get( 3 ).height );
		assertEquals( cells.get( 0 ).width, cells.get( 2 ).width );
		assertEquals( cells.get( 0 ).x + cells.get( 0 ).width, cells.get( 1 ).x );
		// The text after the table starts below it.
		int after = doc.getLength() - 6;
		assertTrue( layout.modelToView( after ).y > layout.modelToView( cell ).y + 20 );
		// A row is at least its set height.
		AttributeMap h = new AttributeMap();
		h.addAttribute( "w:trHeight", Integer.valueOf( 1000 ) );
		doc.setRowAttributes( table.getElement( 1 ).getStartOffset(), 0, h, false );
		// A new layout is built after the change, and the set row height of 1000 becomes the
		// height of cell 3.
		assertEquals( 1000, new PageLayout( doc ).getPage( 0 ).getCells().get( 3 ).height );
	}

	@Test
	void aClickOnTheLineBetweenTwoRowsLandsInACell()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertTable( 0, 2, 2, null );
		PageLayout layout = new PageLayout( doc );
		PageView page = layout.getPage( 0 );
		Rectangle lower = page.getCells().get( 2 );
		// y is the top edge of the first cell in row 2, converted from page geometry to pixels; x
		// is that cell's middle.
		int y = Math.round( layout.toPixels( page.getOrigin().y + lower.y ) );
		int x = Math.round( layout.toPixels( page.getOrigin().x + lower.x + lower.width / 2 ) );
		// Points from two pixels above to two pixels below the row boundary must each map to an
		// offset inside a paragraph.
		for( int dy = -2; dy <= 2; dy++ ) {
			assertNotNull( doc.getParagraphElement( layout.viewToModel( new Point( x, y + dy ) ) ), "dy " + dy );
		}
	}

	@Test
	void downFromACellGoesToTheCellBelow()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertTable( 0, 2, 2, null );
		// The text is inserted into the first cell, so that cell's content ends at offset 3.
		doc.insertText( 0, "top", null );
		PageLayout layout = new PageLayout( doc );
		int below = doc.getTableAt( 0 ).getElement( 1 ).getElement( 0 ).getStartOffset();
		// Down from offset 3 reaches the start of the first cell in row 2, and up from that cell
		// returns to 0.
		assertEquals( below, layout.getVerticalOffset( 3, -1, true ) );
		assertEquals( 0, layout.getVerticalOffset( below, -1, false ) );
		// From a line's start beside the table, x lies in the cells' padding, left of their text.
		doc = new XMLDocument();
		doc.insertText( 0, "top\nbelow", null );
		Element table = doc.insertTable( 4, 2, 2, null );
		layout = new PageLayout( doc );
		// Down from offset 0 reaches the start of the first cell at 4. Up from "below", which
		// starts at the table's end, reaches row 2.
		assertEquals( 4, layout.getVerticalOffset( 0, -1, true ) );
		int after = table.getEndOffset();
		assertEquals( table.getElement( 1 ).getStartOffset(), layout.getVerticalOffset( after, -1, false ) );
	}

	@Test
	void upFromTheFirstRowOfATableAtTheDocumentStartStaysInItsCell()
	{
		XMLDocument doc = new XMLDocument();
		Element table = doc.insertTable( 0, 2, 2, null );
		int second = table.getElement( 0 ).getElement( 1 ).getStartOffset();
		// There is nothing above the first row, so moving up returns -1 instead of a position.
		assertEquals( -1, new PageLayout( doc ).getVerticalOffset( second, -1, false ) );
	}

	@Test
	void bottomAlignedCellTextSitsAtTheFootOfItsRow()
	{
		XMLDocument doc = new XMLDocument();
		Element table = doc.insertTable( 0, 1, 2, null );
		doc.insertText( table.getElement( 0 ).getElement( 1 ).getStartOffset(), "x", null );
		// The left cell gets three lines and the right cell gets "x", so the row is three lines
		// tall. The cell is fetched again after these inserts.
		doc.insertText( table.getElement( 0 ).getElement( 0 ).getStartOffset(), "one\ntwo\nthree", null );
		Element cell = doc.getTableAt( 0 ).getElement( 0 ).getElement( 1 );
		int x = cell.getStartOffset();
		PageLayout layout = new PageLayout( doc );
		int top = layout.modelToView( x ).y;
		TableOps.align( doc.getTableAt( 0 ), java.util.List.of( cell ), "bottom" );
		// x - 2 is the last character of "three", just before the left cell's mark at x - 1.
		// Bottom alignment therefore puts "x" on the row's last line, checked on the same layout
		// after the change.
		assertEquals( layout.modelToView( x - 2 ).y, layout.modelToView( x ).y );
		assertTrue( layout.modelToView( x ).y > top + 20 );
	}

	@Test
	void headersShowPageNumbersAndFootnotesSitAtThePageFoot()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "body\fmore", null );
		Element header = doc.addHeaderFooter( 0, XML.Tag.HEADER, 1 );
		int h = header.getStartOffset();
		// The header holds two fields; the assertions show their results as "Page n of m".
		doc.insertText( h, "Page \u0013PAGE\u00141\u0015 of \u0013NUMPAGES\u00141\u0015", null );
		// The note reference at offset 2 shows as "1" inside "body", which gives "bo1dy". The
		// note's own lines start with the same number.
		Element note = doc.insertNote( 2, XML.Tag.FOOTNOTE );
		doc.insertText( note.getStartOffset(), "A note", null );
		PageLayout layout = new PageLayout( doc );
		assertEquals( 2, layout.getPageCount() );
		assertEquals( "Page 2 of 2", shown( layout.getPage( 1 ), LineBox.HEADER ) );
		assertEquals( "Page 1 of 2", shown( layout.getPage( 0 ), LineBox.HEADER ) );
		assertEquals( "1A note", shown( layout.getPage( 0 ), LineBox.NOTE ) );
		assertEquals( "bo1dy", shown( layout.getPage( 0 ), LineBox.BODY ) );
		// The note is below the body text, in the bottom margin's reach.
		assertTrue( layout.modelToView( note.getStartOffset() + 1 ).y > layout.modelToView( 0 ).y + 600 );
		assertEquals( header.getStartOffset(), layout.getLayoutInfo( 0, 0 ).getHeaderOffset() );
	}

	/** The text the lines of one story on a page paint. */
	public static String shown( com.tf.write.model.view5.PageView page, int story )
	{
		StringBuilder sb = new StringBuilder();
		String text = page.getDocument().getText();
		for( LineBox l : page.getLines() ) {
			if( l.story != story ) continue;
			// Fragments with display text, such as field results and note numbers, contribute that
			// text. Other text fragments contribute their range of the document.
			for( LineBox.Fragment f : l.fragments ) {
				if( f.display != null ) sb.append( f.display );
				else if( f.kind == LineBox.Fragment.TEXT ) sb.append( text, f.start, f.end );
			}
		}
		return sb.toString();
	}

	@Test
	void noLineStartCharactersDoNotStartALine()
	{
		XMLDocument probe = new XMLDocument();
		probe.insertText( 0, "\u5b57".repeat( 100 ), null );
		// The end offset of the first line, in a probe made only of ideographs, is the number of
		// ideographs that fit on one line.
		int perLine = new PageLayout( probe ).getPage( 0 ).getLines().get( 0 ).end;

		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "\u5b57".repeat( perLine ) + "\u3002" + "\u5b57".repeat( 10 ), null );
		// The first line is filled exactly before the full stop. So the stop can only avoid
		// starting the second line if the break moves back by at least one ideograph.
		LineBox second = new PageLayout( doc ).getPage( 0 ).getLines().get( 1 );
		assertTrue( second.start < perLine, "the full stop takes the last ideograph with it" );
		assertEquals( '\u5b57', doc.charAt( second.start ) );
	}

	@Test
	void twoColumnsFillSideBySideAndNormalViewStacksPagesWithoutGaps()
	{
		XMLDocument doc = lines( 150 );
		AttributeMap cols = new AttributeMap();
		ElementUtil.setColumnCount( cols, 2 );
		doc.setSectionAttributes( 0, 1, cols, false );
		PageLayout layout = new PageLayout( doc );
		assertEquals( 2, layout.getPageCount() );
		Rectangle first = layout.modelToView( 0 );
		Rectangle right = layout.modelToView( layout.getPage( 0 ).getLines().get( 60 ).start );
		assertTrue( right.x > first.x + 200 );

		layout.setViewMode( PageLayout.VIEW_NORMAL );
		Rectangle p0 = layout.getPageBounds( 0 );
		// In normal view each page starts where the previous page ends, to within one pixel.
		assertEquals( p0.y + p0.height, layout.getPageBounds( 1 ).y, 1 );
	}
}
