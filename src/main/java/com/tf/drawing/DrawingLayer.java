package com.tf.drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.swing.SwingUtilities;

import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.write.model.AttributeMap;
import com.tf.write.model.EditContext;
import com.tf.write.model.Element;
import com.tf.write.model.PageLayout;
import com.tf.write.model.Position;
import com.tf.write.model.XML;
import com.tf.write.model.XMLDocument;
import com.tf.write.model.view5.LineBox;
import com.tf.write.model.view5.PageView;

/**
 * The drawing layer of an editing view: the shapes on its pages, the selected ones (moved,
 * resized, recoloured, grouped and deleted together, each change one undoable edit), and the
 * mouse on top of the text: the view asks the layer first, which draws a new shape with the
 * tool of its {@link DrawingContext}, or selects, moves and resizes shapes (the handle is the
 * bottom right corner); anything else, a text box's text too, goes on to the text.
 */
public class DrawingLayer
{
	/**
	 * Pixel tolerance for grabbing the resize corner, and the inset that tells a text box's border
	 * from its text; handles are painted HANDLE + 2 pixels wide.
	 */
	private static final int HANDLE = 4;
	/**
	 * Shared by all layers, so two groups made within the same millisecond still get different
	 * ids.
	 */
	private static int groups;

	private final EditContext view;
	private final DrawingContext context = new DrawingContext();
	/**
	 * Kept as document positions so the selection follows edits; getSelection drops those no
	 * longer at the start of a picture.
	 */
	private final List<Position> selected = new ArrayList<Position>();
	/** Mouse state: where the press was, the current point, and what the drag does. */
	private Point from;
	private Point to;
	private int mode;
	private static final int NONE = 0, DRAW = 1, MOVE = 2, RESIZE = 3;

	/** A shape where the layout shows it: its page and box in view pixels. */
	public static final class Placed
	{
		public final Shape shape;
		public final PageView page;
		public final Rectangle bounds;

		Placed( Shape shape, PageView page, Rectangle bounds )
		{
			this.shape = shape;
			this.page = page;
			this.bounds = bounds;
		}
	}

	private DrawingLayer( EditContext view )
	{
		this.view = view;
	}

	/** The layer of {@code view} (made on first use). */
	public static DrawingLayer of( EditContext view )
	{
		// One layer per view, kept as a client property keyed by this class.
		DrawingLayer l = (DrawingLayer)view.getClientProperty( DrawingLayer.class );
		if( l == null ) view.putClientProperty( DrawingLayer.class, l = new DrawingLayer( view ) );
		return l;
	}

	public DrawingContext getContext()
	{
		return this.context;
	}

	public EditContext getView()
	{
		return this.view;
	}

	private XMLDocument doc()
	{
		return this.view.getDocument();
	}

	// ------------------------------------------------------------------ where shapes are

	/** Every shape the layout shows, in painting order. */
	public List<Placed> getPlaced()
	{
		PageLayout l = this.view.getPageLayout();
		List<Placed> out = new ArrayList<Placed>();
		for( PageView p : l.getPages() ) {
			Point o = p.getOrigin();
			for( PageView.Drawing d : p.getDrawings() ) {
				Rectangle r = d.bounds;
				int x = Math.round( l.toPixels( o.x + r.x ) );
				int y = Math.round( l.toPixels( o.y + r.y ) );
				// Width and height come from the rounded far edge minus the rounded near edge, so
				// touching boxes neither gap nor overlap after rounding.
				Rectangle v = new Rectangle( x, y, Math.round( l.toPixels( o.x + r.x + r.width ) ) - x, Math.round( l.toPixels( o.y + r.y + r.height ) ) - y );
				out.add( new Placed( new Shape( d.element ), p, v ) );
			}
		}
		return out;
	}

	/** The topmost shape at view point {@code p}, or null. */
	public Placed shapeAt( Point p )
	{
		List<Placed> all = getPlaced();
		// Searched back to front so the last painted shape wins; the 2-pixel margin keeps thin
		// lines hittable.
		for( int i = all.size() - 1; i >= 0; i-- ) {
			Rectangle r = new Rectangle( all.get( i ).bounds );
			r.grow( 2, 2 );
			if( r.contains( p ) ) return all.get( i );
		}
		return null;
	}

