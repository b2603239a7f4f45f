package com.tf.write.model.view5;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import com.tf.drawing.Shape;
import com.tf.write.model.BorderSpec;
import com.tf.write.model.CellSpec;
import com.tf.write.model.Element;
import com.tf.write.model.GotoModel;
import com.tf.write.model.LayoutInfo;
import com.tf.write.model.PageLayout;
import com.tf.write.model.XML;

/**
 * One laid-out page: its size and margins, its number, its lines (body, notes, header and
 * footer) and table cell boxes in page twips, and where the view shows it.
 */
public class PageView extends PageLayout
{
	/**
	 * The position of the page in the layout's page list, from 0; it can differ from the printed
	 * number.
	 */
	private final int index;
	/**
	 * The printed page number; a section can restart it and a blank even/odd page takes one.
	 */
	int number;
	final CellSpec box;
	final Element section;
	final List<LineBox> lines = new ArrayList<LineBox>();
	/** Table cell boxes (twips, page coordinates), painted with borders, and the lines between columns (no width). */
	final List<Rectangle> cells = new ArrayList<Rectangle>();
	/** The fills of shaded table cells, on their cell boxes. */
	final List<Box> fills = new ArrayList<Box>();
	/** The pictures and shapes shown on the page, with their boxes. */
	final List<Drawing> drawings = new ArrayList<Drawing>();
	/** The line above the footnotes, or null. */
	Rectangle noteSeparator;
	/**
	 * Stays -1 until a body line or table row is placed, so a page holding only headers or footers
	 * keeps -1.
	 */
	int startOffset = -1;
	int bodyTop;
	int bodyBottom;
	/** The column boxes: x and width of each. */
	int[] columnX;
	int[] columnWidth;
	Element header;
	Element footer;
	/** Whether a page or section break ended the page (shown as a line in normal view). */
	boolean broken;
	private Point origin = new Point();
	private Rectangle shown = new Rectangle();

	PageView( PageLayout owner, int index, CellSpec box, Element section )
	{
		super( owner );
		this.index = index;
		this.box = box;
		this.section = section;
	}

	/** The zero-based index of the page. */
	public int getIndex()
	{
		return this.index;
	}

	/** The number printed on the page (sections may restart numbering). */
	public int getPageNumber()
	{
		return this.number;
	}

	public int getPageWidth()
	{
		return this.box.getPageWidth();
	}

	/** The page height in twips. */
	public int getPageHeight()
	{
		return this.box.getPageHeight();
	}

	public Insets getMargins()
	{
		return this.box.getMargins();
	}

	public Element getSection()
	{
		return this.section;
	}

	/** The first body offset on the page, or -1 for a page without body text. */
	public int getStartOffset()
	{
		return this.startOffset;
	}

	/** The top of the body text area (below the header). */
	public int getBodyTop()
	{
		return this.bodyTop;
	}

	public List<LineBox> getLines()
	{
		return this.lines;
	}

	public List<Rectangle> getCells()
	{
		return this.cells;
	}

	public Rectangle getNoteSeparator()
	{
		return this.noteSeparator;
	}

	public boolean isBroken()
	{
		return this.broken;
	}

	public int getHeaderOffset()
	{
		return this.header == null ? -1 : this.header.getStartOffset();
	}

	public int getFooterOffset()
	{
		return this.footer == null ? -1 : this.footer.getStartOffset();
	}

	/** The width of the column holding {@code offset} (the first column when none does). */
	public int getColumnWidth( int offset )
	{
		LineBox l = findLine( offset, false );
		if( l != null ) {
			// Searches from the last column, so the line belongs to the rightmost column starting
			// at or left of its x.
			for( int i = this.columnX.length - 1; i >= 0; i-- ) {
				if( l.x >= this.columnX[i] ) return this.columnWidth[i];
			}
		}
		// columnX and columnWidth always hold at least one column, so index 0 is there.
		return this.columnWidth[0];
	}

