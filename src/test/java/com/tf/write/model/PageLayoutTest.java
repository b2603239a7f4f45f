package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/**
 * Pagination, alignment, hit testing and zoom of the page layout.
 */
class PageLayoutTest
{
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

		XMLDocument doc = lines( perPage * 2 + perPage / 2 );
		PageLayout layout = new PageLayout( doc );
		assertEquals( 3, layout.getPageCount() );

		// An edit invalidates the layout: a page break adds a page after it.
		doc.insertText( 3, "\f", null );
		assertEquals( 4, layout.getPageCount() );
		assertEquals( 2, layout.getPageIndex( 4 ) );
		assertEquals( 4, layout.getPageStart( 2 ) );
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
		float left = layout.toTwips( layout.modelToView( 0 ).x );
		float right = layout.toTwips( layout.modelToView( 13 ).x );
		Rectangle page = layout.getPageBounds( 0 );
		// Page left edge + left margin 1800 + half the 8640 text width.
		float centre = layout.toTwips( page.x ) + 1800 + 8640 / 2f;
		assertEquals( centre, ( left + right ) / 2, 30 );
		assertTrue( right - left > 500 );
	}

	@Test
	void hitTestReturnsTheOffsetModelToViewGave()
	{
		XMLDocument doc = lines( 120 );
		PageLayout layout = new PageLayout( doc );
		for( int offset : new int[] { 0, 3, 57, doc.getLength() - 4 } ) {
			Rectangle r = layout.modelToView( offset );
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
		assertEquals( 12240 / 15, at100 );
	}
}