	private Placed placed( Shape s )
	{
		for( Placed p : getPlaced() ) {
			// Compared by element, because each getPlaced call makes new Shape objects.
			if( p.shape.getElement() == s.getElement() ) return p;
		}
		return null;
	}

	/** The page under view point {@code p} (the nearest one). */
	private PageView pageAt( Point p )
	{
		PageLayout l = this.view.getPageLayout();
		PageView best = null;
		int bestD = Integer.MAX_VALUE;
		for( PageView page : l.getPages() ) {
			Rectangle r = l.getPageBounds( page.getIndex() );
			// Only vertical distance counts, 0 inside a page; ties go to the earlier page, and
			// with no pages the result is null.
			int d = p.y < r.y ? r.y - p.y : p.y > r.y + r.height ? p.y - r.y - r.height : 0;
			if( d < bestD ) {
				bestD = d;
				best = page;
			}
		}
		return best;
	}

	/** View pixels to the page twips of {@code page}. */
	private Rectangle toPage( PageView page, Rectangle v )
	{
		PageLayout l = this.view.getPageLayout();
		Point o = page.getOrigin();
		// Pixels are turned to twips before the page origin, which is in twips, is subtracted.
		int x = Math.round( l.toTwips( v.x ) ) - o.x;
		int y = Math.round( l.toTwips( v.y ) ) - o.y;
		return new Rectangle( x, y, Math.round( l.toTwips( v.width ) ), Math.round( l.toTwips( v.height ) ) );
	}

	// ------------------------------------------------------------------ selection

	/** The selected shapes (a group's members all are). */
	public List<Shape> getSelection()
	{
		List<Shape> out = new ArrayList<Shape>();
		for( Position p : this.selected ) {
			int off = p.getOffset();
			// Positions at or past the end, or whose picture character has been deleted, are
			// skipped.
			Element e = off < doc().getLength() ? doc().getLeafElement( off ) : null;
			if( e != null && e.getTag() == XML.Tag.PICTURE && e.getStartOffset() == off ) out.add( new Shape( e ) );
		}
		return out;
	}

	public boolean isShapeSelected()
	{
		return !getSelection().isEmpty();
	}

	/** Selects {@code s} and the rest of its group ({@code add} keeps the shapes selected before). */
	public void select( Shape s, boolean add )
	{
		if( !add ) this.selected.clear();
		List<Shape> members = new ArrayList<Shape>();
		members.add( s );
		if( s.getGroup() != null ) {
			for( Placed p : getPlaced() ) {
				if( s.getGroup().equals( p.shape.getGroup() ) && p.shape.getElement() != s.getElement() ) members.add( p.shape );
			}
		}
		for( Shape m : members ) {
			// A shape already selected at the same offset is not added twice.
			if( this.selected.stream().noneMatch( q -> q.getOffset() == m.getOffset() ) ) this.selected.add( doc().createPosition( m.getOffset() ) );
		}
		this.view.setEditMode( EditContext.EDIT_OBJECT );
		// A selected inline picture is also the view's selection of its character.
		if( !add && members.size() == 1 && s.isInline() ) this.view.select( s.getOffset(), s.getOffset() + 1 );
		// The actions' states follow what is selected, as after a caret move.
		this.view.getCaret().notifyChanged();
	}

	public void clearSelection()
	{
		boolean had = !this.selected.isEmpty();
		this.selected.clear();
		// Only object mode is switched back to text; another mode is left as it is.
		if( this.view.getEditMode() == EditContext.EDIT_OBJECT ) this.view.setEditMode( EditContext.EDIT_TEXT );
		// With nothing selected before, there is nothing to notify, only a repaint.
		if( had ) this.view.getCaret().notifyChanged();
		else this.view.repaint();
	}

	// ------------------------------------------------------------------ edits