	/** Whether the view mode shows {@code line}: headers and footers only in print layout. */
	public boolean isShown( LineBox line )
	{
		// Normal and web views hide header and footer lines, so hit-testing and boxes skip them
		// too.
		return getViewMode() == VIEW_PRINT || line.story == LineBox.BODY || line.story == LineBox.NOTE;
	}

	/** The line holding the caret at {@code offset}, or null; at the start of a note or text box, the note's line (typing goes there). */
	public LineBox findLine( int offset, boolean shownOnly )
	{
		LineBox found = null;
		for( LineBox l : this.lines ) {
			// A later line replaces an earlier one only when it starts exactly at the offset. The
			// note or text box line, added after the line holding its reference, then wins at its
			// first offset.
			if( l.contains( offset ) && ( !shownOnly || isShown( l ) ) && ( found == null || l.start == offset ) ) found = l;
		}
		return found;
	}

	/**
	 * Only body lines count; notes, headers, footers and repeated table headings after the last
	 * body line are passed over.
	 */
	public LineBox lastLine()
	{
		LineBox last = null;
		for( LineBox l : this.lines ) {
			if( l.story == LineBox.BODY ) last = l;
		}
		return last;
	}

	/** The text box holding {@code l}, or null for a line of the story itself. */
	public static Element textBoxOf( LineBox l )
	{
		Element in = l.paragraph;
		while( in != null && in.getTag() != XML.Tag.TEXT_BOX ) in = in.getParent();
		return in;
	}

	/** The shown line nearest page point (x, y): the one whose row holds y, nearest in x; never a row's end mark. */
	public LineBox lineAt( float x, float y )
	{
		LineBox best = null;
		float bestD = Float.MAX_VALUE;
		// On a text box (the topmost shape there) only its own lines count; elsewhere only the lines outside every text box.
		Element box = null;
		for( Drawing d : this.drawings ) {
			// Drawings are kept in paint order, so the last hit is the topmost. A shape without a
			// text box leaves the lines outside all text boxes.
			if( d.bounds.contains( x, y ) ) box = new Shape( d.element ).getTextBox();
		}
		for( LineBox l : this.lines ) {
			// Repeated heading rows and row end marks never take the caret.
			if( !isShown( l ) || textBoxOf( l ) != box || l.isRowEnd() || l.repeated ) continue;
			// The +1 puts a point on the bottom edge at distance 1, so it no longer counts as
			// inside the row.
			float dy = y < l.y ? l.y - y : y >= l.y + l.height ? y - l.y - l.height + 1 : 0;
			float dx = x < l.x ? l.x - x : x > l.x + l.width ? x - l.x - l.width : 0;
			// The vertical distance outweighs the horizontal one a thousandfold. A row 1 twip
			// above (d = 1000) beats a row 0 twips away only when the latter's x is over 1000
			// twips off.
			float d = dy * 1000f + dx;
			// In the body area a header or footer line counts only when clicked on.
			boolean other = l.story == LineBox.HEADER || l.story == LineBox.FOOTER;
			// d > 0 means outside the line, so a header line is picked in the body area only when
			// the point is on it.
			if( other && d > 0 && y >= this.bodyTop && y < this.bodyBottom ) continue;
			if( d < bestD ) {
				bestD = d;
				best = l;
			}
		}
		return best;
	}

	/** The text area in page twips with {@code pad} around it, as the normal view shows it. */
	public Rectangle getTextBounds( int pad )
	{
		Insets m = getMargins();
		// Starts one twip below bodyTop so the bounds are never 0 high.
		int bottom = this.bodyTop + 1;
		for( LineBox l : this.lines ) {
			if( l.story == LineBox.BODY || l.story == LineBox.NOTE ) bottom = Math.max( bottom, l.y + l.height );
		}
		for( Rectangle c : this.cells ) bottom = Math.max( bottom, c.y + c.height );
		int left = m.left;
		int right = getPageWidth() - m.right;
		for( LineBox l : this.lines ) right = Math.max( right, l.x + l.width );
		// Pictures and shapes whole, with their outline, a text box below or beside the text too.
		for( Drawing d : this.drawings ) {
			bottom = Math.max( bottom, d.bounds.y + d.bounds.height + pad );
			right = Math.max( right, d.bounds.x + d.bounds.width );
		}
		// The pad widens both sides but not the top. Example: left 1440, right 10800, pad 100
		// gives x 1340, width 9560.
		return new Rectangle( left - pad, this.bodyTop, right - left + 2 * pad, bottom - this.bodyTop );
	}

