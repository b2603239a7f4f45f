/*
 * Paints a layout by walking its page views. paint fills the clip with the background, frames each
 * page that meets the clip, passes each such page to paintPage and then draws the caret on top.
 * paintPage scales from twips to pixels by the zoom and paints in layers: box shading and borders,
 * drawings, block-selected cells, then for each line its backgrounds, selection, text and
 * squiggles, and last the cell edges and the note separator. The viewport and block fields are
 * state set before painting. setViewport builds its own layout and disposes the one it replaces.
 */
package com.tf.write.model;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import com.tf.write.model.view5.ElementViewport;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;

/**
 * Paints a page layout at its zoom and view mode: pages (white on grey with edges in print
 * layout, continuous otherwise), text with its attributes, table cell borders, the selection,
 * the caret, formatting marks when the layout shows them, field shading and the speller's
 * squiggles. Given an {@link ElementViewport} it paints that element alone, as the style and
 * TOC dialogs preview it.
 */
public class ViewRenderer extends LayoutProvider
{
	public static final Color BACKGROUND = new Color( 0x9a9a9a );
	public static final Color SELECTION = new Color( 0x99, 0xbb, 0xee, 0xa0 );
	public static final Color FIELD_SHADE = new Color( 0xd8d8d8 );
	public static final Color MARKS = new Color( 0x3060a0 );

	private final PageLayout layout;
	private PageLayout viewportLayout;
	private ElementViewport viewport;
	private boolean fieldShading;
	private TableOps.Sel block;

	public ViewRenderer( PageLayout layout )
	{
		this.layout = layout;
	}

	public ViewRenderer( XMLDocument doc )
	{
		this( new PageLayout( doc ) );
	}

	/** The layout painted: the viewport's when one is set, else the view's. */
	public PageLayout getLayout()
	{
		return this.viewportLayout != null ? this.viewportLayout : this.layout;
	}

	/** Paints only {@code viewport}'s element, wrapped to its width, at 100% (null goes back to the whole layout). */
	public void setViewport( ElementViewport viewport )
	{
		// The previous viewport layout was created here, so it is disposed before being replaced
		// or dropped.
		if( this.viewportLayout != null ) this.viewportLayout.dispose();
		this.viewport = viewport;
		this.viewportLayout = null;
		if( viewport == null ) return;
		Element e = viewport.getElement();
		PageLayout l = new PageLayout( e.getDocument(), e );
		l.setViewMode( PageLayout.VIEW_WEB );
		l.setViewportSize( viewport.getWidth(), viewport.getHeight() );
		this.viewportLayout = l;
	}

	public ElementViewport getViewport()
	{
		return this.viewport;
	}

	public boolean isFieldShading()
	{
		return this.fieldShading;
	}

	/** Shades field results grey. */
	public void setFieldShading( boolean shading )
	{
		this.fieldShading = shading;
	}

	/** A selection across table cells, painted as whole cells (null for none). */
	void setBlockSelection( TableOps.Sel block )
	{
		this.block = block;
	}

	/** Paints without selection, caret or squiggles. */
	public void paint( Graphics g )
	{
		paint( g, -1, -1, -1, null );
	}

