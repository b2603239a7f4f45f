package com.tf.write.model;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.tf.write.model.event.ModelEvent;
import com.tf.write.model.event.ModelListener;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;
import com.tf.write.model.view5.Paginator;
import com.tf.write.model.view5.format.FormatCache;

/**
 * The page layout of a document in one view: its pages (each a {@link PageView}) of lines in
 * twips, built lazily and rebuilt after model edits, placed in the view by the view mode (10
 * normal, 11 print layout, 12 web, 13 script) and zoom, with the hit tests and line moves the
 * editing view uses. View pixels are twips / 15 at 100% (96 dots per inch).
 * <p>
 * A page is a layout too: its document-wide members answer for the whole document.
 */
public class PageLayout extends LayoutProvider
{
	public static final int VIEW_NORMAL = 10;
	public static final int VIEW_PRINT = 11;
	public static final int VIEW_WEB = 12;
	public static final int VIEW_SCRIPT = 13;
	/** Twips per view pixel at 100%. */
	public static final float TWIPS_PER_PIXEL = 15f;
	/** The grey gap around pages in print layout, and the padding beside text in the other modes (twips). */
	public static final int GAP = 300;
	public static final int PAD = 150;

	/** The document layout; this for the document, the owner for a page. */
	protected final PageLayout root;
	/**
	 * Every setting and cache is read through root; a page copies only root and doc, and its own
	 * fields stay unused.
	 */
	private final XMLDocument doc;
	private Element element;
	private int viewMode = VIEW_PRINT;
	private float zoom = 1f;
	/**
	 * Negative means no zoom is remembered for leaving print preview.
	 */
	private float savedScale = -1f;
	private boolean marksShown;
	private boolean fieldCodesShown;
	private int viewportWidth;
	private int viewportHeight;
	private int selectedIndex;
	private List<PageView> pages;
	private FormatCache formats = new FormatCache();
	private int totalWidth;
	private int totalHeight;
	private final ModelListener listener;
	private final javax.swing.event.ChangeListener styleListener;

	/** The layout of {@code doc}'s story, rebuilt after every edit of it. */
	public PageLayout( XMLDocument doc )
	{
		this( doc, doc.getRootElement() );
	}

	/** The layout of {@code element} (a story root, section or other container) of its document. */
	public PageLayout( XMLDocument doc, Element element )
	{
		this.root = this;
		this.doc = doc;
		this.element = element;
		this.listener = new ModelListener()
		{
			public void onDocumentEdited( ModelEvent e )
			{
				// Any edit of the main document drops the pages, even an edit outside this
				// layout's element.
				invalidate();
			}

			public void onDocumentSaved( ModelEvent e )
			{
			}

			public void onDocumentClosed( ModelEvent e )
			{
				invalidate();
			}
		};
		this.styleListener = e -> invalidate();
		// Listeners go on the main document, so a layout of a part still follows its edits and
		// style changes; dispose removes the same pair.
		doc.getMainDocument().addModelListener( this.listener );
		doc.getMainDocument().getStyleSheet().addChangeListener( this.styleListener );
	}

	/** A page of {@code owner}. */
	protected PageLayout( PageLayout owner )
	{
		this.root = owner.root;
		this.doc = owner.doc;
		this.listener = null;
		this.styleListener = null;
	}

	public PageLayout getLayout()
	{
		return this.root;
	}

	public XMLDocument getDocument()
	{
		return this.root.doc;
	}

	public Element getElement()
	{
		return this.root.element;
	}

	// ------------------------------------------------------------------ settings

	/** Forgets the pages; the next query lays the document out again. */
	public void invalidate()
	{
		// Only the pages are dropped; the totals and formats stay stale until the next getPages
		// rebuilds them.
		this.root.pages = null;
	}

	/** Stops following the document's edits. */
	public void dispose()
	{
		XMLDocument main = this.root.doc.getMainDocument();
		main.removeModelListener( this.root.listener );
		main.getStyleSheet().removeChangeListener( this.root.styleListener );
		invalidate();
	}

	public int getViewMode()
	{
		return this.root.viewMode;
	}

	public void setViewMode( int mode )
	{
		// Modes outside 10..13 fall back to print layout: 9 or 14 becomes 11.
		if( mode < VIEW_NORMAL || mode > VIEW_SCRIPT ) mode = VIEW_PRINT;
		if( mode != this.root.viewMode ) {
			this.root.viewMode = mode;
			invalidate();
		}
	}

