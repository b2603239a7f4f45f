package com.tf.write.viewer.ui.control.ruler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;

import com.tf.write.event.WriteEvent;
import com.tf.write.event.WriteEventListener;
import com.tf.write.model.EditContext;
import com.tf.write.util.MathUtil;

/**
 * The horizontal (orientation 0) or vertical (1) ruler of an edit view: the page's length in the
 * ruler unit with the margins grey and the text area ({@link RulerSegments}) white, and on the
 * horizontal ruler the caret paragraph's first-line, left and right indents and its tab stops.
 * Lengths are twips; the ruler follows the view's zoom, the page's place in the view
 * ({@link #setOffset(int)}) and the scroll position. Dragging a marker tells the
 * {@link WriteEventListener}s: the left indent as {@code onRulerItemAdd}, the right indent as
 * {@code onRulerItemMove}, the first-line indent as {@code onRulerItemRemove} (each with the new
 * value in twips as the source), tab stops added, moved or dragged off as
 * {@code onRulerPropertyAdd/Move/Remove} (the stop as source, its old position as position) and
 * margins as {@code onRulerDragFinished} (old and new position of the edge).
 */
public class Ruler extends JComponent
{
	private static final long serialVersionUID = 1L;

	/** The ruler's thickness in twips (20 pixels). */
	public static final int HEIGHT = 300;
	/** Marker styles: a marker that can be dragged, or one shown greyed. */
	public static final Integer MARKER_ACTIVE = Integer.valueOf( 1 );
	public static final Integer MARKER_INACTIVE = Integer.valueOf( 0 );

	/**
	 * 1440 twips per inch / 15 gives 96 pixels per inch at 100%.
	 */
	private static final float TWIPS_PER_PIXEL = 15f;
	private static final int NONE = 0, FIRST = 1, LEFT = 2, RIGHT = 3, TAB = 4, MARGIN = 5, BOTH = 6;

	private final int orientation;
	private final EditContext context;
	private final EventListenerList listeners = new EventListenerList();
	private int zoom = 100;
	/**
	 * 12240 twips is 8.5 inches.
	 */
	private int length = 12240;
	private RulerSegments segments = new RulerSegments();
	private int state;
	private int offset;
	private int scrollOffset;
	private int unit = MathUtil.INCH;
	private int leftIndent;
	private int rightIndent;
	private int firstLineIndent;
	private RulerModel tabs = new RulerModel();
	private RulerTabStop limitMarker;
	private boolean locked;
	private boolean mirrored;
	private int tabType;
	private Color markerColor = Color.BLACK;
	private Object startMarkerStyle = MARKER_ACTIVE;
	private Object textWidth;
	private Object blockStart;
	private Object blockEnd;
	private Object pageSetup;
	private float textSize = 9f;
	private int scaleFactor = 1;

	// the drag in progress
	private int dragging = NONE;
	private int dragFrom;
	private int dragValue;
	private RulerTabStop dragTab;
	private boolean dragOff;

	/** A ruler of {@code orientation} (0 horizontal, 1 vertical) not tied to a view. */
	public Ruler( int orientation, int style )
	{
		this( orientation, style, null, null );
	}

	/** A ruler of {@code orientation} for {@code context}, telling {@code owner} of its drags. */
	public Ruler( int orientation, int style, EditContext context, WriteEventListener owner )
	{
		this.orientation = orientation;
		this.context = context;
		if( owner != null ) addRulerListener( owner );
		// Only the thickness matters; the layout stretches the ruler along its length.
		setPreferredSize( new Dimension( 20, 20 ) );
		setOpaque( true );
		MouseAdapter m = new MouseAdapter()
		{
			public void mousePressed( MouseEvent e )
			{
				press( along( e ), across( e ) );
			}

			public void mouseDragged( MouseEvent e )
			{
				drag( along( e ), across( e ) );
			}

			public void mouseReleased( MouseEvent e )
			{
				release( along( e ) );
			}
		};
		addMouseListener( m );
		addMouseMotionListener( m );
	}

	private int along( MouseEvent e )
	{
		// On the vertical ruler, mouse y runs along the ruler and x runs across it.
		return this.orientation == 0 ? e.getX() : e.getY();
	}

	private int across( MouseEvent e )
	{
		return this.orientation == 0 ? e.getY() : e.getX();
	}