	/** Adds an anchored shape of {@code type} in box {@code r} (twips) of page {@code pageIndex}, with the context's colours. */
	public Shape addShape( int type, int pageIndex, Rectangle r )
	{
		AttributeMap a = Shape.attributes( type, r, true );
		// No line colour marks the shape unstroked.
		if( this.context.getLineColor() != null ) a.addAttribute( Shape.STROKE, Shape.toHex( this.context.getLineColor() ) );
		else a.addAttribute( Shape.STROKED, "f" );
		// Lines never get a fill.
		if( this.context.getFillColor() != null && !ShapeTypeUtil.isLine( type ) ) a.addAttribute( Shape.FILL, Shape.toHex( this.context.getFillColor() ) );
		return anchor( pageIndex, r, a, false );
	}

	/** Adds a text box (one empty paragraph) in box {@code r} (twips) of page {@code pageIndex}; the caret goes into it, to type there. */
	public Shape addTextBox( int pageIndex, Rectangle r )
	{
		AttributeMap a = Shape.attributes( ShapeTypeUtil.TEXT_BOX, r, true );
		a.addAttribute( Shape.STROKE, Shape.toHex( Color.BLACK ) );
		a.addAttribute( Shape.FILL, Shape.toHex( Color.WHITE ) );
		Shape s = anchor( pageIndex, r, a, true );
		clearSelection();
		// Just past the picture character is where the inserted box's empty paragraph begins.
		this.view.setCaretPosition( s.getOffset() + 1 );
		return s;
	}

	/** Inserts the shape's run in the paragraph at the top of box {@code r} (page twips), or the nearest one above it; on the page's first when none is. */
	private Shape anchor( int pageIndex, Rectangle r, AttributeMap a, boolean textBox )
	{
		XMLDocument d = doc();
		PageView page = this.view.getPageLayout().getPage( Math.max( 0, pageIndex ) );
		int at = page.getStartOffset();
		int top = Integer.MIN_VALUE;
		for( LineBox l : page.getLines() ) {
			// Keeps the lowest body line at or above the box's top; header, footer and text box
			// lines are skipped, and of lines at equal height the later wins.
			if( l.story != LineBox.BODY || l.y > r.y || l.y < top || PageView.textBoxOf( l ) != null ) continue;
			top = l.y;
			// Clamped to the page start so a paragraph begun on an earlier page anchors on this
			// one.
			at = Math.max( l.paragraph.getStartOffset(), page.getStartOffset() );
		}
		// Kept before the last character so the insert lands inside the document; an empty
		// document gives 0.
		at = Math.max( 0, Math.min( at, d.getLength() - 1 ) );
		// The picture and its text box are one undoable edit.
		d.beginEdit( at );
		try {
			d.insertLeaf( at, XML.Tag.PICTURE, String.valueOf( XMLDocument.OBJECT_CHAR ), a );
			if( textBox ) d.insertNote( at + 1, XML.Tag.TEXT_BOX );
		}
		finally {
			d.endEdit();
		}
		Shape s = new Shape( d.getLeafElement( at ) );
		select( s, false );
		return s;
	}

	/**
	 * Inserts a picture of image bytes {@code data} ({@code type} "png", "jpeg" or "gif") at its
	 * own size: inline at the caret (in place of the selection), or anchored at the caret's
	 * page's top left margin corner. Null when the bytes are no image.
	 */
	public Shape insertPicture( byte[] data, String type, boolean inline )
	{
		java.awt.image.BufferedImage img = BlipStore.read( data );
		if( img == null ) return null;
		// Pixels at 96 per inch.
		Rectangle r = new Rectangle( 0, 0, img.getWidth() * 15, img.getHeight() * 15 );
		XMLDocument d = doc();
		// 96 pixels per inch is 15 twips each, 20 twips per point: 200 pixels give 3000 twips, 150
		// points.
		String name = DrawingContainer.of( d ).addPicture( data, type, r.width / 20.0, r.height / 20.0 );
		AttributeMap a = Shape.attributes( ShapeTypeUtil.PICTURE, r, !inline );
		a.addAttribute( Shape.DATA, Base64.getEncoder().encodeToString( data ) );
		// The data name and the source both refer to the container's picture by its name.
		a.addAttribute( Shape.DATA_NAME, "wordml://" + name );
		a.addAttribute( Shape.SRC, "wordml://" + name );
		if( !inline ) {
			// No page for the caret (-1) falls back to the first page.
			PageView page = this.view.getPageLayout().getPage( Math.max( 0, this.view.getPageLayout().getPageIndex( this.view.getCaretPosition() ) ) );
			r.setLocation( page.getMargins().left, page.getMargins().top );
			// The style is set again because the box was moved after the attributes were made.
			a.addAttribute( Shape.STYLE, Shape.style( r, true ) );
			return anchor( page.getIndex(), r, a, false );
		}
		int at = this.view.getSelectionStart();
		d.beginEdit( at );
		try {
			// The selection is replaced inside the same undoable edit.
			if( this.view.hasSelection() ) d.removeText( at, this.view.getSelectionEnd() - at );
			d.insertLeaf( at, XML.Tag.PICTURE, String.valueOf( XMLDocument.OBJECT_CHAR ), a );
		}
		finally {
			d.endEdit();
		}
		this.view.setCaretPosition( at + 1 );
		return new Shape( d.getLeafElement( at ) );
	}