	/** The zoom as a ratio (1 is 100%). */
	public float getZoomRatio()
	{
		return this.root.zoom;
	}

	/** Sets the zoom, kept within 10% and 500%. */
	public void setZoomRatio( float ratio )
	{
		// For example 0.05 becomes 0.1 and 8 becomes 5. Only web view wraps to the zoomed
		// viewport, so only it lays out again.
		this.root.zoom = Math.max( 0.1f, Math.min( 5f, ratio ) );
		if( this.root.viewMode == VIEW_WEB ) invalidate();
	}

	public float getScale()
	{
		return getZoomRatio();
	}

	/**
	 * The scale to show: entering print preview ({@code true}) remembers the current zoom and
	 * answers the zoom that fits a whole page in the viewport; leaving it ({@code false})
	 * answers the remembered zoom (the current one when none was remembered).
	 */
	public float getScale( boolean preview )
	{
		if( preview ) {
			this.root.savedScale = this.root.zoom;
			// With no pages the current zoom is kept.
			return getPageCount() > 0 ? getPage( 0 ).computeZoom( 1, 0 ) : this.root.zoom;
		}
		float s = this.root.savedScale >= 0 ? this.root.savedScale : this.root.zoom;
		// Cleared so a further leave answers the current zoom.
		this.root.savedScale = -1f;
		return s;
	}

	public boolean isMarksShown()
	{
		return this.root.marksShown;
	}

	/** Shows formatting marks and hidden text (hidden text then takes room). */
	public void setMarksShown( boolean shown )
	{
		if( shown != this.root.marksShown ) {
			this.root.marksShown = shown;
			invalidate();
		}
	}

	public boolean isFieldCodesShown()
	{
		return this.root.fieldCodesShown;
	}

	/** Shows field codes instead of field results. */
	public void setFieldCodesShown( boolean shown )
	{
		if( shown != this.root.fieldCodesShown ) {
			this.root.fieldCodesShown = shown;
			invalidate();
		}
	}

	/** The size of the visible area in pixels: the web view wraps to it, fit zooms fit in it. */
	public void setViewportSize( int width, int height )
	{
		// Only web view wraps to the viewport, so only a width change there lays out again; height
		// never does.
		if( width != this.root.viewportWidth && this.root.viewMode == VIEW_WEB ) invalidate();
		this.root.viewportWidth = width;
		this.root.viewportHeight = height;
	}

	public Dimension getViewportSize()
	{
		return new Dimension( this.root.viewportWidth, this.root.viewportHeight );
	}

	/** The page index the view keeps in sight (its caret's page, for zoom changes). */
	public int getSelectedIndex()
	{
		return this.root.selectedIndex;
	}

	public void setSelectedIndex( int index )
	{
		this.root.selectedIndex = index;
	}

	// ------------------------------------------------------------------ pages

	/** The pages, laid out when needed. */
	public List<PageView> getPages()
	{
		PageLayout r = this.root;
		if( r.pages == null ) {
			r.formats = new FormatCache();
			int wrap = 0;
			if( r.viewMode == VIEW_WEB && r.viewportWidth > 0 ) {
				// Viewport pixels to twips at the zoom, less PAD on each side, at least 1440: 800
				// px at zoom 1 gives 11700, and at zoom 2 gives 5700. Every other case passes 0.
				wrap = Math.max( 1440, Math.round( r.viewportWidth * TWIPS_PER_PIXEL / r.zoom ) - 2 * PAD );
			}
			// An unmodifiable copy, so callers cannot change the page list that placePages
			// measures.
			r.pages = Collections.unmodifiableList( new ArrayList<PageView>( Paginator.paginate( r, r.element, r.formats, wrap ) ) );
			// Must follow the assignment, because placePages walks r.pages and fills the totals.
			placePages();
		}
		return r.pages;
	}