	/** The pictures and shapes on the page (inline ones too), in the order they are painted. */
	public List<Drawing> getDrawings()
	{
		return this.drawings;
	}

	/**
	 * The borders and shading of the shown paragraphs: one box around the lines of consecutive
	 * paragraphs of the same frame in one column, in page twips; first the fills of shaded table cells.
	 */
	public List<Box> getBoxes()
	{
		// Cell fills come first so paragraph boxes paint over them.
		List<Box> out = new ArrayList<Box>( this.fills );
		LineBox prev = null;
		Box box = null;
		for( LineBox l : this.lines ) {
			LineBox.Frame f = l.frame;
			if( f == null || !isShown( l ) ) {
				prev = null;
				continue;
			}
			int pad = f.pad();
			// The frame's top pad is added only on a paragraph's first line and the bottom pad
			// only on its last, so a joined box grows by the lines between.
			boolean first = l.start == l.paragraph.getStartOffset();
			boolean last = l.end >= l.paragraph.getEndOffset();
			Rectangle r = new Rectangle( l.x + f.left - pad, l.y - ( first ? f.top : 0 ), f.right - f.left + 2 * pad, 0 );
			r.height = l.y + l.height + ( last ? f.bottom : 0 ) - r.y;
			// box is non-null whenever prev is, since prev is set only after a box is made. The
			// lines must follow on downward in the same column and story.
			if( prev != null && prev.frame.joins( f ) && prev.x == l.x && prev.story == l.story && l.y >= prev.y + prev.height ) box.bounds.add( r );
			else out.add( box = new Box( r, f.border, f.shade ) );
			prev = l;
		}
		return out;
	}

	/** A paragraph or cell box: its bounds (the outer edge of the border) in page twips, its border line or null, its fill or null. */
	public static final class Box
	{
		public final Rectangle bounds;
		public final BorderSpec border;
		public final Color shade;

		Box( Rectangle bounds, BorderSpec border, Color shade )
		{
			this.bounds = bounds;
			this.border = border;
			this.shade = shade;
		}

		/** The width of one line of {@code border} in twips. */
		public static float lineWidth( BorderSpec border )
		{
			return border.getWidth() * 2.5f;
		}

		/** The room the whole border takes: three line widths for a double line (two lines and the gap), else one. */
		static float thickness( BorderSpec border )
		{
			return ( "double".equals( border.getStyle() ) ? 3 : 1 ) * lineWidth( border );
		}

		/** The rectangles the border's lines, {@code w} twips wide, are drawn along: two for a double line, else one. */
		public Rectangle2D[] getLines( float w )
		{
			Rectangle b = this.bounds;
			int n = "double".equals( this.border.getStyle() ) ? 2 : 1;
			Rectangle2D[] out = new Rectangle2D[n];
			for( int i = 0; i < n; i++ ) {
				// Each line's centre sits w/2 in, then 2w further. With w = 10 the lines cover
				// 0–10 and 20–30 from the edge, with a gap of 10, making 3w as thickness gives.
				float in = w / 2 + 2 * w * i;
				out[i] = new Rectangle2D.Float( b.x + in, b.y + in, b.width - 2 * in, b.height - 2 * in );
			}
			return out;
		}

		/** The dash pattern of a dotted or dashed line {@code w} twips wide; null for a solid one. */
		public float[] getDash( float w )
		{
			String style = this.border.getStyle();
			// Dotted is on w, off w; dashed is on 3w, off 2w.
			return "dotted".equals( style ) ? new float[] { w, w } : "dashed".equals( style ) ? new float[] { 3 * w, 2 * w } : null;
		}
	}