	/** Gives a shape a new box (twips: page position for an anchored shape, size for both). */
	public void setBounds( Shape s, Rectangle r )
	{
		// An inline shape's style takes only the size; the position comes from the text.
		change( s, Shape.STYLE, Shape.style( r, !s.isInline() ) );
	}

	private void change( Shape s, Object key, Object value )
	{
		// A copy is changed, and replace=true swaps all the character's attributes for it.
		AttributeMap a = new AttributeMap( s.getAttributes() );
		if( value == null ) a.removeAttribute( key );
		else a.addAttribute( key, value );
		doc().setCharacterAttributes( s.getOffset(), 1, a, true );
	}

	/** Applies {@code key} = {@code value} (null removes it) to every selected shape, as one edit. */
	private void changeSelection( Object key, Object value )
	{
		List<Shape> sel = getSelection();
		if( sel.isEmpty() ) return;
		// All shapes change in one undoable edit.
		doc().beginEdit( sel.get( 0 ).getOffset() );
		try {
			for( Shape s : sel ) change( s, key, value );
		}
		finally {
			doc().endEdit();
		}
		this.view.repaint();
	}

	/** Fills the selected shapes with {@code c} (null for none). */
	public void setFillColor( Color c )
	{
		changeSelection( Shape.FILL, c == null ? null : Shape.toHex( c ) );
	}

	/** Gives the selected shapes a line of colour {@code c} (null for no line), as one edit. */
	public void setLineColor( Color c )
	{
		// The outer edit makes the colour and the stroked flag one undo step.
		doc().beginEdit( 0 );
		try {
			changeSelection( Shape.STROKE, c == null ? null : Shape.toHex( c ) );
			// A colour removes the "f" flag; no colour removes the colour and sets the flag.
			changeSelection( Shape.STROKED, c == null ? "f" : null );
		}
		finally {
			doc().endEdit();
		}
	}

	/** Makes the selected shapes one group. */
	public void group()
	{
		// Only two or more shapes are grouped; the id is e.g. "g42017_3", millisecond remainder
		// and counter.
		if( getSelection().size() > 1 ) changeSelection( Shape.GROUP, "g" + System.currentTimeMillis() % 100000 + "_" + ( ++groups ) );
	}

	public void ungroup()
	{
		changeSelection( Shape.GROUP, null );
	}

	/** Deletes the selected shapes (a text box with its content), as one edit. */
	public void deleteSelection()
	{
		List<Shape> sel = getSelection();
		if( sel.isEmpty() ) return;
		// Highest offset first, so each removal leaves the offsets still to remove unchanged.
		sel.sort( ( a, b ) -> b.getOffset() - a.getOffset() );
		XMLDocument d = doc();
		d.beginEdit( sel.get( 0 ).getOffset() );
		try {
			for( Shape s : sel ) {
				Element box = s.getTextBox();
				// A text box's content follows its character and goes with it.
				d.removeText( s.getOffset(), 1 + ( box == null ? 0 : box.getEndOffset() - box.getStartOffset() ) );
			}
		}
		finally {
			d.endEdit();
		}
		// After sorting, the last shape has the lowest offset; the caret goes there, clamped to
		// the shorter document.
		this.view.setCaretPosition( Math.min( sel.get( sel.size() - 1 ).getOffset(), d.getLength() - 1 ) );
		clearSelection();
	}