	/** Adds {@code l} (once) to those told of drags. */
	public void addRulerListener( WriteEventListener l )
	{
		// The check keeps one listener from being told of a drag twice.
		if( java.util.Arrays.asList( getRulerListeners() ).contains( l ) ) return;
		this.listeners.add( WriteEventListener.class, l );
	}

	public WriteEventListener[] getRulerListeners()
	{
		return this.listeners.getListeners( WriteEventListener.class );
	}

	public void removeRulerListener( WriteEventListener l )
	{
		this.listeners.remove( WriteEventListener.class, l );
	}

	// ------------------------------------------------------------------ geometry

	public int getOrientation()
	{
		return this.orientation;
	}

	/** The view this ruler measures, or null. */
	public EditContext getEditContext()
	{
		return this.context;
	}

	/** The pixel (along the ruler) of {@code twips} from the page's edge. */
	public int toPixel( int twips )
	{
		// At zoom 100, 1440 twips is 96 pixels; with offset 50 and scrollOffset 10 that gives 136.
		// At zoom 200 it gives 232.
		return this.offset - this.scrollOffset + Math.round( twips * this.zoom / 100f / TWIPS_PER_PIXEL );
	}

	/** The twips from the page's edge at pixel {@code px} along the ruler. */
	public int toTwips( int px )
	{
		// This is the inverse of toPixel up to rounding. zoom is never 0 because setZoom clamps
		// it.
		return Math.round( ( px - this.offset + this.scrollOffset ) * TWIPS_PER_PIXEL * 100f / this.zoom );
	}

	/** Twips to pixels at 100%. */
	public static float convertSize( int twips )
	{
		return twips / TWIPS_PER_PIXEL;
	}

	/** A position in twips (a number) as pixels at 100%. */
	public static int convertPosition( Object twips )
	{
		// The argument must be a non-null Number.
		return Math.round( convertSize( ( (Number)twips ).intValue() ) );
	}

	public void setZoom( int percent )
	{
		// The floor of 10 percent keeps toTwips from dividing by zero.
		this.zoom = Math.max( 10, percent );
		repaint();
	}

	public int getZoom()
	{
		return this.zoom;
	}

	/** The page's length (width or height) in twips. */
	public void setLength( int twips )
	{
		this.length = twips;
		repaint();
	}

	public int getLength()
	{
		return this.length;
	}

	/** The text-area stretches, and the graph state (2 with paragraph indents, 0 or 1 without, negative for full width). */
	public void setSegments( RulerSegments segments, int state )
	{
		// Null becomes no segments, and getRange then falls back to the whole page.
		this.segments = segments == null ? new RulerSegments() : segments;
		this.state = state;
		repaint();
	}

	public RulerSegments getSegments()
	{
		return this.segments;
	}

	/** From the first segment's start to the last one's end. */
	public RulerSegment getRange()
	{
		RulerSegment r = this.segments.getRange();
		// With no segments, the range is the whole page, 0 to length.
		return r != null ? r : new RulerSegment( 0, this.length );
	}

	/** The page's edge in view pixels. */
	public void setOffset( int pixels )
	{
		this.offset = pixels;
		repaint();
	}

	public void setOffset( Object pixels )
	{
		setOffset( ( (Number)pixels ).intValue() );
	}

	public int getOffset()
	{
		return this.offset;
	}

	public void setOrigin( Object pixels )
	{
		setOffset( pixels );
	}

	/** How far the view is scrolled along the ruler, in pixels. */
	public void setScrollOffset( int pixels )
	{
		this.scrollOffset = pixels;
		repaint();
	}

	/** The page's edge in twips at 100% (its view position unzoomed). */
	public float getStartPosition()
	{
		// Unlike toTwips, this ignores the scroll position.
		return this.offset * TWIPS_PER_PIXEL * 100f / this.zoom;
	}

	public float getPosition()
	{
		return getStartPosition();
	}

	/** The unit the ticks count in (a {@link MathUtil} unit code). */
	public void setUnit( Object unit )
	{
		this.unit = ( (Number)unit ).intValue();
		repaint();
	}

	// ------------------------------------------------------------------ paragraph markers

	public void setLeftIndent( int twips )
	{
		this.leftIndent = twips;
		repaint();
	}

	public int getLeftIndent()
	{
		return this.leftIndent;
	}

	public void setRightIndent( int twips )
	{
		this.rightIndent = twips;
		repaint();
	}

	public int getRightIndent()
	{
		return this.rightIndent;
	}

