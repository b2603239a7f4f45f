package com.tf.write.editor.ui.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The small raised box above an editor panel's vertical scroll bar that marks where the view can
 * be divided.
 */
public class DividerBox extends JComponent
{
	private static final long serialVersionUID = 1L;

	public DividerBox()
	{
		// The north-resize cursor shows that dragging the box divides the view.
		setCursor( Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) );
	}

	public Dimension getPreferredSize()
	{
		// A fixed size of 17 by 7 pixels, whatever the component's actual bounds.
		return new Dimension( 17, 7 );
	}

	protected void paintComponent( Graphics g )
	{
		g.setColor( UIManager.getColor( "control" ) );
		// A raised 3D box over the whole component, in the look and feel's control colour.
		g.fill3DRect( 0, 0, getWidth(), getHeight(), true );
	}
}