	/**
	 * Paints the part of the view in {@code g}'s clip (view pixels): the selection
	 * [{@code selectionStart}, {@code selectionEnd}), the caret at {@code caret} (none when
	 * negative) and red squiggles under the {@code misspelled} ranges (may be null).
	 */
	public void paint( Graphics g, int selectionStart, int selectionEnd, int caret, TextRange[] misspelled )
	{
		// Painting goes to a copy of the graphics so hint, colour and stroke changes never reach
		// the caller's object; the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			PageLayout l = getLayout();
			// The grey background and page frames apply only to print layout of the whole view; a
			// viewport always paints on white.
			boolean print = l.getViewMode() == PageLayout.VIEW_PRINT && this.viewportLayout == null;
			Rectangle clip = g2.getClipBounds();
			// Without a clip, the layout's whole preferred size is painted.
			if( clip == null ) {
				java.awt.Dimension d = l.getPreferredSize();
				clip = new Rectangle( 0, 0, d.width, d.height );
			}
			g2.setColor( print ? BACKGROUND : Color.WHITE );
			g2.fill( clip );
			g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
			g2.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON );
			for( PageView p : l.getPages() ) {
				Rectangle bounds = l.getPageBounds( p.getIndex() );
				if( !bounds.intersects( clip ) ) continue;
				if( print ) {
					g2.setColor( Color.DARK_GRAY );
					// A shadow 3 pixels right and down, then the white page over it, then a black
					// frame one pixel outside the page.
					g2.fillRect( bounds.x + 3, bounds.y + 3, bounds.width, bounds.height );
					g2.setColor( Color.WHITE );
					g2.fill( bounds );
					g2.setColor( Color.BLACK );
					g2.drawRect( bounds.x - 1, bounds.y - 1, bounds.width + 1, bounds.height + 1 );
				}
				else if( p.isBroken() && p.getIndex() + 1 < l.getPageCount() ) {
					g2.setColor( Color.GRAY );
					g2.setStroke( new BasicStroke( 1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 2f, 2f }, 0f ) );
					g2.drawLine( bounds.x, bounds.y + bounds.height - 1, bounds.x + bounds.width, bounds.y + bounds.height - 1 );
					g2.setStroke( new BasicStroke() );
				}
				paintPage( g2, l, p, selectionStart, selectionEnd, misspelled );
			}
			if( caret >= 0 ) {
				Rectangle r = l.modelToView( caret );
				g2.setColor( Color.BLACK );
				// The caret widens with zoom: at ratio 2.0 it is 2 pixels wide; at 0.4 the
				// rounding gives 0 and the max keeps it at 1.
				g2.fillRect( r.x, r.y, Math.max( 1, Math.round( l.getZoomRatio() ) ), r.height );
			}
		}
		finally {
			g2.dispose();
		}
	}

	private void paintPage( Graphics2D g, PageLayout l, PageView p, int selStart, int selEnd, TextRange[] misspelled )
	{
		Graphics2D pg = (Graphics2D)g.create();
		try {
			// Scaling comes before translating, so the page origin and everything after it are in
			// twips; unit is one device pixel in twips, which keeps hairlines at least a pixel
			// wide.
			float f = l.getZoomRatio() / PageLayout.TWIPS_PER_PIXEL;
			Point o = p.getOrigin();
			pg.transform( AffineTransform.getScaleInstance( f, f ) );
			pg.translate( o.x, o.y );
			Rectangle shown = p.getShownBounds();
			pg.clip( shown );
			float unit = 1f / f;
			String text = l.getDocument().getText();
			boolean marks = l.isMarksShown();
			// Whole-cell painting applies only when a block is set and the selection is not empty.
			Element table = this.block == null || selEnd <= selStart ? null : this.block.table;
			// Paragraph shading and borders under everything; then pictures and shapes: a text box's paragraphs are painted on its fill.
			for( PageView.Box b : p.getBoxes() ) {
				if( b.shade != null ) {
					pg.setColor( b.shade );
					pg.fill( b.bounds );
				}
				if( b.border == null ) continue;
				// Borders are never thinner than one device pixel.
				float w = Math.max( PageView.Box.lineWidth( b.border ), unit );
				pg.setColor( Color.BLACK );
				pg.setStroke( new BasicStroke( w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, b.getDash( w ), 0f ) );
				for( Rectangle2D r : b.getLines( w ) ) pg.draw( r );
			}
			for( PageView.Drawing d : p.getDrawings() ) {
				com.tf.drawing.Shape sh = com.tf.drawing.Shape.of( d.element );
				if( sh != null ) sh.paint( pg, d.bounds );
			}
			if( table != null ) paintBlock( pg, p );
			for( LineBox line : p.getLines() ) {
				if( !p.isShown( line ) ) continue;
				// Backgrounds: highlight, field shading, selection.
				for( LineBox.Fragment fr : line.fragments ) {
					// A highlight wins over field shading; field shading needs
					// setFieldShading(true) and a fragment inside a field.
					Color bg = fr.highlight != null ? fr.highlight : this.fieldShading && fr.inField ? FIELD_SHADE : null;
					if( bg != null && fr.end > fr.start ) {
						pg.setColor( bg );
						pg.fill( span( line, fr.start, fr.end ) );
					}
				}
				// Lines starting inside the block-selected table get their fill from paintBlock
				// instead of a text span.
				boolean inBlock = table != null && line.start >= table.getStartOffset() && line.start < table.getEndOffset();
				// The selection is cut to the line: a selection [10, 50) on a line [40, 80) fills
				// [40, 50).
				if( selEnd > selStart && selStart < line.end && selEnd > line.start && !inBlock ) {
					pg.setColor( SELECTION );
					pg.fill( span( line, Math.max( selStart, line.start ), Math.min( selEnd, line.end ) ) );
				}
				for( LineBox.Fragment fr : line.fragments ) paintFragment( pg, line, fr, text, marks, unit );
				if( misspelled != null ) {
					for( TextRange r : misspelled ) {
						// Each misspelled range is cut to the line the same way, so a word wrapped
						// over two lines gets a squiggle on each.
						if( r.getStart() < line.end && r.getEnd() > line.start ) squiggle( pg, line, Math.max( r.getStart(), line.start ), Math.min( r.getEnd(), line.end ), unit );
					}
				}
			}
			// Cell edges and the note separator are drawn last, over fills and text, one device
			// pixel wide.
			pg.setColor( Color.BLACK );
			pg.setStroke( new BasicStroke( unit ) );
			for( Rectangle c : p.getCells() ) pg.draw( c );
			if( p.getNoteSeparator() != null ) {
				Rectangle s = p.getNoteSeparator();
				pg.draw( new Line2D.Float( s.x, s.y, s.x + s.width, s.y ) );
			}
		}
		finally {
			pg.dispose();
		}
	}

	/** Fills the boxes of the block selection's cells on page {@code p}, each once. */
	private void paintBlock( Graphics2D g, PageView p )
	{
		java.util.List<Element> cells = this.block.selectedCells();
		java.util.Set<Rectangle> filled = new java.util.HashSet<Rectangle>();
		g.setColor( SELECTION );
		for( LineBox line : p.getLines() ) {
			// Only lines whose paragraph's parent is one of the selected cells count.
			if( line.paragraph == null || !cells.contains( line.paragraph.getParent() ) ) continue;
			Rectangle box = null;
			for( Rectangle c : p.getCells() ) {
				// The chosen rectangle holds the line's horizontal midpoint at its top; a later
				// match replaces it only when it lies inside, so the innermost match wins.
				if( c.contains( line.x + line.width / 2, line.y ) && ( box == null || box.contains( c ) ) ) box = c;
			}
			// The set keeps a cell with several lines from being filled more than once, which
			// would darken the translucent selection colour.
			if( box != null && filled.add( box ) ) g.fill( box );
		}
	}

	private static Rectangle2D span( LineBox line, int start, int end )
	{
		float x0 = line.getX( start );
		// The width is clamped at 0, so an end left of start gives an empty rectangle rather than
		// a negative one.
		return new Rectangle2D.Float( x0, line.y, Math.max( 0, line.getX( end ) - x0 ), line.height );
	}

	private void paintFragment( Graphics2D g, LineBox line, LineBox.Fragment fr, String text, boolean marks, float unit )
	{
		float base = line.y + line.ascent;
		Color color = fr.color != null ? fr.color : Color.BLACK;
		g.setFont( fr.font );
		g.setColor( color );
		switch( fr.kind ) {
			case LineBox.Fragment.TEXT: {
				// A fragment with display text draws that string at its start instead of the
				// document text.
				if( fr.display != null ) {
					g.drawString( fr.display, line.getX( fr.start ), base );
					break;
				}
				// Word by word at the laid-out positions, so justified spaces are kept.
				int s = fr.start;
				// The loop reaches fr.end so the last word is drawn: "ab cd" at 0..5 draws "ab" at
				// getX(0) and "cd" at getX(3), with a dot centred in the space when marks show.
				for( int i = fr.start; i <= fr.end; i++ ) {
					if( i == fr.end || text.charAt( i ) == ' ' ) {
						if( i > s ) g.drawString( text.substring( s, i ), line.getX( s ), base );
						if( i < fr.end && marks ) mark( g, "\u00b7", ( line.getX( i ) + line.getX( i + 1 ) ) / 2, base, fr, true );
						s = i + 1;
					}
				}
				float x0 = line.getX( fr.start );
				float x1 = line.getX( fr.end );
				// Hidden text gets a dashed underline, two pixels on and two off; other underlines
				// are solid.
				g.setStroke( new BasicStroke( unit, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, fr.hiddenText ? new float[] { 2 * unit, 2 * unit } : null, 0f ) );
				if( fr.underline || fr.hiddenText ) g.draw( new Line2D.Float( x0, base + 2 * unit, x1, base + 2 * unit ) );
				// Strike-through sits 30% of the font size above the baseline.
				if( fr.strike ) g.draw( new Line2D.Float( x0, base - fr.font.getSize2D() * 0.3f, x1, base - fr.font.getSize2D() * 0.3f ) );
				break;
			}
			case LineBox.Fragment.NOTE:
				// Note references are raised by a third of the line's ascent.
				if( fr.display != null ) g.drawString( fr.display, line.getX( fr.start ), base - line.ascent / 3f );
				break;
			case LineBox.Fragment.LABEL:
				// Labels are placed by their own offset from the line's left edge, not by a text
				// offset.
				g.drawString( fr.display, line.x + fr.getLabelX(), base );
				break;
			case LineBox.Fragment.TAB:
				if( fr.display != null ) g.drawString( fr.display, line.getX( fr.start ), base );
				if( marks ) mark( g, "\u2192", ( line.getX( fr.start ) + line.getX( fr.end ) ) / 2, base, fr, true );
				break;
			case LineBox.Fragment.MARK:
				if( marks ) mark( g, "\u00b6", line.getX( fr.start ), base, fr, false );
				break;
			case LineBox.Fragment.BREAK:
				if( marks ) mark( g, "\u21b5", line.getX( fr.start ), base, fr, false );
				break;
			default:
				break;
		}
	}

	private static void mark( Graphics2D g, String symbol, float x, float base, LineBox.Fragment fr, boolean centred )
	{
		// The caller's colour is restored afterwards, because the rest of the fragment's text is
		// still drawn in it.
		Color c = g.getColor();
		g.setColor( MARKS );
		// A centred mark is shifted left by half its width in the fragment's font.
		float w = (float)fr.font.getStringBounds( symbol, g.getFontRenderContext() ).getWidth();
		g.drawString( symbol, centred ? x - w / 2 : x, base );
		g.setColor( c );
	}

	private static void squiggle( Graphics2D g, LineBox line, int start, int end, float unit )
	{
		float x0 = line.getX( start );
		float x1 = line.getX( end );
		float y = line.y + line.ascent + 2 * unit;
		Path2D.Float path = new Path2D.Float();
		path.moveTo( x0, y );
		boolean up = true;
		// The points alternate between y and 2 pixels lower, one every 2 pixels, giving a zigzag;
		// a range under 2 pixels wide gets no segment.
		for( float x = x0 + 2 * unit; x <= x1; x += 2 * unit, up = !up ) path.lineTo( x, up ? y + 2 * unit : y );
		g.setColor( Color.RED );
		g.setStroke( new BasicStroke( unit ) );
		g.draw( path );
	}
}