	/** The first line's indent relative to the left indent. */
	public void setFirstLineIndent( int twips )
	{
		this.firstLineIndent = twips;
		repaint();
	}

	public int getFirstLineIndent()
	{
		return this.firstLineIndent;
	}

	/** The tab stops shown (a {@link RulerModel}, or an {@code int[]} of positions; null for none). */
	public void setIndents( Object tabs )
	{
		// Any other type, null included, leaves no tab stops.
		this.tabs = tabs instanceof RulerModel ? (RulerModel)tabs : RulerModel.of( tabs instanceof int[] ? (int[])tabs : null );
		repaint();
	}

	public RulerModel getTabStops()
	{
		return this.tabs;
	}

	/** The kind new tab stops get (see {@link RulerTabStop#getKind()}). */
	public void setTabType( Object kind )
	{
		this.tabType = ( (Number)kind ).intValue();
	}

	/** The farthest a right indent may be dragged (twips), or null. */
	public RulerTabStop getLimitMarker()
	{
		return this.limitMarker;
	}

	public void setLimit( int twips )
	{
		// Zero or a negative value clears the limit.
		this.limitMarker = twips <= 0 ? null : new RulerTabStop( 0, twips );
	}

	public void setLimit( Object twips )
	{
		// A non-number clears the limit.
		setLimit( twips instanceof Number ? ( (Number)twips ).intValue() : 0 );
	}

	/** Locks the markers against dragging. */
	public void setLocked( boolean locked )
	{
		this.locked = locked;
	}

	public boolean isMirrored()
	{
		return this.mirrored;
	}

	public void setMirrored( boolean mirrored )
	{
		this.mirrored = mirrored;
	}

	public void setMarkerColor( Object color )
	{
		// Anything but a Color draws black markers.
		this.markerColor = color instanceof Color ? (Color)color : Color.BLACK;
		repaint();
	}

	/** Whether the indent markers may be dragged ({@link #MARKER_ACTIVE}) or are greyed. */
	public void setStartMarkerStyle( Object style )
	{
		this.startMarkerStyle = style;
		repaint();
	}

	public void setCenterMarkerStyle( Object style )
	{
	}

	public void setEndMarkerStyle( Object style )
	{
	}

	public void setIndentOffset( Object twips )
	{
	}

	public void setTextWidth( Object twips )
	{
		this.textWidth = twips;
	}

	public void setBlockStart( Object twips )
	{
		this.blockStart = twips;
	}

	public void setBlockEnd( Object twips )
	{
		this.blockEnd = twips;
	}

	public void setPageSetup( Object setup )
	{
		this.pageSetup = setup;
	}

	/** The size of the numbers in points. */
	public void setTextSize( Object points )
	{
		this.textSize = ( (Number)points ).floatValue();
		repaint();
	}

	/** Numbers every {@code factor} units. */
	public void setScaleFactor( int factor )
	{
		// The floor of 1 keeps the n % scaleFactor test in painting from dividing by zero.
		this.scaleFactor = Math.max( 1, factor );
		repaint();
	}

	/** Ends the range at {@code twips}. */
	public void setRangeEnd( int twips )
	{
		RulerSegment r = getRange();
		RulerSegments s = new RulerSegments();
		// All segments are replaced by one stretch that keeps the range's start.
		s.add( new RulerSegment( r.getStart(), twips - r.getStart() ) );
		setSegments( s, this.state );
	}

	private int textStart()
	{
		return getRange().getStart();
	}

	private int textEnd()
	{
		return getRange().getEnd();
	}

	private boolean hasIndents()
	{
		// Indent and tab markers exist only on the horizontal ruler, and only in state 2 or
		// higher.
		return this.orientation == 0 && this.state >= 2;
	}

	// ------------------------------------------------------------------ painting

