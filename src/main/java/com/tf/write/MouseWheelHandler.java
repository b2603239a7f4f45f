package com.tf.write;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Scrolls an editor panel's view with the mouse wheel: three lines a notch on the panel's
 * vertical scroll bar, or a page a notch with Shift held.
 */
public class MouseWheelHandler implements MouseWheelListener
{
	private final WritePanel panel;

	public MouseWheelHandler( WritePanel panel )
	{
		this.panel = panel;
	}

	public void mouseWheelMoved( MouseWheelEvent e )
	{
		JScrollBar bar = this.panel.getVerticalScrollBar();
		if( bar == null || !bar.isVisible() && bar.getMaximum() <= bar.getVisibleAmount() ) return;
		int step = e.isShiftDown() ? bar.getBlockIncrement() : bar.getUnitIncrement() * 3;
		bar.setValue( bar.getValue() + e.getWheelRotation() * step );
		e.consume();
	}
}