	/** A picture or shape on a page: its object run and its box in page twips. */
	public static final class Drawing
	{
		public final Element element;
		public final Rectangle bounds;

		Drawing( Element element, Rectangle bounds )
		{
			this.element = element;
			this.bounds = bounds;
		}
	}

	/** Places the part {@code shown} of the page (page twips) at view twips (x, y). */
	public void place( int x, int y, Rectangle shown )
	{
		this.shown = shown;
		// The origin is where page (0, 0) would fall. Example: place(500, 300, shown at x 1440)
		// gives origin x -940, so page x 1440 lands at view x 500.
		this.origin = new Point( x - shown.x, y - shown.y );
	}

	/** The view twips of the page's (0, 0). */
	public Point getOrigin()
	{
		// Returns a copy so callers cannot move the page.
		return new Point( this.origin );
	}

	/** The part of the page shown, in page twips. */
	public Rectangle getShownBounds()
	{
		return new Rectangle( this.shown );
	}

	/** The box the page takes in the view, in view twips. */
	public Rectangle getViewBounds()
	{
		return new Rectangle( this.origin.x + this.shown.x, this.origin.y + this.shown.y, this.shown.width, this.shown.height );
	}

	// ------------------------------------------------------------------ zoom

	/**
	 * The zoom at which a w by h twips box fits the viewport (and the gaps around it); the
	 * current zoom when the viewport size is not known.
	 */
	public float getFitScale( int w, int h )
	{
		Dimension vp = getViewportSize();
		// A zero size would divide by zero or give no usable zoom, so the current zoom is kept.
		if( vp.width <= 0 || vp.height <= 0 || w <= 0 || h <= 0 ) return getZoomRatio();
		float sx = vp.width * TWIPS_PER_PIXEL / ( w + 2 * GAP );
		float sy = vp.height * TWIPS_PER_PIXEL / ( h + 2 * GAP );
		// Clamped to 10% through 500%.
		return Math.max( 0.1f, Math.min( 5f, Math.min( sx, sy ) ) );
	}

	/**
	 * The zoom of a fit mode: 1 the whole page, 2 the page width, 3 the text width; a ruler mode
	 * of 1 leaves room for the vertical ruler (20 pixels).
	 */
	public float computeZoom( int mode, int rulerMode )
	{
		Dimension vp = getViewportSize();
		if( vp.width <= 0 || vp.height <= 0 ) return getZoomRatio();
		// The viewport width is kept at least one pixel once the ruler is taken off.
		float w = Math.max( 1, vp.width - ( rulerMode == 1 ? 20 : 0 ) ) * TWIPS_PER_PIXEL;
		Insets m = getMargins();
		float z;
		if( mode == 2 ) z = w / ( getPageWidth() + 2 * GAP );
		else if( mode == 3 ) z = w / ( getPageWidth() - m.left - m.right + 2 * PAD );
		else return getFitScale( getPageWidth(), getPageHeight() );
		return Math.max( 0.1f, Math.min( 5f, z ) );
	}

	/** 1 when the view shows the vertical ruler (print layout), else 0. */
	public int getRulerMode()
	{
		return getViewMode() == VIEW_PRINT ? 1 : 0;
	}

	/** Fills {@code model} with the page number of {@code offset} (state 1 in the web view, which has no pages). */
	public void fillGotoModel( int offset, GotoModel model )
	{
		model.setState( getViewMode() == VIEW_WEB ? 1 : 0 );
		model.setValue( getPageNumber( offset ) );
	}

	/** The layout this page belongs to. */
	public PageLayout getPageLayout()
	{
		return getLayout();
	}

	/** The ruler geometry of this page. */
	public LayoutInfo getLayoutInfo()
	{
		// A page without body text asks for offset 0.
		int at = Math.max( 0, this.startOffset );
		return getLayout().getLayoutInfo( at, at );
	}
}