	protected void paintComponent( Graphics g0 )
	{
		// A copy is used so the rotation and translation do not leak to the caller; it is disposed
		// at the end.
		Graphics2D g = (Graphics2D)g0.create();
		int thick = this.orientation == 0 ? getHeight() : getWidth();
		int len = this.orientation == 0 ? getWidth() : getHeight();
		if( this.orientation == 1 ) {
			// Paint as the horizontal ruler, turned a quarter.
			g.rotate( Math.PI / 2 );
			// After the quarter turn, across-ruler coordinates would land at negative x. Shifting
			// by the thickness brings them back inside the component.
			g.translate( 0, -thick );
		}
		Color bg = UIManager.getColor( "Panel.background" );
		g.setColor( bg != null ? bg : Color.LIGHT_GRAY );
		g.fillRect( 0, 0, len, thick );
		// The page band leaves 3 pixels above and 4 below.
		int top = 3;
		int bottom = thick - 4;
		g.setColor( Color.GRAY );
		// The whole page is painted grey first and the text segments white over it, so only the
		// margins stay grey.
		g.fillRect( toPixel( 0 ), top, toPixel( this.length ) - toPixel( 0 ), bottom - top );
		g.setColor( Color.WHITE );
		for( int i = 0; i < this.segments.size(); i++ ) {
			RulerSegment s = this.segments.get( i );
			g.fillRect( toPixel( s.getStart() ), top, toPixel( s.getEnd() ) - toPixel( s.getStart() ), bottom - top );
		}
		// Ticks and numbers counted from the text's start.
		double major = this.unit == MathUtil.CENTIMETER || this.unit == MathUtil.MILLIMETER ? 1440 / 2.54 : this.unit == MathUtil.POINT || this.unit == MathUtil.PICA ? 1440 / 6.0 : 1440;
		// Major units are 1440 twips for inches, 1440/2.54 (about 567) for centimetres and
		// millimetres alike, and 240 for points and picas. Inches are split into eighths; the
		// others are split into halves.
		int minorPerMajor = major == 1440 ? 8 : 2;
		g.setColor( Color.DARK_GRAY );
		g.setFont( getFont() != null ? getFont().deriveFont( Font.PLAIN, this.textSize ) : new Font( Font.SANS_SERIF, Font.PLAIN, (int)this.textSize ) );
		// Numbers count outward from the text's start, not from the page edge.
		int origin = textStart();
		int mid = ( top + bottom ) / 2;
		// Tick indexes are minor ticks from the origin, so negative ones cover the left margin.
		// With a 1-inch margin on the default page, the indexes run from -8 to 60.
		int first = (int)Math.floor( -origin / major * minorPerMajor );
		int last = (int)Math.ceil( ( this.length - origin ) / major * minorPerMajor );
		for( int i = first; i <= last; i++ ) {
			int x = toPixel( origin + (int)Math.round( i * major / minorPerMajor ) );
			// A whole unit gets a number instead of a tick. The text start (0) gets no number, and
			// only multiples of scaleFactor are numbered.
			if( i % minorPerMajor == 0 ) {
				int n = Math.abs( i / minorPerMajor );
				if( n != 0 && n % this.scaleFactor == 0 ) {
					String s = String.valueOf( n );
					g.drawString( s, x - g.getFontMetrics().stringWidth( s ) / 2, mid + g.getFontMetrics().getAscent() / 2 - 1 );
				}
			}
			else {
				// Half units are 3 pixels tall and finer ticks 1 pixel. With halves only, every
				// tick is 3 pixels tall.
				int h = i % ( minorPerMajor / 2 ) == 0 ? 3 : 1;
				g.drawLine( x, mid - h, x, mid + h );
			}
		}
		if( hasIndents() ) paintMarkers( g, top, bottom );
		g.dispose();
	}

	private void paintMarkers( Graphics2D g, int top, int bottom )
	{
		// press uses the same condition, so greyed markers are also the ones that cannot be
		// dragged.
		boolean active = MARKER_ACTIVE.equals( this.startMarkerStyle ) && !this.locked;
		Color c = active ? this.markerColor : Color.GRAY;
		int left = indentValue( LEFT );
		// The first-line indent is relative to the left indent. The right indent is measured
		// inward from the text's end.
		int first = toPixel( textStart() + left + indentValue( FIRST ) );
		int lx = toPixel( textStart() + left );
		int rx = toPixel( textEnd() - indentValue( RIGHT ) );
		// The first-line triangle hangs from the top. The left and right triangles stand on the
		// bottom.
		marker( g, c, first, top, true );
		marker( g, c, lx, bottom - 4, false );
		g.setColor( c );
		// This box is the handle that drags the left indent and the first line together (BOTH).
		g.drawRect( lx - 4, bottom - 3, 8, 3 );
		marker( g, c, rx, bottom - 4, false );
		for( int i = 0; i < this.tabs.size(); i++ ) {
			RulerTabStop t = this.tabs.get( i );
			// The tab being dragged is drawn at its dragged place, and not at all while it is off
			// the ruler.
			int pos = this.dragging == TAB && t == this.dragTab ? this.dragValue : t.getPosition();
			if( this.dragging == TAB && t == this.dragTab && this.dragOff ) continue;
			int x = toPixel( textStart() + pos );
			g.setColor( Color.BLACK );
			g.drawLine( x, bottom - 6, x, bottom - 1 );
			// A kind-0 stop gets a foot to the right and a kind-2 stop a foot to the left; other
			// kinds get a centred foot.
			if( t.getKind() == 0 ) g.drawLine( x, bottom - 1, x + 4, bottom - 1 );
			else if( t.getKind() == 2 ) g.drawLine( x - 4, bottom - 1, x, bottom - 1 );
			else g.drawLine( x - 3, bottom - 1, x + 3, bottom - 1 );
		}
	}

