/*
 * Each test builds a small document, asks a ViewRenderer for its PageLayout, paints into a
 * BufferedImage of the layout's preferred size and then checks pixels. The checked areas come from
 * modelToView caret rectangles, and count tallies the pixels in an area that pass a colour test.
 * The painting tests compare counts against thresholds, not exact images, so small changes to
 * glyphs or line drawing still pass. The preview test sets an ElementViewport before calling
 * getLayout, so the layout it reads is the preview's.
 */
package com.tf.write.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.tf.write.model.view5.ElementViewport;

/**
 * Painting pages, text, selection and squiggles, and the element previews of the dialogs.
 */
class ViewRendererTest
{
	/**
	 * The assertions expect a selection tint over offsets 0 to 5 ("Hello") and a red squiggle
	 * under the TextRange 6 to 11 ("wrold"), and no squiggle over "Hello".
	 */
	@Test
	void paintsPageTextSelectionAndSquiggles()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "Hello wrold", null );
		ViewRenderer renderer = new ViewRenderer( doc );
		PageLayout layout = renderer.getLayout();
		Dimension size = layout.getPreferredSize();
		BufferedImage img = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_RGB );
		Graphics2D g = img.createGraphics();
		g.setClip( 0, 0, size.width, size.height );
		renderer.paint( g, 0, 5, 2, new TextRange[] { new TextRange( 6, 11 ) } );
		g.dispose();

		// Point (2, 2) must fall outside the page, so it shows the renderer's BACKGROUND, while a
		// point 10 px inside the page bounds shows the white paper.
		Rectangle page = layout.getPageBounds( 0 );
		assertEquals( ViewRenderer.BACKGROUND.getRGB(), img.getRGB( 2, 2 ) );
		assertEquals( Color.WHITE.getRGB(), img.getRGB( page.x + 10, page.y + 10 ) );
		// The union of the caret rectangles at a word's start and end spans the word's width and
		// line height.
		Rectangle hello = layout.modelToView( 0 ).union( layout.modelToView( 5 ) );
		Rectangle wrold = layout.modelToView( 6 ).union( layout.modelToView( 11 ) );
		// Selection is taken as any pixel whose blue beats its red by more than 40, and text as a
		// dark pixel whose channels sum below 200.
		assertTrue( count( img, hello, c -> c.getBlue() > c.getRed() + 40 ) > 0, "selection" );
		assertTrue( count( img, hello, c -> c.getRed() + c.getGreen() + c.getBlue() < 200 ) > 3, "text" );
		// The band starts 6 px above the bottom of the line box and is 10 px tall, so it covers
		// the last 6 px of the line and 4 px below it, where a squiggle is drawn.
		Rectangle below = new Rectangle( wrold.x, wrold.y + wrold.height - 6, wrold.width, 10 );
		assertTrue( count( img, below, c -> c.getRed() > 180 && c.getGreen() < 120 ) > 3, "squiggle" );
		assertEquals( 0, count( img, hello, c -> c.getRed() > 180 && c.getGreen() < 120 ) );
	}

	@Test
	void borderedShadedParagraphPaintsItsBoxAroundTheText()
	{
		// Only the first paragraph, "Boxed", gets the border and shading, and "plain" serves as
		// the unformatted control.
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "Boxed\nplain", null );
		AttributeMap a = new AttributeMap();
		// The BorderSpec arguments follow the same order as the w:sz, w:val and w:space of a
		// w:pBdr side in the XML tests.
		ElementUtil.setBorder( a, new BorderSpec( 12, "double", 4 ) );
		a.addAttribute( ElementUtil.PARA_SHADING, "FFFF00" );
		// The range from offset 0 with length 1 lies inside "Boxed\n", so only that paragraph is
		// changed.
		doc.setParagraphAttributes( 0, 1, a, false );
		ViewRenderer renderer = new ViewRenderer( doc );
		PageLayout layout = renderer.getLayout();
		Dimension size = layout.getPreferredSize();
		BufferedImage img = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_RGB );
		renderer.paint( img.createGraphics() );

		Rectangle text = layout.modelToView( 0 );
		Rectangle plain = layout.modelToView( 6 );
		// Left of the text: yellow fill, then the dark line; none of either beside the next paragraph.
		Rectangle left = new Rectangle( text.x - 15, text.y, 14, text.height );
		// A threshold of two dark pixels per text row fits a double line, which draws two strokes
		// in the 14 px strip.
		assertTrue( count( img, left, c -> c.getRed() + c.getGreen() + c.getBlue() < 200 ) >= 2 * text.height, "border" );
		assertTrue( count( img, left, c -> c.getRed() > 240 && c.getGreen() > 240 && c.getBlue() < 40 ) >= text.height, "shading" );
		// The strip starts 3 px lower to step past any bottom edge of the box above, and white has
		// blue 255, so any pixel with blue under 200 would be fill or line.
		assertEquals( 0, count( img, new Rectangle( plain.x - 15, plain.y + 3, 14, plain.height - 3 ), c -> c.getBlue() < 200 ) );
		// The gap of more than 10 px shows that the box's space and line width are added below the
		// bordered paragraph.
		assertTrue( plain.y > text.y + text.height + 10, "the border keeps room below the box" );
	}

	@Test
	void shadedCellsAreFilledUnderTheirText()
	{
		XMLDocument doc = new XMLDocument();
		AttributeMap t = new AttributeMap();
		t.addAttribute( ElementUtil.PARA_SHADING, "FFFF00" );
		// insertTable takes an offset, a row count, a column count and the table's attributes, so
		// this table has one row of two cells and the shading sits on the table.
		Element row = doc.insertTable( 0, 1, 2, t ).getElement( 0 );
		AttributeMap a = new AttributeMap();
		a.addAttribute( ElementUtil.PARA_SHADING, "CCFFCC" );
		// A length of 0 at the second cell's start changes only that cell.
		doc.setCellAttributes( row.getElement( 1 ).getStartOffset(), 0, a, false );
		ViewRenderer renderer = new ViewRenderer( doc );
		PageLayout layout = renderer.getLayout();
		Dimension size = layout.getPreferredSize();
		BufferedImage img = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_RGB );
		renderer.paint( img.createGraphics() );

		// The first cell takes the table's fill, the second its own.
		Rectangle first = layout.modelToView( row.getElement( 0 ).getStartOffset() );
		Rectangle second = layout.modelToView( row.getElement( 1 ).getStartOffset() );
		// Each sample is 20 px right of an empty cell's caret at mid-line, where there is no text,
		// so it must show the bare fill colour.
		assertEquals( new Color( 0xFFFF00 ).getRGB(), img.getRGB( first.x + 20, first.y + first.height / 2 ) );
		assertEquals( new Color( 0xCCFFCC ).getRGB(), img.getRGB( second.x + 20, second.y + second.height / 2 ) );
	}

	@Test
	void previewWrapsTheElementToTheViewportWidth()
	{
		XMLDocument doc = new XMLDocument();
		doc.insertText( 0, "A sample paragraph long enough to wrap in a small preview box", null );
		ViewRenderer renderer = new ViewRenderer( doc );
		// The viewport is 200 px wide and 80 px high and shows the root element.
		renderer.setViewport( new ElementViewport( doc.getRootElement(), 200, 80 ) );
		PageLayout preview = renderer.getLayout();
		Rectangle first = preview.modelToView( 0 );
		// Two back from the length is the paragraph's last letter, because the final offset holds
		// the paragraph mark.
		Rectangle last = preview.modelToView( doc.getLength() - 2 );
		assertTrue( first.x < 20 && first.y < 10 );
		// A later line and an x below 200 show that the text wrapped within the viewport's width.
		assertTrue( last.y > first.y && last.x < 200 );
	}

	/**
	 * The loops walk rows, then columns, of r with no clipping, so r must lie inside the image, or
	 * getRGB throws an ArrayIndexOutOfBoundsException.
	 */
	private static int count( BufferedImage img, Rectangle r, java.util.function.Predicate<Color> test )
	{
		int n = 0;
		for( int y = r.y; y < r.y + r.height; y++ ) {
			for( int x = r.x; x < r.x + r.width; x++ ) {
				if( test.test( new Color( img.getRGB( x, y ) ) ) ) n++;
			}
		}
		return n;
	}
}
