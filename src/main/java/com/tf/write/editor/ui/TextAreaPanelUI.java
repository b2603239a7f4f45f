/*
 * Keeps the panel's scroll bars and viewport in step. installUI attaches listeners to each scroll
 * bar's model and properties, to the viewport and to the panel's mouse wheel, then syncs the bars
 * once. uninstallUI removes the same listener instances and clears the panel. viewportChanged
 * reads the viewport's size, extent and position and sets both bars from them, or first places a
 * pending right-to-left position.
 */
package com.tf.write.editor.ui;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JViewport;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ScrollPaneUI;

/**
 * The UI delegate of a {@link TextAreaPanel}: keeps the panel's two scroll bars (laid out by
 * its owner) and its viewport in step both ways, and scrolls on the mouse wheel.
 */
public class TextAreaPanelUI extends ScrollPaneUI
{
	/** The panel served. */
	protected TextAreaPanel panel;
	/**
	 * Kept as fields so uninstallUI can remove the same instances installUI added.
	 */
	protected ChangeListener vsbChangeListener;
	protected ChangeListener hsbChangeListener;
	private ChangeListener viewportListener;
	private ViewportPropertyListener barListener;
	private WheelScrollListener wheelListener;
	/** A right-to-left view position waits until the viewport has a width. */
	private boolean viewPositionPending;

	public static ComponentUI createUI( JComponent c )
	{
		return new TextAreaPanelUI();
	}

	static void setViewPositionPending( TextAreaPanelUI ui, boolean pending )
	{
		ui.viewPositionPending = pending;
	}

	public void installUI( JComponent c )
	{
		this.panel = (TextAreaPanel)c;
		this.vsbChangeListener = new VerticalScrollListener( this );
		this.hsbChangeListener = new HorizontalScrollListener( this );
		this.viewportListener = new RevalidateListener( this );
		this.barListener = new ViewportPropertyListener( this, new AccessTag() );
		this.wheelListener = new WheelScrollListener( this );
		bar( this.panel.getVerticalScrollBar(), this.vsbChangeListener, true );
		bar( this.panel.getHorizontalScrollBar(), this.hsbChangeListener, true );
		if( this.panel.getViewport() != null ) this.panel.getViewport().addChangeListener( this.viewportListener );
		this.panel.addMouseWheelListener( this.wheelListener );
		// Syncs the bars with the viewport straight away, before any change event arrives.
		viewportChanged();
	}

	public void uninstallUI( JComponent c )
	{
		bar( this.panel.getVerticalScrollBar(), this.vsbChangeListener, false );
		bar( this.panel.getHorizontalScrollBar(), this.hsbChangeListener, false );
		if( this.panel.getViewport() != null ) this.panel.getViewport().removeChangeListener( this.viewportListener );
		this.panel.removeMouseWheelListener( this.wheelListener );
		// With the panel cleared, a later viewportChanged returns at once.
		this.panel = null;
	}

	/**
	 * Adds or removes both listeners of one bar together; a missing bar is skipped.
	 */
	private void bar( JScrollBar bar, ChangeListener l, boolean add )
	{
		if( bar == null ) return;
		if( add ) {
			bar.getModel().addChangeListener( l );
			bar.addPropertyChangeListener( this.barListener );
		}
		else {
			bar.getModel().removeChangeListener( l );
			bar.removePropertyChangeListener( this.barListener );
		}
	}

	/** Sets the scroll bars from the viewport's view size, extent and position. */
	public void viewportChanged()
	{
		JViewport vp = this.panel == null ? null : this.panel.getViewport();
		if( vp == null ) return;
		Dimension extent = vp.getExtentSize();
		Dimension view = vp.getViewSize();
		Point pos = vp.getViewPosition();
		boolean ltr = this.panel.getComponentOrientation().isLeftToRight();
		// Waits for a nonzero width. Right-to-left, the view goes to its right end: a view 1000
		// wide in an extent of 400 gets x = 600. The bars are left for a later call.
		if( this.viewPositionPending && extent.width > 0 ) {
			this.viewPositionPending = false;
			pos.x = ltr ? 0 : Math.max( 0, view.width - extent.width );
			vp.setViewPosition( pos );
			return;
		}
		JScrollBar v = this.panel.getVerticalScrollBar();
		if( v != null ) {
			// Using at least the extent as the maximum keeps the value range from going negative.
			// With a view 300 high in an extent of 500, max is 500 and the value is clamped to 0.
			int max = Math.max( view.height, extent.height );
			v.setValues( Math.max( 0, Math.min( pos.y, max - extent.height ) ), extent.height, 0, max );
			// A block step is a page less 10 pixels, but never less than one unit step.
			v.setBlockIncrement( Math.max( v.getUnitIncrement(), extent.height - 10 ) );
		}
		JScrollBar h = this.panel.getHorizontalScrollBar();
		if( h != null ) {
			int max = Math.max( view.width, extent.width );
			// Mirrors the value for right-to-left. With max 1000, extent 400 and x 600, the value
			// is 0.
			int value = ltr ? pos.x : max - extent.width - pos.x;
			h.setValues( Math.max( 0, Math.min( value, max - extent.width ) ), extent.width, 0, max );
			h.setBlockIncrement( Math.max( h.getUnitIncrement(), extent.width - 10 ) );
		}
	}
}