	/** Moves the selected shapes by (dx, dy) view pixels: anchored ones on their page, an inline one to the text offset there. */
	private void moveSelection( int dx, int dy, Point drop )
	{
		List<Shape> sel = getSelection();
		PageLayout l = this.view.getPageLayout();
		// Converted once, so every shape moves by the same twips.
		int tx = Math.round( l.toTwips( dx ) );
		int ty = Math.round( l.toTwips( dy ) );
		XMLDocument d = doc();
		d.beginEdit( 0 );
		try {
			for( Shape s : sel ) {
				if( !s.isInline() ) {
					Rectangle r = s.getBounds();
					r.translate( tx, ty );
					setBounds( s, r );
				}
				else if( sel.size() == 1 ) {
					int off = this.view.viewToModel( drop );
					int at = s.getOffset();
					// A drop on the picture or just after it is no move; the finally block still
					// ends the edit.
					if( off == at || off == at + 1 ) return;
					AttributeMap a = new AttributeMap( s.getAttributes() );
					d.removeText( at, 1 );
					// Removing the character shifts later offsets down by one.
					int to = off > at ? off - 1 : off;
					d.insertLeaf( to, XML.Tag.PICTURE, String.valueOf( XMLDocument.OBJECT_CHAR ), a );
					// The old position lay on the removed character, so the selection is set anew.
					this.selected.clear();
					this.selected.add( d.createPosition( to ) );
				}
			}
		}
		finally {
			d.endEdit();
		}
	}

	// ------------------------------------------------------------------ mouse

	/** A press on the view: true when the layer takes it (drawing, or a shape or handle hit). */
	public boolean mousePressed( MouseEvent e )
	{
		// Reset on every press so a drag after a refused press does nothing.
		this.mode = NONE;
		if( !SwingUtilities.isLeftMouseButton( e ) || this.view.isEditLocked() ) return false;
		Point p = e.getPoint();
		this.from = p;
		this.to = p;
		// With a drawing tool, every press draws, even over a shape.
		if( this.context.getTool() != 0 ) {
			this.mode = DRAW;
			return true;
		}
		for( Shape s : getSelection() ) {
			Placed pl = placed( s );
			// The handle is tested before hitting shapes, so it wins over a shape beneath it;
			// resizing narrows the selection to that shape.
			if( pl != null && Math.abs( p.x - pl.bounds.x - pl.bounds.width ) <= HANDLE && Math.abs( p.y - pl.bounds.y - pl.bounds.height ) <= HANDLE ) {
				this.selected.clear();
				this.selected.add( doc().createPosition( s.getOffset() ) );
				this.mode = RESIZE;
				return true;
			}
		}
		Placed hit = shapeAt( p );
		// A press inside a text box's border goes on to the text.
		if( hit != null && !inText( hit, p ) ) {
			boolean already = false;
			// Pressing a shape of a larger selection keeps that selection, so the drag moves all
			// of it.
			for( Shape s : getSelection() ) already |= s.getElement() == hit.shape.getElement();
			// A lone selected shape clicked again is selected again: the caret may have been moved off it since.
			if( !already || e.isShiftDown() || getSelection().size() == 1 ) select( hit.shape, e.isShiftDown() );
			this.mode = MOVE;
			return true;
		}
		// A press on empty space drops the selection and leaves the press to the text.
		if( !this.selected.isEmpty() ) clearSelection();
		return false;
	}

	/** Whether view point {@code p} is on a text box's text rather than on its border: the caret goes there. */
	private static boolean inText( Placed pl, Point p )
	{
		Rectangle r = new Rectangle( pl.bounds );
		r.grow( -HANDLE, -HANDLE );
		return pl.shape.getTextBox() != null && r.contains( p );
	}

