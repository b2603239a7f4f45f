package com.tf.write.model;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import com.tf.write.event.WriteEvent;
import com.tf.write.event.WriteEventListener;
import com.tf.write.model.view5.PageView;
import com.tf.write.model.view5.format.ViewFormatUtil;
import com.tf.write.viewer.ui.control.ruler.Ruler;
import com.tf.write.viewer.ui.control.ruler.RulerModel;
import com.tf.write.viewer.ui.control.ruler.RulerSegment;
import com.tf.write.viewer.ui.control.ruler.RulerSegments;
import com.tf.write.viewer.ui.control.ruler.RulerTabStop;

/**
 * Keeps the rulers of an edit view on the caret: the page's length, margins and place in the view
 * at the zoom and scroll position, and on the horizontal ruler the indents and tab stops of the
 * caret's paragraph. A ruler added without a listener of its own (no editor panel owning it) has
 * its drags applied here to the paragraphs of the selection: indents and tab stops.
 */
public class RulerSupport extends ComponentAdapter implements PropertyChangeListener, WriteEventListener
{
	private final EditContext context;
	private final List<Ruler> rulers = new ArrayList<Ruler>();
	/**
	 * True while an update is queued, so a burst of events queues only one; update() clears it.
	 */
	private boolean pending;

	RulerSupport( EditContext context )
	{
		this.context = context;
		// Every property change, move or resize of the view schedules an update.
		context.addPropertyChangeListener( this );
		context.addComponentListener( this );
	}

	/** Shows the view's geometry on {@code ruler} from now on. */
	public void addRuler( Ruler ruler )
	{
		if( ruler == null || this.rulers.contains( ruler ) ) return;
		this.rulers.add( ruler );
		// Only a ruler nobody else listens to gets this as its listener; a ruler with an owner
		// keeps handling its own drags.
		if( ruler.getRulerListeners().length == 0 ) ruler.addRulerListener( this );
		// Updated at once, so a new ruler shows the current state without waiting for an event.
		update();
	}

	public void removeRuler( Ruler ruler )
	{
		this.rulers.remove( ruler );
		ruler.removeRulerListener( this );
	}

	/** Updates the rulers once the current event is handled. */
	void schedule()
	{
		// With no rulers there is nothing to update. If an update is already queued, it will read
		// the latest state when it runs.
		if( this.pending || this.rulers.isEmpty() ) return;
		this.pending = true;
		SwingUtilities.invokeLater( this::update );
	}

	public void propertyChange( PropertyChangeEvent e )
	{
		schedule();
	}

	/** The view scrolled in its viewport. */
	public void componentMoved( ComponentEvent e )
	{
		schedule();
	}

	public void componentResized( ComponentEvent e )
	{
		schedule();
	}

	/** Puts the rulers on the caret's page and paragraph. */
	public void update()
	{
		// Cleared first, so an event during the update can queue another.
		this.pending = false;
		if( this.rulers.isEmpty() ) return;
		EditContext c = this.context;
		XMLDocument doc = c.getDocument();
		PageLayout l = c.getPageLayout();
		int caret = c.getCaretPosition();
		// The caret's layout gives its page and where that page's text lies in the view.
		LayoutInfo li = l.getLayoutInfo( caret, caret );
		PageView page = l.getPage( li.pageIndex );
		Insets m = page.getMargins();
		AttributeSnapshot para = doc.getParagraphElement( caret ).getAttributes();
		StyleSheet2 styles = doc.getStyleSheet();
		Rectangle visible = c.getVisibleRect();
		for( Ruler r : this.rulers ) {
			// Where the view's visible part starts on the ruler, which may start elsewhere (after
			// the tab button in Normal view).
			Point at = SwingUtilities.convertPoint( c, visible.getLocation(), r );
			// Zoom as a whole percentage: a ratio of 1.25 gives 125.
			r.setZoom( Math.round( l.getZoomRatio() * 100 ) );
			RulerSegments s = new RulerSegments();
			// Orientation 0 is the horizontal ruler, which shows the page width, the text between
			// the margins and the caret paragraph's indents; any other orientation is vertical.
			if( r.getOrientation() == 0 ) {
				r.setLength( page.getPageWidth() );
				s.add( new RulerSegment( m.left, li.width ) );
				r.setSegments( s, 2 );
				// The ruler's origin follows the text's place in the view, shifted by where the
				// visible part starts on this ruler.
				r.setOffset( li.x + at.x );
				r.setScrollOffset( visible.x );
				r.setLeftIndent( ElementUtil.getIndentLeft( para, styles ) );
				r.setRightIndent( ElementUtil.getIndentRight( para, styles ) );
				r.setFirstLineIndent( ViewFormatUtil.getInt( ViewFormatUtil.resolve( ElementUtil.INDENT_FIRST_LINE, para, styles ), 0 ) );
				r.setIndents( ViewFormatUtil.getTabStops( ViewFormatUtil.resolve( ElementUtil.TAB_STOPS, para, styles ) ) );
			}
			else {
				r.setLength( page.getPageHeight() );
				// The body runs from its top to the bottom margin: a height of 1000, a body top of
				// 100 and a bottom margin of 80 give 820.
				s.add( new RulerSegment( page.getBodyTop(), page.getPageHeight() - page.getBodyTop() - m.bottom ) );
				r.setSegments( s, 0 );
				r.setOffset( li.y + at.y );
				r.setScrollOffset( visible.y );
			}
		}
	}