	private void placePages()
	{
		PageLayout r = this.root;
		boolean print = r.viewMode == VIEW_PRINT;
		// Normal view leaves room on the left for the ruler's tab button, after which its ruler starts.
		int left = print || r.viewMode == VIEW_NORMAL ? GAP : 0;
		// Print layout puts GAP above the first page and after each page; other modes stack pages
		// with no gap.
		int y = print ? GAP : 0;
		int w = 0;
		for( PageView p : r.pages ) {
			Rectangle shown = print ? new Rectangle( 0, 0, p.getPageWidth(), p.getPageHeight() ) : p.getTextBounds( PAD );
			p.place( left, y, shown );
			// Two print pages of 12240 by 15840 twips: y runs 300, then 16440, and ends at 32580;
			// the width is 12240 + 600 = 12840.
			y += shown.height + ( print ? GAP : 0 );
			w = Math.max( w, shown.width + left + ( print ? GAP : 0 ) );
		}
		r.totalWidth = w;
		r.totalHeight = y;
	}

	/** The paragraph formats of the current layout. */
	public FormatCache getFormats()
	{
		getPages();
		return this.root.formats;
	}

	public int getPageCount()
	{
		return getPages().size();
	}

	/** The page of zero-based index {@code index} (clamped to the pages there are). */
	public PageView getPage( int index )
	{
		List<PageView> p = getPages();
		// The index is clamped: -1 gives the first page, and 99 of 5 gives the last.
		return p.get( Math.max( 0, Math.min( index, p.size() - 1 ) ) );
	}

	public PageLayout getView( int index )
	{
		return getPage( index );
	}

	public PageLayout getChild( int index )
	{
		return getPage( index );
	}

	/** The zero-based index of the page showing {@code offset}. */
	public int indexOfPage( int offset )
	{
		List<PageView> p = getPages();
		for( PageView page : p ) {
			if( page.findLine( offset, true ) != null ) return page.getIndex();
		}
		int found = 0;
		// Otherwise the last page starting at or before the offset; pages with a negative start
		// are skipped, and none gives 0.
		for( PageView page : p ) {
			if( page.getStartOffset() >= 0 && page.getStartOffset() <= offset ) found = page.getIndex();
		}
		return found;
	}

	/** The page number (from 1, by position, as page navigation counts) showing {@code offset}. */
	public int getPageIndex( int offset )
	{
		return indexOfPage( offset ) + 1;
	}

	/** The page number (from 1) at a view point ({@link Point}), or of an offset (a Number). */
	public int getPageIndex( Object position )
	{
		if( position instanceof Number ) return getPageIndex( ( (Number)position ).intValue() );
		// A Point's y is in view pixels and is matched to the nearest page; any other object
		// answers page 1.
		if( position instanceof Point ) return pageAt( ( (Point)position ).y ).getIndex() + 1;
		return 1;
	}

	/** The first offset on page number {@code pageIndex} (from 1; clamped to the pages there are). */
	public int getPageStart( int pageIndex )
	{
		PageView p = getPage( pageIndex - 1 );
		return Math.max( 0, p.getStartOffset() );
	}

	public int getPageStartOffset( int pageIndex )
	{
		return getPageStart( pageIndex );
	}

	/** The page number printed on the page showing {@code offset} (the PAGE field's value). */
	public int getPageNumber( int offset )
	{
		return getPage( indexOfPage( offset ) ).getPageNumber();
	}

	// ------------------------------------------------------------------ view geometry

	/** Twips to view pixels at the current zoom. */
	public float toPixels( float twips )
	{
		// For example 1440 twips are 96 pixels at zoom 1 and 144 at zoom 1.5.
		return twips * this.root.zoom / TWIPS_PER_PIXEL;
	}

	public float toTwips( float pixels )
	{
		return pixels * TWIPS_PER_PIXEL / this.root.zoom;
	}

	/** The whole view's size in pixels at the current zoom and view mode. */
	public Dimension getPreferredSize()
	{
		getPages();
		return new Dimension( Math.round( toPixels( this.root.totalWidth ) ), Math.round( toPixels( this.root.totalHeight ) ) );
	}

	/** The view's size in pixels at {@code zoom} in the current view mode. */
	public Dimension getViewSize( float zoom )
	{
		getPages();
		return new Dimension( Math.round( this.root.totalWidth * zoom / TWIPS_PER_PIXEL ), Math.round( this.root.totalHeight * zoom / TWIPS_PER_PIXEL ) );
	}

	/** The rectangle page {@code index} takes in the view, in pixels at the current zoom. */
	public Rectangle getPageBounds( int index )
	{
		return getPageBounds( index, this.root.zoom );
	}

	public Rectangle getPageBounds( int index, float zoom )
	{
		PageView p = getPage( index );
		Rectangle r = p.getViewBounds();
		float f = zoom / TWIPS_PER_PIXEL;
		return new Rectangle( Math.round( r.x * f ), Math.round( r.y * f ), Math.round( r.width * f ), Math.round( r.height * f ) );
	}