	public boolean mouseDragged( MouseEvent e )
	{
		if( this.mode == NONE ) return false;
		this.to = e.getPoint();
		this.view.repaint();
		return true;
	}

	public boolean mouseReleased( MouseEvent e )
	{
		if( this.mode == NONE ) return false;
		int m = this.mode;
		this.mode = NONE;
		this.to = e.getPoint();
		int dx = this.to.x - this.from.x;
		int dy = this.to.y - this.from.y;
		if( m == DRAW ) {
			int type = this.context.getTool();
			PageView page = pageAt( this.from );
			// The box is normalised for any drag direction and at least 4 pixels each way, so a
			// plain click still makes a shape.
			Rectangle v = new Rectangle( Math.min( this.from.x, this.to.x ), Math.min( this.from.y, this.to.y ), Math.max( Math.abs( dx ), 4 ), Math.max( Math.abs( dy ), 4 ) );
			Rectangle r = toPage( page, v );
			// The shape and its flip are one edit.
			doc().beginEdit( 0 );
			try {
				Shape s = type == ShapeTypeUtil.TEXT_BOX ? addTextBox( page.getIndex(), r ) : addShape( type, page.getIndex(), r );
				// A line drawn leftward flips in x, upward in y, both for a line drawn up and
				// left.
				if( ShapeTypeUtil.isLine( type ) && ( dx < 0 || dy < 0 ) ) change( s, Shape.FLIP, dx >= 0 ? "y" : dy < 0 ? "x y" : "x" );
			}
			finally {
				doc().endEdit();
			}
			// Back to selecting after each shape.
			this.context.setTool( 0 );
		}
		else if( m == MOVE && ( dx != 0 || dy != 0 ) ) moveSelection( dx, dy, this.to );
		else if( m == RESIZE && ( dx != 0 || dy != 0 ) ) {
			Shape s = getSelection().get( 0 );
			Rectangle r = s.getBounds();
			PageLayout l = this.view.getPageLayout();
			// Never smaller than 20 twips (one point) each way.
			r.width = Math.max( 20, r.width + Math.round( l.toTwips( dx ) ) );
			r.height = Math.max( 20, r.height + Math.round( l.toTwips( dy ) ) );
			setBounds( s, r );
		}
		this.view.repaint();
		return true;
	}

	/** Paints the selection's outlines and handles and the shape being drawn (view pixels). */
	public void paint( Graphics g )
	{
		// A copy, so the stroke set here does not reach the view's painting.
		Graphics2D g2 = (Graphics2D)g.create();
		try {
			g2.setColor( new Color( 0x3060c0 ) );
			if( this.mode == DRAW && this.from != null ) {
				// Dashed, 3 pixels on and 3 off.
				g2.setStroke( new BasicStroke( 1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 3f, 3f }, 0f ) );
				g2.drawRect( Math.min( this.from.x, this.to.x ), Math.min( this.from.y, this.to.y ), Math.abs( this.to.x - this.from.x ), Math.abs( this.to.y - this.from.y ) );
			}
			for( Shape s : getSelection() ) {
				Placed p = placed( s );
				if( p == null ) continue;
				Rectangle r = p.bounds;
				// The outline follows the drag without changing the document until release.
				if( this.mode == MOVE ) r = new Rectangle( r.x + this.to.x - this.from.x, r.y + this.to.y - this.from.y, r.width, r.height );
				else if( this.mode == RESIZE ) r = new Rectangle( r.x, r.y, Math.max( 1, r.width + this.to.x - this.from.x ), Math.max( 1, r.height + this.to.y - this.from.y ) );
				g2.drawRect( r.x, r.y, r.width, r.height );
				int[][] corners = { { r.x, r.y }, { r.x + r.width, r.y }, { r.x, r.y + r.height }, { r.x + r.width, r.y + r.height } };
				// Each handle is centred on its corner, HANDLE + 2 = 6 pixels square.
				for( int[] c : corners ) g2.fillRect( c[0] - HANDLE / 2 - 1, c[1] - HANDLE / 2 - 1, HANDLE + 2, HANDLE + 2 );
			}
		}
		finally {
			g2.dispose();
		}
	}
}