	// ------------------------------------------------------------------ drags (rulers without an owner)

	private void setIndent( Object key, WriteEvent e )
	{
		AttributeMap a = new AttributeMap();
		// The event source carries the new value as a number; it is stored as an Integer.
		a.addAttribute( key, Integer.valueOf( ( (Number)e.getSource() ).intValue() ) );
		this.context.setParagraphAttributes( a );
		schedule();
	}

	public void onRulerItemAdd( WriteEvent e )
	{
		setIndent( ElementUtil.INDENT_LEFT, e );
	}

	public void onRulerItemMove( WriteEvent e )
	{
		setIndent( ElementUtil.INDENT_RIGHT, e );
	}

	public void onRulerItemRemove( WriteEvent e )
	{
		setIndent( ElementUtil.INDENT_FIRST_LINE, e );
	}

	public void onRulerIndentChanged( WriteEvent e )
	{
		setIndent( ElementUtil.INDENT_LEFT, e );
	}

	/** Changes the tab stops of each paragraph of the selection: 0 adds, 1 moves, 2 removes. */
	private void editTabs( int op, WriteEvent e )
	{
		// The source is the dropped tab stop. The event position is where the old stop was, used
		// to find the stop that is moved or removed.
		RulerTabStop stop = (RulerTabStop)e.getSource();
		XMLDocument doc = this.context.getDocument();
		int start = this.context.getSelectionStart();
		int end = this.context.getSelectionEnd();
		// All paragraphs change between one beginEdit and endEdit, and endEdit runs in finally
		// even if a paragraph fails.
		doc.beginEdit( start );
		try {
			Element p = doc.getParagraphElement( start );
			while( true ) {
				RulerModel tabs = RulerModel.of( ViewFormatUtil.getTabStops( ViewFormatUtil.resolve( ElementUtil.TAB_STOPS, p.getAttributes(), doc.getStyleSheet() ) ) );
				int at = tabs.indexOf( e.getPosition() );
				// Move and remove drop the old stop if this paragraph has one there; add and move
				// put in the new one.
				if( op != 0 && at >= 0 ) tabs.remove( at );
				if( op != 2 ) tabs.add( stop );
				AttributeMap a = new AttributeMap();
				ElementUtil.setTabStops( a, tabs.getTabStops() );
				// Length 1 at the paragraph's start sets this paragraph only.
				doc.setParagraphAttributes( p.getStartOffset(), 1, a, false );
				// The loop stops at the paragraph reaching the selection end or the document end,
				// so an empty selection edits only the caret's paragraph.
				if( p.getEndOffset() >= end || p.getEndOffset() >= doc.getLength() ) break;
				p = doc.getParagraphElement( p.getEndOffset() );
			}
		}
		finally {
			doc.endEdit();
		}
		schedule();
	}

	public void onRulerPropertyAdd( WriteEvent e )
	{
		editTabs( 0, e );
	}

	public void onRulerPropertyMove( WriteEvent e )
	{
		editTabs( 1, e );
	}

	public void onRulerPropertyRemove( WriteEvent e )
	{
		editTabs( 2, e );
	}

	/**
	 * The remaining ruler events change nothing here.
	 */
	public void onRulerTabChanged( WriteEvent e )
	{
	}

	public void onRulerDragFinished( WriteEvent e )
	{
	}

	public void onRulerDragCanceled( WriteEvent e )
	{
	}

	public void onRulerDragEnded( WriteEvent e )
	{
	}
}