	/** The page whose view box is nearest view pixel row {@code y}. */
	PageView pageAt( int y )
	{
		float t = toTwips( y );
		PageView best = null;
		float bestD = Float.MAX_VALUE;
		for( PageView p : getPages() ) {
			Rectangle r = p.getViewBounds();
			// Zero inside [y, y + height); the +1 sends a row on a shared edge to the page below,
			// whose box starts there. Ties keep the earlier page.
			float d = t < r.y ? r.y - t : t >= r.y + r.height ? t - r.y - r.height + 1 : 0;
			if( d < bestD ) {
				bestD = d;
				best = p;
			}
		}
		return best;
	}

	/** The caret rectangle of {@code offset} in view pixels (one pixel wide, the line's height). */
	public Rectangle modelToView( int offset )
	{
		for( PageView p : getPages() ) {
			LineBox l = p.findLine( offset, true );
			if( l != null ) return toView( p, l, l.getX( offset ) );
		}
		// An offset on no line gets the caret after the last line of the last page.
		PageView last = getPage( getPageCount() - 1 );
		LineBox l = last.lastLine();
		if( l == null ) {
			Rectangle r = getPageBounds( last.getIndex() );
			// A page with no lines gives a fixed 16-pixel caret at its corner, whatever the zoom.
			return new Rectangle( r.x, r.y, 1, 16 );
		}
		return toView( last, l, l.getX( l.end ) );
	}

	private Rectangle toView( PageView p, LineBox l, float x )
	{
		Point o = p.getOrigin();
		int top = Math.round( toPixels( o.y + l.y ) );
		int bottom = Math.round( toPixels( o.y + l.y + l.height ) );
		// At least one pixel high, even when rounding collapses the line.
		return new Rectangle( Math.round( toPixels( o.x + x ) ), top, 1, Math.max( 1, bottom - top ) );
	}

	/** The offset at view point {@code p}: on the nearest line of the nearest page. */
	public int viewToModel( Point pt )
	{
		PageView p = pageAt( pt.y );
		Point o = p.getOrigin();
		float x = toTwips( pt.x ) - o.x;
		float y = toTwips( pt.y ) - o.y;
		LineBox l = p.lineAt( x, y );
		// With no line found, the answer is the page's first offset, at least 0.
		return l == null ? Math.max( 0, p.getStartOffset() ) : l.getOffset( x );
	}

	public int viewToModel( Point pt, Object bias )
	{
		return viewToModel( pt );
	}

	public Rectangle modelToView( Object view, int offset )
	{
		return modelToView( offset );
	}

	/** The line holding {@code offset} and its page, or null. */
	private Object[] locate( int offset )
	{
		for( PageView p : getPages() ) {
			LineBox l = p.findLine( offset, true );
			if( l != null ) return new Object[] { p, l };
		}
		return null;
	}

	/** The height in twips of the line holding {@code offset}, 0 when it is not laid out. */
	public int getLineHeight( int offset )
	{
		Object[] f = locate( offset );
		// In twips, unscaled by the zoom.
		return f == null ? 0 : ( (LineBox)f[1] ).height;
	}

	/** The first offset of the line holding {@code offset} (Home). */
	public int getLineStart( int offset )
	{
		Object[] f = locate( offset );
		return f == null ? offset : ( (LineBox)f[1] ).start;
	}

	/**
	 * The offset End moves to on the line holding {@code offset}: before the paragraph mark,
	 * break or trailing space that ends it, else the line's end.
	 */
	public int getLineEnd( int offset )
	{
		Object[] f = locate( offset );
		if( f == null ) return offset;
		LineBox l = (LineBox)f[1];
		int last = l.end - 1;
		// For example, a line over offsets 10 to 15 ending in a space at 14 gives 14. An empty
		// line gives its end.
		if( last > l.start ) {
			char c = getDocument().charAt( last );
			if( Character.isWhitespace( c ) || c == XMLDocument.PAGE_BREAK || c == XMLDocument.LINE_BREAK ) return last;
		}
		else if( last == l.start ) return last;
		return l.end;
	}