	private static void marker( Graphics2D g, Color c, int x, int y, boolean down )
	{
		Polygon p = down ? new Polygon( new int[] { x - 4, x + 4, x }, new int[] { y, y, y + 4 }, 3 ) : new Polygon( new int[] { x - 4, x + 4, x }, new int[] { y + 4, y + 4, y }, 3 );
		g.setColor( Color.WHITE );
		g.fill( p );
		g.setColor( c );
		g.draw( p );
	}

	// ------------------------------------------------------------------ dragging

	/** The value of an indent marker, the one being dragged taking its dragged value. */
	private int indentValue( int which )
	{
		// The BOTH drag shows its value on the left marker. The first line follows because it is
		// drawn relative to the left marker.
		if( which == this.dragging ) return this.dragValue;
		if( this.dragging == BOTH && which == LEFT ) return this.dragValue;
		switch( which ) {
			case FIRST:
				return this.firstLineIndent;
			case LEFT:
				return this.leftIndent;
			default:
				return this.rightIndent;
		}
	}

	private static int snap( int twips )
	{
		// Values snap to 15 twips, one pixel at 100%. For example, 1447 becomes 1440.
		return Math.round( twips / 15f ) * 15;
	}

	/** Starts a drag at {@code px} along the ruler, {@code depth} pixels across it. */
	void press( int px, int depth )
	{
		// State is reset so that a press missing every marker starts no drag.
		this.dragging = NONE;
		this.dragOff = false;
		int thick = this.orientation == 0 ? getHeight() : getWidth();
		// The upper half of the ruler picks the first-line marker; the lower half picks the left
		// and right markers.
		boolean upper = depth < thick / 2;
		if( hasIndents() && !this.locked && MARKER_ACTIVE.equals( this.startMarkerStyle ) ) {
			int base = textStart();
			// The order decides overlaps: first line, then left, then right, then tabs. The left
			// marker's bottom 4 pixels start BOTH. Indents catch within 5 pixels, tabs within 4
			// and margins within 3.
			if( upper && Math.abs( px - toPixel( base + this.leftIndent + this.firstLineIndent ) ) <= 5 ) start( FIRST, this.firstLineIndent );
			else if( !upper && Math.abs( px - toPixel( base + this.leftIndent ) ) <= 5 ) start( depth >= thick - 4 ? BOTH : LEFT, this.leftIndent );
			else if( !upper && Math.abs( px - toPixel( textEnd() - this.rightIndent ) ) <= 5 ) start( RIGHT, this.rightIndent );
			else {
				// The first tab stop within reach wins.
				for( int i = 0; i < this.tabs.size() && this.dragging == NONE; i++ ) {
					RulerTabStop t = this.tabs.get( i );
					if( Math.abs( px - toPixel( base + t.getPosition() ) ) <= 4 ) {
						this.dragTab = t;
						start( TAB, t.getPosition() );
					}
				}
			}
		}
		// Margin edges can be dragged even on a vertical or locked ruler. A segment's start is
		// tested before its end.
		if( this.dragging == NONE ) {
			for( int i = 0; i < this.segments.size() && this.dragging == NONE; i++ ) {
				RulerSegment s = this.segments.get( i );
				if( Math.abs( px - toPixel( s.getStart() ) ) <= 3 ) start( MARGIN, s.getStart() );
				else if( Math.abs( px - toPixel( s.getEnd() ) ) <= 3 ) start( MARGIN, s.getEnd() );
			}
		}
		// The new stop is only reported, not put into tabs, and no drag follows it. It must fall
		// strictly inside the text area.
		if( this.dragging == NONE && hasIndents() && !this.locked ) {
			// A click in the text area sets a new tab stop there.
			int t = snap( toTwips( px ) ) - textStart();
			if( t > 0 && t < textEnd() - textStart() ) {
				this.dragTab = new RulerTabStop( this.tabType, t );
				fire( "add", this.dragTab, Integer.valueOf( t ), -1, t );
				repaint();
			}
		}
	}

