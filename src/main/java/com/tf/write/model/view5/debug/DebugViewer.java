package com.tf.write.model.view5.debug;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import com.tf.write.EditorWindow;
import com.tf.write.model.EditContext;

/**
 * A small window, opened from a tool-bar button, showing the layout tree of the window's active
 * view below the button; another press closes it.
 */
public class DebugViewer
{
	private final EditorWindow window;
	private JWindow popup;

	public DebugViewer( EditorWindow window )
	{
		this.window = window;
	}

	/** Shows the layout tree under {@code anchor}, or hides it when shown. */
	public void showView( Component anchor )
	{
		// A second press while shown closes the window instead of opening another.
		if( this.popup != null && this.popup.isVisible() ) {
			this.popup.dispose();
			this.popup = null;
			return;
		}
		EditContext ctx = this.window == null ? null : this.window.getEditContext();
		Window owner = anchor == null ? null : SwingUtilities.getWindowAncestor( anchor );
		this.popup = new JWindow( owner );
		this.popup.getContentPane().add( new DebugPanel( ctx ) );
		this.popup.setSize( 480, 360 );
		// getLocationOnScreen throws unless the anchor is showing, so otherwise the window keeps
		// its default spot; when shown it sits just under the anchor.
		if( anchor != null && anchor.isShowing() ) {
			Point p = anchor.getLocationOnScreen();
			this.popup.setLocation( p.x, p.y + anchor.getHeight() );
		}
		this.popup.setVisible( true );
	}
}