	/**
	 * The offset on the line above ({@code down} false) or below the line of {@code offset},
	 * nearest view x {@code x} (pixels; negative for the offset's own x); -1 when there is no such line.
	 */
	public int getVerticalOffset( int offset, int x, boolean down )
	{
		Object[] f = locate( offset );
		if( f == null ) return -1;
		PageView page = (PageView)f[0];
		LineBox line = (LineBox)f[1];
		List<Object[]> order = new ArrayList<Object[]>();
		int at = -1;
		for( PageView p : getPages() ) {
			for( LineBox l : p.getLines() ) {
				// Body and note lines are gathered across all pages; lines of other stories only
				// on the caret's page.
				boolean same = line.story == LineBox.BODY || line.story == LineBox.NOTE ? l.story == line.story : p == page && l.story == line.story;
				// Skipped: hidden lines, lines of another text box, row ends other than the
				// caret's line, and repeated lines.
				if( !same || !p.isShown( l ) || PageView.textBoxOf( l ) != PageView.textBoxOf( line ) || l != line && l.isRowEnd() || l.repeated ) continue;
				if( l == line ) at = order.size();
				order.add( new Object[] { p, l } );
			}
		}
		int t = at + ( down ? 1 : -1 );
		// -1 when the caret's line was skipped, or is the first line (up) or the last (down).
		if( at < 0 || t < 0 || t >= order.size() ) return -1;
		// Both branches give x in view twips; subtracting a page origin turns it into page x.
		float px = x < 0 ? page.getOrigin().x + line.getX( offset ) : toTwips( x );
		// In a table the next line in order may be in the cell beside: take the first one wholly
		// above or below the caret's line whose column holds x.
		if( inCell( line ) || inCell( (LineBox)order.get( t )[1] ) ) {
			int top = page.getOrigin().y + line.y;
			// None wholly past (a table's first row at the document's start): the caret stays.
			int first = -1;
			// Walks on in the direction of travel; if lines lie wholly past but none holds px, t
			// stays the next line in order.
			for( int i = t; i >= 0 && i < order.size(); i += down ? 1 : -1 ) {
				PageView p = (PageView)order.get( i )[0];
				LineBox l = (LineBox)order.get( i )[1];
				Point o = p.getOrigin();
				// Wholly past: going down, the line's top is at or below the caret line's bottom;
				// going up, its bottom is at or above the caret line's top.
				boolean past = down ? o.y + l.y >= top + line.height : o.y + l.y + l.height <= top;
				if( past && first < 0 ) first = i;
				if( past && holds( p, l, px - o.x ) ) {
					t = i;
					break;
				}
			}
			if( first < 0 ) return -1;
		}
		PageView tp = (PageView)order.get( t )[0];
		LineBox tl = (LineBox)order.get( t )[1];
		return tl.getOffset( px - tp.getOrigin().x );
	}

	/** Whether page x {@code x} lies in the column of {@code l}: its cell's box (padding too) in a table, else its text area. */
	private static boolean holds( PageView p, LineBox l, float x )
	{
		// The cell containing the line's top-left point decides; if no cell contains it, the
		// line's own extent does.
		if( inCell( l ) ) for( Rectangle c : p.getCells() ) if( c.contains( l.x, l.y ) ) return x >= c.x && x <= c.x + c.width;
		return x >= l.x && x <= l.x + l.width;
	}

	private static boolean inCell( LineBox l )
	{
		Element e = l.paragraph;
		while( e != null && e.getTag() != XML.Tag.CELL ) e = e.getParent();
		return e != null;
	}

	/** The page geometry around {@code start} for the rulers. */
	public LayoutInfo getLayoutInfo( int start, int end )
	{
		PageView p = getPage( indexOfPage( start ) );
		LayoutInfo li = new LayoutInfo( this.root );
		Point o = p.getOrigin();
		java.awt.Insets m = p.getMargins();
		li.pageIndex = p.getIndex();
		// x, y and the two offsets are view pixels at the zoom; extent is the page width in twips.
		li.x = Math.round( toPixels( o.x ) );
		li.y = Math.round( toPixels( o.y ) );
		li.width = p.getColumnWidth( start );
		li.extent = p.getPageWidth();
		li.horizontalOffset = Math.round( toPixels( o.x + m.left ) );
		li.verticalOffset = Math.round( toPixels( o.y + p.getBodyTop() ) );
		li.headerOffset = p.getHeaderOffset();
		li.footerOffset = p.getFooterOffset();
		return li;
	}
}