	private void start( int what, int value )
	{
		this.dragging = what;
		this.dragFrom = value;
		this.dragValue = value;
	}

	void drag( int px, int depth )
	{
		if( this.dragging == NONE ) return;
		// Drag values are snapped and counted from the text's start, except the first line
		// (relative to the stored left indent) and the margins (from the page edge).
		int t = snap( toTwips( px ) );
		int base = textStart();
		switch( this.dragging ) {
			case FIRST:
				this.dragValue = t - base - this.leftIndent;
				break;
			case LEFT:
			case BOTH:
			case TAB:
				this.dragValue = t - base;
				break;
			case RIGHT:
				this.dragValue = textEnd() - t;
				// The right edge may not pass textStart + limit. For text 0 to 9360 with a limit
				// of 8640, the right indent stays at least 720.
				if( this.limitMarker != null ) this.dragValue = Math.max( this.dragValue, textEnd() - base - this.limitMarker.getPosition() );
				break;
			default:
				this.dragValue = t;
		}
		int thick = this.orientation == 0 ? getHeight() : getWidth();
		// Taking a tab more than 10 pixels off either side of the ruler marks it for removal.
		// Bringing it back cancels that.
		this.dragOff = this.dragging == TAB && ( depth < -10 || depth > thick + 10 );
		repaint();
	}

	void release( int px )
	{
		// The drag is cleared before listeners run, so anything they trigger sees no drag in
		// progress.
		int what = this.dragging;
		this.dragging = NONE;
		int from = this.dragFrom;
		int to = this.dragValue;
		repaint();
		// Removal is checked before the unchanged test, since a tab dragged off keeps its old
		// value.
		if( what == TAB && this.dragOff ) {
			fire( "remove", this.dragTab, Integer.valueOf( from ), from, from );
			return;
		}
		// A drag that ends where it began reports nothing.
		if( what == NONE || from == to ) return;
		switch( what ) {
			case FIRST:
				this.firstLineIndent = to;
				fire( "first", Integer.valueOf( to ), Integer.valueOf( px ), from, to );
				break;
			case LEFT:
				this.leftIndent = to;
				fire( "left", Integer.valueOf( to ), Integer.valueOf( px ), from, to );
				break;
			case BOTH:
				// The box moves the first line along with the left indent.
				this.leftIndent = to;
				// BOTH is reported through onRulerIndentChanged, which no other drag uses.
				fire( "indent", Integer.valueOf( to ), Integer.valueOf( px ), from, to );
				break;
			case RIGHT:
				this.rightIndent = to;
				fire( "right", Integer.valueOf( to ), Integer.valueOf( px ), from, to );
				break;
			case TAB: {
				// A copy goes out, so the model's stop keeps its old position until a listener
				// applies the move.
				RulerTabStop moved = this.dragTab.copy();
				moved.setPosition( to );
				fire( "move", moved, Integer.valueOf( from ), from, to );
				break;
			}
			default:
				// For a margin, the source is the ruler itself and the position is the mouse
				// pixel.
				fire( "margin", this, Integer.valueOf( px ), from, to );
		}
	}

	private void fire( String what, Object source, Object position, int from, int to )
	{
		// The new value is passed as both of the event's last two values.
		WriteEvent e = new WriteEvent( source, position, from, to, to );
		// getListeners returns an array, so listeners added or removed during dispatch do not
		// change this round.
		for( WriteEventListener l : this.listeners.getListeners( WriteEventListener.class ) ) {
			switch( what ) {
				case "left":
					l.onRulerItemAdd( e );
					break;
				case "right":
					l.onRulerItemMove( e );
					break;
				case "first":
					l.onRulerItemRemove( e );
					break;
				case "indent":
					l.onRulerIndentChanged( e );
					break;
				case "add":
					l.onRulerPropertyAdd( e );
					break;
				case "move":
					l.onRulerPropertyMove( e );
					break;
				case "remove":
					l.onRulerPropertyRemove( e );
					break;
				default:
					l.onRulerDragFinished( e );
			}
		}
	}
}
