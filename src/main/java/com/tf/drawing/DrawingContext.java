package com.tf.drawing;

import java.awt.Color;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * The drawing state of a view: the tool the mouse draws with (a shape type of
 * {@link com.tf.drawing.util.ShapeTypeUtil}, 0 to select) and the line and fill colours new
 * shapes take. Listeners hear of every change (the drawing toolbar keeps its buttons in step).
 */
public class DrawingContext
{
	/**
	 * 0 is the selecting tool, so a new context starts in selection.
	 */
	private int tool;
	/**
	 * New shapes default to a black line and a white fill.
	 */
	private Color lineColor = Color.BLACK;
	private Color fillColor = Color.WHITE;
	private final EventListenerList listeners = new EventListenerList();

	public int getTool()
	{
		return this.tool;
	}

	/** Draws shapes of {@code type} with the mouse (0 goes back to selecting). */
	public void setTool( int type )
	{
		this.tool = type;
		// Listeners are told even when the value did not change.
		fire();
	}

	public Color getLineColor()
	{
		return this.lineColor;
	}

	public void setLineColor( Color c )
	{
		this.lineColor = c;
		fire();
	}

	public Color getFillColor()
	{
		return this.fillColor;
	}

	/** The fill of new shapes; null for none. */
	public void setFillColor( Color c )
	{
		this.fillColor = c;
		fire();
	}

	public void addChangeListener( ChangeListener l )
	{
		this.listeners.add( ChangeListener.class, l );
	}

	public void removeChangeListener( ChangeListener l )
	{
		this.listeners.remove( ChangeListener.class, l );
	}

	private void fire()
	{
		ChangeEvent e = new ChangeEvent( this );
		// getListeners returns a copy, so a listener may remove itself during the call.
		for( ChangeListener l : this.listeners.getListeners( ChangeListener.class ) ) l.stateChanged( e );
	}
}
